/*
 * Single-method callback, taking no arguments, for requesting that more data be loaded.
 */
package com.zennoria.ugirls.view;

public interface MyRecyclerLoadMoreListener {
    /**
     * 加载更多
     */
    void loadMore();
}
