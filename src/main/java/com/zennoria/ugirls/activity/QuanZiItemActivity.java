/*
 * Shows one post, passed in the intent as the parcelable "quanziBean", together with comments
 * fetched over the network. onCreate finishes at once if no bean came. Otherwise it binds views,
 * fills the header from the bean through setData, then starts loadData. loadData's AsyncTask does
 * the GET off the main thread, and onPostExecute parses the reply on the main thread into
 * commentBeans, the list shared with the adapter. Tapping a comment opens ImageGalleryActivity
 * with that comment's image url.
 */
package com.zennoria.ugirls.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.adapter.QuanZiCommentAdapter;
import com.zennoria.ugirls.bean.QuanZiBean;
import com.zennoria.ugirls.bean.QuanZiCommentBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.ConsData;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.view.ListViewForScrollView;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.QuanZiItemImagesLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiItemActivity extends BaseActivity {
    private RelativeLayout rl_item;
    private SimpleDraweeView iv_avart;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_update_time;
    private TextView tv_views;
    private QuanZiItemImagesLayout imagesLayout;
    private ListViewForScrollView mListView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    private ScrollView scrollView;

    private QuanZiBean quanZiBean = null;
    private QuanZiCommentAdapter adapter;
    private List<QuanZiCommentBean> commentBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "quanziBean" extra gives null, which is handled by finishing before any view
        // is set up.
        quanZiBean = getIntent().getExtras().getParcelable("quanziBean");
        if (quanZiBean == null) {
            Logger.d("quanZiBean is null");
            // Nothing else in onCreate runs on this path, so no layout is ever set.
            finish();
        } else {
            setContentView(R.layout.activity_quan_zi_item);
            ButterKnife.bind(this);
            toolbarTitle.setText("详情");
            toolbar.setNavigationIcon(R.drawable.icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // findViews must come before setData and loadData, because both use the view and
            // adapter fields it assigns. onPostExecute later uses adapter and scrollView.
            findViews();
            setData(quanZiBean);
            loadData();
        }

    }

    /**
     * Fills the avatar from the author_icon url, the name, the title as content text, and the
     * image layout from the bean's content list. tv_update_time and tv_views are not filled here.
     */
    private void setData(QuanZiBean bean) {
        String avartUrl = bean.author_icon;
        iv_avart.setImageURI(Uri.parse(avartUrl));
        tv_name.setText(bean.author);
        tv_content.setText(bean.title);
        imagesLayout.setData(bean.quanZiContentBeanList);
    }

    private void findViews() {
        rl_item = (RelativeLayout) findViewById(R.id.rl_item);
        iv_avart = (SimpleDraweeView) findViewById(R.id.iv_avart);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_update_time = (TextView) findViewById(R.id.tv_update_time);
        tv_views = (TextView) findViewById(R.id.tv_views);
        imagesLayout = (QuanZiItemImagesLayout) findViewById(R.id.ll_images);
        mListView = (ListViewForScrollView) findViewById(R.id.lv_comment);
        // The adapter keeps commentBeans, and onPostExecute appends parsed comments to it.
        adapter = new QuanZiCommentAdapter(this, commentBeans);
        adapter.setOnItemClickListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // imagejson stays null for comments whose JSON lacked that key, and that value is
                // passed on as is.
                ImageGalleryActivity.startActivity(QuanZiItemActivity.this,commentBeans.get(position).imagejson);
            }
        });
        mListView.setAdapter(adapter);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    private void loadData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on the background thread. An IOException is printed and leaves result null.
                String url = ConsData.getQuanZiDetailUrl(quanZiBean.fullname);
                String result = null;
                try {
                    result = HttpRequest.getInstance().get(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                Logger.d("detail result = " + result);
                try {
                    // a failed request yields null; treat it as an empty comment list
                    JSONArray jsonArray = new JSONArray(result == null ? "[]" : result);
                    // The reply is read as a JSON array whose element at index 1 holds comments
                    // under data.children, one data object per child. An array with fewer than two
                    // elements, such as a single post entry, adds no comments.
                    if (jsonArray.length() >= 2) {
                        JSONArray jsonComment = jsonArray.getJSONObject(1).getJSONObject("data").getJSONArray("children");
                        for (int j = 0; j < jsonComment.length(); j++) {
                            JSONObject jObject = jsonComment.getJSONObject(j).getJSONObject("data");
                            QuanZiCommentBean bean = new QuanZiCommentBean();
                            bean.author = jObject.getString("author");
                            bean.author_id = jObject.getString("author_id");
                            bean.author_icon = jObject.getString("author_icon");
                            bean.created_utc = jObject.getLong("created_utc");
                            bean.body = jObject.getString("body");
                            if (jObject.has("imagejson")) {
                                // imagejson holds JSON as a string, so it is parsed a second time
                                // to take its url field.
                                bean.imagejson = new JSONObject(jObject.getString("imagejson")).getString("url");
                            }
                            // Beans are appended one at a time. If a later child throws
                            // JSONException, the earlier ones stay and the rest are skipped.
                            commentBeans.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged. The finally block still redraws whatever was
                    // parsed.
                    Logger.d(e.getMessage());
                    e.printStackTrace();
                } finally {
                    Logger.d("commentBeans.size " + commentBeans.size());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Scrolls back to the top once the comment rows are in, so the view starts at
                    // the post header.
                    scrollView.smoothScrollTo(0,0);
                }
            }
        }.execute();
    }

}
