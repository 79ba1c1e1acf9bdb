/*
 * Shows a two-column grid of albums for the tag_id argument, fetching pages from GirlsService and
 * appending them to girlsImageBeanList, which the adapter displays. page_index is raised before
 * each load-more request, either from the adapter's load-more listener or from loadData2More, and
 * message 1 steps it back when a request returns null. The inflated view is kept in a field and
 * returned again by later onCreateView calls, so the list and the page position survive view
 * recreation.
 */
package com.zennoria.ugirls.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.ImageGalleryActivity;
import com.zennoria.ugirls.adapter.Gird2ItemAdapter;
import com.zennoria.ugirls.bean.GirlsImageBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.GirlsService;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyNestedScrollView;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends Fragment {
    @BindView(R.id.recycler)
    RecyclerView recycler;
    GridLayoutManager mLayoutManager;
    Unbinder unbinder;

    Gird2ItemAdapter adapter;
    View view;
    /**
     * The adapter is built on this same list. Pages are only ever appended to it, and clicks index
     * it by adapter position.
     */
    List<GirlsImageBean> girlsImageBeanList = new ArrayList<>();

    /**
     * 1-based. The first creation loads page 1, and every load-more increments this before the
     * request, so it always names the last page asked for.
     */
    private int page_index = 1;
    private int tag_id;
    MyNestedScrollView nestedScrollView;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 follows an append, so the whole data set is refreshed and the adapter is
            // told its load finished. Message 1 ends the load without a refresh.
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
                adapter.loadComplete();
            } else if (msg.what == 1) {
                // A failed page is asked for again by the next load-more.
                if (page_index > 1) {
                    page_index--;
                }
                adapter.loadComplete();
            }

        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, reads arguments, builds the adapter and loads page 1.
        // Later calls rebind the cached view and request nothing.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_grid_image, container, false);
            unbinder = ButterKnife.bind(this, view);
            // Bundle.getInt returns 0 when the "tag_id" key is absent.
            this.tag_id = getArguments().getInt("tag_id");

            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            recycler.setLayoutManager(mLayoutManager);
            recycler.addItemDecoration(new RecyclerItemDecoration());
            adapter = new Gird2ItemAdapter(getActivity(), girlsImageBeanList, recycler);
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ImageGalleryActivity.startActivity(getActivity(), girlsImageBeanList.get(position).girlId, girlsImageBeanList.get(position).girlVipLevel);
                }
            });
            adapter.setOnMoreListener(new OnLoadMoreListener() {
                @Override
                public void onloadMore() {
                    Logger.d("加载更多，发送请求");
                    // Incremented before loadData, so the request asks for the next page.
                    page_index++;
                    loadData();
                }
            });

            ///默认加载第一页数据
            loadData();

            return view;
        } else {
            unbinder = ButterKnife.bind(this, view);
            return view;
        }

    }

    /**
     * Fetches the next page when scrolling is driven by an outer MyNestedScrollView.
     */
    public void loadData2More(MyNestedScrollView nestedScrollView) {
        this.nestedScrollView = nestedScrollView;

        // Same increment-then-load step as the adapter's load-more listener.
        page_index++;
        loadData();
    }

    private void loadData() {
        // Requests page page_index for tag_id. A null result sends message 1.
        GirlsService.getGirls(getActivity(), tag_id, 1, page_index, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                if (o == null) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    // The page is appended to the shared list inside the callback, and message 0
                    // then has the adapter redraw it.
                    List<GirlsImageBean> lists = (List<GirlsImageBean>) o;

                    girlsImageBeanList.addAll(lists);
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view field is kept after unbinding, so the next onCreateView rebinds to the same
        // view.
        unbinder.unbind();
    }
}
