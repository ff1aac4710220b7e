/*
 * Hosts the app's four bottom tabs, swapping one of four fragments into a single frame as the user
 * taps a tab. On first launch it walks through a tap-by-tap guide overlay that drives the same tab
 * switches. onCreate builds the views and fragments, registers a broadcast receiver that onDestroy
 * must later unregister, and publishes this activity through a shared singleton used as dialog
 * context. Each onResume asks the server for a pending relation request and offers a dialog to
 * accept or decline it. After the guide ends, or at once when it was already seen, the installed
 * version code is compared with the server's to offer an update.
 */
package com.calvitix.lover.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;

import com.calvitix.lover.R;
import com.calvitix.lover.common.entity.AppVersion;
import com.calvitix.lover.common.util.AutoUpdate;
import com.calvitix.lover.common.util.CakeSurfaceView;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.Log;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.common.util.WelcomeActivityInstance;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.Fragment.CashFragment;
import com.calvitix.lover.view.Fragment.CommendFragment;
import com.calvitix.lover.view.Fragment.DiaryFragment;
import com.calvitix.lover.view.Fragment.SettingFragment;
import com.calvitix.lover.view.adapter.SimpleFragmentPagerAdapter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity
{
	private static final String TAG = "MainTabActivity";
	public SimpleFragmentPagerAdapter pageViewAdapter;
	private FragmentManager fragmentManager;
	private CommendFragment commendFragment;
	private DiaryFragment diaryFragment;
	/**
	 * Public so other code can reach the cash and settings fragments directly; both are created
	 * once in initCrotrol and reused on every tab switch.
	 */
	public CashFragment cashFragment;
	public SettingFragment settingFragment;
	private FragmentTransaction fragmentTransaction;
	public int style = 0;
	private LinearLayout configLayout;
	private Boolean isForMessage = false;
	private PopupWindow popupWindow;
	CakeSurfaceView cakeSurfaceView;
	private ImageView imageMain,imageMessage,imageShopping,imageSearch;
	private TextView textMain,textMessage,textShopping,textSearch;
	private LinearLayout layoutMain,layoutMessage,layoutShopping,layoutSearch;
	CakeSurfaceView cakeSurfaceView1;
	private RelativeLayout frameParent;
	private int currentItem = 0;//0=首页，1=消息，2=动态，3=设置
	private static final int REQUEST_CODE_PUBLISH = 33;
	private static final int REQUEST_CODE_PUBLISH_POST = 34;
	/**
	 * Message and attention counts taken from the extras of the latest "com.push.refresh"
	 * broadcast.
	 */
	private int number;
	private int attentionNumber;
	/**
	 * Logged-in user's id, refreshed from the login info in setData and checkAskRelation; it keeps
	 * its last value (0 before any login) when no login info exists.
	 */
	private int userId;
	private int tag;
	private LinearLayout rank;
	private ImageView directImage;
	/**
	 * Step of the first-launch guide: values 0 through 5 pick the next picture and tab, and any
	 * later value closes the guide.
	 */
	private int directIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpagerss);
		// Publishes this activity so checkAskRelation can build its dialog on an activity context;
		// onDestroy clears it only if it still points here.
		WelcomeActivityInstance.getInstance().welcomeActivity = MainTabActivity.this;
		initCrotrol();
		// Payment setup runs once per activity creation, after the views and fragments exist.
		BCPay.initWechatPay(MainTabActivity.this, "YOUR_WECHAT_APP_ID");
	}

	/**
	 * Binds the tab bar views, creates the four tab fragments once and shows the cash fragment
	 * first, then either starts the guide overlay or goes straight to the welcome and update
	 * steps. The fragment instances are kept in fields so later taps reuse them and isAdded() can
	 * tell which one is showing.
	 */
	private void initCrotrol(){
		configLayout = (LinearLayout)findViewById(R.id.configLayout);
		rank = (LinearLayout)findViewById(R.id.rank);
		imageMain = (ImageView)findViewById(R.id.main);
		textMain = (TextView)findViewById(R.id.main_text);
		imageSearch = (ImageView)findViewById(R.id.main_search);
		textSearch = (TextView)findViewById(R.id.main_search_text);
		imageMessage = (ImageView)findViewById(R.id.main_message);
		textMessage = (TextView)findViewById(R.id.main_message_text);
		imageShopping = (ImageView)findViewById(R.id.main_shopping);
		textShopping = (TextView)findViewById(R.id.main_shopping_text);
		layoutMain = (LinearLayout)findViewById(R.id.main_layout);
		layoutSearch = (LinearLayout)findViewById(R.id.search_layout);
		layoutMessage = (LinearLayout)findViewById(R.id.message_layout);
		layoutShopping = (LinearLayout)findViewById(R.id.shopping_layout);
		frameParent = (RelativeLayout)findViewById(R.id.main_showpublish);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		cashFragment = new CashFragment();
		// Gives the cash fragment a back-reference to this activity before the fragment is
		// committed.
		cashFragment.tabActivity = this;
		diaryFragment = new DiaryFragment();
		commendFragment = new CommendFragment();
		settingFragment = new SettingFragment();
		fragmentTransaction.replace(R.id.main_frame, cashFragment);
		// Allowing state loss lets the commit go through even after state was saved, at the cost
		// that this swap may not be restored with the activity.
		fragmentTransaction.commitAllowingStateLoss();	
		// Every tab shares the OnClicks dispatcher, which tells them apart by view id.
		layoutMain.setOnClickListener(new OnClicks());
		layoutSearch.setOnClickListener(new OnClicks());
		layoutMessage.setOnClickListener(new OnClicks());
		layoutShopping.setOnClickListener(new OnClicks());		
		
		initpopupWindow();		
		// Registers refreshReceiver, which onDestroy always unregisters, so setData must run
		// exactly once per creation.
		setData();
		
		// The guide is shown while the "direct" key is empty. That key is written as "1" only when
		// the last guide tap closes the overlay, so leaving mid-guide shows it again on the next
		// launch.
		SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// First launch: show the guide overlay, each tap advances one step
		if(sharedPreferences.getString("direct", "").equals(""))
		{
			directImage = new ImageView(this);
			ViewGroup.LayoutParams layoutParams =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			directImage.setLayoutParams(layoutParams);
			// Semi-transparent and stretched over the whole parent, so the screen behind stays
			// partly visible and every tap lands on the overlay.
			directImage.setAlpha(0.8f);
			directImage.setImageResource(R.drawable.direct1);
			directImage.setScaleType(ScaleType.FIT_XY);
			directImage.layout(0,0,0,0);
			directImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Trace: taps at index 0 and 1 only swap pictures. Taps at 2, 3 and 4 also
					// switch to the diary, commend and setting tabs, using the same styling as
					// OnClicks. Index 5 shows the last picture, and the seventh tap, at index 6,
					// hides the overlay, so seven taps finish the guide.
					if(directIndex == 0)
					{
						directIndex++;
						directImage.setImageResource(R.drawable.direct2);		
					}else if(directIndex == 1)
					{
						directIndex++;
						directImage.setImageResource(R.drawable.direct3);
					}else if(directIndex == 2)
					{
						// Same as tapping search_layout: it highlights the search tab and shows
						// the diary fragment, replacing only when that fragment isn't already
						// added.
						currentItem = 2;
						fragmentTransaction = fragmentManager.beginTransaction();
						imageMain.setBackgroundResource(R.drawable.main_unpressed);
						imageMessage.setBackgroundResource(R.drawable.message_unpressed);
						textMain.setTextColor(getResources().getColor(R.color.no_focuse_color));
						textMessage.setTextColor(getResources().getColor(R.color.no_focuse_color));
						imageSearch.setBackgroundResource(R.drawable.search_pressed);
						textSearch.setTextColor(getResources().getColor(R.color.white));
						imageShopping.setBackgroundResource(R.drawable.shopping_unpressed);
						textShopping.setTextColor(getResources().getColor(R.color.no_focuse_color));
						if (!diaryFragment.isAdded()) {
							fragmentTransaction.replace(R.id.main_frame, diaryFragment);
							fragmentTransaction.commitAllowingStateLoss();
						}
						directIndex++;
						directImage.setImageResource(R.drawable.direct4);
					}else if(directIndex == 3)
					{	
						currentItem = 1;
						fragmentTransaction = fragmentManager.beginTransaction();
						imageMain.setBackgroundResource(R.drawable.main_unpressed);
						imageMessage.setBackgroundResource(R.drawable.message_pressed);
						textMain.setTextColor(getResources().getColor(R.color.no_focuse_color));
						textMessage.setTextColor(getResources().getColor(R.color.white));
						imageSearch.setBackgroundResource(R.drawable.search_unpressed);
						textSearch.setTextColor(getResources().getColor(R.color.no_focuse_color));
						imageShopping.setBackgroundResource(R.drawable.shopping_unpressed);
						textShopping.setTextColor(getResources().getColor(R.color.no_focuse_color));
						if (!commendFragment.isAdded()) {
							fragmentTransaction.replace(R.id.main_frame, commendFragment);
							fragmentTransaction.commitAllowingStateLoss();
						}
						directIndex++;
						directImage.setImageResource(R.drawable.direct5);		
					}else if(directIndex == 4)
					{
						currentItem = 3;
						fragmentTransaction = fragmentManager.beginTransaction();
						imageMain.setBackgroundResource(R.drawable.main_unpressed);
						imageMessage.setBackgroundResource(R.drawable.message_unpressed);
						textMain.setTextColor(getResources().getColor(R.color.no_focuse_color));
						textMessage.setTextColor(getResources().getColor(R.color.no_focuse_color));
						imageSearch.setBackgroundResource(R.drawable.search_unpressed);
						textSearch.setTextColor(getResources().getColor(R.color.no_focuse_color));
						imageShopping.setBackgroundResource(R.drawable.shopping_pressed);
						textShopping.setTextColor(getResources().getColor(R.color.white));
						if (!settingFragment.isAdded()) {
							fragmentTransaction.replace(R.id.main_frame, settingFragment);
							fragmentTransaction.commitAllowingStateLoss();
						}
						// Refreshes the settings view even when the fragment was already showing,
						// matching a tap on the shopping tab.
						settingFragment.setUserData();
						directIndex++;
						directImage.setImageResource(R.drawable.direct6);		
					}
					else if(directIndex == 5)
					{
						directIndex++;
						directImage.setImageResource(R.drawable.direct7);
					}else{
						directIndex++;
						directImage.setVisibility(View.GONE);
						// The welcome and update steps run here rather than at creation, so no
						// update prompt covers the guide.
						showYouWin();
						autoUpdate();
						// Written through the application context into the same "user" file that
						// the check above reads.
						SharedPreferences sp = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putString("direct", "1");
						// commit() writes synchronously, so the flag is saved before the next
						// launch can read it.
						edit.commit();	
					}
				}
			});
			frameParent.addView(directImage);
		}else {
			// Guide already seen: run the welcome and update steps at once.
			showYouWin();
			autoUpdate();
		}
	}

	public void showYouWin()
	{
	}
	
	/**
	 * Registers the refresh receiver for the push and main refresh actions, caches five string
	 * resources and loads the user id from the login info. The lookup expects an "id" entry whose
	 * string form parses as an integer; with no login info the field keeps its value.
	 */
	private void setData() {
		filter = new IntentFilter();
		if (filter != null) {
			filter.addAction("com.push.refresh");
			filter.addAction("com.main.refresh");
		}
		// refreshReceiver is initialised with the field declarations, so it already exists when
		// onCreate reaches this point.
		registerReceiver(refreshReceiver, filter);
		comment = getResources().getString(R.string.ping);
		forward = getResources().getString(R.string.zhuan);
		right = getResources().getString(R.string.right);
		get = getResources().getString(R.string.shoule);
		systemMessage = getResources().getString(R.string.system_message);
		Map<String, Object> map = LoginInfoManage.getInstance().getUserInfo();
		String userId = null;
		if (map != null) {
			userId = map.get("id").toString();
			this.userId = Integer.valueOf(userId);
		}
	}	
	
	private void initpopupWindow() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 13 && resultCode == RESULT_OK) {
			try {
				JSONObject jsonObject = new JSONObject(data.getStringExtra("json"));
				LoveModel.getInstance().getDiaryService().getDiaryByDiaryId(jsonObject.getString("id")
						, new CallbackListener() {
					
					@Override
					public void onError(String errorMessage) {
						
					}
					
					@Override
					public void onCallback(Object result) {
						JSONObject object = (JSONObject)result;
						try {
							JSONObject diaryJson = object.getJSONObject("result");
							Intent intent = new Intent(MainTabActivity.this,DiaryDetailActivity.class);
							Bundle bundle = new Bundle();
							// The diary travels as its JSON text, because the bundle carries it as
							// a string.
							bundle.putString("json", diaryJson.toString());
							bundle.putBoolean("showDir", true);
							intent.putExtras(bundle);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}	
	
	@Override
	protected void onResume()
	{
		// Resetting the back-press counter means leaving and returning starts the two-press exit
		// count over.
		count = 0;
		// User data in the settings fragment is refreshed only while that fragment is attached.
		if(settingFragment.isAdded())
			settingFragment.setUserData();
		super.onResume();		
		// Runs on every resume, so a pending relation request is offered again each time the user
		// returns.
		checkAskRelation();
	}	

	/**
	 * Asks the server whether someone has asked to link with the current user, and shows a dialog
	 * naming the asker when the reply's "already" is "0". Accept sets the relation status to "2"
	 * and, once the server echoes status "2", logs in again. Decline sets status "3" and then
	 * calls this method again, on error or success, so any further pending request shows next.
	 */
	public void checkAskRelation()
	{
        // The id is reloaded each time because login may change between resumes; with no login
        // info the previous id is sent.
        Map<String, Object> map = LoginInfoManage.getInstance().getUserInfo();
        if (map != null) {
            userId = Integer.valueOf(map.get("id").toString());
        }
		LoveModel.getInstance().getMessageService().findAskRelation(userId + "", new CallbackListener() {
			
			@Override
			public void onError(String errorMessage) {
				
			}
			
			@Override
			public void onCallback(Object result) {
				final JSONObject jsonObject = (JSONObject) result;
                try {
					if(jsonObject.getString("already").equals("0"))
					{
                        AlertDialog.Builder builder = null;
                        // Prefers the published activity as the dialog context and falls back to
                        // the application context only when none is set.
                        if(WelcomeActivityInstance.getInstance().welcomeActivity != null)
                        {
                            ContextThemeWrapper theme = new ContextThemeWrapper(WelcomeActivityInstance.getInstance().welcomeActivity, R.style.holoDialog);
                            builder = new AlertDialog.Builder(theme);
                        }else {
                            ContextThemeWrapper theme = new ContextThemeWrapper(getApplicationContext(), R.style.holoDialog);
                            builder = new AlertDialog.Builder(theme);
                        }
                        builder.setMessage(jsonObject.getString("askUserName") + "请求与您联接，共同维护恋爱基金");
                        builder.setTitle("恋爱基金");
                        builder.setPositiveButton("联接", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
								try {
									// The relation id comes from the nested "askRelation" object
									// of the original reply, which the final jsonObject keeps
									// within reach of this listener.
									LoveModel.getInstance().getMessageService().setRelationStatus(jsonObject.getJSONObject("askRelation").getString("id")
											, "2", new CallbackListener() {
										
										@Override
										public void onError(String errorMessage) {
                                            Toast.makeText(getApplicationContext(), "联接失败", Toast.LENGTH_LONG).show();
										}
										
										@Override
										public void onCallback(Object statusResult) {
											JSONObject jsonResultObject = (JSONObject) statusResult;
											try {
												if(jsonResultObject.getJSONObject("result").getString("status").equals("2"))
												{
                                                    Toast.makeText(getApplicationContext(), "联接成功", Toast.LENGTH_LONG).show();
													SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
													String userName = sharedPreferences.getString("name", "");
													String password = sharedPreferences.getString("password", "");
													// Repeats login with the name and password stored in
													// the "user" preferences, using empty strings when
													// they are absent; both outcomes are ignored.
													LoveModel.getInstance().getUserService().login(userName, password, new CallbackListener() {
														
														@Override
														public void onError(String loginError) {
															
														}
														
														@Override
														public void onCallback(Object loginResult) {
															
														}
													});
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});	
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The dialog closes right after the request is sent, without
								// waiting for its reply.
								dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
								try {
									LoveModel.getInstance().getMessageService().setRelationStatus(jsonObject.getJSONObject("askRelation").getString("id")
											, "3", new CallbackListener() {
										
										@Override
										public void onError(String errorMessage) {
											// Re-checks even after a failed decline, so the
											// still-pending request is offered again.
											checkAskRelation();
										}
										
										@Override
										public void onCallback(Object statusResult) {
                                            Toast.makeText(getApplicationContext(), "取消联接成功", Toast.LENGTH_SHORT).show();
											checkAskRelation();
										}
									});	
								} catch (JSONException e) {
									e.printStackTrace();
								}
								dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}	
	
	@Override
	public void onPause() {
		super.onPause();
	}	

	@Override
	protected void onDestroy() {
		// Pairs with the registration in setData; without it the receiver would outlive the
		// activity.
		unregisterReceiver(refreshReceiver);
		// The shared reference is cleared only while it still points here, so a newer instance
		// that already registered itself keeps its entry.
		if (WelcomeActivityInstance.getInstance().welcomeActivity == this) {
			WelcomeActivityInstance.getInstance().welcomeActivity = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			count++;
			if(count != 2)
			{
                Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
				return true;
			}
            int status = getSharedPreferences("status", Context.MODE_PRIVATE).getInt("status", -1);
            if (status != 1) {
                moveTaskToBack(true);
            }
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Back presses counted by onKeyUp; onResume sets it back to 0.
	 */
	int count = 0;
	
	/**
	 * Single click handler for the four tabs: main_layout shows the cash fragment (0),
	 * message_layout the commend fragment (1), search_layout the diary fragment (2) and
	 * shopping_layout the settings fragment (3). Each case records currentItem, gives its own tab
	 * the pressed icon and white text and the other three the unpressed look. The replace is
	 * committed only when that fragment isn't already added, so tapping the tab that is showing
	 * doesn't reload it.
	 */
	private class OnClicks implements OnClickListener{

		@Override
		public void onClick(View view) {
			
			if (null == view) {
				return;
			}
			switch (view.getId()) {
			case R.id.main_layout:
				int lastItem = currentItem;
				currentItem = 0;
				fragmentTransaction = fragmentManager.beginTransaction();
				imageMain.setBackgroundResource(R.drawable.main_pressed);
				imageMessage.setBackgroundResource(R.drawable.message_unpressed);
				textMain.setTextColor(getResources().getColor(R.color.white));
				textMessage.setTextColor(getResources().getColor(R.color.no_focuse_color));
				imageSearch.setBackgroundResource(R.drawable.search_unpressed);
				textSearch.setTextColor(getResources().getColor(R.color.no_focuse_color));
				imageShopping.setBackgroundResource(R.drawable.shopping_unpressed);
				textShopping.setTextColor(getResources().getColor(R.color.no_focuse_color));
				if (!cashFragment.isAdded()) {
					fragmentTransaction.replace(R.id.main_frame, cashFragment);
					fragmentTransaction.commitAllowingStateLoss();		
				}
				break;
			case R.id.search_layout:
				currentItem = 2;
				fragmentTransaction = fragmentManager.beginTransaction();
				imageMain.setBackgroundResource(R.drawable.main_unpressed);
				imageMessage.setBackgroundResource(R.drawable.message_unpressed);
				textMain.setTextColor(getResources().getColor(R.color.no_focuse_color));
				textMessage.setTextColor(getResources().getColor(R.color.no_focuse_color));
				imageSearch.setBackgroundResource(R.drawable.search_pressed);
				textSearch.setTextColor(getResources().getColor(R.color.white));
				imageShopping.setBackgroundResource(R.drawable.shopping_unpressed);
				textShopping.setTextColor(getResources().getColor(R.color.no_focuse_color));
				if (!diaryFragment.isAdded()) {
					fragmentTransaction.replace(R.id.main_frame, diaryFragment);
					fragmentTransaction.commitAllowingStateLoss();
				}
				break;
			case R.id.message_layout:
				currentItem = 1;
				fragmentTransaction = fragmentManager.beginTransaction();
				imageMain.setBackgroundResource(R.drawable.main_unpressed);
				imageMessage.setBackgroundResource(R.drawable.message_pressed);
				textMain.setTextColor(getResources().getColor(R.color.no_focuse_color));
				textMessage.setTextColor(getResources().getColor(R.color.white));
				imageSearch.setBackgroundResource(R.drawable.search_unpressed);
				textSearch.setTextColor(getResources().getColor(R.color.no_focuse_color));
				imageShopping.setBackgroundResource(R.drawable.shopping_unpressed);
				textShopping.setTextColor(getResources().getColor(R.color.no_focuse_color));
				if (!commendFragment.isAdded()) {
					fragmentTransaction.replace(R.id.main_frame, commendFragment);
					fragmentTransaction.commitAllowingStateLoss();
				}
				break;
			case R.id.shopping_layout:			
				currentItem = 3;
				fragmentTransaction = fragmentManager.beginTransaction();
				imageMain.setBackgroundResource(R.drawable.main_unpressed);
				imageMessage.setBackgroundResource(R.drawable.message_unpressed);
				textMain.setTextColor(getResources().getColor(R.color.no_focuse_color));
				textMessage.setTextColor(getResources().getColor(R.color.no_focuse_color));
				imageSearch.setBackgroundResource(R.drawable.search_unpressed);
				textSearch.setTextColor(getResources().getColor(R.color.no_focuse_color));
				imageShopping.setBackgroundResource(R.drawable.shopping_pressed);
				textShopping.setTextColor(getResources().getColor(R.color.white));
				if (!settingFragment.isAdded()) {
					fragmentTransaction.replace(R.id.main_frame, settingFragment);
					fragmentTransaction.commitAllowingStateLoss();
				}
				// Called on every tap of this tab, even when the fragment was already shown, to
				// refresh its user data.
				settingFragment.setUserData();
				break;
			default:
				break;
			}
		}		
	}

	private String comment,forward,right,get,systemMessage;
	IntentFilter filter;
	/**
	 * Keeps the counts carried by "com.push.refresh" broadcasts; the "com.main.refresh" action is
	 * also registered but matches no branch here.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null){
				if(intent.getAction().equals("com.push.refresh")){
					Bundle bundle = intent.getExtras();
					// Extras that are missing read as 0 through Bundle.getInt.
					number = bundle.getInt("messageNumber");
					attentionNumber = bundle.getInt("attentionNumber");
				}
			}
		}		
	};	

	/**
	 * Reads this package's installed version code and asks AutoUpdate for the published version.
	 * Only when the published code, parsed from a string as a long, is strictly larger does a new
	 * AutoUpdate get that version and show its update prompt. For example, installed 12 with
	 * published "13" prompts, while published "12" does nothing. Request errors are ignored.
	 */
	private void autoUpdate()
	{
		try {  
			PackageManager manager =  this.getPackageManager();
	        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
	 
			AutoUpdate.getAppVersion(getApplicationContext()
					, new CallbackListener() {
				
				@Override
				public void onError(String errorMessage) {
					
				}
				
				@Override
				public void onCallback(Object result) {
					long nowVersion = info.versionCode;
					String newVersion = ((AppVersion)result).getVersionCode();
					if(Long.parseLong(newVersion) > nowVersion)
					{
						AutoUpdate autoUpdate = new AutoUpdate(MainTabActivity.this);
						autoUpdate.setAppVersion((AppVersion)result);
						autoUpdate.checkUpdateInfo();
					}
				}
			});
		} catch (Exception e) {  
			// Logged through the app's own Log helper; no update check follows a failure here.
			Log.e(TAG, "Exception autoUpdate: " + e);
			e.printStackTrace();
		}
	}
}
