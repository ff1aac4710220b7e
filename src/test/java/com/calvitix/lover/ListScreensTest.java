/*
 * Drives the cash-out, break-up and comment list screens end to end against the in-process
 * AppServer, which the rule restarts before each test. open follows a main-screen entry to the
 * expected activity, builds it from the started Intent and waits until every adapter row is laid
 * out, so row(activity, n) can read child n directly. requestStatus asks the cash service for user
 * 1's rows to confirm that a change reached the server. swipeLeft sends a horizontal drag to
 * reveal a row's delete holder.
 */
package com.calvitix.lover;

import static com.calvitix.lover.AppTestSupport.await;
import static com.calvitix.lover.AppTestSupport.entry;
import static com.calvitix.lover.AppTestSupport.nextStarted;
import static com.calvitix.lover.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.activity.AgreeBreakActivity;
import com.calvitix.lover.view.activity.BreakListActivity;
import com.calvitix.lover.view.activity.CommentListActivity;
import com.calvitix.lover.view.activity.DiaryDetailActivity;
import com.calvitix.lover.view.activity.GetAgreeActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cash-out, break-up and comment lists, reached from the main screen's entries, signed in as user 1. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Rule
    public final ExternalResource server = AppTestSupport.server();

    private static <T extends Activity> T open(Class<T> screen, int tab, int entry) {
        Intent intent = entry("13800000001", tab, entry);
        // Checks that the tapped entry targets the expected class before building it, so a wrong
        // entry fails here with a clear class name.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // getChildAt returns only rows that have views. Waiting until the child count equals the
        // adapter count makes sure every row exists before the tests read them by position.
        waitUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() == list.getAdapter().getCount());
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int position) {
        // Child index equals adapter position here because all rows are laid out from the top, so
        // the first child is position 0.
        return ((ListView) activity.findViewById(R.id.list_view)).getChildAt(position);
    }

    /**
     * list selects the call: "cash" reads cash-out rows and anything else reads break-up rows,
     * both for user id "1". The chosen row's status comes back as text.
     */
    private static String requestStatus(String list, int position) {
        JSONObject rows = (JSONObject) await(l -> {
            if (list.equals("cash")) {
                LoveModel.getInstance().getCashService().getCashOutList("1", l);
            } else {
                LoveModel.getInstance().getCashService().getBreakList("1", l);
            }
        });
        return rows.optJSONArray("result").optJSONObject(position).optString("status");
    }

    private static void swipeLeft(View row) {
        // All events share one down time. x moves from 300 through 200 to 40 at a fixed y of 20, a
        // leftward drag of 260 pixels over 150 ms, ending with the finger lifted.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 40, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 40, 20, 0));
    }

    @Test
    public void cashOutRowsAgreeRefreshesAndConfirms() {
        // In the seeded data row 0 is the partner's pending request and row 1 the user's own
        // request; the assertions below depend on that order.
        GetAgreeActivity activity = open(GetAgreeActivity.class, R.id.main_layout, R.id.cash_get_agree);
        View partner = row(activity, 0);
        assertEquals("申请提现¥52.5", text(partner, R.id.get_title));
        assertEquals("申请用途：看演唱会", text(partner, R.id.get_content));
        assertEquals("2026-12-03 11:00:00", text(partner, R.id.get_time));
        // Only the partner's request shows an agree button; the user's own request shows a waiting
        // status and keeps the button hidden.
        assertEquals(View.VISIBLE, partner.findViewById(R.id.get_agree_btn).getVisibility());
        assertEquals("等待对方批准", text(row(activity, 1), R.id.get_status));
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.get_agree_btn).getVisibility());

        partner.findViewById(R.id.get_agree_btn).performClick();
        // Waits for both the confirmation dialog and the changed status text, because the status
        // only changes after a reload reply from the server.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "已批准".equals(text(row(activity, 0), R.id.get_status)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已同意本次取现，金额将在30分钟内转入对方银行卡中", shadowOf(dialog).getMessage().toString());
        // A server status of "2" shows the agreement was stored, not just displayed.
        assertEquals("2", requestStatus("cash", 0));
    }

    @Test
    public void swipeRevealsDeleteWhichRemovesTheRow() {
        GetAgreeActivity activity = open(GetAgreeActivity.class, R.id.main_layout, R.id.cash_get_agree);
        View own = row(activity, 1);
        View content = own.findViewById(R.id.swipe_content);
        View holder = own.findViewById(R.id.holder);
        swipeLeft(own);
        // A full swipe moves the content left by exactly the holder's width. The following width
        // check keeps a zero-width holder from making this pass trivially.
        assertEquals(-holder.getWidth(), (int) content.getTranslationX());
        assertTrue(holder.getWidth() > 0);

        // With the server stopped the delete fails: the row must slide back closed, and both rows
        // must remain.
        appserver.AppServer.stop();
        holder.performClick();
        waitUntil(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, (int) content.getTranslationX());
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());

        appserver.AppServer.start();
        // The server is back, and the own row is swiped open again because the failed delete
        // closed it.
        swipeLeft(own);
        // the partner's row first, then the own row before the first answer comes back
        row(activity, 0).findViewById(R.id.holder).performClick();
        // Both deletes are sent before either answer returns, and the wait below needs both rows
        // gone, so neither reply may undo the other.
        own.findViewById(R.id.holder).performClick();
        waitUntil(() -> ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount() == 0);
        // The latest toast is the success message of whichever delete answered last.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        JSONObject left = (JSONObject) await(l -> LoveModel.getInstance().getCashService().getCashOutList("1", l));
        // The server's list is empty too, which shows both deletes reached it and not just the
        // adapter.
        assertEquals(0, left.optJSONArray("result").length());
    }

    @Test
    public void breakUpRowsAndPartnersRequestOpensAgree() {
        // Row 0 is the partner's break-up request and row 1 the user's own request, which waits
        // for the partner.
        BreakListActivity activity = open(BreakListActivity.class, R.id.main_layout, R.id.cash_break_list);
        assertEquals("小红", text(row(activity, 0), R.id.get_title));
        assertEquals("申请分手", text(row(activity, 0), R.id.get_content));
        assertEquals("阿明", text(row(activity, 1), R.id.get_title));
        assertEquals("等待对方批准", text(row(activity, 1), R.id.get_status));

        // On this list the row button opens AgreeBreakActivity instead of agreeing in place; the
        // Intent is then built into a real activity to finish the flow.
        row(activity, 0).findViewById(R.id.get_agree_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreeBreakActivity.class.getName(), intent.getComponent().getClassName());
        AgreeBreakActivity agree = Robolectric.buildActivity(AgreeBreakActivity.class, intent).setup().get();
        agree.findViewById(R.id.agree_btn).performClick();
        // finish() is called only on a "200" reply, so isFinishing proves the agreement succeeded.
        waitUntil(agree::isFinishing);
        assertEquals("2", requestStatus("break", 0));
    }

    @Test
    public void commentRowsOpenTheirDiary() {
        // Comments are reached from the message tab rather than the main tab.
        CommentListActivity activity = open(CommentListActivity.class, R.id.message_layout, R.id.commend_comment_list);
        assertEquals("羡慕", text(row(activity, 0), R.id.get_content));
        assertEquals("阿强", text(row(activity, 0), R.id.get_title));
        assertEquals("回复 小红 我也是", text(row(activity, 1), R.id.get_content));
        assertEquals("2026-11-05 21:05:00", text(row(activity, 1), R.id.get_time));
        // isShown is false when the view or any ancestor is not visible, so comment rows offer no
        // usable agree button.
        assertFalse(row(activity, 0).findViewById(R.id.get_agree_btn).isShown());

        row(activity, 1).performClick();
        // nextStarted polls, so the check holds whether the detail screen starts during the click
        // or after a later callback.
        Intent next = nextStarted();
        assertEquals(DiaryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the diary JSON, and the check only needs its text to contain the seeded
        // diary's content.
        assertTrue(next.getStringExtra("json").contains("第一次约会"));
    }
}
