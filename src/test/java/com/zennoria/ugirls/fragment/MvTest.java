/*
 * Checks the MV tab, MvListActivity and VideoActivity. It covers lists filtered by tag in pages of
 * 10, taps that open VideoActivity with the expected URL, the title bar's back control, a
 * recreated list, and a video screen started without data. assertPlays follows the started
 * VideoActivity and compares the player's current URL with host() minus its web path segment, plus
 * the MV's path.
 */
package com.zennoria.ugirls.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennoria.ugirls.AppTestBase;
import com.zennoria.ugirls.MainActivity;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.MvListActivity;
import com.zennoria.ugirls.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The MV tab and MvListActivity: the MVs of the selected tag, paged, and a tap plays one. The
 * stand-in has 11 MVs tagged 热舞 (pages of 10) and 2 tagged 花絮.
 */
public class MvTest extends AppTestBase {

    @Test
    public void theMvTabListsMvsByTagAndATapPlaysOne() {
        MainActivity main = openMain();
        main.findViewById(R.id.tv_tab_mv).performClick();
        run(100);
        View tab = main.mvFragment.getView();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the last of the first 10 rows loads the second page, which adds the 11th
        // MV.
        list.scrollToPosition(9);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        run(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(findText(row, "夏日热舞") != null);
        // The first MV of the selected tag plays from mv/1.mp4.
        row.findViewById(R.id.rl_item_layout).performClick();
        assertPlays(main, "mv/1.mp4");

        // Tapping the other tag's label replaces the list with that tag's two MVs.
        findText(tab, "花絮").performClick();
        waitFor("the other tag's MVs", () -> list.getAdapter().getItemCount() == 2);
        run(100);
        assertTrue(shows(main, "海边花絮"));
        assertTrue(shows(main, "森林花絮"));
    }

    @Test
    public void theHomeMvCardOpensTheListWhereATapPlays() {
        MainActivity main = openMain();
        View home = main.homeFragment.getView();
        waitFor("the home MV card", () -> findText(home, "夏日热舞") != null);
        ((View) findText(home, "夏日热舞").getParent()).findViewById(R.id.imageView1).performClick();
        MvListActivity mvList = follow(main, MvListActivity.class);
        RecyclerView list = (RecyclerView) mvList.findViewById(R.id.recycler);
        waitFor("the MVs", () -> list.getAdapter().getItemCount() == 10);
        // Row 1, the second MV, plays mv/2.mp4.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_layout).performClick();
        assertPlays(mvList, "mv/2.mp4");

        mvList.findViewById(R.id.tv_top_back).performClick();
        assertTrue("the title bar's back closes it", mvList.isFinishing());
    }

    @Test
    public void aRecreatedMvListShowsOneListThatCloses() {
        ActivityController<MvListActivity> controller = Robolectric.buildActivity(MvListActivity.class).setup();
        controller.recreate();
        // controller.get() after recreate returns the new instance, whose container must hold
        // exactly one list.
        MvListActivity mvList = controller.get();
        assertEquals(1, ((android.view.ViewGroup) mvList.findViewById(R.id.contacts_list)).getChildCount());
        mvList.findViewById(R.id.tv_top_back).performClick();
        assertTrue(mvList.isFinishing());
    }

    @Test
    public void aVideoWithoutAnMvCloses() {
        // Built with no extras, the video screen shows an error toast and finishes during setup.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertTrue(video.isFinishing());
        assertEquals("获取数据异常", latestToast());
    }

    private static void assertPlays(android.app.Activity from, String path) {
        VideoActivity video = follow(from, VideoActivity.class);
        // If host() ends in meinv_web/, the expected URL is the host's root with mv/1.mp4
        // appended.
        String url = host().replace("meinv_web/", "") + path;
        assertEquals(url, ((cn.jzvd.JZVideoPlayer) video.findViewById(R.id.videoView)).getCurrentUrl());
    }
}
