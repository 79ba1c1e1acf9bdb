/*
 * Lists the signed-in user's orders, using the same paging pattern: loadData fetches page_index
 * through OrderService, fills orderBeanList, which the adapter shares, and posts to mHandler.
 * Tapping an order requests urgent manual checking through orderUrgent. The tap does nothing while
 * a request is already in flight (isConnection), and an order already marked urgent gets a toast
 * instead. mHandler is where every callback result reaches the views: list redraws, indicators and
 * both toasts.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.adapter.OrderAdapter;
import com.zennoria.ugirls.bean.OrderBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.OrderService;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.MyRecyclerLoadMoreListener;
import com.zennoria.ugirls.view.MyRecyclerView;
import com.zennoria.ugirls.view.RecyclerItemDecoration;
import com.zennoria.ugirls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    @BindView(R.id.recycler)
    MyRecyclerView recycler;
    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    LinearLayoutManager mLayoutManager;
    OrderAdapter adapter;
    private int page_index = 1;
    /**
     * The same list instance is given to OrderAdapter, so the callbacks change what the adapter
     * shows.
     */
    List<OrderBean> orderBeanList = new ArrayList<OrderBean>();
    private boolean isLoadMore = false;
    /**
     * True from the start of orderUrgent until its callback runs. Taps in that window are dropped
     * silently.
     */
    boolean isConnection = false;
    /**
     * what 0 means data arrived, 1 means a failed load, 2 means urgent was accepted, and 3 means
     * the order is already urgent. Every message hides the progress dialog first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 0) {
                tvNoData.setVisibility(orderBeanList.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
            } else if (msg.what == 1) {
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
            }else if(msg.what == 2){
                ToastUtil.show(MyOrderActivity.this,"已经开始加急人工核验");
            }else if(msg.what == 3){
                ToastUtil.show(MyOrderActivity.this,"已经在加急了哦，请稍等");
            }
        }
    };

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyOrderActivity.class));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_list);
        ButterKnife.bind(this);
        topView.setText("我的订单");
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
        adapter = new OrderAdapter(this, orderBeanList);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new RecyclerItemDecoration());
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrderBean bean = orderBeanList.get(position);
                // Three cases: not urgent with no request running calls orderUrgent; already
                // urgent shows toast 3; not urgent while a request is running does nothing.
                if(!bean.isUrgent){
                    if (!isConnection) {
                        orderUrgent(bean);
                    }
                }else{
                    mHandler.sendEmptyMessage(3);
                }
            }
        });
        recycler.setLoadMoreListener(new MyRecyclerLoadMoreListener() {
            @Override
            public void loadMore() {
                isLoadMore = true;
                // page_index is increased before the request and put back if it fails.
                page_index++;
                loadData();
            }
        });
        // The first load shows a progress dialog, and any message reaching mHandler hides it.
        showProgressDialog();
        loadData();
    }



    /**
     * Sends the order's orderNo and orderCode. The callback expects o to be an Integer result
     * code, where 0 means accepted. Any other code only clears isConnection and shows nothing.
     */
    private void orderUrgent(OrderBean bean) {
        isConnection = true;
        OrderService.orderUrgent(this, MyApplication.getInstance().getUserBean().userId, bean.orderNo, bean.orderCode, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                // Cleared before the result is read, so another tap can start a new request
                // whatever the outcome.
                isConnection = false;
                int resultCode = (Integer)o;
                if (resultCode == 0) {
                    //成功
                    bean.isUrgent = true;
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void loadData() {
        OrderService.getMyOrder(this, MyApplication.getInstance().getUserBean().userId, page_index, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                // A null result counts as a failure. A load-more rolls its page back and the list
                // is kept.
                if (o == null) {
                    if (isLoadMore)
                        page_index--;
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                // A refresh replaces the list and load-more appends. An empty page still sends
                // what 0; the no-data text shows while the list is empty.
                if (!isLoadMore)
                    orderBeanList.clear();
                // An empty load-more page is appended as nothing and page_index stays advanced, so
                // the next load-more asks for the page after it.
                List<OrderBean> lists = (List<OrderBean>)o;
                orderBeanList.addAll(lists);
                mHandler.sendEmptyMessage(0);
            }
        });
    }

}
