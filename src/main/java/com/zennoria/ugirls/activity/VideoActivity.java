/*
 * Plays one video from launch extras. onCreate reads the id, url and icon, and it closes with a
 * toast when there is neither an id nor a url. Otherwise it shows the layout, hides the action bar
 * and sets up MyJZVideoPlayerStandard with the url and thumbnail. Back presses go to the player
 * first, onPause releases all playing videos, and the analytics agent is told of each resume and
 * pause.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.MyJZVideoPlayerStandard;

public class VideoActivity extends AppCompatActivity {

    @BindView(R.id.videoView)
    MyJZVideoPlayerStandard videoView;

    /**
     * Without extras these stay 0 and null, which leads to the early finish below.
     */
    private int mv_id;
    private String mv_url;
    private String mv_icon;

    public static void startActivity(Context context,int mv_id,String mv_url,String mv_icon) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("mv_id",mv_id);
        intent.putExtra("mv_url",mv_url);
        intent.putExtra("mv_icon",mv_icon);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras()!=null){
            mv_id = getIntent().getExtras().getInt("mv_id");
            mv_url = getIntent().getExtras().getString("mv_url");
            mv_icon = getIntent().getExtras().getString("mv_icon");
        }
        Logger.d("mv_id="+mv_id+"\t"+"v="+mv_url);
        // The activity only closes when both are missing; with mv_id=5 and an empty url the layout
        // still shows but initVideo is skipped, so no video is set up.
        if(mv_id==0 && TextUtils.isEmpty(mv_url)){
            ToastUtil.show(this,"获取数据异常");
            finish();
        }else{
            setContentView(R.layout.activity_video);
            ButterKnife.bind(this);
            getSupportActionBar().hide();
            if (!TextUtils.isEmpty(mv_url)) {
                initVideo(mv_url);
            }
        }

    }

    private void initVideo(String url) {
        videoView.setUp(url,
                0,
                "");
        // The thumbnail is set only when an icon string was passed.
        if (mv_icon!=null){
            videoView.thumbImageView.setImageURI(Uri.parse(mv_icon));
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the player handled the press, so the activity stays open.
        if (!MyJZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the screen leaves the foreground.
        MyJZVideoPlayerStandard.releaseAllVideos();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent sees each visible period of this
        // screen.
        MobclickAgent.onResume(this);
    }
}
