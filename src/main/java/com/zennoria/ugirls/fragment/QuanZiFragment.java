/*
 * Shows a paged feed of community posts in a RecyclerView, fetching each page over HTTP in a
 * background AsyncTask and parsing the JSON reply into QuanZiBean objects on the main thread. The
 * fragment and its adapter are built around one list, quanziBeans, so parsed posts are appended to
 * it and the adapter is told to redraw. Paging is driven by the adapter's load-more callback,
 * which raises page_index before loading, while the cursor string after is taken from each reply
 * and sent with the next request. Tapping a row opens QuanZiItemActivity with the post at that
 * position.
 */
package com.zennoria.ugirls.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.QuanZiItemActivity;
import com.zennoria.ugirls.adapter.QuanZiRecyclerAdapter;
import com.zennoria.ugirls.bean.QuanZiBean;
import com.zennoria.ugirls.bean.QuanZiContentBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.ConsData;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.RecyclerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子。
 */

public class QuanZiFragment extends Fragment{


    private TextView toolbarTitle;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    private QuanZiRecyclerAdapter adapter;



    /**
     * 1-based page counter passed to the URL builder; load-more raises it before a fetch and a
     * failed fetch steps it back, but never below 1.
     */
    private int page_index = 1;
    /**
     * When true, a reply clears quanziBeans before appending, so the list is replaced rather than
     * extended.
     */
    private boolean isRefresh = false;

    /**
     * Paging cursor copied from the last reply's "after" field and sent with the next page
     * request; empty until the first reply is parsed.
     */
    private String after = "";

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list for the adapter; posts added here show up once notifyDataSetChanged runs.
     */
    private List<QuanZiBean> quanziBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A recreated view keeps the posts that this instance already holds.
        if (quanziBeans.isEmpty()) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quan_zi, container, false);

        toolbarTitle = (TextView)view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("社区");

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new RecyclerItemDecoration());//设置分隔线。

        // Passing quanziBeans lets the click callback below index into the same list the adapter
        // was built from.
        adapter = new QuanZiRecyclerAdapter(getActivity(), quanziBeans, mRecyclerView);
        mRecyclerView.setAdapter(adapter);




        adapter.setOnMoreListener(new OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                // The page number is raised before loading, so loadData asks for the next page;
                // onPostExecute undoes this if the request returns nothing.
                page_index ++;
                loadData();
            }
        });

        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), QuanZiItemActivity.class);
                // position indexes quanziBeans directly, so adapter rows must follow list order;
                // the whole bean travels as an intent extra.
                intent.putExtra("quanziBean", quanziBeans.get(position));
                startActivity(intent);
            }
        });


        return view;
    }

    /**
     * The request runs on a background thread, while parsing and the list update run in
     * onPostExecute on the main thread, so quanziBeans is changed on the UI thread.
     */
    private void loadData(){
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {

                // The URL uses page_index and after as they are when the task runs; e.g. after two
                // successful loads the next load-more asks for page 3 with the cursor from page
                // 2's reply.
                String url = ConsData.getQuanZiUrl(page_index, after);

                String result = null;
                try {
                    // An IOException leaves result null, which onPostExecute treats as a failed
                    // page.
                    result = HttpRequest.getInstance().get(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                return result;
            }


            @Override
            protected void onPostExecute(String result) {

                if(isRefresh){
                    quanziBeans.clear();
                }

                try {
                    // request failed, nothing to parse; the next load-more asks for this page again
                    if(result == null){
                        if(page_index > 1){
                            page_index--;
                        }
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);


                    // getString throws JSONException when a key is missing, which skips the rest
                    // of the page but still reaches the finally block.
                    after = jsonObject.getString("after");

                    JSONArray jsonArray = jsonObject.getJSONArray("data");



                    // Each array entry wraps the post fields in a nested "data" object.
                    for(int i = 0; i < jsonArray.length();i++){

                        JSONObject jObject = jsonArray.getJSONObject(i).getJSONObject("data");

                        QuanZiBean bean = new QuanZiBean();

                        bean.author = jObject.getString("author");
                        bean.author_id = jObject.getString("author_id");
                        bean.author_icon = jObject.getString("author_icon");
                        bean.title = jObject.getString("title");
                        // update_utc is optional and keeps the bean's default when absent; the
                        // other fields are required, and a missing one stops parsing of this and
                        // all later posts in the page.
                        if(jObject.has("update_utc")){
                            bean.update_utc = jObject.getLong("update_utc");
                        }

                        bean.created_utc = jObject.getLong("created_utc");

                        bean.views = jObject.getInt("views");

                        bean.selftext = jObject.getString("selftext");

                        bean.fullname = jObject.getString("fullname");


                        // selftext is itself a JSON string whose "items" array holds the post body
                        // blocks, each with a type and an optional text or url.
                        JSONObject jsonObjectSelfText = new JSONObject(bean.selftext);

                        JSONArray jsonContents = jsonObjectSelfText.getJSONArray("items");

                        List<QuanZiContentBean> quanZiContentBeanList = new ArrayList<>();

                        for(int j = 0; j < jsonContents.length(); j ++){
                            JSONObject jContent = jsonContents.getJSONObject(j);

                            QuanZiContentBean content = new QuanZiContentBean();

                            content.type = jContent.getString("type");
                            if(jContent.has("text")){
                                content.text = jContent.getString("text");
                            }

                            if(jContent.has("url")){
                                content.url = jContent.getString("url");
                            }

                            quanZiContentBeanList.add(content);
                        }

                        bean.quanZiContentBeanList = quanZiContentBeanList;

                        // Posts are appended one at a time, so if a later post fails to parse, the
                        // earlier posts of the same page stay in the list.
                        quanziBeans.add(bean);
                    }


                } catch (JSONException e) {
                    Logger.d(e.getMessage());
                    e.printStackTrace();
                }finally {
                    // Runs on success, on a null result and on a parse error alike, so the adapter
                    // redraws and its loading state is ended in each case.
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }

                    adapter.loadComplete();

                }
            }
        }.execute();
    }
}
