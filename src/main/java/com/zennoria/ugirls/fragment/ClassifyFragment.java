/*
 * Shows the image tags from the app's init data as a vertical list and opens GirlsActivity for the
 * tapped tag. When the app info is not in debug mode, a tap is refused with a toast if no user is
 * logged in, or if the tag is named "VIP" and the user's vipLevelId is 0. In debug mode every tap
 * opens straight away. The tag list is read once per view creation and given to both the adapter
 * and the click listener, so an adapter position indexes the same list in both.
 */
package com.zennoria.ugirls.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.GirlsActivity;
import com.zennoria.ugirls.adapter.ClassifyAdapter;
import com.zennoria.ugirls.bean.TagBean;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.RecyclerItemDecorationSheQu;
import com.zennoria.ugirls.view.TopView;

import java.util.List;

//类别
public class ClassifyFragment extends Fragment {
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.top_view)
    TopView topView;
    LinearLayoutManager mLayoutManager;
    ClassifyAdapter adapter;
    Unbinder unbinder;

    /**
     * Same list object the adapter draws from; the click listener looks up tags by adapter
     * position in it.
     */
    List<TagBean> tags = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        // Binding fills recycler and topView, so it must run before either is touched; the
        // returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        topView.setText("专辑");
        tags = MyApplication.getInstance().getInit().tags_image;

        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(mLayoutManager);
        recycler.addItemDecoration(new RecyclerItemDecorationSheQu());
        adapter = new ClassifyAdapter(getActivity(), tags, recycler);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Example: with debug off, a logged-in user whose vipLevelId is 0 gets the
                // members-only toast for the tag "VIP", while any other tag opens.
                if (!MyApplication.getInstance().getInit().appInfoBean.isDebug) {
                    if (MyApplication.getInstance().getUserBean() == null) {
                        ToastUtil.show(getContext(), "您还未登录");
                        return;
                    }

                    if (tags.get(position).tagName.equals("VIP")) {
                        if (MyApplication.getInstance().getUserBean().vipLevelId == 0) {
                            ToastUtil.show(getContext(), "仅对会员开放");
                            return;
                        }
                    }
                }
                // Reached in debug mode, or once both checks above pass; the tag's id and name go
                // to the next screen.
                GirlsActivity.startActivity(ClassifyFragment.this.getActivity(), tags.get(position).tagId, tags.get(position).tagName);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, so the fragment holds no references to the
        // destroyed view.
        unbinder.unbind();

    }
}
