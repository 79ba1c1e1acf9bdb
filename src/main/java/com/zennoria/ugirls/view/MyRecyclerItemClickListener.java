/*
 * Single-method callback that receives the position of a clicked item.
 */
package com.zennoria.ugirls.view;

public interface MyRecyclerItemClickListener {
    /**
     * 点击当前数据体
     */
    void onItemClick(int position);
}
