package com.zennoria.ugirls.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.HistoryGirlsActivity;
import com.zennoria.ugirls.activity.LikeGirlsActivity;
import com.zennoria.ugirls.activity.LoginActivity;
import com.zennoria.ugirls.activity.MessageActivity;
import com.zennoria.ugirls.activity.RechargeActivity;
import com.zennoria.ugirls.activity.SettingActivity;
import com.zennoria.ugirls.bean.SystemMessageBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.bean.UserVipBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.MessageService;
import com.zennoria.ugirls.service.UserService;
import com.zennoria.ugirls.util.ConsData;
import com.zennoria.ugirls.view.TopView;

import java.util.List;

/**
 * 我的: the logged-in user (avatar, nickname, VIP state) or a login entry for a guest, and the rows
 * for messages (with a red dot while there are unread ones), likes, history, VIP and settings.
 */
public class MeFragment extends Fragment {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.iv_avart)
    SimpleDraweeView ivAvart;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_vip_state)
    TextView tvVipState;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_red_dot)
    TextView tvRedDot;
    Unbinder unbinder;

    /**
     * True while this tab is showing. PushReceiver reads it to choose between refreshViews() now
     * and ConsData.isMeFreshData for the next onResume. MainActivity.switchFragment calls
     * onResume()/onPause() by hand on tab changes, so both keep it up to date.
     */
    public boolean isforeground;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Bound views are nulled by unbind() in onDestroyView. refreshViews and the callbacks test
        // for that.
        unbinder = ButterKnife.bind(this, view);

        topView.setText("我的");
        // Draws the cached user right away, before the network answers arrive.
        refreshViews();

        loadUserData();
        // The data has just been asked for, so the first onResume need not ask again.
        ConsData.isMeFreshData = false;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the refresh so that PushReceiver sees the tab as showing from this point on.
        isforeground = true;
        refreshViews();
        // Set by MessageActivity (messages read) and PushReceiver (VIP bought while this tab was
        // not showing).
        if (ConsData.isMeFreshData) {
            loadUserData();
            // Cleared after the load starts, so one flag set causes one load.
            ConsData.isMeFreshData = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isforeground = false;
    }

    /**
     * Redraws the user part from the cached user: avatar, nickname and VIP state, or the login
     * entry for a guest. Does nothing before the view exists or after it is released.
     */
    public void refreshViews() {
        // tvNickname stands for all bound views, because ButterKnife binds and unbinds them
        // together.
        if (tvNickname == null) {
            return;
        }
        UserBean user = MyApplication.getInstance().getUserBean();
        if (user == null) {
            // The (Uri) cast picks the Uri overload, since a bare null would match
            // setImageURI(String) as well.
            ivAvart.setImageURI((Uri) null);
            tvNickname.setText("未登录");
            tvVipState.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            // A guest has no messages to check, so the dot is hidden.
            tvRedDot.setVisibility(View.GONE);
            return;
        }

        tvLogin.setVisibility(View.GONE);
        // An empty or null avatar clears the image instead of parsing an empty string.
        ivAvart.setImageURI(TextUtils.isEmpty(user.userAvart) ? null : Uri.parse(user.userAvart));
        // Falls back to username when the nickname is empty.
        tvNickname.setText(TextUtils.isEmpty(user.userNickname) ? user.username : user.userNickname);
        tvVipState.setVisibility(View.VISIBLE);
        // vipLevelId 0 is a regular user. Any other level shows VIP, and the end date appears once
        // userVipBean has loaded.
        if (user.vipLevelId == 0) {
            tvVipState.setText("普通用户");
        } else if (user.userVipBean != null) {
            tvVipState.setText("VIP会员  到期时间：" + user.userVipBean.vipEnd);
        } else {
            tvVipState.setText("VIP会员");
        }
    }

    /**
     * For a logged-in user: fetches the VIP info into the cached user (RechargeActivity reads
     * userVipBean.vipEnd) and checks for unread system messages (the red dot).
     */
    private void loadUserData() {
        // The callbacks write into this object. If the cached user changes in the meantime,
        // refreshViews still draws the current one.
        final UserBean user = MyApplication.getInstance().getUserBean();
        if (user == null) {
            return;
        }

        // This callback has no view check of its own, because refreshViews does that check.
        UserService.getUserVipInfo(getActivity(), user.userId, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                // A null answer keeps the previous userVipBean.
                if (o != null) {
                    user.userVipBean = (UserVipBean) o;
                    refreshViews();
                }
            }
        });

        MessageService.getUserUnreadSystemMessage(getActivity(), user.userId, 1, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                if (tvRedDot == null) {
                    return;
                }
                // null on failure, otherwise the list of unread messages (possibly empty).
                List<SystemMessageBean> unread = (List<SystemMessageBean>) o;
                if (unread != null && !unread.isEmpty()) {
                    tvRedDot.setVisibility(View.VISIBLE);
                } else {
                    tvRedDot.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Messages, likes, history and VIP read getUserBean() in their onCreate, so a guest is sent to
     * the login screen instead. Settings handles a guest itself.
     */
    @OnClick({R.id.tv_login, R.id.rl_message, R.id.rl_like, R.id.rl_history, R.id.rl_vip, R.id.rl_setting})
    public void onViewClicked(View view) {
        // Read at click time, since login may have happened on another screen.
        boolean isGuest = MyApplication.getInstance().getUserBean() == null;
        switch (view.getId()) {
            case R.id.tv_login:
                LoginActivity.startActivity(getActivity());
                break;
            case R.id.rl_message:
                //我的消息
                if (isGuest) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    MessageActivity.startActivity(getActivity());
                }
                break;
            case R.id.rl_like:
                //我喜欢的
                if (isGuest) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    LikeGirlsActivity.startActivity(getActivity());
                }
                break;
            case R.id.rl_history:
                //开过的车
                if (isGuest) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    HistoryGirlsActivity.startActivity(getActivity());
                }
                break;
            case R.id.rl_vip:
                //升级VIP
                if (isGuest) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    RechargeActivity.startActivity(getActivity());
                }
                break;
            case R.id.rl_setting:
                //设置
                SettingActivity.startActivity(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; refreshViews and the callbacks check for that.
        unbinder.unbind();
    }
}
