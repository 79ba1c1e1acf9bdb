/*
 * Shows the signed-in user's system messages in a paged list with pull-to-refresh and load-more.
 * loadData asks MessageService for page page_index, and its callback fills the beans list, which
 * the adapter shares. The callback then sends message 0 or 1 to mHandler, which updates the views
 * on the thread that created the activity. After a non-empty page, it joins the ids of every
 * unread message in beans and passes them to updateUnreadState. isLoadMore decides whether a
 * result replaces beans or extends it.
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
import com.zennoria.ugirls.adapter.MessageAdapter;
import com.zennoria.ugirls.bean.SystemMessageBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.MessageService;
import com.zennoria.ugirls.util.ConsData;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.MyRecyclerLoadMoreListener;
import com.zennoria.ugirls.view.MyRecyclerView;
import com.zennoria.ugirls.view.RecyclerItemDecoration;
import com.zennoria.ugirls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.recycler)
    MyRecyclerView recycler;
    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    LinearLayoutManager mLayoutManager;
    MessageAdapter adapter;
    /**
     * 1-based page number sent to the service. A refresh resets it to 1.
     */
    private int page_index = 1;
    /**
     * This exact list instance is handed to MessageAdapter, so the callback's clear and addAll
     * show up after notifyDataSetChanged.
     */
    List<SystemMessageBean> beans = new ArrayList<>();
    /**
     * Set by whichever listener last started a load. The callback reads it to choose replace or
     * append, and whether to roll back page_index.
     */
    private boolean isLoadMore = false;

    /**
     * what 0 means a list came back, possibly empty: it toggles the no-data text, redraws, and
     * stops both indicators. what 1 means a null result: it only stops the indicators and leaves
     * the list unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 0) {
                tvNoData.setVisibility(beans.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
            } else if (msg.what == 1) {
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
                if (beans.size() == 0) {
                }
            }
        }
    };

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        ConsData.isMeFreshData = true;
        topView.setText("我的消息");
        topView.showBack(this);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing isLoadMore makes the callback replace beans instead of appending to it.
                isLoadMore = false;
                page_index = 1;
                loadData();
            }
        });
        adapter = new MessageAdapter(this, beans);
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
                SystemMessageBean bean = beans.get(position);
            }
        });
        recycler.setLoadMoreListener(new MyRecyclerLoadMoreListener() {
            @Override
            public void loadMore() {
                // page_index is advanced before the request and rolled back when the page fails
                // or is empty, so the next load-more asks for it again.
                isLoadMore = true;
                page_index++;
                loadData();
            }
        });
        // The first load shows a progress dialog, and the handler hides it on either outcome.
        showProgressDialog();
        loadData();
    }

    private void loadData() {
        MessageService.getUserSystemMessage(this, MyApplication.getInstance().getUserBean().userId, page_index, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                // A null result counts as a failure. A load-more rolls its page back and the list
                // stays as it was.
                if (o == null) {
                    if (isLoadMore)
                        page_index--;
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                // Clearing comes before the emptiness check, so an empty refresh result empties
                // the list and the no-data text appears.
                if (!isLoadMore)
                    beans.clear();
                List<SystemMessageBean> lists = (List<SystemMessageBean>) o;
                if (lists.isEmpty()) {
                    if (isLoadMore)
                        page_index--;
                    mHandler.sendEmptyMessage(0);
                } else {
                    beans.addAll(lists);
                    StringBuffer unreadMessageIds = null;
                    // The loop walks all of beans, not just the new page, and msgState is never
                    // changed here. Earlier unread ids are therefore sent again. Example: page 1
                    // has unread 5 and 7, and page 2 has unread 9, so the load-more sends "5,7,9".
                    for (SystemMessageBean bean : beans) {
                        if (bean.msgState == 0) {
                            if (unreadMessageIds == null)
                                unreadMessageIds = new StringBuffer();
                            unreadMessageIds.append(bean.id + ",");
                        }
                    }
                    mHandler.sendEmptyMessage(0);
                    if (unreadMessageIds != null) {
                        // unreadMessageIds is non-null only after at least one append, so a
                        // trailing comma always exists to drop: "5,7," becomes "5,7".
                        unreadMessageIds.deleteCharAt(unreadMessageIds.length() - 1);
                        updateUnreadState(unreadMessageIds.toString());
                    }
                }
            }
        });
    }

    /**
     * Sends the comma-joined ids to readSystemMessage. The callback ignores the result, so local
     * msgState values and the list display stay as they were.
     */
    private void updateUnreadState(String ids) {
        MessageService.readSystemMessage(this, MyApplication.getInstance().getUserBean().userId, ids, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
            }
        });
    }

}
