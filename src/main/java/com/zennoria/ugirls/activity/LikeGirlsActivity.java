/*
 * Paged two-column grid of the girls the logged-in user has liked, backed by girlsImageBeanList. A
 * pull-to-refresh resets page_index to 1 and replaces the list, while reaching the end increments
 * it and appends. Both paths call loadData, whose callback uses isLoadMore to choose between
 * replacing and appending, and posts 0 or 1 to mHandler for the UI update. Tapping a cell opens
 * the gallery for that item.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.adapter.Gird2ItemAdapter;
import com.zennoria.ugirls.bean.GirlsImageBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.GirlsService;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.MyRecyclerLoadMoreListener;
import com.zennoria.ugirls.view.MyRecyclerView;
import com.zennoria.ugirls.view.RecyclerItemDecoration;
import com.zennoria.ugirls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class LikeGirlsActivity extends BaseActivity {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.recycler)
    MyRecyclerView recycler;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;


    GridLayoutManager mLayoutManager;
    Gird2ItemAdapter adapter;

    /**
     * One-based. A refresh sets it back to 1.
     */
    private int page_index = 1;
    List<GirlsImageBean> girlsImageBeanList = new ArrayList<>();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LikeGirlsActivity.class));
    }


    /**
     * Returns 0, and onCreate sets the layout itself with setContentView.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Set by whichever listener starts a load and read by the callback. It decides whether results
     * replace or append, and whether a failure rolls page_index back.
     */
    private boolean isLoadMore = false;

    /**
     * Both outcomes hide the progress dialog and stop both spinners, so a new pull or load-more
     * can start. Only success refreshes the adapter and hides the no-data text, while a failure
     * leaves the list as it was.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 0) {
                tvNoData.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();

            } else {
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
                if (girlsImageBeanList.size() == 0) {
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_girls);
        ButterKnife.bind(this);
        topView.setText("我喜欢的");
        topView.showBack(this);

        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                page_index = 1;
                loadData();
            }
        });
        // Two cells per row.
        mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new RecyclerItemDecoration());
        adapter = new Gird2ItemAdapter(this, girlsImageBeanList,recycler);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is used as an index into girlsImageBeanList. The item's id and VIP
                // level are passed to the gallery.
                ImageGalleryActivity.startActivity(LikeGirlsActivity.this, girlsImageBeanList.get(position).girlId, girlsImageBeanList.get(position).girlVipLevel);
            }
        });

        recycler.setLoadMoreListener(new MyRecyclerLoadMoreListener() {
            @Override
            public void loadMore() {
                isLoadMore = true;
                // For example, on page 2 the next scroll asks for page 3. If that request fails,
                // the callback steps back to 2.
                page_index++;
                loadData();
            }
        });
        // Only the first load shows the blocking dialog. mHandler hides it again whichever way the
        // load ends.
        showProgressDialog();
        loadData();
    }

    private void loadData() {
        // Requires a logged-in user, since getUserBean() is dereferenced for userId.
        GirlsService.getUserLikeGirls(this, MyApplication.getInstance().getUserBean().userId, page_index, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                if (o == null) {
                    // A failed load-more is asked for again by the next one.
                    if (isLoadMore)
                        page_index--;
                    mHandler.sendEmptyMessage(1);
                } else {
                    // The first load and any refresh replace the list, and a load-more appends to
                    // it. An empty page appends nothing but still posts 0.
                    if (!isLoadMore)
                        girlsImageBeanList.clear();
                    List<GirlsImageBean> lists = (List<GirlsImageBean>) o;
                    girlsImageBeanList.addAll(lists);
                    mHandler.sendEmptyMessage(0);
                }

            }
        });
    }
}
