/*
 * ButterKnife binding for Grid3ItemView. The constructor finds ll_item_container and tv_model_name
 * in the source view and fails if either is missing or has the wrong type. unbind clears both
 * fields.
 */
package com.zennoria.ugirls.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennoria.ugirls.R;

public class Grid3ItemView_ViewBinding implements Unbinder {
  private Grid3ItemView target;

  @UiThread
  public Grid3ItemView_ViewBinding(Grid3ItemView target) {
    this(target, target);
  }

  @UiThread
  public Grid3ItemView_ViewBinding(Grid3ItemView target, View source) {
    this.target = target;

    target.llItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_item_container, "field 'llItemContainer'", LinearLayout.class);
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'tvModelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Grid3ItemView target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llItemContainer = null;
    target.tvModelName = null;
  }
}
