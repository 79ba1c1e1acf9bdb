/*
 * Binds UserUpdateActivity's top view and avatar view from a source view and routes avatar taps to
 * onViewClicked. unbind clears the fields and the listener, and it may be called once.
 */
package com.zennoria.ugirls.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.view.TopView;

public class UserUpdateActivity_ViewBinding implements Unbinder {
  private UserUpdateActivity target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View ivAvartView;

  @UiThread
  public UserUpdateActivity_ViewBinding(UserUpdateActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserUpdateActivity_ViewBinding(final UserUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    // Throws when the avatar view is absent; it must also be a SimpleDraweeView for the cast
    // below.
    view = Utils.findRequiredView(source, R.id.iv_avart, "field 'ivAvart' and method 'onViewClicked'");
    target.ivAvart = Utils.castView(view, R.id.iv_avart, "field 'ivAvart'", SimpleDraweeView.class);
    ivAvartView = view;
    // Debounced, so rapid repeated taps on the avatar collapse into one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserUpdateActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.ivAvart = null;

    // Clears the listener so the view no longer references the activity.
    ivAvartView.setOnClickListener(null);
    ivAvartView = null;
  }
}
