/*
 * Shows a two-column, paginated grid of items for one tag, whose id and name arrive as intent
 * extras; a missing or zero id closes the screen at once. Pull-to-refresh resets to page 1 and
 * replaces the list, and scrolling to the end bumps the page and appends. The service callback
 * changes the shared list and page number, then posts a message so mHandler refreshes the adapter
 * and stops both loading indicators. Tapping an item opens ImageGalleryActivity with that item's
 * girlId and VIP level.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.adapter.Gird2ItemAdapter;
import com.zennoria.ugirls.bean.GirlsImageBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.GirlsService;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.MyRecyclerLoadMoreListener;
import com.zennoria.ugirls.view.MyRecyclerView;
import com.zennoria.ugirls.view.RecyclerItemDecoration;
import com.zennoria.ugirls.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同类别Mm页
 */

public class GirlsActivity extends BaseActivity {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.recycler)
    MyRecyclerView recycler;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.activity_girls)
    LinearLayout activityGirls;
    private int tag_id = 0;
    private String tag_name;
    private int page_index = 1;

    GridLayoutManager mLayoutManager;
    Gird2ItemAdapter adapter;

    List<GirlsImageBean> girlsImageBeanList = new ArrayList<>();

    /**
     * Tells the callback whether to clear the list before adding and whether to roll back
     * page_index on failure.
     */
    private boolean isLoadMore = false;
    private int lastDiaplayPosition;

    /**
     * Message 0 means data was added; any other code means failure. Both hide the progress dialog
     * and end refresh and load-more. The "no data" toast appears only when a failure leaves the
     * list empty, such as a failed first load.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
            } else {
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
                if (girlsImageBeanList.size() == 0) {
                    ToastUtil.show(GirlsActivity.this, "暂无数据");
                }
            }
        }
    };

    public GirlsActivity() {

    }

    public static void startActivity(Context context, int tag_id, String tag_name) {
        Intent intent = new Intent(context, GirlsActivity.class);
        intent.putExtra("tag_id", tag_id);
        intent.putExtra("tag_name", tag_name);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            // getInt returns 0 when the extra is absent, which the check below treats as invalid.
            tag_id = getIntent().getExtras().getInt("tag_id");
            tag_name = getIntent().getExtras().getString("tag_name");
        }

        if (tag_id == 0) {
            finish();
            // Returning before setContentView keeps the unbound views from being touched.
            return;
        }

        setContentView(R.layout.activity_girls);
        ButterKnife.bind(this);

        topView.setText(tag_name);
        topView.showBack(this);

        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1 and, on success, replaces the current items.
                isLoadMore = false;
                page_index = 1;
                loadData();
            }
        });

        mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new RecyclerItemDecoration());
        adapter = new Gird2ItemAdapter(this, girlsImageBeanList, recycler);
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes girlsImageBeanList directly, the same list the adapter was
                // built with.
                ImageGalleryActivity.startActivity(GirlsActivity.this,
                        girlsImageBeanList.get(position).girlId,
                        girlsImageBeanList.get(position).girlVipLevel);
            }
        });

        recycler.setLoadMoreListener(new MyRecyclerLoadMoreListener() {
            @Override
            public void loadMore() {
                isLoadMore = true;
                page_index++;
                loadData();
            }
        });

        showProgressDialog();

        //首次加载
        loadData();
    }

    private void loadData() {
        // page_index is shared with the refresh and load-more listeners. Example: pages 1 and 2
        // are shown, load-more raises it to 3, and the request fails, so it drops back to 2.
        GirlsService.getGirls(this, tag_id, 1, page_index, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object result) {
                if (result == null) {
                    // A failed load-more is asked for again by the next one.
                    if (isLoadMore)
                        page_index--;
                    mHandler.sendEmptyMessage(1);
                } else {
                    if (!isLoadMore)
                        girlsImageBeanList.clear();
                    // The result is cast without a check and assumed to be a list of
                    // GirlsImageBean.
                    List<GirlsImageBean> lists = (List<GirlsImageBean>) result;
                    girlsImageBeanList.addAll(lists);
                    // The list is changed here, but the adapter is notified only when mHandler
                    // handles the message.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
