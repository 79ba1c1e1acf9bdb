/*
 * Tests the albums tab of MainActivity under Robolectric. A tag row opens GirlsActivity for that
 * tag, which loads its sets in pages of ten, adds more on scrolling and reloads on a pull-down.
 * The VIP tag is blocked for guests and for users who are not VIP, while the other tags are open
 * to any logged-in user.
 */
package com.zennoria.ugirls;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennoria.ugirls.activity.GirlsActivity;
import com.zennoria.ugirls.activity.ImageGalleryActivity;
import com.zennoria.ugirls.bean.UserBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the albums tab's tags, one tag's sets with paging and refresh, and the tag gates. */
public class AlbumsTest extends AppTestBase {

    @Test
    public void tagOpensItsSetsWithPagingAndRefresh() throws Exception {
        loginNewUser();
        MainActivity main = openAlbums();
        assertTrue(shows(main, "清纯") && shows(main, "性感") && shows(main, "VIP"));

        tapTag(main, "清纯");
        GirlsActivity girls = follow(main, GirlsActivity.class);
        RecyclerView recycler = (RecyclerView) girls.findViewById(R.id.recycler);
        // The first page holds ten sets.
        waitFor("page 1", () -> recycler.getAdapter().getItemCount() == 10);
        assertTrue(shows(girls, "清纯") && shows(girls, "夏日清新 第1辑"));

        // scrolling to the end appends page 2 (the tag's 11th set), also after a failed try
        loadMoreThroughAFailure(recycler, 10, 11);
        // Scrolling to position 10 makes the appended row bound, so its text can be found.
        recycler.scrollToPosition(10);
        waitFor("the 11th set", () -> shows(girls, "会员专享 第11辑"));

        // back at the top, pulling down reloads page 1 only
        recycler.scrollToPosition(0);
        // Lets the scroll back to the top settle before the pull.
        run(100);
        pullDown((SwipeRefreshLayout) girls.findViewById(R.id.swipe_refresh));
        // The count drops back to ten: the refresh replaces the list with page 1 and drops page 2.
        waitFor("the refresh", () -> recycler.getAdapter().getItemCount() == 10);

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent gallery = shadowOf(girls).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The first set opens the gallery with girl_id 1.
        assertEquals(1, gallery.getIntExtra("girl_id", 0));
    }

    @Test
    public void vipTagStopsGuestsAndNonVip() {
        MainActivity main = openAlbums();
        tapTag(main, "VIP");
        assertEquals("您还未登录", latestToast());
        // Null here means the block also stopped any screen from opening.
        assertNull(shadowOf(main).getNextStartedActivity());

        UserBean user = loginNewUser();
        tapTag(main, "VIP");
        assertEquals("仅对会员开放", latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        tapTag(main, "性感");
        // The non-VIP user can still open another tag, which carries tag_id 2.
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("tag_id", 0));

        // Changing the bean that was returned is enough for the next tap to pass the gate.
        user.vipLevelId = 1;
        tapTag(main, "VIP");
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("tag_id", 0));
    }

    private static MainActivity openAlbums() {
        MainActivity main = openMain();
        main.findViewById(R.id.tv_tab_albums).performClick();
        run(200);
        return main;
    }

    /** Taps the row of the tag with this name, as a user does. */
    private static void tapTag(MainActivity main, String name) {
        View view = findText(main.getWindow().getDecorView(), name);
        // The click listener is on the row, not on its text, so the loop walks up the parents to
        // the view with id rl_item_layout.
        while (view.getId() != R.id.rl_item_layout) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(50);
    }
}
