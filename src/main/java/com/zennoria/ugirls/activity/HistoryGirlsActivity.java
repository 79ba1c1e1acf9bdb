/*
 * Shows the signed-in user's history as a two-column grid of image items, fetched one page at a
 * time from GirlsService.getUserHistoryGirls. Pull-to-refresh restarts from page 1 and replaces
 * the list, while reaching the end of the grid asks for the next page and appends to it. Both
 * paths set isLoadMore and page_index and then call loadData. The service callback edits
 * girlsImageBeanList, which the adapter also holds. It then posts a message to mHandler, which
 * stops the spinners and redraws the grid.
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

public class HistoryGirlsActivity extends BaseActivity {


    /**
     * Two spans per row. This is why the grid shows two items side by side.
     */
    GridLayoutManager mLayoutManager;
    Gird2ItemAdapter adapter;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.recycler)
    MyRecyclerView recycler;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * Page number for the next request. It starts at 1, goes back to 1 on refresh, and goes up by
     * one for each load-more.
     */
    private int page_index = 1;
    /**
     * The adapter is given this same list instance, so clearing or appending here and then calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    List<GirlsImageBean> girlsImageBeanList = new ArrayList<>();
    /**
     * Tells the callback whether to append the results (load-more) or replace the list (first load
     * and refresh).
     */
    private boolean isLoadMore = false;
    @BindView(R.id.top_view)
    TopView topView;
    private int lastDiaplayPosition;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, HistoryGirlsActivity.class));
    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_girls);
        ButterKnife.bind(this);
        topView.setText("开过的车");
        topView.showBack(this);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.colorPrimaryDark);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh must clear isLoadMore before loading, or the callback would append page
                // 1 to the old items.
                isLoadMore = false;
                page_index = 1;
                loadData();
            }
        });
        mLayoutManager = new GridLayoutManager(HistoryGirlsActivity.this, 2);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new RecyclerItemDecoration());
        adapter = new Gird2ItemAdapter(HistoryGirlsActivity.this, girlsImageBeanList, recycler);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is looked up in girlsImageBeanList, which is the list the adapter
                // draws, so each click maps to the tapped item.
                ImageGalleryActivity.startActivity(HistoryGirlsActivity.this, girlsImageBeanList.get(position).girlId, girlsImageBeanList.get(position).girlVipLevel);
            }
        });
        recycler.setLoadMoreListener(new MyRecyclerLoadMoreListener() {
            @Override
            public void loadMore() {
                isLoadMore = true;
                // Goes from 1 to 2 on the first load-more. If that request fails, the callback
                // steps it back.
                page_index++;
                loadData();

            }
        });
        // Only the first load shows the dialog. mHandler hides it again on both success and
        // failure.
        showProgressDialog();
        loadData();
    }

    private void loadData() {
        GirlsService.getUserHistoryGirls(HistoryGirlsActivity.this, MyApplication.getInstance().getUserBean().userId,
                page_index, new BaseService.OnServiceCallback() {
                    @Override
                    public void onCallback(int code, Object o) {
                        // A null result counts as a failure. The list is left untouched, and
                        // message 1 only stops the loading indicators.
                        if (o == null) {
                            // A failed load-more is asked for again by the next one.
                            if (isLoadMore)
                                page_index--;
                            mHandler.sendEmptyMessage(1);
                        } else {
                            // A refresh drops the old items before the new page is added. A
                            // load-more keeps them, so page 2's items follow page 1's.
                            if (!isLoadMore)
                                girlsImageBeanList.clear();
                            List<GirlsImageBean> lists = (List<GirlsImageBean>) o;
                            girlsImageBeanList.addAll(lists);
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                });
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that creates the
     * activity. The UI changes happen there, not in the service callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            // Message 0 means the list has new data. Any other value means the load failed.
            if (msg.what == 0) {
                tvNoData.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                // Both indicators are reset in each branch, so a refresh spinner or a load-more
                // footer never stays up after either outcome.
                recycler.loadComplete();
            } else {
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
                if (girlsImageBeanList.size() == 0) {
                }
            }
        }
    };


}
