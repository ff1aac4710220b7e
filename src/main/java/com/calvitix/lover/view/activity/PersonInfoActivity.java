/*
 * Lets the logged-in user edit their name, sex and avatar, starting from the values cached in
 * LoginInfoManage's user map and from a "mobile" extra on the launching intent. Tapping the avatar
 * or camera text opens a bottom popup that offers either the camera or the gallery. A camera shot
 * goes to a timestamp-named file in external storage whose name is kept in the "temp" preferences.
 * Both sources hand an image URI to CropImageActivity under request code 0, and the result of that
 * reloads the avatar from the cached "headpath". The finish button chains a name update, then a
 * sex update, then either closes the screen or moves on to EditTreatyActivity, depending on the
 * "isSetInfo" extra.
 */
package com.calvitix.lover.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.BitmapUtils;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.ImageLoaderHelper;
import com.calvitix.lover.common.util.Log;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;

import java.io.File;
import java.util.Map;

/**
 * 个人信息编辑界面
 */
public class PersonInfoActivity extends MyActivity {

	/**
	 * Tag
	 */
	private static final String TAG = "PersonInfoActivity";

	/**
	 * PersonInfoActivity
	 */
	private final static int PERSON_INFO_ACTIVITY = 964;

	// 头像
	private ImageView imageIcon;
	// 用户名
	private EditText editUserName;
	// radio
	/**
	 * 男
	 */
	private RadioButton radioButtonMan;
	/**
	 * 女
	 */
	private RadioButton radioButtonWoman;
	/**
	 * 完成按钮
	 */
	private Button buttonFinish;
	/**
	 * 拍照
	 */
	private TextView textCamera;
	// 头部
	/**
	 * 隐藏的tv1
	 */
	private TextView textBackHide;
	// 返回
	private LinearLayout linearBack;
	// 标题
	private TextView textTitle;
	// 隐藏的tv2
	private TextView textHide;

	/**
	 * TAKE_PICTURE
	 */
	private static final int TAKE_PICTURE = 1;

	/**
	 * IMAGE_CODE
	 */
	private static final int IMAGE_CODE = 2;

	/** 上传头像弹出层及其控件部分 ****************************************************/
	private PopupWindow photoPopupWindow;
	/**
	 * 相册
	 */
	private Button btnPickPhoto;
	/**
	 * 照相
	 */
	private Button btnTakePhoto;
	/** 取消 */
	private Button popBtnCancle;
	/**
	 * 点了相机呈现content
	 */
	private LinearLayout llPopupWindow;

