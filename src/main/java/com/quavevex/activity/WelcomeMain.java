/*
 * Splash screen that decides where the app goes on launch. onCreate starts a background version
 * check through UpdateManger. When no update is needed, either directly or through the add()
 * callback, init() reads a first-launch flag and posts GO_GUIDE or GO_HOME to mHandler, which acts
 * only on the first message. goHome() logs in again on a worker thread with the credentials saved
 * under "logininfo". showResult() then parses the reply on the main thread, saves user info, sets
 * up the IM client user and contact, starts a service and opens the screen for the user's type. A
 * parse failure, a rejected login or a saved state other than "1" leads to LoginActivity.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.quavevex.EducationBureau.EducationMaMainActivity;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.StuActivity.Stu_MainActivity;
import com.quavevex.StuActivity.Stu_TongZhiXiaoXi;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiXSSQ;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.bean.ExitActivity;
import com.quavevex.im.common.CCPAppManager;
import com.quavevex.im.core.ClientUser;
import com.quavevex.im.core.ContactsCache;
import com.quavevex.im.storage.ContactSqlManager;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.im.ui.contact.ECContacts;
import com.quavevex.im.utils.ECPreferenceSettings;
import com.quavevex.im.utils.ECPreferences;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.utils.UpdateManger;
import com.quavevex.yxactivity.Yx_MainActivity;
import com.telmeren.appxuexintong.R;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面 如果是第一次启动，则先进入功能引导页
 * 
 **/
public class WelcomeMain extends Activity implements UpdateManger.Update {

	// 延迟时间
	private static final long SPLASH_DELAY_MILLIS = 0;

	/**
	 * Message codes for mHandler; init() posts exactly one of them per call.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	/**
	 * Filled by init() from the "isFirstIn" preference, which reads as true when it has never been
	 * written.
	 */
	boolean isFirstIn = false;// 是否是第一次使用
	private String urlStr = "us_login.i";
	private String result;
	private UpdateManger mUpdateManger;
	/**
	 * Static reference to the most recent WelcomeMain instance, assigned in onCreate.
	 */
	public static Context context;

	// 记录是否首次启动的SharedPreferences名
	public static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * init() can run several times (from the version-check thread, add() and onBackPressed), so
	 * this flag lets only the first posted message navigate and drops the rest.
	 */
	private boolean navigated = false;// 是否已跳转

