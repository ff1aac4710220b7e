package com.calvitix.lover;

import static com.calvitix.lover.AppTestSupport.entry;
import static com.calvitix.lover.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitix.lover.view.activity.WriteCardMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WriteCardMessageActivityTest {

    @Rule
    public final ExternalResource server = AppTestSupport.server();

    /** Opens the form from the home tab with the card number typed there. */
    private WriteCardMessageActivity open(String cardNumber) {
        android.content.Intent intent = entry("13800000002", R.id.main_layout, R.id.cash_write_card);
        assertEquals("", intent.getStringExtra("cardNumber"));
        intent.putExtra("cardNumber", cardNumber);
        return Robolectric.buildActivity(WriteCardMessageActivity.class, intent).setup().get();
    }

    private static void fill(WriteCardMessageActivity activity, String name, String number, String phone) {
        ((EditText) activity.findViewById(R.id.text_car_name)).setText(name);
        ((EditText) activity.findViewById(R.id.text_car_paper_number)).setText(number);
        ((EditText) activity.findViewById(R.id.text_car_phone_number)).setText(phone);
    }

    private static String submit(WriteCardMessageActivity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.button_next).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachMissingOrBadFieldHasItsToast() {
        WriteCardMessageActivity activity = open("6222000011112222");
        assertFalse(activity.findViewById(R.id.tvCancel).isShown());
        fill(activity, "", "110101199001011234", "13800000002");
        assertEquals(activity.getString(R.string.write_car_name), submit(activity));
        fill(activity, "小红", "", "13800000002");
        assertEquals(activity.getString(R.string.write_car_paper_number), submit(activity));
        fill(activity, "小红", "110101199001011234", "");
        assertEquals(activity.getString(R.string.write_car_phone_number), submit(activity));
        fill(activity, "小红", "110101199001011234", "138-0000");
        assertEquals(activity.getString(R.string.phoneNumber_not_identify), submit(activity));
        assertFalse(activity.isFinishing());
        // nothing was sent: the same card is still new to the server
        fill(activity, "小红", "110101199001011234", "13800000002");
        assertEquals("新建银行卡成功", submit(activity));
    }

    @Test
    public void idTypeDialogPicksAndMovesTheTick() {
        WriteCardMessageActivity activity = open("6222000011112222");
        TextView type = (TextView) activity.findViewById(R.id.text_car_paper_numbers);
        assertEquals("身份证", type.getText().toString());
        activity.findViewById(R.id.user_type).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_listView);
        list.performItemClick(null, 0, 0);
        assertEquals("身份证", type.getText().toString());
        list.performItemClick(null, 2, 2);
        assertEquals("护照", type.getText().toString());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.user_type).performClick();
        ListView again = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_listView);
        assertEquals(View.INVISIBLE, again.getAdapter().getView(1, null, again).findViewById(R.id.user_type_tick).getVisibility());
        assertEquals(View.VISIBLE, again.getAdapter().getView(2, null, again).findViewById(R.id.user_type_tick).getVisibility());
        assertEquals("护照", ((TextView) again.getAdapter().getView(2, null, again).findViewById(R.id.user_type_text)).getText().toString());
    }

    @Test
    public void cardIsStoredOnceThenRefused() {
        WriteCardMessageActivity activity = open("6222000011112222");
        fill(activity, "小红", "110101199001011234", "13800000002");
        assertEquals("新建银行卡成功", submit(activity));
        waitUntil(activity::isFinishing);

        WriteCardMessageActivity again = open("6222000011112222");
        fill(again, "小红", "110101199001011234", "13800000002");
        assertEquals("该银行卡已存在", submit(again));
        assertFalse(again.isFinishing());

        appserver.AppServer.stop();
        assertEquals("新建银行卡失败", submit(again));
    }
}
