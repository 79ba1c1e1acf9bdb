/*
 * Builds the home screen: a banner and a column of sections filled from one recommendation
 * request, plus an optional app-update prompt. The service callback and the update thread only
 * store their results in fields (homeBean, apkUrl) and post message 0 or 2 to mHandler.
 * handleMessage does the view work: message 0 starts the banner and appends sections to ll_grid3,
 * and message 2 shows the update dialog. Which sections appear depends on the init data's isDebug,
 * isHuatiShow and isMvShow flags. onDestroyView removes pending messages and dismisses the dialog,
 * so posted work does not reach released views.
 */
package com.zennoria.ugirls.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.ImageGalleryActivity;
import com.zennoria.ugirls.activity.MvListActivity;
import com.zennoria.ugirls.bean.AppUpdateBean;
import com.zennoria.ugirls.bean.GirlsImageBean;
import com.zennoria.ugirls.bean.Grid3Item;
import com.zennoria.ugirls.bean.HomeBean;
import com.zennoria.ugirls.bean.HuaTiBean;
import com.zennoria.ugirls.bean.MvBean;
import com.zennoria.ugirls.bean.RecommendBean;
import com.zennoria.ugirls.bean.RecommendGirlsBean;
import com.zennoria.ugirls.bean.RecommendWeekBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.HomeService;
import com.zennoria.ugirls.util.DownAppThread;
import com.zennoria.ugirls.util.GlideImageLoader;
import com.zennoria.ugirls.util.Grid3ItemView;
import com.zennoria.ugirls.util.PhoneUtils;
import com.zennoria.ugirls.util.SharedPreferencesUitls;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.AppUpdateDialog;
import com.zennoria.ugirls.view.GirlWeekView;
import com.zennoria.ugirls.view.GridOneItemView;
import com.zennoria.ugirls.view.GridTwoItemView;
import com.zennoria.ugirls.view.HuaTiRecommendView;
import com.zennoria.ugirls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_grid3)
    LinearLayout ll_grid3;
    Unbinder unbinder;
    @BindView(R.id.tv_bottom_hint)
    TextView tvBottomHint;

    /**
     * Assigned in the recommendation callback before message 0 is sent, so handleMessage reads it
     * only after it is set.
     */
    private HomeBean homeBean;

    /**
     * Kept in a field so onDestroyView can dismiss a dialog that is still showing.
     */
    AppUpdateDialog dialog;
    /**
     * Set from the update thread's result just before message 2; read when the user accepts the
     * dialog.
     */
    String apkUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);

        topView.setText("推荐");
        tvBottomHint.setText("正在加载中...");

        // A null result only shows a failure toast, and the bottom hint keeps its loading text.
        // Otherwise the bean is stored and message 0 hands the view building to mHandler.
        HomeService.getRecommend(getActivity(), "userid", new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                if (o == null) {
                    ToastUtil.show(getActivity(), "获取数据失败");
                } else {
                    homeBean = (HomeBean) o;
                    mHandler.sendEmptyMessage(0);
                }

            }
        });

        // The update check runs only on Wi-Fi, and only when there is no saved download history,
        // when its appVersion is 0 or less, or when it is not newer than the installed version
        // code. Example: saved 12 with installed 12 checks again, while saved 13 with installed 12
        // skips the check. The installed code goes through Integer.parseInt, which throws if the
        // string is not a plain integer.
        if (PhoneUtils.isWifi(getContext())) {
            AppUpdateBean appUpdateBean = SharedPreferencesUitls.getDownAppHistory(getActivity());
            if (appUpdateBean == null || appUpdateBean.appVersion <= 0 || appUpdateBean.appVersion <= Integer.parseInt(PhoneUtils.getVersionCode(getActivity()))) {
                // DownAppThread runs on its own thread. A non-null result is taken as the download
                // URL string and posted as message 2; a null result shows no dialog.
                new Thread(new DownAppThread(getActivity(), new BaseService.OnServiceCallback() {
                    @Override
                    public void onCallback(int code, Object o) {
                        if (o != null) {
                            apkUrl = (String) o;
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                })).start();
            }
        }


        return view;
    }

    /**
     * Accepting sends an ACTION_VIEW intent for apkUrl, so the system picks an app that can open
     * that URL.
     */
    private void showAppDialog() {
        dialog = new AppUpdateDialog(getActivity());
        dialog.setActionListener(new AppUpdateDialog.DialogActionListener() {
            @Override
            public void onClickYes() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(apkUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Cuts the list into rows of three by flushing the pending row at each index that is a
     * non-zero multiple of 3, then adds the leftover row after the loop. Example: 7 items give
     * rows [0,1,2], [3,4,5], [6]. An empty list still adds one empty row, while null adds no
     * section at all.
     */
    private void initImageData(String titleName, List<GirlsImageBean> listData, boolean isBlur) {
        if (listData == null) {
            return;
        }
        List<Grid3Item> data = new ArrayList<>();
        Grid3ItemView grid3View = new Grid3ItemView(getContext());

        for (int i = 0; i < listData.size(); i++) {
            GirlsImageBean bean = listData.get(i);
            if (i != 0 && i % 3 == 0) {
                grid3View.addRowView(data, isBlur);
                data = new ArrayList<>();
            }

            Grid3Item item = new Grid3Item();
            item.id = bean.girlId;
            item.imageUrl = bean.girlIcon;
            item.title = bean.girlTitle;
            item.vip_level = bean.girlVipLevel;

            data.add(item);
        }

        grid3View.addRowView(data, isBlur);

        grid3View.setTitleName(titleName);
        grid3View.setOnItemClickListener(new Grid3ItemView.OnGrid3ItemViewClick() {
            @Override
            public void onClick(Grid3Item item) {
                ImageGalleryActivity.startActivity(getContext(), item.id, item.vip_level);
            }
        });
        ll_grid3.addView(grid3View);
    }

    /**
     * Same row cutting as initImageData but with rows of two. Example: 5 items give [0,1], [2,3],
     * [4].
     */
    private void initImageTwoData(String titleName, List<GirlsImageBean> listData, boolean isBlur) {
        if (listData == null) {
            return;
        }

        List<Grid3Item> data = new ArrayList<>();
        GridTwoItemView gridView = new GridTwoItemView(getContext());

        for (int i = 0; i < listData.size(); i++) {
            GirlsImageBean bean = listData.get(i);
            if (i != 0 && i % 2 == 0) {
                gridView.addRowView(data, isBlur);
                data = new ArrayList<>();
            }

            Grid3Item item = new Grid3Item();
            item.id = bean.girlId;
            item.imageUrl = bean.girlIcon;
            item.title = bean.girlTitle;
            item.vip_level = bean.girlVipLevel;

            data.add(item);
        }

        gridView.addRowView(data, isBlur);

        gridView.setTitleName(titleName);
        gridView.setOnItemClickListener(new GridTwoItemView.OnGrid3ItemViewClick() {
            @Override
            public void onClick(Grid3Item item) {
                ImageGalleryActivity.startActivity(getContext(), item.id, item.vip_level);
            }
        });
        ll_grid3.addView(gridView);
    }


    /**
     * Two-per-row layout like initImageTwoData, built from RecommendGirlsBean, whose level field
     * is vipLevel rather than girlVipLevel.
     */
    private void initRecommentGrilsImageTwoData(String titleName, List<RecommendGirlsBean> listData, boolean isBlur) {
        if (listData == null) {
            return;
        }

        List<Grid3Item> data = new ArrayList<>();
        GridTwoItemView gridView = new GridTwoItemView(getContext());

        for (int i = 0; i < listData.size(); i++) {
            RecommendGirlsBean bean = listData.get(i);
            if (i != 0 && i % 2 == 0) {
                gridView.addRowView(data, isBlur);
                data = new ArrayList<>();
            }

            Grid3Item item = new Grid3Item();
            item.id = bean.girlId;
            item.imageUrl = bean.girlIcon;
            item.title = bean.girlTitle;
            item.vip_level = bean.vipLevel;

            data.add(item);
        }

        gridView.addRowView(data, isBlur);

        gridView.setTitleName(titleName);
        gridView.setOnItemClickListener(new GridTwoItemView.OnGrid3ItemViewClick() {
            @Override
            public void onClick(Grid3Item item) {
                ImageGalleryActivity.startActivity(getContext(), item.id, item.vip_level);
            }
        });
        ll_grid3.addView(gridView);
    }

    /**
     * A null bean adds nothing, so the section simply does not appear.
     */
    private void initRecommendWeek(RecommendWeekBean recommendWeekBean) {
        if (recommendWeekBean == null) {
            return;
        }

        GirlWeekView girlWeekView = new GirlWeekView(getActivity());
        girlWeekView.setData(recommendWeekBean);
        ll_grid3.addView(girlWeekView);
    }

    /**
     * Called only when isHuatiShow is set. A null bean adds nothing.
     */
    private void initRecommendHuati(HuaTiBean bean) {
        if (bean == null) {
            return;
        }

        HuaTiRecommendView huaTiRecommendView = new HuaTiRecommendView(getActivity());
        huaTiRecommendView.setData(bean);
        ll_grid3.addView(huaTiRecommendView);
    }


    /**
     * The empty check guards data.get(0) below. Items are built for the whole list, but only the
     * first is shown, and tapping it opens the MV list screen, not that item.
     */
    private void initMvData(List<MvBean> listData) {
        if (listData == null || listData.size() == 0) {
            return;
        }
        List<Grid3Item> data = new ArrayList<>();

        for (int i = 0; i < listData.size(); i++) {
            MvBean bean = listData.get(i);

            Grid3Item item = new Grid3Item();
            item.id = bean.mvId;
            item.imageUrl = bean.mvIcon;
            item.title = bean.mvTitle;

            data.add(item);
        }

        GridOneItemView gridOneItemView = new GridOneItemView(getContext());
        gridOneItemView.addRowView(data.get(0), false);

        gridOneItemView.setTitleName("精彩视频");
        gridOneItemView.setOnItemClickListener(new GridOneItemView.OnGrid3ItemViewClick() {
            @Override
            public void onClick(Grid3Item item) {
                MvListActivity.startActivity(getContext());
            }
        });
        ll_grid3.addView(gridOneItemView);
    }

    /**
     * Image URLs are added in the same order as recommendBeanList, so a banner click position
     * indexes that list directly. The banner autoplays with a 2000 ms delay.
     */
    private void initBanner(Banner banner) {
        if (homeBean.recommendBeanList == null) {
            return;
        }

        List<String> imagesUrl = new ArrayList<>();
        for (RecommendBean bean : homeBean.recommendBeanList) {
            imagesUrl.add(bean.girlIcon);
        }

        //Banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imagesUrl);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ImageGalleryActivity.startActivity(getContext(), homeBean.recommendBeanList.get(position).girlId, homeBean.recommendBeanList.get(position).vipLevel);
            }
        });
        banner.start();
    }

    /**
     * Handler() with no looper binds to the looper of the thread that constructs the fragment.
     * Message 0 builds the content and message 2 shows the update dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that comes after onDestroyView finds no views to fill and is dropped.
            if (getView() == null) {
                return;
            }
            // Sections are appended to ll_grid3 in call order. In debug mode: banner, hot grid of
            // three, new grid of two. Otherwise: banner, week pick, the Huati and MV sections when
            // their flags are set, then the recommended two-per-row grid.
            if (msg.what == 0) {
                initBanner(banner);
                if (MyApplication.getInstance().getInit().appInfoBean.isDebug) {
                    initImageData("推荐专辑", homeBean.girlsImageHotList, false);
                    initImageTwoData("最新专辑", homeBean.girlsImageNewList, false);
                } else {
                    initRecommendWeek(homeBean.recommendWeekBean);
                    if (MyApplication.getInstance().getInit().appInfoBean.isHuatiShow) {
                        initRecommendHuati(homeBean.huaTiBean);
                    }
                    boolean isMvShow = MyApplication.getInstance().getInit().appInfoBean.isMvShow;
                    if (isMvShow) {
                        initMvData(homeBean.mvBeanList);
                    }
                    initRecommentGrilsImageTwoData("推荐专辑", homeBean.recommendGirlsBeanList, false);
                }
                // Replaces the loading hint only after the sections have been added.
                tvBottomHint.setText("我是有底线的");
            } else if (msg.what == 2) {
                showAppDialog();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The null token removes every pending message and callback. A result posted after this
        // point is stopped by the getView() check.
        mHandler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
