/*
 * Shows a swipeable, zoomable image gallery, either the image set fetched for one girl id or a
 * single URL passed in. onCreate reads the intent extras and the logged-in user, then either
 * requests the image list from GirlsService (plus history and comments) or uses the single URL.
 * Service callbacks post numbered messages to mHandler, which builds the pager and updates the
 * views. The current page index, viewPagerPosition, is shared by the page listener, the arrow
 * buttons, the touch gates and the download and wallpaper actions. Anonymous users, and non-VIP
 * users on paid galleries, are stopped at vipPosition with a login or VIP dialog.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.GirlCommentBean;
import com.zennoria.ugirls.bean.GirlsImageListBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.GirlsService;
import com.zennoria.ugirls.util.FileUtil;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.PhoneUtils;
import com.zennoria.ugirls.util.StringUtils;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.GirlCommentDialog;
import com.zennoria.ugirls.view.LikeFloatView;
import com.zennoria.ugirls.view.MultiTouchViewPager;
import com.zennoria.ugirls.view.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageGalleryActivity extends BaseActivity {

    /**
     * Both are set in onCreate before any page exists and are passed to every PhotoDraweeView the
     * adapter creates.
     */
    private int progressColor;
    private ColorDrawable defaultColor;

    /**
     * Filled from the startActivity extras; girl_id 0 means no girl id was given, and onCreate
     * then falls back to imageurl.
     */
    private int girl_id;
    private int vip_level;
    private String imageurl;

    /**
     * When nobody is logged in, user_id is "" and user_vip_level_id is 0, so later checks can rely
     * on non-null values.
     */
    UserBean userBean;
    String user_id;
    int user_vip_level_id;

    /**
     * Seeded from the getGirlImages response; the rl_love click toggles them locally without
     * waiting for the server.
     */
    private boolean is_liked;
    public int likeNumber;
    public int commentNumber;

    /**
     * Filled by loadComment and handed to the LikeFloatView built by handler message 6.
     */
    List<GirlCommentBean> girlCommentBeanList;
    @BindView(R.id.like_floatview)
    RelativeLayout rlFloatView;
    /**
     * Not bound by ButterKnife; it exists only between handler message 6 and the close button or
     * onDestroy, and is null otherwise.
     */
    LikeFloatView likeFloatView;

    @BindView(R.id.rl_down)
    RelativeLayout rlDown;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.rl_close)
    RelativeLayout rlClose;
    @BindView(R.id.tv_image_count)
    TextView tvImageCount;       //图片个数
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.iv_love)
    ImageView ivLove;
    @BindView(R.id.tv_like_number)
    TextView tvLikeNumber;       //点赞数
    @BindView(R.id.rl_comment)
    RelativeLayout rlComment;
    @BindView(R.id.tv_comment_number)
    TextView tvCommentNumber;    //评论数

    /**
     * The adapter keeps a reference to the imagesUrl list itself, so URLs added to it show up
     * after notifyDataSetChanged.
     */
    private DraweePagerAdapter adapter;
    List<String> imagesUrl = new ArrayList<String>();
    private MultiTouchViewPager viewPager;
    /**
     * Index of the page on screen; it changes only in onPageSelected and starts at 0, matching the
     * pager's first page.
     */
    private int viewPagerPosition = 0;

    //vip位置=第几张之后的图片不可看
    private int vipPosition = 7;

    /**
     * Bitmap decoded from the local copy for the wallpaper action; each wallpaper request replaces
     * it.
     */
    private Bitmap currentImageBitmap;

    /**
     * Opens the gallery for one girl's image set; a non-zero vip_level marks the set as gated for
     * non-VIP users when payment is enabled.
     */
    public static void startActivity(Context context, int girl_id, int vip_level) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("girl_id", girl_id);
        intent.putExtra("vip_level", vip_level);
        context.startActivity(intent);
    }

    /**
     * Opens a single image; with no girl_id extra, girl_id stays 0 and onCreate takes the
     * single-image branch with no likes, comments or history.
     */
    public static void startActivity(Context context, String imageurl) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("imageurl", imageurl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing int extra reads as 0 and a missing string extra as null, which the check below
        // relies on.
        if (getIntent().getExtras() != null) {
            girl_id = getIntent().getExtras().getInt("girl_id");
            vip_level = getIntent().getExtras().getInt("vip_level");
            imageurl = getIntent().getExtras().getString("imageurl");
        }
        Logger.d("girl_id=" + girl_id + "\tvip_level=" + vip_level + "\t是否开始支付=" + MyApplication.getInstance().getInit().appInfoBean.isPay);

        userBean = MyApplication.getInstance().getUserBean();
        if (userBean != null) {
            user_id = userBean.userId;
            user_vip_level_id = userBean.vipLevelId;
            Logger.d("用户等级=" + user_vip_level_id);
        } else {
            user_id = "";
            user_vip_level_id = 0;
        }
        // With neither a girl id nor a URL, the activity finishes without ever setting its layout.
        if (girl_id == 0 && imageurl == null) {
            ToastUtil.show(this, "获取数据异常");
            finish();
        } else {
            setContentView(R.layout.activity_image_grally);
            ButterKnife.bind(this);

            progressColor = getResources().getColor(R.color.colorURed);
            defaultColor = new ColorDrawable(getResources().getColor(R.color.colorLoadDefault));
            tvImageCount.setVisibility(View.GONE);
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
            // While payment is enabled, the download button is hidden unless the user has a VIP
            // level above 0; otherwise the layout's own visibility stands.
            if (MyApplication.getInstance().getInit().appInfoBean.isPay) {
                rlDown.setVisibility(View.GONE);
                if (userBean != null && userBean.vipLevelId > 0) {
                    rlDown.setVisibility(View.VISIBLE);
                }
            }

            // The progress dialog stays up until handler message 0, 1 or 3 hides it.
            showProgressDialog();
            if (girl_id != 0) {
                // A null result posts message 1, which toasts and finishes; a result is parsed as
                // a JSON string, and the pager itself is built later by message 0.
                GirlsService.getGirlImages(this, girl_id, user_id, new BaseService.OnServiceCallback() {
                    @Override
                    public void onCallback(int code, Object o) {
                        if (o == null) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject((String) o);
                                // isLiked is read with getBoolean, so a missing key throws into
                                // the catch, while the two counts are optional and keep 0 when
                                // absent.
                                is_liked = jsonObject.getBoolean("isLiked");
                                if (jsonObject.has("likeNumber")) {
                                    likeNumber = jsonObject.getInt("likeNumber");
                                }
                                if (jsonObject.has("commentNumber")) {
                                    commentNumber = jsonObject.getInt("commentNumber");
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("gilrsImages");
                                List<GirlsImageListBean> lists = new ArrayList<GirlsImageListBean>();
                                // Each array entry is parsed with Gson into a bean, and only its
                                // girlUrl is kept, in server order.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    lists.add(new Gson().fromJson(jsonArray.getString(i), GirlsImageListBean.class));
                                }

                                for (GirlsImageListBean bean : lists) {
                                    imagesUrl.add(bean.girlUrl);
                                }
                                mHandler.sendEmptyMessage(0);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // History and comments are requested right away, without waiting for the image
                // list to arrive.
                addHistory();
                loadComment();
            } else if (imageurl != null) {
                // Message 3 builds a one-page pager without the counter or arrows.
                imagesUrl.add(imageurl);
                mHandler.sendEmptyMessage(3);
            }

            // Registers the activity with the application's activity list.
            MyApplication.getInstance().addActivity(this);
        }
    }


    /**
     * Called from handler message 0 or 3, once imagesUrl has been filled.
     */
    private void initViewPager() {
        adapter = new DraweePagerAdapter(imagesUrl);
        viewPager = (MultiTouchViewPager) findViewById(R.id.view_pager);
        viewPager.requestDisallowInterceptTouchEvent(true);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: moving to index 2 of 10 images shows "3/10".
                tvImageCount.setText((position + 1) + "/" + imagesUrl.size());
                viewPagerPosition = position;
                // The left arrow is hidden on the first page and the right arrow on the last; with
                // a single image, both stay hidden.
                if (viewPagerPosition == 0) {
                    ivLeft.setVisibility(View.GONE);
                } else {
                    if (ivLeft.getVisibility() == View.GONE) {
                        ivLeft.setVisibility(View.VISIBLE);
                    }
                }
                if (viewPagerPosition == imagesUrl.size() - 1) {
                    ivRight.setVisibility(View.GONE);
                } else {
                    if (ivRight.getVisibility() == View.GONE) {
                        ivRight.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With vipPosition 7, any touch while on index 6 or later (the seventh image onward) opens
        // the login dialog; returning false still lets the pager handle the swipe, and the dialog
        // buttons move it back.
        if (userBean == null) {
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (viewPagerPosition >= vipPosition - 1) {
                        showLoginDialog();
                    }
                    return false;
                }
            });
        } else {
            // Only logged-in users with VIP level 0, with payment enabled and a non-zero gallery
            // vip_level, get this gate; VIP users and free galleries get no touch listener at all.
            if (user_vip_level_id == 0 && MyApplication.getInstance().getInit().appInfoBean.isPay && vip_level != 0) {
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (vip_level > 0 && viewPagerPosition >= vipPosition - 1) {
                            showVipDialog();
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Each dialog is created once on first use and reused afterwards.
     */
    private TipDialog tipDialog;
    private TipDialog loginDialog;

    /**
     * Both buttons dismiss the dialog and pull the pager back to index vipPosition - 1 when it is
     * at or past it, otherwise they keep the current page; Yes also opens RechargeActivity.
     */
    private void showVipDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(ImageGalleryActivity.this);
            tipDialog.setActionListener(new TipDialog.DialogActionListener() {
                @Override
                public void onClickNo() {
                    tipDialog.dismiss();
                    if (viewPagerPosition >= vipPosition - 1) {
                        viewPager.setCurrentItem(vipPosition - 1);
                    } else {
                        viewPager.setCurrentItem(viewPagerPosition);
                    }
                }

                @Override
                public void onClickYes() {
                    tipDialog.dismiss();
                    if (viewPagerPosition >= vipPosition - 1) {
                        viewPager.setCurrentItem(vipPosition - 1);
                    } else {
                        viewPager.setCurrentItem(viewPagerPosition);
                    }
                    RechargeActivity.startActivity(ImageGalleryActivity.this);
                }
            });
        }
        tipDialog.show();
    }

    /**
     * Works like showVipDialog, but Yes opens LoginActivity without dismissing the dialog or
     * moving the pager.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new TipDialog(ImageGalleryActivity.this);
            loginDialog.setContent("剩下美图只能登录用户才能看哦");
            loginDialog.setBtnText("取消", "登录");
            loginDialog.setActionListener(new TipDialog.DialogActionListener() {
                @Override
                public void onClickNo() {
                    loginDialog.dismiss();
                    if (viewPagerPosition >= vipPosition - 1) {
                        viewPager.setCurrentItem(vipPosition - 1);
                    } else {
                        viewPager.setCurrentItem(viewPagerPosition);
                    }
                }

                @Override
                public void onClickYes() {
                    LoginActivity.startActivity(ImageGalleryActivity.this);
                }
            });
        }
        loginDialog.show();
    }

    @OnClick({R.id.rl_close, R.id.rl_down, R.id.rl_love, R.id.rl_setting, R.id.rl_comment,
            R.id.iv_left, R.id.iv_right, R.id.rl_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Removes and releases the scrolling comment view and hides its close button; the null
            // check makes repeated taps harmless.
            case R.id.rl_close:
                if (likeFloatView != null) {
                    rlFloatView.removeView(likeFloatView);
                    likeFloatView.release();
                    likeFloatView = null;
                }
                rlClose.setVisibility(View.GONE);
                break;
            case R.id.iv_left:
                // The left arrow is visible only when the index is above 0, so the target index
                // never drops below 0.
                viewPager.setCurrentItem(viewPagerPosition - 1);
                break;
            case R.id.iv_right:
                // Only the boundary page raises a dialog here: with vipPosition 7, an anonymous
                // user tapping right on index 5 moves to 6, and on index 6 sees the login dialog.
                // Logged-in users follow the same tiers as the touch gate.
                if (userBean == null) {
                    if (viewPagerPosition == vipPosition - 1) {
                        showLoginDialog();
                    } else {
                        viewPager.setCurrentItem(viewPagerPosition + 1);
                    }
                } else {
                    if (user_vip_level_id == 0) {
                        if (MyApplication.getInstance().getInit().appInfoBean.isPay && vip_level != 0) {
                            if (viewPagerPosition == vipPosition - 1) {
                                showVipDialog();
                            } else {
                                viewPager.setCurrentItem(viewPagerPosition + 1);
                            }
                        } else {
                            viewPager.setCurrentItem(viewPagerPosition + 1);
                        }
                    } else {
                        viewPager.setCurrentItem(viewPagerPosition + 1);
                    }
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_setting:
                // If a file with the same name already exists locally, it is decoded and set at
                // once; otherwise the image is downloaded into the photo folder and message 5
                // reads the file again.
                final String wallpaperUrl = imagesUrl.get(viewPagerPosition);
                final String wallpaperFileName = StringUtils.getFileNameFromUrl(wallpaperUrl);
                currentImageBitmap = getLocalImage(wallpaperUrl);
                ToastUtil.show(this, "正在设置壁纸");
                if (currentImageBitmap == null) {
                    HttpRequest.getInstance().downLoadFile(wallpaperUrl, FileUtil.getSDPhoto(),
                            wallpaperFileName, new HttpRequest.Callback() {
                        @Override
                        public void onResult(ResultBean bean) {
                            // The result bean is not checked; message 5 treats the action as
                            // failed only if the file is missing or does not decode.
                            mHandler.obtainMessage(5, wallpaperUrl).sendToTarget();
                        }
                    });
                } else {
                    PhoneUtils.setWallpaper(ImageGalleryActivity.this, currentImageBitmap);

                }
                break;
            case R.id.rl_love:
                // Anonymous users are sent to login; otherwise the icon and count change locally
                // first, then the server is told, and its reply is ignored.
                if (userBean == null) {
                    LoginActivity.startActivity(ImageGalleryActivity.this);
                } else {
                    is_liked = !is_liked;
                    if (is_liked) {
                        likeNumber++;
                        ivLove.setImageResource(R.drawable.icon_liked);
                    } else {
                        likeNumber--;
                        ivLove.setImageResource(R.drawable.icon_like);
                    }
                    refreshViews();
                    GirlsService.updateUserLikeGirlState(this, user_id, girl_id, new BaseService.OnServiceCallback() {
                        @Override
                        public void onCallback(int code, Object o) {

                        }
                    });
                }
                break;
            case R.id.rl_comment:
                // The dialog is built on first use; commentAdd does the login check when text is
                // submitted.
                if (commentDialog == null) {
                    commentDialog = new GirlCommentDialog(ImageGalleryActivity.this);
                    commentDialog.setActionListener(new GirlCommentDialog.DialogActionListener() {
                        @Override
                        public void onClickYes(String comment) {
                            commentAdd(comment);
                        }
                    });
                }
                commentDialog.show();
                break;
            case R.id.rl_down:
                // A local copy is decoded here only to test that it exists, then recycled, and the
                // same saved-path toast is shown; otherwise the file is downloaded and message 4
                // shows that toast whatever the result.
                final String url = imagesUrl.get(viewPagerPosition);
                final String fileName = StringUtils.getFileNameFromUrl(url);
                Bitmap temp = getLocalImage(url);
                if (temp == null) {
                    HttpRequest.getInstance().downLoadFile(url, FileUtil.getSDPhoto(),
                            fileName, new HttpRequest.Callback() {
                        @Override
                        public void onResult(ResultBean bean) {
                            mHandler.obtainMessage(4, "图片已保存：" + FileUtil.getSDPhoto() + fileName).sendToTarget();
                        }
                    });
                } else {
                    try {
                        temp.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(this, "图片已保存：" + FileUtil.getSDPhoto() + fileName);

                }
                break;
        }
    }

    /**
     * Maps a URL to a file in FileUtil.getSDPhoto() by the name StringUtils.getFileNameFromUrl
     * gives it, so two URLs with the same file name share one local file; returns a full decoded
     * Bitmap, or null when the file is absent or BitmapFactory cannot decode it.
     */
    private Bitmap getLocalImage(String url) {
        String fileName = StringUtils.getFileNameFromUrl(url);
        File file = new File(FileUtil.getSDPhoto() + fileName);
        if (file.exists()) {
            return BitmapFactory.decodeFile(FileUtil.getSDPhoto() + fileName);
        }
        return null;
    }

    /**
     * Message codes: 0 image list loaded, 1 no data, 2 refresh the like icon, 3 single image, 4
     * toast the text in obj, 5 set the wallpaper after a download, 6 show the comment view.
     * Created during activity construction without a Looper, it is bound to the main thread's
     * looper, so every branch may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // initViewPager must run first because the adapter is null until it does.
                initViewPager();
                adapter.notifyDataSetChanged();
                tvImageCount.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                tvImageCount.setText("1" + "/" + imagesUrl.size());
                if (is_liked) {
                    ivLove.setImageResource(R.drawable.icon_liked);
                } else {
                    ivLove.setImageResource(R.drawable.icon_like);
                }
                refreshViews();
                hideProgressDialog();

            } else if (msg.what == 1) {
                hideProgressDialog();
                ToastUtil.show(ImageGalleryActivity.this, "暂无数据");
                tvImageCount.setVisibility(View.GONE);
                finish();
            } else if (msg.what == 2) {
                if (is_liked) {
                    ivLove.setImageResource(R.drawable.icon_liked);
                } else {
                    ivLove.setImageResource(R.drawable.icon_like);
                }
            } else if (msg.what == 3) {
                initViewPager();
                hideProgressDialog();
                adapter.notifyDataSetChanged();
                tvImageCount.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                tvImageCount.setVisibility(View.GONE);

            } else if (msg.what == 4) {
                ToastUtil.show(ImageGalleryActivity.this, msg.obj.toString());
            } else if (msg.what == 5) {
                final String url = msg.obj.toString();

                currentImageBitmap = getLocalImage(url);
                if (currentImageBitmap == null) {
                    ToastUtil.show(ImageGalleryActivity.this, "设置失败，稍后再试");
                } else {
                    PhoneUtils.setWallpaper(ImageGalleryActivity.this, currentImageBitmap);
                }
            } else if (msg.what == 6) {
                // Builds a fresh LikeFloatView over the loaded comments and shows the close button
                // that removes it.
                rlClose.setVisibility(View.VISIBLE);
                likeFloatView = new LikeFloatView(ImageGalleryActivity.this);
                likeFloatView.setData(girlCommentBeanList);
                rlFloatView.addView(likeFloatView);
                likeFloatView.startScroll();
            }
        }
    };

    /**
     * History is recorded only for logged-in users, and the reply is ignored.
     */
    private void addHistory() {
        if (userBean != null) {
            GirlsService.updateUserHistoryGirlState(this, user_id, girl_id, new BaseService.OnServiceCallback() {
                @Override
                public void onCallback(int code, Object o) {

                }
            });
        }
    }

    /**
     * Only code 0 is handled: o is cast to a comment list, appended, and message 6 shows it; any
     * other code leaves the comment view absent.
     */
    private void loadComment() {
        GirlsService.girlCommentGet(this, girl_id, 1, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                if (code == 0) {
                    List<GirlCommentBean> lists = (List<GirlCommentBean>) o;
                    if (girlCommentBeanList == null) {
                        girlCommentBeanList = new ArrayList<>();
                    }
                    girlCommentBeanList.addAll(lists);
                    mHandler.sendEmptyMessage(6);
                }
            }
        });
    }

    private GirlCommentDialog commentDialog;

    /**
     * An anonymous user is sent to login and the typed comment is dropped; otherwise it is posted
     * with the user's id, name and avatar, and a toast reports success or failure by the reply
     * code.
     */
    private void commentAdd(String comment) {
        if (userBean == null) {
            LoginActivity.startActivity(ImageGalleryActivity.this);
            return;
        }
        GirlsService.girlCommentAdd(ImageGalleryActivity.this, girl_id, userBean.userId,
                userBean.username, userBean.userAvart, comment, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                if (code == 0) {
                    ToastUtil.show(ImageGalleryActivity.this, "心情表达成功，需审核后才会显示");
                } else {
                    ToastUtil.show(ImageGalleryActivity.this, "心情表达失败，请稍后再试");
                }
            }
        });
    }


    private void refreshViews() {
        if (likeNumber <= 50) {
            tvLikeNumber.setText("999+");
        } else {
            tvLikeNumber.setText(likeNumber + "");
        }
        if (commentNumber <= 20) {
            tvCommentNumber.setText("99+");
        } else {
            tvCommentNumber.setText(commentNumber + "");
        }
    }

    /**
     * Creates one PhotoDraweeView per page on demand and removes it in destroyItem; the view
     * itself is the page key, which is why isViewFromObject compares identity.
     */
    public class DraweePagerAdapter extends PagerAdapter {

        List<String> urls;

        public DraweePagerAdapter(List<String> imagesUrl) {
            urls = imagesUrl;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // The request renders progressively and auto-rotates at draw time; once the final
            // image is set, its width and height go to update so zooming follows the real aspect
            // ratio, up to 5 times.
            Uri uri = Uri.parse(urls.get(position));
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true).setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                    .build();

            final PhotoDraweeView photoDraweeView = new PhotoDraweeView(viewGroup.getContext(), progressColor, defaultColor);
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setImageRequest(request);
            controller.setOldController(photoDraweeView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);

                    if (imageInfo != null) {
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            });
            photoDraweeView.setController(controller.build());
            photoDraweeView.setMaximumScale(5);
            // A failed addView is only logged, and the view is returned anyway.
            try {
                viewGroup.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoDraweeView;
        }
    }

    /**
     * Clears the comment list, dismisses the comment dialog if it is showing, and releases the
     * float view so nothing is left running after the activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (girlCommentBeanList != null) {
            girlCommentBeanList.clear();
            girlCommentBeanList = null;
        }
        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        if (likeFloatView != null) {
            likeFloatView.release();
            likeFloatView = null;
        }
    }
}
