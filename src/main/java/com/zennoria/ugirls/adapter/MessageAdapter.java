/*
 * Shows system messages as rows with title, time and content, and colours each row by its read
 * state. The colour for read rows is resolved from resources once, in the constructor. Each bind
 * then picks black or that colour for all three texts. Row clicks go to the listener handed to
 * each holder at creation, so it has to be set before rows are built.
 */
package com.zennoria.ugirls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.SystemMessageBean;
import com.zennoria.ugirls.view.MyBaseViewHolder;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<SystemMessageBean> lists;
    private int readColor;
    MyRecyclerItemClickListener onItemClickListener;

    public MessageAdapter(Context context, List<SystemMessageBean> lists) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
        // Resolved once here, so a bind does not look it up again for every row.
        readColor=context.getResources().getColor(R.color.colorURed2);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_message_item, parent, false);
        ViewHolder vh = new ViewHolder(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SystemMessageBean bean = lists.get(position);
        // Prefixing an empty string turns each field into text whatever its type, and a null field
        // shows as the word null.
        holder.tv_title.setText(""+bean.msgTitle);
        holder.tv_time.setText(""+bean.msgTime);
        holder.tv_content.setText(""+bean.msgContent);
        // A msgState of 0 draws all three texts black, and any other value uses readColor. Both
        // branches set the colours because holders are recycled between rows.
        if(bean.msgState==0){
            holder.tv_title.setTextColor(Color.BLACK);
            holder.tv_time.setTextColor(Color.BLACK);
            holder.tv_content.setTextColor(Color.BLACK);
        }else{
            holder.tv_title.setTextColor(readColor);
            holder.tv_time.setTextColor(readColor);
            holder.tv_content.setTextColor(readColor);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setOnItemClickListener(MyRecyclerItemClickListener listener) {
        this.onItemClickListener=listener;
    }


    public static class ViewHolder extends MyBaseViewHolder {
        public TextView tv_title,tv_time;
        public TextView tv_content;
        public RelativeLayout rl_item_layout;

        public ViewHolder(View view,MyRecyclerItemClickListener onItemClickListener) {
            super(view,onItemClickListener);
            tv_title=(TextView)view.findViewById(R.id.tv_title);
            tv_time=(TextView)view.findViewById(R.id.tv_time);
            tv_content=(TextView)view.findViewById(R.id.tv_content);
            rl_item_layout=(RelativeLayout)view.findViewById(R.id.rl_item_layout);
            // Only the row's outer layout is passed to the base holder through setItemView.
            setItemView(rl_item_layout);
        }
    }
}