	/**
	 * userid
	 */
	private int userId;
	/**
	 * mobile
	 */
	private String mobile;
	/**
	 * sex
	 */
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// Must run after setContentView, because every findViewById in it looks up views in the
		// inflated layout.
		initCrotrol();
	}

	/**
	 * 初始化加载控件
	 */
	private void initCrotrol() {
		// These four are header views; setData hides three of them and sets the title on the
		// fourth.
		textBackHide = (TextView) findViewById(R.id.tvCancel);
		linearBack = (LinearLayout) findViewById(R.id.login_back);
		textTitle = (TextView) findViewById(R.id.tvTitle);
		textHide = (TextView) findViewById(R.id.tvRegister);
		imageIcon = (ImageView) findViewById(R.id.person_info_image);
		editUserName = (EditText) findViewById(R.id.person_info_name);
		radioButtonMan = (RadioButton) findViewById(R.id.person_info_man);
		radioButtonWoman = (RadioButton) findViewById(R.id.person_info_woman);
		buttonFinish = (Button) findViewById(R.id.person_info_finish);
		textCamera = (TextView) findViewById(R.id.person_info_camrea);
		// 初始化pupopWindow
		initPopupWindow();
		// 设置标题及头部控件显示
		setData();
		// 注册监听
		imageIcon.setOnClickListener(new OnclickCrotrol());
		// One listener class serves the avatar, the camera text and the finish button, and it
		// branches on the clicked view's id.
		textCamera.setOnClickListener(new OnclickCrotrol());
		buttonFinish.setOnClickListener(new OnclickCrotrol());
		// 头像是否为空
		if (LoginInfoManage.getInstance().getUserInfo().get("headpath") != null) {
			// 设置头像
			String headerpath = (String) LoginInfoManage.getInstance()
					.getUserInfo().get("headpath");
			// The stored headpath is passed on as is; ImageLoaderHelper decides how to resolve and
			// load it.
			ImageLoaderHelper.setImageWithBigDataId(headerpath, imageIcon,
					getApplicationContext());
		}
		// 用户名是否为空
		if (LoginInfoManage.getInstance().getUserInfo().get("username") != null) {
			// 设置姓名
			String username = (String) LoginInfoManage.getInstance()
					.getUserInfo().get("username");
			// Runs after setData, so a cached username replaces the mobile number that setData put
			// in the field; the mobile stays only when no username is cached.
			editUserName.setText(username);
		}
		// 判断取得sex是否为空
		if (LoginInfoManage.getInstance().getUserInfo().get("sex") != null) {
			// A stored value that is neither the man nor the woman text checks no button.
			if (LoginInfoManage.getInstance().getUserInfo().get("sex")
					.equals(getString(R.string.person_info_sex_man))) {
				// 设置性别
				radioButtonMan.setChecked(true);
			} else if (LoginInfoManage.getInstance().getUserInfo().get("sex")
					.equals(getString(R.string.person_info_sex_woman))) {
				// 设置性别
				radioButtonWoman.setChecked(true);
			}
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		textBackHide.setVisibility(View.GONE);
		textTitle.setText(R.string.person_info_find_you);
		textHide.setVisibility(View.GONE);
		linearBack.setVisibility(View.GONE);

		// The "id" entry is turned into text and then parsed, so any value type works if its text
		// is numeric; a missing or non-numeric id makes parseInt throw.
		if (LoginInfoManage.getInstance().getUserInfo() != null) {
			userId = Integer.parseInt(""
					+ LoginInfoManage.getInstance().getUserInfo().get("id"));
		}
		// 设置mobile
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Besides filling the name field, mobile is compared in updateUserName to decide
				// whether the name was left at its default.
				mobile = bundle.getString("mobile");
				editUserName.setText(mobile);
			}
		}
	}

	/**
	 * 初始化popupWindow 相册和相机
	 */
	private void initPopupWindow() {
		photoPopupWindow = new PopupWindow(this);
		/** 上传头像弹出层及其控件部分 ************************************************** */
		View view = getLayoutInflater().inflate(
				R.layout.publish_popupwindow, null);
		llPopupWindow = (LinearLayout) view
				.findViewById(R.id.popLayout);
		// Only when the popup layout holds popLayout are the window configured and its buttons
		// wired; otherwise the popup stays empty.
		if (photoPopupWindow != null && llPopupWindow != null) {
			photoPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			photoPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// A focusable popup takes key input, so the back key can close it rather than reaching
			// the activity.
			photoPopupWindow.setFocusable(true);
			photoPopupWindow.setContentView(view);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			photoPopupWindow.setBackgroundDrawable(dw);
			photoPopupWindow.setAnimationStyle(R.style.AnimBottom);

			btnPickPhoto = (Button) view
					.findViewById(R.id.btnPickPhoto);
			btnTakePhoto = (Button) view
					.findViewById(R.id.btnTakePhoto);
			popBtnCancle = (Button) view
					.findViewById(R.id.popBtnCancle);
			popBtnCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					photoPopupWindow.dismiss();
					llPopupWindow.clearAnimation();
				}
			});
			btnTakePhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"temp", Context.MODE_PRIVATE);
					// Removes the file from the previous capture, named in preferences, before a
					// new name is chosen, so repeated captures leave at most the latest photo
					// behind.
					deletePhotoAtPathAndName(Environment
							.getExternalStorageDirectory().getAbsolutePath(),
							sharedPreferences.getString("tempName", ""));
					String fileName = String.valueOf(System
							.currentTimeMillis());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("tempName", fileName);
					// commit writes synchronously, so the new name is stored before the camera
					// starts; onActivityResult reads it back from here.
					editor.commit();
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri imageUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
					// EXTRA_OUTPUT tells the camera app to write the full image to this file
					// instead of returning only a thumbnail.
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					photoPopupWindow.dismiss();
					llPopupWindow.clearAnimation();
				}
			});
			btnPickPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent openPhotoIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					// Limits the picker to image content of any subtype.
					openPhotoIntent.setType("image/*");
					startActivityForResult(openPhotoIntent, IMAGE_CODE);
					photoPopupWindow.dismiss();
					llPopupWindow.clearAnimation();
				}
			});

		}
	}

	/**
	 * 删除文件夹下的图片
	 * 
	 * @param path
	 *            String 文件夹路径
	 * @param fileName
	 *            String 图片名字
	 */
	static void deletePhotoAtPathAndName(String path, String fileName) {
		// Does nothing unless external storage is mounted.
		if (checkSDCardAvailable()) {
			File folder = new File(path);
			// listFiles returns null when the path is not a readable directory, which ends the
			// method early.
			File[] files = folder.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				System.out.println(files[i].getName());
				// The match is an exact, case-sensitive name comparison, and only direct children
				// of the folder are checked.
				if (files[i].getName().equals(fileName)) {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * 判断SDCard是否可用
	 * 
	 * @return true为可用，false为不可用
	 */
	private static boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 is the return from CropImageActivity; the avatar is reloaded from the
		// cached headpath whatever the result code is.
		case 0:
			if (LoginInfoManage.getInstance().getUserInfo() != null
					&& LoginInfoManage.getInstance().getUserInfo()
							.get("headpath") != null) {
				String headerpath = (String) LoginInfoManage.getInstance()
						.getUserInfo().get("headpath");

				if (headerpath != null) {
					ImageLoaderHelper.setImageWithBigDataId(headerpath,
							imageIcon, PersonInfoActivity.this);
				}
			}
			break;
		case TAKE_PICTURE:
			// A cancelled capture, or storage that went unmounted meanwhile, skips the crop step.
			if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// With EXTRA_OUTPUT set, the camera writes the photo to the file named before
				// launch, whether or not it also returns data. The name is read back from
				// preferences because the field values may be gone if this activity was
				// recreated while the camera ran.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"temp", Context.MODE_PRIVATE);
				String fileName = sharedPreferences.getString("tempName", "");
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), fileName));
				Intent intent = new Intent(PersonInfoActivity.this, CropImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("url", uri);
				// Both image sources send the same three extras, so CropImageActivity cannot tell
				// camera from gallery input by them.
				bundle.putInt("key", 0);
				bundle.putInt("status", -1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
			break;
		case IMAGE_CODE:
			// The result code is not checked here; only a returned Intent with a non-null data URI
			// goes on to cropping.
			if (data != null) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					try {
						// The gallery URI is turned into a file path and then parsed back into a
						// Uri; any exception while doing so, such as one from an unresolvable URI,
						// is caught below and shown as a toast.
						String uploadPhotoPath = BitmapUtils.uri2filePath(originalUri, PersonInfoActivity.this);
						Uri uploadPhotoUri = Uri.parse(uploadPhotoPath);

						Intent intent = new Intent(PersonInfoActivity.this, CropImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("url", uploadPhotoUri);
						bundle.putInt("key", 0);
						bundle.putInt("status", -1);
						intent.putExtras(bundle);

						startActivityForResult(intent, 0);
					} catch (Exception e) {
						Log.e(TAG, "Exception:" + e);
						Toast.makeText(PersonInfoActivity.this, "图片不可用", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新用户名
	 */
	private void updateUserName() {
		// getText().toString() does not return null; the useful test is whether the name still
		// equals the prefilled mobile number.
		final String userName = editUserName.getText().toString();
		// An untouched name, for example the mobile number left in the field, skips the server
		// name call and goes straight to the sex update.
		if (userName != null && userName.equals(mobile)) {
			updateSex();
		} else {

			// The name is trimmed only when sent and cached, not in the field; the sex update
			// starts only from the success callback, so a failed name update ends the chain with a
			// toast.
			LoveModel.getInstance()
					.getUserService()
					.setUserName(userName.trim(),
							String.valueOf(userId), new CallbackListener() {

						@Override
						public void onError(String error) {
							Toast.makeText(PersonInfoActivity.this, error,
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onCallback(Object result) {
							try {
								Map<String, Object> userInfo = LoginInfoManage
										.getInstance().getUserInfo();
								// The cache is changed only after the server accepts the name,
								// which keeps it in step with what was saved.
								userInfo.put("username", userName.trim());
								LoginInfoManage.getInstance()
										.setUserInfo(userInfo);
								updateSex();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	/**
	 * 更新性别
	 */
	private void updateSex() {
		// With neither radio checked, the "not set" text is sent as the sex value.
		sex = getResources().getString(R.string.person_info_not_set);
		if (radioButtonMan.isChecked()) {
			sex = getResources().getString(R.string.person_info_sex_man);
		} else if (radioButtonWoman.isChecked()) {
			sex = getResources().getString(R.string.person_info_sex_woman);
		}

		// The sex value is stored in the field before the call, and the callback reads that field
		// to update the cache.
		LoveModel.getInstance().getUserService()
				.setSex(sex, String.valueOf(userId), new CallbackListener() {

					@Override
					public void onError(String error) {
						Toast.makeText(PersonInfoActivity.this, error, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onCallback(Object result) {
						try {
							Map<String, Object> userInfo = LoginInfoManage.getInstance().getUserInfo();
							userInfo.put("sex", sex);
							LoginInfoManage.getInstance().setUserInfo(userInfo);
							// If the intent has no extras, getExtras returns null and this line
							// throws; the catch below prints the error and neither branch runs.
							String isSetInfo = getIntent().getExtras().getString("isSetInfo");
							// "1" marks an edit of an existing profile: a toast and the screen
							// closes. Any other value, or none, continues registration to the
							// agreement screen.
							if (isSetInfo != null && isSetInfo.equals("1")) {
								// 表示处于修改状态
								Toast.makeText(PersonInfoActivity.this,
										"修改成功", Toast.LENGTH_LONG).show();
								finish();
							} else {
								// 进入下一步到协议界面
								Intent intentLogin = new Intent(PersonInfoActivity.this, EditTreatyActivity.class);
								// 需要打包的数据
								Bundle bundle = new Bundle();
								// Tells EditTreatyActivity that it was reached from the
								// registration flow.
								bundle.putString("isRegister", "1");
								intentLogin.putExtras(bundle);
								startActivity(intentLogin);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 内部类 点击事件
	 */
	private final class OnclickCrotrol implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			if (view != null) {
				int key = view.getId();
				switch (key) {
				case R.id.person_info_image:
				case R.id.person_info_camrea:
					// The popup is shown over the window of the layout's main view; a gravity is
					// passed as a bare number with zero offsets.
					photoPopupWindow.showAtLocation((View) findViewById(R.id.main),
							88, 0, 0);
					break;
				case R.id.person_info_finish:
					// 设置姓名
					updateUserName();
					break;
				default:
					break;
				}
			}
		}

	}

}
