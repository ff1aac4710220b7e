/*
 * Helpers shared by the Robolectric tests. Service answers arrive asynchronously and the main
 * looper only runs when told to, so await and nextStarted both rely on waitUntil. waitUntil
 * repeatedly idles the looper until a condition holds or eight seconds pass. entry chains the
 * usual path of signing in, marking the guide as seen, building the main screen, switching tab and
 * tapping an entry.
 */
package com.calvitix.lover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.activity.MainTabActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the Robolectric tests: the server replacement, waiting for AsyncTasks, signing in. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts (or reseeds) the server replacement and forgets the signed-in user. */
    public static void freshServer() {
        appserver.AppServer.start();
        // Clearing the user after the restart means each caller starts signed out, even if an
        // earlier test signed in.
        LoginInfoManage.getInstance().setUserInfo(null);
    }

    /** Starts (or reseeds) the server replacement before each test and leaves it running after. */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() {
                freshServer();
            }

            @Override
            protected void after() {
                // After each test the server is started again rather than stopped, so a test that
                // stopped it still leaves a running server for the next one.
                appserver.AppServer.start();
            }
        };
    }

    /** Runs the main looper until the condition holds, while background work finishes. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 8000 ms from the call. Each pass idles, checks and then sleeps 20 ms, so
        // the condition is polled about every 20 ms plus idle time.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Idling first runs any posted callbacks, so a condition made true by a delivered
            // answer is seen in the same pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition that is already
            // true never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the app starts. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the Intent it polls. getNextStartedActivity takes the
        // Intent off the queue, so the first non-null value has to be kept.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Calls a service and waits for its answer: the JSON on success, the error text otherwise. */
    public static Object await(java.util.function.Consumer<CallbackListener> call) {
        // A one-element array is used because the anonymous listener cannot assign a local
        // variable; whichever callback fires fills it, and the wait ends once it is non-null.
        final Object[] answer = new Object[1];
        call.accept(new CallbackListener() {
            @Override
            public void onCallback(Object result) {
                answer[0] = result;
            }

            @Override
            public void onError(String errorMessage) {
                answer[0] = errorMessage;
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Signs the user in, opens the main screen (guide already seen), switches to the tab and taps
     * the entry; gives the intent that the entry started.
     */
    public static Intent entry(String mobile, int tab, int entry) {
        signIn(mobile);
        // The preference is written before the activity is built, because setup runs the creation
        // lifecycle at once and the main screen reads it then.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("direct", "1").commit();
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(tab).performClick();
        // The entry can sit in a tab page that is only created after the tab click, so its view is
        // awaited before it is tapped.
        waitUntil(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        // The main activity's own shadow is read without waiting, because the entry's click starts
        // the activity during performClick.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Signs the seeded user in through the user service, as the welcome screen does. */
    public static JSONObject signIn(String mobile) {
        // All seeded users share the password passed here. The cast requires success: a failed
        // login returns the error String and throws ClassCastException.
        return (JSONObject) await(l -> LoveModel.getInstance().getUserService().login(mobile, "123456", l));
    }
}