	/**
	 * Built while the Activity is constructed on the main thread, so handleMessage, and with it
	 * goHome() and goGuide(), runs on the main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (navigated) {
				return;
			}
			navigated = true;
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除窗口的标题栏
		setContentView(R.layout.welcome_main);
		ExitActivity.getInstance().addActivity(this);
		mUpdateManger=new UpdateManger(this,this);//获取版本更新类.
		   context=WelcomeMain.this;
		   
		   
		   
		// Bound to the main thread, so checkUpdateInfo() runs there instead of on the worker
		// thread below.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					mUpdateManger.checkUpdateInfo();//再进行判定
				}

			};
		};
		
		// 检查版本升级.
		new Thread() {
			@Override
			public void run() {
				PackageManager packageManager = getPackageManager();
				PackageInfo packInfo;
				try {
					// Looks up this app's version by a fixed package name; if
					// NameNotFoundException is thrown it is only printed, and neither init() nor
					// the update check runs.
					packInfo = packageManager.getPackageInfo(
							"com.telmeren.appxuexintong", 0);// 获取手机中应用的信息
					String versions = packInfo.versionName;
					System.out.println("版本号=" + versions);
					System.out.println(mUpdateManger.jianCe(versions));
					// When jianCe(versions) is false, the check is handed to the main thread as
					// message 2; otherwise init() is called straight from this worker thread,
					// which works because init() only posts to mHandler.
					if (!mUpdateManger.jianCe(versions)) {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					} else {
						init();// 否则进行相关登录操作。
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Only shows a toast when neither Wi-Fi nor mobile data is connecting; startup continues
		// either way. Mobile info is null-checked because getNetworkInfo can return null for a
		// network type the device lacks.
		ConnectivityManager con = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean wifi = con.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		if (wifi | internet) {
		} else {
			Toast.makeText(getApplicationContext(), "亲，网络连了么？",
					Toast.LENGTH_LONG).show();
		}

	}
	
	@Override
	public void add() {
		init();//说明没有更新直接跳转页面
	}
	@Override
	public void onBackPressed(){  
        init();
		}  

	public void init() {
		// 读取SharedPreferences中需要的数据
		// 使用SharedPreferences来记录程序的使用次数
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		// Even with a delay of 0 the message goes through the main looper, so navigation happens
		// after the current callback returns.
		if (isFirstIn) { // 如果是第一次启动，则先进入功能引导页
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		} else { // 如果不是第一次启动则直接进入相应界面
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * Tries automatic login only when the saved state is "1"; any other value goes straight to
	 * LoginActivity.
	 */
	private void goHome() {

		// 判断是否已处于登录状态
		if (GinsengSharedPerferences.read(this, "logininfo", "state").equals(
				"1")) {
				
			// Runs on the main thread; any exception from showResult, such as a JSON error or a
			// null result, sends the user to LoginActivity.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						try {
							showResult();// 显示登录结果
						} catch (Exception e) {
							e.printStackTrace();
							startActivity(new Intent(WelcomeMain.this, LoginActivity.class));
							finish();
						}
					}
				}
			};

			// 连接服务器
			new Thread() {
				@Override
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put(
							"username",
							GinsengSharedPerferences.read(WelcomeMain.this,
									"logininfo", "userName"));
					map.put("password", GinsengSharedPerferences.read(
							WelcomeMain.this, "logininfo", "password"));
					try {
						// On IOException, result keeps its earlier value (null on first use) and
						// message 1 is still sent, so showResult throws and the handler opens
						// LoginActivity.
						result = HttpUrlConnection.doPost(urlStr, map);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();

		} else {
			Intent intent = new Intent(WelcomeMain.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void goGuide() {
		Intent intent = new Intent(WelcomeMain.this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Expects a reply with "state", and on success "type" plus a "users" object with uid,
	 * username, name, photo and password. getString throws JSONException if any of these keys is
	 * missing, and the handler in goHome catches it.
	 */
	@SuppressWarnings("unused")
	private void showResult() throws JSONException {
		// 最外层的json对象的键是state，值为1表示登录成功
		JSONObject jsonObject = new JSONObject(result);// 创建JSONObject对象，将result字符串转换成json对象
		String state = jsonObject.getString("state");// 获取结果状态
		// 获取用户信息，并把登录结果、姓名、头像和类型保存起来
		if ("1".equals(state)) {
			// 解析用户其他信息数据
			JSONObject users = jsonObject.getJSONObject("users");

			String type = jsonObject.getString("type");// 根据登录人的类型显示对应的界面
			String Uid = users.getString("uid");
			String username = users.getString("username");
			String name = users.getString("name");
			String photo = users.getString("photo");
			String password = users.getString("password");

			// 将取出的数据保存到SharedPreferences
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("state", state);
			map1.put("name", name);
			map1.put("photo", photo);
			map1.put("type", type);

			
			GinsengSharedPerferences.write(this, "logininfo", map1);			
			// The IM user is built from the auto-registration account in ECPreferences, not from
			// the server reply; it is stored as a contact only if not already present, so repeated
			// launches add no duplicate.
			String account=getAutoRegistAccount();// 读取自动注册的账号
			final ClientUser cu = new ClientUser("").from(account);
			CCPAppManager.setClientUser(cu);
			if (!ContactSqlManager.hasContact(cu.getUserId())) {
				ECContacts contact = new ECContacts();
				contact.setClientUser(cu);
				ContactSqlManager.insertContact(contact);
			}
			// 连接
			if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS && !SDKCoreHelper.isKickOff()) {
				ContactsCache.getInstance().load();
				
				if (!TextUtils.isEmpty(getAutoRegistAccount())) {
					SDKCoreHelper.init(WelcomeMain.this);
				}
			}
			
			// 接收传递过来的消息类型参数
			String push="";
			// Launch extras may carry a "type"; push stays "" when there are no extras and becomes
			// null when extras exist without that key.
			Bundle bundle=getIntent().getExtras();
			if(bundle!=null)
			{
			push = bundle.getString("type");
			}
			Intent myIntent = new Intent();//启动服务
			myIntent.setAction("ymw.MY_SERVICE");
			myIntent.setPackage(getPackageName());
			// A null push also passes this check, so a "type" extra with a null value is put on
			// the service Intent.
			if(!"".equals(push))
			{
				Bundle bundle_1=new Bundle();
				bundle_1.putString("type", push);
				myIntent.putExtras(bundle_1);
			}
			startService(myIntent);			
			
			// Opens a notification screen only for a non-empty, non-null push and user type 1, 2
			// or 4. Example: push "x" with type "3" falls to the else branch and opens
			// Reg_MainActivity.
			if(!("".equals(push))&&push!=null&&("1".equals(type)||"2".equals(type)||"4".equals(type)))
			{				
				//进入通知界面
			if("1".equals(type)){//教师端通知
					Intent mIntent = new Intent(this,Tea_BanJiGuanLiXSSQ.class);
					startActivity(mIntent);
				}else if("2".equals(type)){//家长
					Intent mIntent = new Intent(this,P_BanJiTongZhi.class);
					startActivity(mIntent);
				}else if("4".equals(type)){//学生
					Intent mIntent = new Intent(this,Stu_TongZhiXiaoXi.class);
				startActivity(mIntent);
				}
			finish();
			}else{
			// Types 1, 2, 3, 4, 7 and 8 each open a home screen; any other type starts nothing and
			// does not finish, so the splash screen stays open.
			if("1".equals(type)){// 跳转到教师端
				Intent intent = new Intent(WelcomeMain.this,
						Tea_MainActivity.class);
				startActivity(intent);
				finish();
			}
			else if ("2".equals(type)) {				
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else if ("3".equals(type)) {
				Intent intent = new Intent(this, Reg_MainActivity.class);
				startActivity(intent);
				finish();
			} else if ("4".equals(type)) {
				Intent intent = new Intent(this, Stu_MainActivity.class);
				startActivity(intent);
				finish();
			} else if ("7".equals(type)) {
				Intent intent = new Intent(this, Yx_MainActivity.class);
				startActivity(intent);
				finish();
			} else if ("8".equals(type)) {
				Intent intent = new Intent(this,
						EducationMaMainActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
		} else {

			// A null or empty stored username goes to LoginActivity without the "login expired"
			// toast; a non-empty one shows the toast first.
			if (!(GinsengSharedPerferences.read(this, "logininfo", "userName") == null || GinsengSharedPerferences
					.read(this, "logininfo", "userName").equals(""))) {
				Toast.makeText(WelcomeMain.this, "用户登录状态失效，请重新登录", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(WelcomeMain.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(WelcomeMain.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private String getAutoRegistAccount() {
		// Reads the auto-registration account and falls back to the setting's default value when
		// none is saved.
		SharedPreferences sharedPref = ECPreferences.getSharedPreferences();
		ECPreferenceSettings setting = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
		String account = sharedPref.getString(setting.getId(),
				(String) setting.getDefaultValue());
		return account;
	}
}
