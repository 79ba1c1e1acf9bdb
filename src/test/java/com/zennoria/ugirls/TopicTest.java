/*
 * Drives the topic detail screen under Robolectric through AppTestBase's helpers. One test enters
 * from the home tab as a newly logged-in user, checks the header, sends a comment and likes a
 * seeded one, then rebuilds the activity from the same intent to see what the server kept. The
 * other builds the screen directly for a guest and checks that sending and liking lead to
 * LoginActivity. It then checks that a null topic or one with id 0 makes the activity finish at
 * once. The helpers keep no state: card and row search views, while click and waitForComments let
 * the main looper catch up.
 */
package com.zennoria.ugirls;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.ugirls.activity.HuaTiDetailActivity;
import com.zennoria.ugirls.activity.LoginActivity;
import com.zennoria.ugirls.bean.HuaTiBean;
import com.zennoria.ugirls.view.HuaTiRecommendView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic detail opened from the home tab: comments listed, sent and liked. */
public class TopicTest extends AppTestBase {

    @Test
    public void commentsListedSentAndLiked() {
        MainActivity main = openMain();
        loginNewUser();
        // The card exists only after the home data arrives, so the test polls for it; card
        // searches depth-first from the decor view for the first HuaTiRecommendView.
        waitFor("the topic card", () -> card(main.getWindow().getDecorView()) != null);
        card(main.getWindow().getDecorView()).performClick();
        HuaTiDetailActivity detail = follow(main, HuaTiDetailActivity.class);
        assertTrue(shows(detail, "你最喜欢哪一辑？"));
        assertTrue(shows(detail, "人参与   3200人阅读"));
        ViewGroup rows = waitForComments(detail);
        // A comment the server already holds for this topic; its like button is used further down.
        View seeded = row(rows, "我选第1辑");
        assertNotNull(seeded);

        EditText input = (EditText) detail.findViewById(R.id.et_comment);
        Button send = (Button) detail.findViewById(R.id.btn_send);
        // The send button stays hidden until the input has text, and whitespace alone makes it
        // visible, yet tapping it then only shows the refusal toast.
        assertEquals(View.GONE, send.getVisibility());
        input.setText("   ");
        assertEquals(View.VISIBLE, send.getVisibility());
        click(send);
        assertEquals("来都来了，写点东西再评吧", latestToast());
        // The text includes newName()'s result so the lookup after reopening targets the comment
        // this run sent.
        String comment = "评论" + newName();
        input.setText(comment);
        click(send);
        // Sending answers asynchronously, so the test waits for the success toast; after it the
        // input is cleared and the button hidden again.
        waitFor("the comment to be sent", () -> "评论成功，需审核后才会显示".equals(latestToast()));
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, send.getVisibility());

        Button zan = (Button) seeded.findViewById(R.id.btn_zan);
        // The button text is a count followed by a fixed suffix, and stripping the suffix leaves
        // the number: a count of 5 gives likes 5, and after a tap the text must show 6.
        int likes = Integer.parseInt(zan.getText().toString().replace("人赞过", ""));
        zan.performClick();
        assertEquals((likes + 1) + "人赞过", zan.getText().toString());
        // A second tap on the same row must not add another like: the count stays at likes + 1.
        zan.performClick();
        assertEquals((likes + 1) + "人赞过", zan.getText().toString());
        // Gives the like request, whose answer is not awaited, time to reach the server before the
        // screen is rebuilt.
        run(300);

        // opened again, the screen shows what the server kept: the new comment and the like
        HuaTiDetailActivity again = Robolectric.buildActivity(HuaTiDetailActivity.class, detail.getIntent()).setup().get();
        // The rebuilt screen loads its comments anew, so the new row and the seeded row's count
        // come from the server, not from the old views.
        rows = waitForComments(again);
        assertNotNull(row(rows, comment));
        assertEquals((likes + 1) + "人赞过", ((Button) row(rows, "我选第1辑").findViewById(R.id.btn_zan)).getText().toString());
    }

    @Test
    public void guestsAreSentToLoginAndMissingTopicsClose() {
        // The activity is built directly with a Gson-made bean, so no user is logged in; the image
        // URL is built on host().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaTiDetailActivity.class);
        intent.putExtra("huaTiBean", new Gson().fromJson("{id:1,huatiTitle:'t',huatiDes:'d',huatiImage:'"
                + host() + "x.png'}", HuaTiBean.class));
        HuaTiDetailActivity detail = Robolectric.buildActivity(HuaTiDetailActivity.class, intent).setup().get();
        ViewGroup rows = waitForComments(detail);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("不登录也想评");
        click(detail.findViewById(R.id.btn_send));
        follow(detail, LoginActivity.class);
        Button zan = (Button) row(rows, "我选第1辑").findViewById(R.id.btn_zan);
        String likes = zan.getText().toString();
        zan.performClick();
        follow(detail, LoginActivity.class);
        assertEquals("a guest's tap counts no like", likes, zan.getText().toString());

        // Two bad extras, a null bean and a bean with id 0; the same intent is reused with its
        // extra overwritten, and each must make the activity finish during setup.
        for (String json : new String[] {null, "{id:0,huatiImage:'x'}"}) {
            intent.putExtra("huaTiBean", json == null ? null : new Gson().fromJson(json, HuaTiBean.class));
            assertTrue(Robolectric.buildActivity(HuaTiDetailActivity.class, intent).setup().get().isFinishing());
        }
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap in the same frame). */
    private static void click(View view) {
        view.performClick();
        run(10);
    }

    private static ViewGroup waitForComments(HuaTiDetailActivity detail) {
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.ll_container);
        // Returns the container only once it holds at least one row, so callers can look rows up
        // by text straight away.
        waitFor("the comments", () -> rows.getChildCount() > 0);
        return rows;
    }

    /** The comment row showing the given text, or null. */
    private static View row(ViewGroup rows, String comment) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every child is expected to hold a tv_comment view; the match is exact on the whole
            // text.
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.tv_comment);
            if (comment.equals(text.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The home tab's topic card under root, or null. */
    private static View card(View root) {
        // The root itself is checked before its children, and the first match in child order wins.
        if (root instanceof HuaTiRecommendView) {
            return root;
        }
        // The instanceof test in the loop condition keeps plain views, which have no children,
        // from being cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = card(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
