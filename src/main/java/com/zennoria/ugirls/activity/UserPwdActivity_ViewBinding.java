/*
 * Binds UserPwdActivity's two password fields, the update button and the top view from a source
 * view, and routes button clicks to onViewClicked. unbind clears those fields and the listener,
 * and it may run only once.
 */
package com.zennoria.ugirls.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.view.TopView;

public class UserPwdActivity_ViewBinding implements Unbinder {
  private UserPwdActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View btnUpdatePwdView;

  @UiThread
  public UserPwdActivity_ViewBinding(UserPwdActivity target) {
    // By default views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserPwdActivity_ViewBinding(final UserPwdActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has another type; the quoted text names the field
    // in that error.
    target.tvOldPwd = Utils.findRequiredViewAsType(source, R.id.tv_old_pwd, "field 'tvOldPwd'", AutoCompleteTextView.class);
    target.tvNewPwd = Utils.findRequiredViewAsType(source, R.id.tv_new_pwd, "field 'tvNewPwd'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update_pwd, "field 'btnUpdatePwd' and method 'onViewClicked'");
    target.btnUpdatePwd = Utils.castView(view, R.id.btn_update_pwd, "field 'btnUpdatePwd'", Button.class);
    btnUpdatePwdView = view;
    // A debouncing listener suppresses rapid repeat taps, so one burst of taps triggers a single
    // update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPwdActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOldPwd = null;
    target.tvNewPwd = null;
    target.btnUpdatePwd = null;
    target.topView = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // class.
    btnUpdatePwdView.setOnClickListener(null);
    btnUpdatePwdView = null;
  }
}
