/*
 * Profile screen for another user. It reads the user's id, nickname, avatar URL and VIP level from
 * the launching intent, shows them in a collapsing toolbar header and lists that user's community
 * posts in a RecyclerView. The posts come from ShequService; its callback fills the shared lists
 * collection and signals mHandler, which updates the adapter on the thread that created the
 * handler. An offset listener on the app bar tracks whether the header is expanded, collapsed or
 * in between, and logs only the changes.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.adapter.ShequUserAdapter;
import com.zennoria.ugirls.bean.ShequBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.ShequService;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.rl_head_bg)
    RelativeLayout rlHeadBg;
    @BindView(R.id.iv_avart)
    SimpleDraweeView ivAvart;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    ShequUserAdapter adapter;
    /**
     * Page number passed to getShequByUserId with each request.
     */
    int page_index = 1;
    String user_id;
    /**
     * The adapter was built with this same list; the service callback changes it and then notifies
     * through mHandler.
     */
    List<ShequBean> lists = new ArrayList<>();
    /**
     * When true a result replaces lists, otherwise it is appended; with an empty result it also
     * picks handler message 0 or 1.
     */
    boolean isRefresh = true;
    int uColor;

    /**
     * Start index for notifyItemRangeChanged in the handler.
     */
    private int lastDiaplayPosition = 0;
    /**
     * Last header state the offset listener saw, kept so each change is logged once.
     */
    private State mCurrentState = State.IDLE;

    /**
     * Packs the four extras that onCreate reads back; onCreate closes the screen if user_id is
     * missing.
     */
    public static void startActivity(Context context, String user_id, String user_nike, String user_avart, int vip_level) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("user_nike", user_nike);
        intent.putExtra("user_avart", user_avart);
        intent.putExtra("vip_level", vip_level);
        context.startActivity(intent);
    }


    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }


    @Override
    public int getLayoutId() {
        // Returns 0 because onCreate calls setContentView itself.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Without a user_id there is nothing to load, so the screen shows an error toast and
        // closes; the return keeps the rest of onCreate from running on unset data.
        if (bundle == null || !bundle.containsKey("user_id")) {
            ToastUtil.show(this, "用户信息错误");
            finish();
            return;
        }
        user_id = bundle.getString("user_id");
        String user_avart = bundle.getString("user_avart");
        // getInt gives 0 when vip_level is missing, and 0 is treated below as not VIP.
        int vip_level = bundle.getInt("vip_level");
        String user_nike = bundle.getString("user_nike");
        uColor =getResources().getColor(R.color.colorURed);

        toolbar.setTitle(user_nike);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        Uri avart = Uri.parse(user_avart);
        ivAvart.setImageURI(avart);
        if (vip_level == 0) {
            tvVip.setVisibility(View.GONE);
        } else {
            tvVip.setVisibility(View.VISIBLE);
            // The VIP header background is set only outside debug mode; the VIP label shows in
            // both modes.
            if(!MyApplication.getInstance().getInit().appInfoBean.isDebug){
                rlHeadBg.setBackgroundResource(R.drawable.bg_hers_vip);
            }
        }
        toolbarLayout.setExpandedTitleColor(Color.WHITE);
        // The title is white while expanded over the header and takes the colorURed resource once
        // collapsed into the toolbar.
        toolbarLayout.setCollapsedTitleTextColor(uColor);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and goes negative as the bar collapses;
                // e.g. with a total scroll range of 300, an offset of -300 counts as COLLAPSED and
                // -150 as IDLE.
                if (verticalOffset == 0) {
                    if (mCurrentState != State.EXPANDED) {
                        mCurrentState = State.EXPANDED;
                        Logger.d("State.EXPANDED");
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != State.COLLAPSED) {
                        mCurrentState = State.COLLAPSED;
                        Logger.d("State.COLLAPSED");
                    }
                } else {
                    if (mCurrentState != State.IDLE) {
                        mCurrentState = State.IDLE;
                        Logger.d("State.IDLE");
                    }
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new RecyclerItemDecoration());
        adapter = new ShequUserAdapter(this, lists, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // The first request runs with isRefresh true, so its result replaces lists.
        loadShequData();
    }


    private void loadShequData() {
        ShequService.getShequByUserId(this, user_id, page_index, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object data) {
                // A null result with isRefresh true empties the list and still sends 0, so the
                // adapter is told about the empty list; with isRefresh false it sends 1 and leaves
                // the list as it is.
                if (data == null) {
                    //没了
                    if (isRefresh) {
                        lists.clear();
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    if (isRefresh) {
                        lists.clear();
                    }
                    // Unchecked cast; non-null data from this service is taken as a
                    // List<ShequBean>.
                    List<ShequBean> list = (List<ShequBean>) data;
                    lists.addAll(list);
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * Created while the activity is being built, so it is bound to that thread's looper, and
     * adapter updates run there rather than on the thread of the service callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (adapter != null) {
                    // Notifies from lastDiaplayPosition through the current item count, then tells
                    // the adapter that loading has finished.
                    adapter.notifyItemRangeChanged(lastDiaplayPosition, adapter.getItemCount());
                }
                adapter.loadComplete();
            } else if (msg.what == 1) {
            }


        }
    };

}
