/*
 * Drives the main tabbed screen under Robolectric, with every test starting from open, which signs
 * in, writes the "user" preferences the screen reads and builds the activity. Tests click tab
 * layouts and use assertTab to check three things: a view only that tab's fragment has appears,
 * the tab icon switches to its pressed drawable, and the label turns white. Other tests cover the
 * first-run guide overlay, the partner-link dialog, the two-press back exit, the update dialog and
 * the publish-then-detail round trip. Dialogs, toasts and started intents are all read back from
 * Robolectric shadows.
 */
package com.calvitix.lover;

import static com.calvitix.lover.AppTestSupport.await;
import static com.calvitix.lover.AppTestSupport.freshServer;
import static com.calvitix.lover.AppTestSupport.signIn;
import static com.calvitix.lover.AppTestSupport.nextStarted;
import static com.calvitix.lover.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.activity.DiaryDetailActivity;
import com.calvitix.lover.view.activity.MainTabActivity;
import com.calvitix.lover.view.activity.PublishDiaryActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * Each test method runs inside the ExternalResource that AppTestSupport.server returns, so its
     * before and after steps bracket every test here.
     */
    @Rule
    public final ExternalResource server = AppTestSupport.server();

    /** Signs the user in as the welcome screen does and opens the main screen. */
    private MainTabActivity open(String mobile, boolean guideSeen) {
        // Signing in comes before the preferences are written and before the activity is built, so
        // the screen finds a logged-in user when it starts.
        signIn(mobile);
        // commit writes synchronously, so the values are in place before setup runs the lifecycle;
        // "direct" is "1" when the guide was already seen and empty otherwise, which is what
        // decides whether the guide overlay is shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("name", mobile).putString("password", "123456")
                .putString("direct", guideSeen ? "1" : "").commit();
        // setup drives the activity through create, start and resume, so its fragments and first
        // requests have begun when it is returned.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    /**
     * Maps a drawable back to the resource id it was inflated from, so tab icons are compared by
     * id rather than by pixels.
     */
    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * icon and text are view ids, while pressedIcon is a drawable id; the wait on shownView comes
     * first because fragment views appear only after the tab switch has run.
     */
    private static void assertTab(Activity activity, int shownView, int icon, int pressedIcon, int text) {
        waitUntil(() -> activity.findViewById(shownView) != null);
        assertEquals(pressedIcon, resId(activity.findViewById(icon).getBackground()));
        assertEquals(activity.getResources().getColor(R.color.white), ((TextView) activity.findViewById(text)).getCurrentTextColor());
    }

    @Test
    public void tabsShowTheirFragmentsAndHighlight() {
        MainTabActivity activity = open("13800000002", true);
        // The main tab is selected on open; cash_get_agree exists only in its fragment.
        assertTab(activity, R.id.cash_get_agree, R.id.main, R.drawable.main_pressed, R.id.main_text);
        // Switching to messages must also reset the main tab to its unpressed icon and unfocused
        // text colour, which the next two assertions check.
        activity.findViewById(R.id.message_layout).performClick();
        assertTab(activity, R.id.commend_comment_list, R.id.main_message, R.drawable.message_pressed, R.id.main_message_text);
        assertEquals(R.drawable.main_unpressed, resId(activity.findViewById(R.id.main).getBackground()));
        assertEquals(activity.getResources().getColor(R.color.no_focuse_color), ((TextView) activity.findViewById(R.id.main_text)).getCurrentTextColor());
        activity.findViewById(R.id.search_layout).performClick();
        assertTab(activity, R.id.diary_list, R.id.main_search, R.drawable.search_pressed, R.id.main_search_text);
        ListView feed = (ListView) activity.findViewById(R.id.diary_list);
        // The feed's adapter is set only after its data has arrived, so counting before this wait
        // could fail; 3 is the row count the server replacement returns here.
        waitUntil(() -> feed.getAdapter() != null);
        assertEquals(3, feed.getAdapter().getCount());
        // Clicking position 0 opens the detail screen, with the first row passed as a JSON string
        // under "json".
        feed.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiaryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("json").contains("一个人的旅行"));
        activity.findViewById(R.id.shopping_layout).performClick();
        assertTab(activity, R.id.setting_name, R.id.main_shopping, R.drawable.shopping_pressed, R.id.main_shopping_text);
        // The settings tab shows the signed-in user's name from the profile.
        assertEquals("小红", ((TextView) activity.findViewById(R.id.setting_name)).getText().toString());
        activity.findViewById(R.id.main_layout).performClick();
        assertTab(activity, R.id.cash_get_agree, R.id.main, R.drawable.main_pressed, R.id.main_text);
        // Account ...02 with the guide seen gets no dialog at all during these tab switches.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstRunGuideTakesSevenTaps() {
        // guideSeen false leaves "direct" empty, so the guide overlay is shown.
        MainTabActivity activity = open("13800000002", false);
        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.main_showpublish);
        // The overlay is the last child of main_showpublish, so it is drawn above everything else
        // in that container.
        ImageView overlay = (ImageView) parent.getChildAt(parent.getChildCount() - 1);
        // steps[i] is the image shown at tap i and tabs[i] is a view that must exist at that
        // moment; for example, image 4 shows with main_frame, 5 with the message list, and 6 and 7
        // with settings, so the guide switches tabs as it advances.
        int[] steps = {R.drawable.direct1, R.drawable.direct2, R.drawable.direct3, R.drawable.direct4,
                R.drawable.direct5, R.drawable.direct6, R.drawable.direct7};
        int[] tabs = {R.id.cash_get_agree, R.id.cash_get_agree, R.id.cash_get_agree, R.id.main_frame,
                R.id.commend_comment_list, R.id.setting_name, R.id.setting_name};
        for (int i = 0; i < steps.length; i++) {
            assertEquals(steps[i], resId(overlay.getDrawable()));
            final int tab = tabs[i];
            waitUntil(() -> activity.findViewById(tab) != null);
            // Each tap advances one image; after the seventh the overlay is hidden and "direct" is
            // saved as "1", so the next open skips the guide.
            overlay.performClick();
        }
        waitUntil(() -> true);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("1", activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("direct", ""));
    }

    private static String relationStatus(String id) {
        // await hands a listener l to the service call and returns the Object it delivers; the
        // status sits at result.relation.status.
        JSONObject answer = (JSONObject) await(l -> LoveModel.getInstance().getMessageService().shouldShowAsking(id, l));
        return answer.optJSONObject("result").optJSONObject("relation").optString("status");
    }

    @Test
    public void partnerRequestLinksOrCancels() {
        // Account ...01 has a waiting partner request, so a dialog appears shortly after open.
        open("13800000001", true);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("阿强请求与您联接，共同维护恋爱基金", shadowOf(dialog).getMessage().toString());
        // Accepting stores the partner's name in the login info, shows a toast and moves relation
        // 2 to status "2".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "阿强".equals(LoginInfoManage.getInstance().getUserInfo().get("partnerUserName")));
        assertEquals("联接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", relationStatus("2"));

        // The server state is reset so the request is waiting again, and the dialog shadows are
        // cleared so the wait below only sees a dialog from the second open.
        freshServer();
        ShadowAlertDialog.reset();
        open("13800000001", true);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        int shown = ShadowAlertDialog.getShownDialogs().size();
        // Declining sets relation 2 to status "3" and shows the cancel toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> "取消联接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", relationStatus("2"));
        // asked again: no request waits any more, so no new dialog
        assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void backTwiceLeaves() {
        MainTabActivity activity = open("13800000002", true);
        // The first back press is consumed (onKeyUp returns true) and only shows a toast; the
        // second, sent straight after, moves the task to the back.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        open("13800000002", true);
        // With the server's default version code there is no update prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The static versionCode is raised to "2", so the second open finds a newer version and
        // shows a dialog with the expected title.
        appserver.AppServer.versionCode = "2";
        MainTabActivity activity = open("13800000002", true);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts an ACTION_VIEW intent whose data ends in version=2, so the link
        // carries the offered version.
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("version=2"));
    }

    @Test
    public void publishedDiaryOpensInDetail() {
        MainTabActivity activity = open("13800000002", true);
        // The publish button starts PublishDiaryActivity for a result with request code 13.
        activity.findViewById(R.id.cash_publish).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(13, forResult.requestCode);
        Intent publishIntent = forResult.intent;
        // This drains the same start from the plain started queue as well, so that nextStarted
        // below returns the detail intent and not the publish one.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishDiaryActivity.class.getName(), publishIntent.getComponent().getClassName());
        // The publish screen is built separately from the recorded intent, then filled in and
        // confirmed as a user would.
        PublishDiaryActivity publish = Robolectric.buildActivity(PublishDiaryActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(R.id.publish_content)).setText("周末野餐");
        ((EditText) publish.findViewById(R.id.publish_price)).setText("66");
        ((CheckBox) publish.findViewById(R.id.publish_private)).setChecked(true);
        publish.findViewById(R.id.publish_ok).performClick();
        // Saving runs asynchronously, so the result is read only once the screen is finishing.
        waitUntil(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        Intent result = shadowOf(publish).getResultIntent();

        // The result is handed back to the main screen as if publish had returned; it then opens
        // the detail screen, which prefixes the price, so 66 shows as ¥66.
        shadowOf(activity).receiveResult(publishIntent, Activity.RESULT_OK, result);
        Intent detail = nextStarted();
        assertEquals(DiaryDetailActivity.class.getName(), detail.getComponent().getClassName());
        DiaryDetailActivity shown = Robolectric.buildActivity(DiaryDetailActivity.class, detail).setup().get();
        assertEquals("周末野餐", ((TextView) shown.findViewById(R.id.diary_content)).getText().toString());
        assertEquals("¥66", ((TextView) shown.findViewById(R.id.diary_price)).getText().toString());
    }
}
