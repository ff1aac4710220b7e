package com.calvitix.lover;

import static com.calvitix.lover.AppTestSupport.nextStarted;
import static com.calvitix.lover.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.service.LocalService;
import com.calvitix.lover.view.activity.GuideActivity;
import com.calvitix.lover.view.activity.MainTabActivity;
import com.calvitix.lover.view.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Rule
    public final ExternalResource server = AppTestSupport.server();

    private void saveLogin(String name, String password) {
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("name", name).putString("password", password).commit();
    }

    /** Starts the manifest's launcher and waits for the activity the 3-second timer opens. */
    private Intent launchAndWait() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(WelcomeActivity.class.getName(), info.activityInfo.name);
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        return nextStarted();
    }

    @Test
    public void savedLoginSignsInAndOpensMainScreen() {
        saveLogin("13800000001", "123456");
        Intent next = launchAndWait();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("阿明", LoginInfoManage.getInstance().getUserInfo().get("username"));
        assertEquals("小红", LoginInfoManage.getInstance().getUserInfo().get("partnerUserName"));
        // the push stand-in's token is saved as the code writes it
        assertTrue(app.getSharedPreferences("umengDeviceToken", Context.MODE_PRIVATE).getString("umengDeviceToken", "").length() > 0);
        // LocalService is started at the welcome and again by the sign-in; run it as Android would
        int localStarts = 0;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (LocalService.class.getName().equals(started.getComponent().getClassName())) {
                localStarts++;
            }
        }
        assertEquals(2, localStarts);
        Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
        // it broadcasts the counts the server computed for user 1
        final Intent[] refresh = new Intent[1];
        waitUntil(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.push.refresh".equals(sent.getAction())) {
                    refresh[0] = sent;
                }
            }
            return refresh[0] != null;
        });
        assertEquals(1, refresh[0].getIntExtra("messageNumber", -1));
        assertEquals(2, refresh[0].getIntExtra("attentionNumber", -1));
    }

    @Test
    public void otherStartsOpenTheGuide() {
        Intent next = launchAndWait();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        saveLogin("13800000001", "wrong-password");
        next = launchAndWait();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("401", ShadowToast.getTextOfLatestToast());
        assertEquals(null, LoginInfoManage.getInstance().getUserInfo());

        saveLogin("abc", "123456");
        next = launchAndWait();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        saveLogin("13800000001", "123456");
        appserver.AppServer.stop();
        next = launchAndWait();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
    }
}
