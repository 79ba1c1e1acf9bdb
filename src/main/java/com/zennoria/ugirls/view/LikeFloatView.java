/*
 * Shows comment rows, each an avatar and text, drifting upward in a fixed-height ScrollView that
 * the user cannot scroll. All content sits in one vertical LinearLayout, led by a blank spacer as
 * tall as the view, so the first rows start below the visible area. setData appends rows.
 * startScroll runs a background thread that posts messages to a Handler on the constructing
 * thread, each scrolling one row height. Once the rows have been shown, another spacer is
 * appended, and further scrolling carries the last rows off the top. release ends the cycle by
 * clearing the layout and the handler, which the threads and handleMessage check.
 */
package com.zennoria.ugirls.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.GirlCommentBean;

import java.util.List;

public class LikeFloatView extends ScrollView {
    LayoutInflater mInflater;
    Context mContext;
    /**
     * Volatile because the scrolling threads read it while release may clear it on the UI thread.
     * The threads copy it to a local first, so the null check and the send see the same value.
     */
    private volatile Handler mHandler=null;
    //子层高度
    int subHeight = 120;
    //初始高度
    int viewHeight = 0;
    //自动扩大倍数
    int bei = 8;
    /**
     * Number of one-row scroll steps startScroll makes; setData replaces it with the latest list's
     * size rather than adding to it.
     */
    private int count;

    public LikeFloatView(Context context) {
        super(context);
        init(context);
    }

    public LikeFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public LikeFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public void init(Context context) {
        // 120 * 8 = 960: the view, the content layout and each spacer all take this height.
        viewHeight = subHeight * bei;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // Created without a Looper argument, so it binds to the looper of the thread running the
        // constructor, and messages are handled there.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // After release() the view is gone, so a message sent just before is dropped.
                if (parent == null) {
                    return;
                }
                // What 0 scrolls up one row; what 1 means every row has been shown and adds room
                // to scroll them away.
                if(msg.what==0){
                    //改变滚动条的位置
                    LikeFloatView.this.smoothScrollBy(0,subHeight);
                }else if(msg.what==1){
                    //数据滚动完，继续添加数据
                    TextView view=new TextView(mContext);
                    // A 960 spacer extends the scroll range by 960, exactly the eight 120-pixel
                    // steps startScrollByEnd then makes.
                    view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
                    parent.addView(view);
                    startScrollByEnd();
                }
            }
        };
        this.setVerticalScrollBarEnabled(false);
        // Consuming every touch stops the user from scrolling, so only the smoothScrollBy calls
        // move the content.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//设置滚动条不可以滑动。
            }
        });
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
        parent = new LinearLayout(context);
        parent.setGravity(Gravity.RIGHT);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
        addView(parent);
        // With a 960 spacer in a 960 view the scroll range starts at zero and grows by 120 per
        // row. Five rows therefore allow exactly five steps, since smoothScrollBy stops at the end
        // of the range.
        TextView view=new TextView(context);
        view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
        parent.addView(view);
    }

    LinearLayout parent;

    public void setData(List<GirlCommentBean> lists) {
        if (lists != null) {
            count = lists.size();
            //为了实现向上滚动，往底部添加内容
            for (int i = 0; i < lists.size(); i++) {
                GirlCommentBean bean = lists.get(i);
                View temp = mInflater.inflate(R.layout.layout_girls_like_float, null);
                // Row height equals the scroll step, so each step moves exactly one row.
                temp.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, subHeight));
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) temp.findViewById(R.id.iv_avart);
                Uri images = Uri.parse(bean.commentUserAvart);
                simpleDraweeView.setImageURI(images);
                TextView textView = (TextView) temp.findViewById(R.id.tv_content);
                textView.setText(bean.commentContent);
                parent.addView(temp);
            }
        }
    }

    /**
     * 开始滚动，向上滚动
     */
    public void startScroll() {
        if (mHandler != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Example: five comments give a tick every 1.2 s, scrolling 600 pixels over 6
                    // s, then message 1.
                    for (int i = 0; i < count; i++) {
                        try {
                            Thread.sleep(1200);
                            // Stops early once release has cleared the handler; an interrupted
                            // sleep is printed and the loop goes on.
                            Handler handler = mHandler;
                            if(handler==null){
                                break;
                            }
                            handler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Handler handler = mHandler;
                    if(handler!=null){
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    }

    /**
     * 滚动到最后，继续扩大滚动条可以滚动的范围
     */
    private void startScrollByEnd() {
        if (mHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Eight more 120-pixel steps scroll through the new spacer, and the cycle ends
                    // here with no further spacer.
                    for (int i = 0; i < bei; i++) {
                        try {
                            Thread.sleep(1200);
                            Handler handler = mHandler;
                            if (handler == null) {
                                break;
                            }
                            handler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Call when the view is no longer shown to stop the background scrolling threads. After this,
     * setData would hit the null parent; pending messages are dropped.
     */
    public void release() {
        parent.removeAllViews();
        parent = null;
        // A null token removes every pending message for this handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
