/*
 * Fills GridOneItemView's title and row-container fields by id lookup within a source view, and
 * clears them again on unbind.
 */
package com.zennoria.ugirls.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennoria.ugirls.R;

public class GridOneItemView_ViewBinding implements Unbinder {
  private GridOneItemView target;

  @UiThread
  public GridOneItemView_ViewBinding(GridOneItemView target) {
    // The view itself serves as the root searched for both ids.
    this(target, target);
  }

  @UiThread
  public GridOneItemView_ViewBinding(GridOneItemView target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view found has another
    // type.
    target.llItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_item_container, "field 'llItemContainer'", LinearLayout.class);
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'tvModelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridOneItemView target = this.target;
    // A second unbind fails loudly instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llItemContainer = null;
    target.tvModelName = null;
  }
}
