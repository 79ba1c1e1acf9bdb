/*
 * Single-method callback a list calls to ask for more items.
 */
package com.zennoria.ugirls.util;

/**
 * 列表加载更多回调
 */

public interface OnLoadMoreListener {

    void onloadMore();
}
