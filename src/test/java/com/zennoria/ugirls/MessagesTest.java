/*
 * Opens MessageActivity, LikeGirlsActivity and HistoryGirlsActivity for a fresh account and checks
 * their rows. loaded waits until a list holds the wanted rows and its last row has a view holder,
 * so title can read the row views directly. count makes a service call the way the app does and
 * waits for the answer's list size. This gives the tests a view of the backend that does not go
 * through the screens. unreadOnServer is built on count and is also used by MeTest.
 */
package com.zennoria.ugirls;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zennoria.ugirls.activity.HistoryGirlsActivity;
import com.zennoria.ugirls.activity.ImageGalleryActivity;
import com.zennoria.ugirls.activity.LikeGirlsActivity;
import com.zennoria.ugirls.activity.MessageActivity;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.GirlsService;
import com.zennoria.ugirls.service.MessageService;
import com.zennoria.ugirls.util.ConsData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My messages (listed, then marked read), and the lists of liked and opened sets. */
public class MessagesTest extends AppTestBase {

    @Test
    public void messagesAreListedThenShownAndCountedRead() {
        loginNewUser();
        // The flag is cleared first, so the check below shows that opening the messages sets it.
        ConsData.isMeFreshData = false;
        MessageActivity first = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = loaded(first, 3);
        assertTrue("the me tab is told to check again", ConsData.isMeFreshData);
        // newest first, unread (black) as the server answered
        assertEquals("会员说明", title(list, 0).getText().toString());
        // Row 2 is still black on this first open, because the rows keep the unread state the
        // server sent.
        assertEquals(Color.BLACK, title(list, 2).getCurrentTextColor());

        // The second screen is opened only after the server counts no unread messages, so every
        // row must then use the read colour.
        waitFor("the server to count them read", () -> unreadOnServer() == 0);
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView read = loaded(again, 3);
        // getColor(int) reads the colour resource that read rows are drawn with.
        int readColour = again.getResources().getColor(R.color.colorURed2);
        for (int i = 0; i < 3; i++) {
            assertEquals(readColour, title(read, i).getCurrentTextColor());
        }
    }

    @Test
    public void likedAndOpenedSetsAreListed() {
        UserBean user = loginNewUser();
        MainActivity main = openMain();
        // Set 3 is opened with VIP level 1, built through follow, and liked through its rl_love
        // tap.
        ImageGalleryActivity.startActivity(main, 3, 1);
        follow(main, ImageGalleryActivity.class).findViewById(R.id.rl_love).performClick();
        ImageGalleryActivity.startActivity(main, 5, 1);
        follow(main, ImageGalleryActivity.class);
        // Both conditions are polled through the service. The wait ends only when the backend
        // holds one like and two visits for this user.
        waitFor("the like and both visits to reach the server",
                () -> count(cb -> GirlsService.getUserLikeGirls(main, user.userId, 1, cb)) == 1
                        && count(cb -> GirlsService.getUserHistoryGirls(main, user.userId, 1, cb)) == 2);

        LikeGirlsActivity likes = Robolectric.buildActivity(LikeGirlsActivity.class).setup().get();
        RecyclerView liked = loaded(likes, 1);
        assertEquals("海边漫步 第3辑", title(liked, 0).getText().toString());
        // Tapping a liked row opens the gallery with that set's id and VIP level.
        liked.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent gallery = shadowOf(likes).getNextStartedActivity();
        assertEquals(3, gallery.getIntExtra("girl_id", 0));
        assertEquals(1, gallery.getIntExtra("vip_level", 0));

        HistoryGirlsActivity history = Robolectric.buildActivity(HistoryGirlsActivity.class).setup().get();
        RecyclerView opened = loaded(history, 2);
        // the set opened last comes first
        assertEquals("森林物语 第5辑", title(opened, 0).getText().toString());
        assertEquals("海边漫步 第3辑", title(opened, 1).getText().toString());
    }

    /** How many unread messages the server holds for the current user. */
    static int unreadOnServer() {
        // A current user must be set; with none, getUserBean returns null and reading userId
        // throws.
        String userId = MyApplication.getInstance().getUserBean().userId;
        return count(cb -> MessageService.getUserUnreadSystemMessage(RuntimeEnvironment.getApplication(), userId, 1, cb));
    }

    /** Makes a service call as the app does and returns the size of the list it answers. */
    private static int count(Consumer<BaseService.OnServiceCallback> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        // A null data becomes "failed", so a failed call also ends the wait and is then reported
        // by the instanceof check.
        call.accept((code, data) -> result.set(data == null ? "failed" : data));
        waitFor("the service to answer", () -> result.get() != null);
        assertTrue("the call failed", result.get() instanceof List);
        return ((List<?>) result.get()).size();
    }

    /** The screen's list once it holds the given number of rows, laid out. */
    private static RecyclerView loaded(android.app.Activity screen, int rows) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler);
        // A row's view holder exists only once layout has bound it. Requiring the last row means
        // every row before it has been bound too.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    private static TextView title(RecyclerView list, int position) {
        // This throws if the row has no view holder; loaded makes sure the rows up to the wanted
        // count are laid out.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title);
    }
}
