/*
 * Shows a paged community list in a RecyclerView fed by ShequService, with pull-to-refresh
 * reloading page 1 and the adapter's load-more callback fetching the next page. Service results
 * are written into lists, which the adapter was built from, and a Handler then tells the adapter
 * to redraw (message 0) or rolls back the page counter after an empty load-more (message 1).
 * isRefresh decides whether a result replaces or extends the list, and the refresh and load-more
 * triggers set it before calling loadShequData.
 */
package com.zennoria.ugirls.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.adapter.ShequAdapter;
import com.zennoria.ugirls.bean.ShequBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.ShequService;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.RecyclerItemDecorationSheQu;
import com.zennoria.ugirls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class ShequFragment extends Fragment {

    private TopView topView;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;


    private SwipeRefreshLayout swipeRefreshLayout;

    ShequAdapter adapter;

    /**
     * Page requested next; reset to 1 by a refresh, raised by load-more, and lowered again when a
     * load-more returns nothing.
     */
    int page_index = 1;

    List<ShequBean> lists = new ArrayList<>();

    /**
     * Starts true so the first load, made from onCreateView, replaces the list.
     */
    boolean isRefresh = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shequ, container, false);

        topView = (TopView)view.findViewById(R.id.top_view);
        topView.setText("社区");

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page_index = 1;
                // The spinner is hidden at once, before the request is even sent.
                swipeRefreshLayout.setRefreshing(false);
                loadShequData();

            }
        });

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new RecyclerItemDecorationSheQu());//设置分隔线。

        adapter = new ShequAdapter(getActivity(), lists, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnMoreListener(new OnLoadMoreListener() {
            @Override
            public void onloadMore() {

                // Load-more is ignored while the list holds fewer than 16 items; e.g. with 12
                // items no request is sent and page_index stays unchanged.
                if(lists.size()<16){
                    return;
                }

                isRefresh = false;
                page_index ++;
                loadShequData();
            }
        });

        loadShequData();


        return view;
    }

    private void loadShequData(){

        // The callback only edits lists and posts a message; the adapter work happens in mHandler.
        ShequService.getShequ(getActivity(), page_index, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                // A null result counts as no data: on a refresh the list is emptied and redrawn,
                // on a load-more the page counter is rolled back.
                if(o == null){
                    if(isRefresh){
                        lists.clear();
                        mHandler.sendEmptyMessage(0);

                    }else{
                        mHandler.sendEmptyMessage(1);
                    }
                }else{


                    if(isRefresh){
                        lists.clear();
                    }

                    // The service hands its result back as an Object, cast here to the bean list.
                    List<ShequBean> list = (List<ShequBean>)o;

                    lists.addAll(list);

                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 0){
                if(adapter != null){
                    // The list may have grown or been replaced, so every row is redrawn.
                    adapter.notifyDataSetChanged();
                }

                adapter.loadComplete();

            }else if(msg.what == 1){
                // Only a failed load-more sends 1: its page is asked for again by the next one.
                page_index--;
                adapter.loadComplete();
            }
        }
    };
}
