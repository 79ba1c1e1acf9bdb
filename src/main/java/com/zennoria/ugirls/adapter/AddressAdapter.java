/*
 * Shows the user's addresses as rows, one per UserAddressBean in the given list, each with
 * recipient, phone, combined address text and a switch for the default address. onCreateViewHolder
 * inflates a row and passes it the click listener held at that moment. onBindViewHolder fills the
 * row and sets its edit link to open UserAddressAddActivity for that row's bean. The adapter keeps
 * the list by reference, so the owner changes it and notifies the adapter itself.
 */
package com.zennoria.ugirls.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.UserAddressAddActivity;
import com.zennoria.ugirls.bean.UserAddressBean;
import com.zennoria.ugirls.view.MyBaseViewHolder;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    Activity context;
    LayoutInflater inflater;
    List<UserAddressBean> lists;
    MyRecyclerItemClickListener onItemClickListener;

    /**
     * Keeps the list reference as given, so getItemCount and binding read its current contents.
     */
    public AddressAdapter(Activity context, List<UserAddressBean> lists, RecyclerView mRecyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_address_item, parent, false);
        // The listener is captured when each holder is created, so setOnItemClickListener has to
        // run before the RecyclerView builds its first rows for the listener to reach them.
        ViewHolder vh = new ViewHolder(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserAddressBean bean=lists.get(position);
        holder.tv_name.setText(bean.getShoujianren());
        holder.tv_phone.setText(bean.getMobile());
        // The four address parts are joined in this order with nothing between them.
        holder.tv_address.setText(bean.getSheng()+bean.getShi()+bean.getQu()+bean.getJiedao());
        // A defaultAddress of 0 turns the switch off and any other value turns it on. Both
        // branches set the state explicitly because a recycled holder would otherwise show the
        // previous row's value.
        if(bean.getDefaultAddress()==0){
            holder.switch_default_address.setChecked(false);
        }else{
            holder.switch_default_address.setChecked(true);
        }
        // A fresh listener is set on every bind, so the click opens the editor for the bean now
        // shown in this holder and not one from an earlier binding.
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAddressAddActivity.startActivity(context,bean);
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
        public TextView tv_name,tv_phone;
        public TextView tv_address,tv_edit;
        public SwitchCompat switch_default_address;

        public ViewHolder(View view,MyRecyclerItemClickListener onItemClickListener) {
            super(view,onItemClickListener);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_phone=(TextView)view.findViewById(R.id.tv_phone);
            tv_address=(TextView)view.findViewById(R.id.tv_address);
            tv_edit=(TextView)view.findViewById(R.id.tv_edit);
            switch_default_address=(SwitchCompat)view.findViewById(R.id.switch_default_address);
            setItemView(switch_default_address);
        }
    }
}
