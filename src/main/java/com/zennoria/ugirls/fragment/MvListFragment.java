package com.zennoria.ugirls.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.VideoActivity;
import com.zennoria.ugirls.adapter.ImageItemAdapter;
import com.zennoria.ugirls.bean.MvBean;
import com.zennoria.ugirls.bean.TagBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.MvService;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩视频: the MVs of one MV tag (a row of the init tags_mv, the first selected), paged as the
 * list scrolls; a tap plays the MV. Shown as the MV tab of MainActivity and inside MvListActivity.
 */
public class MvListFragment extends Fragment {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.hsv_tags)
    HorizontalScrollView hsvTags;
    @BindView(R.id.ll_tags)
    LinearLayout llTags;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    Unbinder unbinder;

    /**
     * Set by MvListActivity before the fragment is attached; null in MainActivity.
     */
    private Activity activity;

    LinearLayoutManager mLayoutManager;
    ImageItemAdapter adapter;
    List<MvBean> mvBeans = new ArrayList<>();
    List<TagBean> tags;

    private int tag_id;
    /**
     * Pages start at 1. A tag change resets to 1, and load-more increments before the request.
     */
    private int page_index = 1;
    private boolean isLoadMore = false;

    /**
     * Created on the main thread, so handleMessage runs there whatever thread the service callback
     * uses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Runs for every answer, a failed one included, so the adapter always leaves its
                // loading state.
                adapter.notifyDataSetChanged();
                adapter.loadComplete();
            }
        }
    };

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private Activity getHostActivity() {
        // Before attach and after detach, getActivity() is null in MainActivity.
        return activity != null ? activity : getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mv_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        topView.setText("精彩视频");
        if (activity != null) {
            // Inside MvListActivity the title bar closes that screen; the tab has no back.
            topView.showBack(activity);
        }

        // The adapter casts the RecyclerView's layout manager, so set it first.
        mLayoutManager = new LinearLayoutManager(getHostActivity());
        recycler.setLayoutManager(mLayoutManager);
        adapter = new ImageItemAdapter(getHostActivity(), mvBeans, recycler);
        // The holders take the listener when they are created, so register it before the list
        // is shown.
        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MvBean bean = mvBeans.get(position);
                VideoActivity.startActivity(getHostActivity(), bean.mvId, bean.mvUrl, bean.mvIcon);
            }
        });
        adapter.setOnMoreListener(new OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                isLoadMore = true;
                page_index++;
                loadData();
            }
        });
        recycler.setAdapter(adapter);

        tags = MyApplication.getInstance().getInit().tags_mv;
        initTags();

        return view;
    }

    /**
     * One text button per MV tag; the first one is selected and loaded.
     */
    private void initTags() {
        llTags.removeAllViews();
        // Without tags the row is hidden and nothing is loaded, so the list stays empty.
        if (tags == null || tags.isEmpty()) {
            hsvTags.setVisibility(View.GONE);
            return;
        }
        // dp(12) at density 2.0 gives 24 px.
        int padH = dp(12);
        int padV = dp(8);
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tvTag = new TextView(getHostActivity());
            tvTag.setText(tags.get(i).tagName);
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvTag.setPadding(padH, padV, padH, padV);
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected tag does nothing, so its loaded pages are kept. Tags
                    // are compared by tagId, not by position.
                    if (tags.get(position).tagId != tag_id) {
                        selectTag(position);
                    }
                }
            });
            llTags.addView(tvTag);
        }
        // This also starts the first load.
        selectTag(0);
    }

    private void selectTag(int position) {
        // Set before loadData, so the request and its stale-answer check both use the new id.
        tag_id = tags.get(position).tagId;
        int red = getResources().getColor(R.color.colorURed);
        int grey = Color.parseColor("#666666");
        // Children line up with tags by index, because initTags adds exactly one view per tag in
        // order.
        for (int i = 0; i < llTags.getChildCount(); i++) {
            ((TextView) llTags.getChildAt(i)).setTextColor(i == position ? red : grey);
        }

        // The old tag's MVs vanish at once instead of staying until the answer arrives.
        mvBeans.clear();
        adapter.notifyDataSetChanged();
        adapter.loadComplete();
        // Reset so the first answer replaces the list rather than appending to it.
        isLoadMore = false;
        page_index = 1;
        loadData();
    }

    private void loadData() {
        // Captured so that an answer for an earlier tag can be recognised and dropped.
        final int reqTagId = tag_id;
        // Country 1, as the girls lists use.
        MvService.getMvs(getHostActivity(), tag_id, 1, page_index, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                if (reqTagId != tag_id) {
                    // An answer for a tag that is no longer selected.
                    return;
                }
                // null on failure; the list is replaced on a first page and appended otherwise.
                if (o != null) {
                    if (!isLoadMore)
                        mvBeans.clear();
                    List<MvBean> lists = (List<MvBean>) o;
                    mvBeans.addAll(lists);
                }
                // Sent even when o is null, so a failed page still ends the loading state.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private int dp(int value) {
        // The + 0.5f rounds to nearest. 8 dp at density 1.33 is 10.64, which becomes 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The service callbacks touch only mvBeans, the adapter and mHandler, never the bound
        // views.
        unbinder.unbind();
    }
}
