/*
 * Screen for managing the logged-in user's delivery addresses. It loads them from
 * UserAddressService into a list shared with AddressAdapter and lets the user pull to refresh, tap
 * an entry to toggle it as default, or open the add screen. Each service callback updates the data
 * and then posts a numbered message to mHandler, which hides the progress dialog and refreshes the
 * views. Toggling a default flips the flag locally first and sends the whole address to the
 * server; the callback then clears the other defaults or flips the flag back.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.adapter.AddressAdapter;
import com.zennoria.ugirls.bean.UserAddressBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.UserAddressService;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.MyRecyclerView;
import com.zennoria.ugirls.view.RecyclerItemDecoration;
import com.zennoria.ugirls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class UserAddressActivity extends BaseActivity {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.recycler)
    MyRecyclerView recycler;
    @BindView(R.id.rl_add_address)
    RelativeLayout rlAddAddress;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;


    LinearLayoutManager mLayoutManager;
    AddressAdapter adapter;
    /**
     * Given to AddressAdapter by reference, so it is refilled in place with clear and addAll and
     * never reassigned.
     */
    List<UserAddressBean> lists = new ArrayList<>();


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message hides the progress dialog, whether it came from the first load, a
            // refresh or a default toggle.
            hideProgressDialog();
            // Message 0 means new data was loaded; 1 means the service returned nothing, so only
            // the refresh spinner and load-more state are reset and the old entries stay; 2 means
            // a default flag changed.
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
            } else if (msg.what == 1) {
                swipeRefresh.setRefreshing(false);
                recycler.loadComplete();
                if (lists.size() == 0) {

                }
            } else if (msg.what == 2) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserAddressActivity.class));
    }


    @Override
    public int getLayoutId() {
        // Returns 0 because onCreate calls setContentView itself.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);
        ButterKnife.bind(this);

        topView.setText("管理收货地址");
        topView.showBack(this);

        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // Pulling down reloads the whole list through loadData.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        adapter = new AddressAdapter(this, lists, recycler);
        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // This dialog is hidden by message 2 once the server answers.
                showProgressDialog();
                UserAddressBean userAddressBean = lists.get(position);
                // The flag is flipped before the request so the request carries the new value;
                // e.g. tapping an address whose defaultAddress is 0 sends 1.
                if (userAddressBean.defaultAddress == 0) {

                    userAddressBean.defaultAddress = 1;
                } else {
                    userAddressBean.defaultAddress = 0;
                }
                updateAddress(userAddressBean);
            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new RecyclerItemDecoration());
        recycler.setAdapter(adapter);

        // The first load shows the dialog itself, while a pull-to-refresh shows only the swipe
        // spinner; the handler hides the dialog in both cases.
        showProgressDialog();
        loadData();

    }


    private void loadData() {
        // getUserBean() must be non-null; the settings screen hides this entry when logged out.
        UserAddressService.addressGet(this, MyApplication.getInstance().getUserBean().userId, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object data) {
                // On null the current entries stay; on data the list is cleared and refilled
                // before message 0 is sent.
                if (data == null) {
                    //没了
                    mHandler.sendEmptyMessage(1);
                } else {
                    lists.clear();
                    List<UserAddressBean> list = (List<UserAddressBean>) data;
                    lists.addAll(list);
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }


    private void updateAddress(final UserAddressBean userAddressBean) {
        // Sends every field of the bean with the flag, plus the current user's id and username
        // from MyApplication, so like loadData it needs a logged-in user.
        UserAddressService.addressUpdate(this, userAddressBean.id, MyApplication.getInstance().getUserBean().userId, MyApplication.getInstance().getUserBean().username,
                userAddressBean.sheng, userAddressBean.shi, userAddressBean.qu, userAddressBean.jiedao, userAddressBean.shoujianren, userAddressBean.mobile,
                userAddressBean.defaultAddress, new BaseService.OnServiceCallback() {
                    @Override
                    public void onCallback(int code, Object data) {
                        // On success every other address is cleared, so at most one stays default.
                        // On failure the flag flipped locally is flipped back.
                        if (code == 0) {
                            // E.g. with addresses 3, 5 and 8 and address 5 just set as default, 3
                            // and 8 are set to 0 locally while 5 keeps 1.
                            for (UserAddressBean list : lists) {
                                if (list.id != userAddressBean.id) {
                                    list.defaultAddress = 0;
                                }
                            }
                        } else {
                            userAddressBean.defaultAddress = userAddressBean.defaultAddress == 0 ? 1 : 0;
                        }
                        // Sent in both outcomes, so the adapter redraws and the handler hides the
                        // dialog.
                        mHandler.sendEmptyMessage(2);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair starts a reload; any other result gets just the super
        // call.
        if (requestCode == 200 && resultCode == 201) {
            //修改地址返回，重新加载
            Logger.d("修改地址返回，重新加载数据");
            loadData();
        }
    }

    /**
     * Opens the add-address screen with a null argument; this list is reloaded only through
     * onActivityResult when the codes match.
     */
    @OnClick(R.id.rl_add_address)
    public void onViewClicked() {
        //新增地址
        UserAddressAddActivity.startActivity(this, null);
    }
}
