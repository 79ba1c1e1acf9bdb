/*
 * Tests the community tab held by MainActivity's shequFragment: paging as the list scrolls,
 * recovery from a failed page and from a failed refresh, and the poster's profile screen.
 * openCommunity opens the tab and waits for the first page of 16. scrollTo and row position the
 * RecyclerView and read a bound row, so a row must be scrolled into view before row can return it.
 * The refresh test swaps BaseService.HOST_SPRING_BOOT through refuseBackend and puts the working
 * host back by assignment.
 */
package com.zennoria.ugirls.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennoria.ugirls.AppTestBase;
import com.zennoria.ugirls.MainActivity;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.UserActivity;
import com.zennoria.ugirls.service.BaseService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The community tab: posts page by page, and a poster's avatar opens that user's posts. The
 * stand-in has 18 posts (newest first, pages of 16); 小美 (VIP) wrote 6 of them.
 */
public class CommunityTest extends AppTestBase {

    /**
     * Set by openCommunity, which every test calls first.
     */
    private MainActivity main;

    @Test
    public void postsLoadPageByPageAsTheListScrolls() {
        RecyclerView list = openCommunity();
        assertTrue("newest first", shows(main, "晚安"));

        // Scrolling near the end of the 16 rows asks for the next page; with 18 posts the list
        // grows to 18.
        scrollTo(list, 15);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 18);
        scrollTo(list, 17);
        assertTrue("the oldest post at the end", shows(main, "今天的外拍"));
        // Reaching the end again fetches an empty page; after the wait the count must still be 18.
        run(300);
        assertEquals("an empty page adds nothing", 18, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageComesOnTheNextScrollAndARefreshRedrawsTheList() throws Exception {
        RecyclerView list = openCommunity();
        loadMoreThroughAFailure(list, 16, 18);

        // a refresh that fails empties the list, one that answers shows page 1 again
        scrollTo(list, 0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.shequFragment.getView().findViewById(R.id.swipe_refresh);
        // refuseBackend returns the working host, restored below so the second pull can succeed.
        String working = refuseBackend();
        pullDown(swipe);
        // A failed refresh empties the list rather than keeping the old rows.
        waitFor("the failed refresh", () -> list.getAdapter().getItemCount() == 0);
        run(100);
        assertFalse("no post left on screen", shows(main, "晚安"));
        BaseService.HOST_SPRING_BOOT = working;
        pullDown(swipe);
        // Only page 1, 16 rows, comes back, not the 18 loaded before.
        waitFor("the refresh", () -> list.getAdapter().getItemCount() == 16);
        run(100);
        assertTrue(shows(main, "晚安"));
    }

    @Test
    public void aPostersAvatarOpensThatUsersPosts() {
        RecyclerView list = openCommunity();
        // row 0 is 兰兰's post (not VIP), row 2 is 小美's (VIP)
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_vip).getVisibility());
        scrollTo(list, 2);
        View row = row(list, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_vip).getVisibility());

        // The avatar opens UserActivity for that post's author, titled with the name and showing
        // the VIP mark.
        row.findViewById(R.id.iv_avart).performClick();
        UserActivity user = follow(main, UserActivity.class);
        assertEquals("小美", ((Toolbar) user.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, user.findViewById(R.id.tv_vip).getVisibility());
        RecyclerView posts = (RecyclerView) user.findViewById(R.id.recycler);
        waitFor("the user's posts", () -> posts.getAdapter().getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        // Each row is scrolled to before reading, since findViewHolderForAdapterPosition finds
        // only rows that are laid out; the titles come newest first.
        for (int i = 0; i < posts.getAdapter().getItemCount(); i++) {
            scrollTo(posts, i);
            titles.add(((TextView) row(posts, i).findViewById(R.id.tv_content)).getText().toString());
        }
        assertEquals(Arrays.asList("阳光正好", "再看一遍", "会员福利", "雨后的花", "午后时光", "今天的外拍"), titles);
    }

    private RecyclerView openCommunity() {
        main = openMain();
        main.findViewById(R.id.tv_tab_community).performClick();
        // Lets the tab switch and the fragment's creation run before its views are read.
        run(100);
        RecyclerView list = (RecyclerView) main.shequFragment.getView().findViewById(R.id.recycler);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 16);
        return list;
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        run(100);
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException for a row that is not laid out, which is why callers scroll
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
