/*
 * Exercises the profile screen. setUp signs in and marks external storage as mounted, and
 * openFromSettings reaches the screen through the settings tab. The tests cover four routes:
 * saving a name and sex; a name equal to the mobile number, after which the screen opens the
 * treaty editor instead of finishing; a gallery pick through crop to the avatar; and the camera
 * path with its temp file named in the "temp" preferences. MediaProvider, registered only in the
 * camera test, answers media store calls with a fixed content Uri.
 */
package com.calvitix.lover;

import static com.calvitix.lover.AppTestSupport.signIn;
import static com.calvitix.lover.AppTestSupport.entry;
import static com.calvitix.lover.AppTestSupport.nextStarted;
import static com.calvitix.lover.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.view.activity.CropImageActivity;
import com.calvitix.lover.view.activity.EditTreatyActivity;
import com.calvitix.lover.view.activity.PersonInfoActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so the profile and login info exist; external storage must report
        // mounted because the camera path writes its file there.
        signIn("13800000002");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Rule
    public final ExternalResource server = AppTestSupport.server();

    /** Opens the profile the way the settings tab does. */
    private PersonInfoActivity openFromSettings() {
        // entry opens the main screen, clicks the settings tab and then the profile row, and
        // returns the intent that was started; isSetInfo "1" marks this route.
        Intent intent = entry("13800000002", R.id.shopping_layout, R.id.setting_person_info);
        assertEquals("1", intent.getStringExtra("isSetInfo"));
        return Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
    }

    /** Waits until the avatar shows a picture of that width: 8 for the seeded item 2, 30 for the cropped one. */
    private static void assertAvatar(PersonInfoActivity activity, int width) {
        // The avatar bitmap loads asynchronously, so the wait checks both that it is a
        // BitmapDrawable and its width.
        ImageView avatar = (ImageView) activity.findViewById(R.id.person_info_image);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == width);
    }

    /** The device's media provider: scans the camera's file:// output into a content Uri. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Ignores its arguments and always returns media item 1 under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * Returning true marks the provider as ready once Robolectric registers it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations return null or 0 and store no rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void settingsEntryShowsAndSavesProfile() {
        PersonInfoActivity activity = openFromSettings();
        EditText name = (EditText) activity.findViewById(R.id.person_info_name);
        // The stored profile is name, woman checked and a seeded avatar 8 pixels wide.
        assertEquals("小红", name.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.person_info_woman)).isChecked());
        assertAvatar(activity, 8);

        // The spaces typed around the name are gone in the saved value, so the screen trims its
        // input before sending it.
        name.setText(" 小红红 ");
        ((RadioButton) activity.findViewById(R.id.person_info_man)).setChecked(true);
        activity.findViewById(R.id.person_info_finish).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小红红", LoginInfoManage.getInstance().getUserInfo().get("username"));
        assertEquals("男", LoginInfoManage.getInstance().getUserInfo().get("sex"));
        // Signing in again returns the server's stored profile, which shows the change reached the
        // server and not just the local login info.
        JSONObject stored = signIn("13800000002").optJSONObject("result");
        assertEquals("小红红", stored.optString("username"));
        assertEquals("男", stored.optString("sex"));
    }

    @Test
    public void nameEqualToMobileSendsOnlySexThenOpensTreaty() {
        // Only a mobile extra and no isSetInfo: the route used after registration.
        Intent intent = new Intent().putExtra("mobile", "13800000002");
        // An unset sex leaves both radio buttons unchecked when the screen opens.
        LoginInfoManage.getInstance().getUserInfo().put("sex", "未设置");
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        assertFalse(((RadioButton) activity.findViewById(R.id.person_info_woman)).isChecked());
        ((EditText) activity.findViewById(R.id.person_info_name)).setText("13800000002");
        ((RadioButton) activity.findViewById(R.id.person_info_man)).setChecked(true);
        // With the name equal to the mobile number, the server keeps the old name and only the sex
        // changes; the screen then opens EditTreatyActivity with isRegister "1" and stays open.
        activity.findViewById(R.id.person_info_finish).performClick();
        Intent next = nextStarted();
        assertEquals(EditTreatyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("isRegister"));
        assertFalse(activity.isFinishing());
        JSONObject stored = signIn("13800000002").optJSONObject("result");
        assertEquals("小红", stored.optString("username"));
        assertEquals("男", stored.optString("sex"));
    }

    @Test
    public void galleryPictureIsCroppedSavedAndShown() throws Exception {
        PersonInfoActivity activity = openFromSettings();
        // The camera button shows a popup whose pick button starts ACTION_GET_CONTENT for a
        // result.
        activity.findViewById(R.id.person_info_camrea).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPickPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A real 40x30 PNG is written to the cache dir and returned as a file Uri; the screen
        // answers by starting CropImageActivity for a result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        ActivityController<CropImageActivity> cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup();
        // Confirming the crop saves the picture; once the crop screen finishes, headpath in login
        // info is "3" and the avatar shows a 30-pixel-wide bitmap.
        cropScreen.get().findViewById(R.id.crop_ok).performClick();
        waitUntil(cropScreen.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen.get()).getResultCode());
        assertEquals("3", LoginInfoManage.getInstance().getUserInfo().get("headpath"));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertAvatar(activity, 30);

        // A content Uri the screen cannot read leads to the toast instead of a crop screen.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertEquals("图片不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraNamesTempFileAndOpensCrop() throws Exception {
        // Registers MediaProvider under the media store authority, so media store calls made
        // during capture reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // A leftover file named by tempName must be deleted when a new photo is started; a fresh
        // name is then saved and its file created.
        File previous = new File(root, "previous");
        assertTrue(previous.createNewFile());
        RuntimeEnvironment.getApplication().getSharedPreferences("temp", Context.MODE_PRIVATE).edit().putString("tempName", "previous").commit();
        PersonInfoActivity activity = openFromSettings();
        activity.findViewById(R.id.person_info_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnTakePhoto).performClick();
        assertFalse(previous.exists());
        String tempName = activity.getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertFalse("previous".equals(tempName));
        assertTrue(new File(root, tempName).exists());

        // A cancelled capture opens nothing further.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // only the result delivery itself is recorded, no crop screen
        assertEquals(activity.getComponentName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());
        // Even with an empty result intent, crop opens on the temp file's Uri under "url", so the
        // screen relies on its saved name and not the returned data.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root, tempName)), crop.getParcelableExtra("url"));
    }
}
