/*
 * Lists membership top-up orders with price, order number, redemption code, creation time and a
 * state label. Each row has a copy button that puts the order number and code on the clipboard. A
 * second button is shown only for order state 1. Binding resets that button to hidden first, then
 * chooses the label and visibility from orderState. The list is held by reference, and the copy
 * handler reads it again at click time.
 */
package com.zennoria.ugirls.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.OrderBean;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.MyBaseViewHolder;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<OrderBean> lists;
    MyRecyclerItemClickListener onItemClickListener;

    public OrderAdapter(Context context, List<OrderBean> lists) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_order_item, parent, false);
        ViewHolder vh = new ViewHolder(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OrderBean bean = lists.get(position);
        // Each text is a fixed Chinese label followed by a bean field; this one reads as a
        // membership top-up of orderPrice yuan.
        holder.tv_name.setText("会员充值：" + bean.orderPrice + "元");
        holder.tv_order_no.setText("订单号：" + bean.orderNo);
        holder.tv_order_code.setText("核销码：" + bean.orderCode);
        holder.tv_order_create.setText("创建时间：" + bean.orderCreateTime);
        // Hidden on every bind so a recycled holder does not keep the button from another row;
        // below, only state 1 shows it again.
        holder.btn_cui.setVisibility(View.GONE);
        // States map to labels: 3 top-up succeeded, 4 being verified, 0 awaiting payment, 1 paid,
        // 2 cancelled.
        if (bean.orderState == 3) {
            holder.tv_order_state.setText("充值成功");
        } else if (bean.orderState == 4) {
            holder.tv_order_state.setText("订单正在核验");
        } else if (bean.orderState == 0) {
            holder.tv_order_state.setText("待付款");
        } else if (bean.orderState == 1) {
            holder.tv_order_state.setText("已付款");
            holder.btn_cui.setVisibility(View.VISIBLE);
        } else if (bean.orderState == 2) {
            holder.tv_order_state.setText("取消");
        }
        // The handler looks up lists.get(position) again with the position captured at bind time.
        // It then copies the order number and code as two lines to the clipboard and shows a
        // toast.
        holder.btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderBean bean = lists.get(position);
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText("订单号：" + bean.orderNo + " \n" + "核销码：" + bean.orderCode);
                ToastUtil.show(context, "复制成功");
            }
        });
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setOnItemClickListener(MyRecyclerItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public static class ViewHolder extends MyBaseViewHolder {
        public TextView tv_name, tv_order_no;
        public TextView tv_order_code, tv_order_state;
        public TextView tv_order_create;
        public Button btn_copy;
        public Button btn_cui;

        public ViewHolder(View view, MyRecyclerItemClickListener onItemClickListener) {
            super(view, onItemClickListener);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
            tv_order_code = (TextView) view.findViewById(R.id.tv_order_code);
            tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
            tv_order_create = (TextView) view.findViewById(R.id.tv_order_create);
            btn_copy = (Button) view.findViewById(R.id.btn_copy);
            btn_cui = (Button) view.findViewById(R.id.btn_cui);
            setItemView(btn_cui);
        }
    }
}
