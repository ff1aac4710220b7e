/*
 * Runs the app headlessly: it starts the server replacement, resolves and builds the launcher
 * activity, builds whichever activity that one starts next, and prints each screen's visible texts
 * before stopping the server.
 */
package com.calvitix.lover;

import static com.calvitix.lover.AppTestSupport.nextStarted;
import static com.calvitix.lover.AppTestSupport.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the server replacement, launches the manifest's launcher
 * activity, lets the welcome's 3-second timer fire and prints each screen with its texts.
 * The normal test run leaves it out (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        appserver.AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher class is read from the package manager, so the entry screen comes from the
        // manifest and not from a hard-coded name.
        String launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        show(Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent).setup().get());
        // The second screen is whatever the first one started, loaded by class name from its
        // intent.
        Intent next = nextStarted();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(nextClass, next).setup().get();
        waitUntil(() -> true);
        show(shown);
        appserver.AppServer.stop();
    }

    private static void show(Activity activity) {
        System.out.println("Showing " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the view tree: a TextView is printed only when its text is non-empty and
     * it is shown, and ViewGroups are always descended.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
