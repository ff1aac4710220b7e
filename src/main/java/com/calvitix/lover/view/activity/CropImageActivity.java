/*
 * Loads the image file named by the "url" extra and shows it. On confirm it cuts the largest
 * centred square out of the image, encodes it as Base64 PNG and uploads it with saveBigData. On a
 * "200" reply the returned id becomes the signed-in user's headpath and the screen finishes with
 * RESULT_OK; cancel finishes without setting a result. The decoded bitmap is kept in a field
 * between initCrotrol and saveHead.
 */
package com.calvitix.lover.view.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 头像裁剪界面：裁成正方形后保存，新的id存为headpath
 */
public class CropImageActivity extends MyActivity {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        initCrotrol();
    }

    private void initCrotrol() {
        // The extra is read as a Uri and only its path is used, so it has to name a local file.
        Uri uri = getIntent().getParcelableExtra("url");
        bitmap = BitmapFactory.decodeFile(uri.getPath());
        // decodeFile returns null for a file it cannot read or decode. The screen then closes with
        // a toast, and the return keeps the listeners from being attached.
        if (bitmap == null) {
            Toast.makeText(this, "图片不可用", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
        findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHead();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 裁成正方形并保存
     */
    private void saveHead() {
        // Worked example: an 800x600 image gives size 600 and offsets (100, 0), so the square is
        // the middle 600x600. A square input gives offsets (0, 0) and is kept whole.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored and the square keeps its full
        // resolution.
        square.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 text on one line, without line breaks.
        String data = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        LoveModel.getInstance().getDiaryService().saveBigData(data, new CallbackListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(CropImageActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallback(Object object) {
                JSONObject json = (JSONObject) object;
                if ("200".equals(json.optString("code"))) {
                    // The new id is written into the shared user map, so code that reads headpath
                    // later, such as SettingFragment.setUserData, shows the new image.
                    LoginInfoManage.getInstance().getUserInfo().put("headpath",
                            json.optJSONObject("result").optString("id"));
                    // RESULT_OK tells the caller the head changed; the cancel path leaves the
                    // default result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CropImageActivity.this, json.optString("errMessage"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
