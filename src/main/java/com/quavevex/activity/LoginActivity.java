/*
 * Signs a user in: it checks both fields and the network, posts the name and password on a worker
 * thread, parses the JSON reply on the main thread, saves the profile to the "logininfo"
 * preferences and starts the SDK login. Success is settled only when the SDK's connect broadcast
 * reaches handleReceiver, which saves the chat account and contacts and then opens the main screen
 * picked by the stored user type. The app_key and app_token fields are loaded in onResume, before
 * showResult builds the chat user. The back key needs two presses within two seconds to end the
 * process.
 */
package com.quavevex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.EducationBureau.EducationMaMainActivity;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.StuActivity.Stu_MainActivity;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.bean.ExitActivity;
import com.quavevex.im.common.CCPAppManager;
import com.quavevex.im.common.dialog.ECProgressDialog;
import com.quavevex.im.core.ClientUser;
import com.quavevex.im.core.ContactsCache;
import com.quavevex.im.storage.ContactSqlManager;
import com.quavevex.im.ui.ECSuperActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.im.ui.chatting.IMChattingHelper;
import com.quavevex.im.ui.contact.ContactLogic;
import com.quavevex.im.ui.contact.ECContacts;
import com.quavevex.im.utils.ECPreferenceSettings;
import com.quavevex.im.utils.ECPreferences;
import com.quavevex.im.utils.FileAccessor;
import com.quavevex.im.utils.ToastUtil;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yxactivity.Yx_MainActivity;
import com.telmeren.appxuexintong.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.PersonInfo;

import java.io.IOException;
import java.io.InvalidClassException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ECSuperActivity implements View.OnClickListener {
	private EditText et_username;
	private EditText et_psw;
	private Button bt_login;
	private TextView tv_zhuce;
	private TextView forget_password;
	private ECProgressDialog mPostingdialog;
	Intent intent;

	private long exitTime = 0;
	Map<String, Object> paramMap = new HashMap<String, Object>();
	
	/**
	 * Raw reply of the login request; the worker thread writes it before sending message 1, and
	 * showResult reads it on the main thread. It stays null until the first reply arrives.
	 */
	String re1;
    String result = "";
    //SDK参数
    private String app_key;//开发者Appkey
    private String app_token;//开发者Appkey的Token，Appkey和Tken要对应上
    ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;//登陆需要认证的但是鉴权方式，ECInitParams对象有详细参数介绍
	
	//HttpUrlConnection连接中的url
	String urlStr = "us_login.i";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because a window feature cannot be
		// requested once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		ExitActivity.getInstance().addActivity(this);
	    
		// init wires the views and listeners, and the SDK connect broadcast is registered right
		// after, so handleReceiver gets the result of a login started from those views.
		init();
		
		//监听SDK运行状态，比如initRest，logout等状态回调
		registerReceiver(new String[] {"com.yuntongxun.Intent_Action_SDK_CONNECT"});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}


	private boolean flag = true;
	/*
	 * 登陆的异步线程加载
	 */
	private void loginhandler() {

		// Created on the main thread, since loginhandler is only called from click and editor
		// callbacks, so handleMessage and showResult run on the UI thread, where the Toasts and
		// preference writes happen. A JSONException, such as a missing key, is only printed and
		// the user sees no message.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}
		};

		Thread th = new Thread() {

			@Override
			public void run() {
				// Builds its own map from the field text as it stands when this worker thread
				// runs.
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("username", et_username.getText().toString());
				paramMap.put("password", et_psw.getText().toString());
				
				
				// On IOException the thread returns before posting message 1, so showResult never
				// runs and that attempt shows nothing.
				try {
					re1 = HttpUrlConnection.doPost(urlStr,paramMap);
				} catch (IOException e) {
					
					e.printStackTrace();
					return;
				}

				Message m = new Message();
				// 1 is the only what value handleMessage acts on.
				m.what = 1;
				handler.sendMessage(m);

			}

		};

		th.start();

	}
	/*
	 * 登陆状态的显示
	 */
	private void showResult() throws JSONException {
		// The reply must be a JSON object with a string "state", and only "1" counts as success.
		JSONObject jsonObject = new JSONObject(re1);
		
		String state = jsonObject.getString("state");
		if("1".equals(state)){
			// uid, username, password, name and photo come from the nested "users" object, while
			// type, sex, birthday and schid are read from the top level. Any absent key throws
			// JSONException and aborts the success path before anything is saved.
			JSONObject users = jsonObject.getJSONObject("users");
			
			String type = jsonObject.getString("type");
			String uid = users.getString("uid");
			String userName = users.getString("username");
			String password = users.getString("password");
			String name = users.getString("name");
			String photo=users.getString("photo");
			String sex = jsonObject.getString("sex");
			String birthday=jsonObject.getString("birthday");
			String schid=jsonObject.getString("schid");
			Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", uid);
			map.put("type", type);
			map.put("userName", userName);
			map.put("state", state);
			map.put("sex",sex);
			map.put("birthday",birthday);
			map.put("name",name);
			map.put("photo",photo);
			// The password saved here is the one typed into the field, whereas the ClientUser
			// below gets the password string from the reply.
			map.put("password",et_psw.getText().toString());
			map.put("schid", schid);
			// Later steps read this map back: saveAccount uses birthday, name, sex, userName and
			// photo, and doLauncherAction routes on type.
			GinsengSharedPerferences.write(this, "logininfo", map);
			
			// Registered globally through CCPAppManager before SDKCoreHelper.init, with the key
			// and token read in onResume.
			ClientUser clientUser = new ClientUser(userName);
			clientUser.setAppKey(app_key);
			clientUser.setAppToken(app_token);
			clientUser.setLoginAuthType(mLoginAuthType);
			clientUser.setPassword(password);
			CCPAppManager.setClientUser(clientUser);
			
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("password", et_psw.getText().toString());
			
			//将登陆的密码保存在本地（SharedPreferences）
			GinsengSharedPerferences.privateWrite(this, "logininfo", map2);
			
			//登陆云通讯，SDKCoreHelper封装了SDK的一些方法
			SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
			
			//每次登陆启动服务
			Intent intent=new Intent();
			// MainActivity stops the service with the same action and package on logout or exit.
			intent.setAction("ymw.MY_SERVICE");
			intent.setPackage(getPackageName());
			startService(intent);
		}
		else{
			
			// Any state other than "1" ends here, and nothing is saved.
			Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_LONG).show();
		}
		
	}

	/*
	 * 初始化操作
	 */
	private void init() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_psw);
		bt_login = (Button) findViewById(R.id.bt_login);
		forget_password = (TextView) findViewById(R.id.forget_password);
		tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);

		bt_login.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		tv_zhuce.setOnClickListener(this);
		//对输入密码的结束条件如归回车进行监听
		et_psw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Returns true only for IME_ACTION_GO with both fields filled, which consumes the
				// action even when the network check fails. Every other action returns false and
				// keeps the default handling.
				boolean flag = false;
				switch (actionId) {

				case EditorInfo.IME_ACTION_GO:
					// The fields are trimmed first, so text of only spaces counts as empty.
					if("".equals(et_username.getText().toString().trim())||"".equals(et_psw.getText().toString().trim())){
						
						Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
					}else{
						//判断网络是否连接
						if(isConn(LoginActivity.this)){
							loginhandler();
						}
						flag = true;//这句话让模拟器的键盘点击过后不会消失
					}
					break;
					
				}
				
				return flag;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			
			if("".equals(et_username.getText().toString().trim())||"".equals(et_psw.getText().toString().trim())){
				
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
			}else{
				// isConn shows its own toast when there is no active network, so nothing more is
				// shown here.
				if(isConn(this)){
					loginhandler();
				}
			}

				
			break;

		case R.id.tv_zhuce:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);

			break;
		case R.id.forget_password:
			intent = new Intent(this, Findmima01.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume rather than once in onCreate, so the values are current when
		// showResult later builds the chat user.
		app_key = FileAccessor.getAppKey();
		app_token = FileAccessor.getAppToken();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code goes on to the main screen; any other result gets only the
		// superclass handling.
		if (requestCode == 42) {
			//调用doLauncherAction响应事件处理
			doLauncherAction();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is skipped for the back key, so exit1 alone decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit1();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
	/**
	 * 定义一个点击两次退出程序的方法
	 */
	public void exit1() {
		// exitTime starts at 0, so the first press always lands here. For example, a press at
		// 10000 ms stores 10000. A press at 11500 gives 1500, which is not over 2000, so the
		// process ends. A press at 12500 instead gives 2500, shows the hint again and restarts the
		// window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			// 如果两次按下的时间差大于2秒，点击的地方没有反应
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
			return;
		}
		// 如果两次按下的时间差小于2秒
		System.exit(0);
	}

	/*
	 * 登陆界面跳转到下一个界面
	 */
	private void doLauncherAction() {
		try {
			// 登陆成功，跳转到主界面
			String type = GinsengSharedPerferences.read(this, "logininfo","type");
			// Type codes 1, 2, 3, 4, 7 and 8 each open a different main screen and finish this
			// one. Any other value, or none, leaves the user on the login screen.
			if("1".equals(type)){
				intent = new Intent(this, Tea_MainActivity.class);
				startActivity(intent);
				finish();
			}else if("2".equals(type)){
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				
			}else if("3".equals(type)){
				intent = new Intent(this, Reg_MainActivity.class);
				startActivity(intent);
				finish();
			}else if("4".equals(type)){
				intent = new Intent(this, Stu_MainActivity.class);
				startActivity(intent);
				finish();
			}else if("7".equals(type)){
				intent = new Intent(this, Yx_MainActivity.class);
				startActivity(intent);
				finish();
			}else if("8".equals(type)){
				intent = new Intent(this, EducationMaMainActivity.class);
				startActivity(intent);
				finish();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消进度条显示
	 */
	private void dismissPostingDialog() {
		// Returns early when no dialog is held or it is already hidden. The reference is cleared
		// after dismissing, so a second call also returns early.
		if (mPostingdialog == null || !mPostingdialog.isShowing()) {
			return;
		}
		mPostingdialog.dismiss();
		mPostingdialog = null;
	}
	
	/**
	 * 初始化界面显示内容
	 */
	@Override
	protected void onActivityInit() {
		
	}


	
	/**
	 * 登陆云通讯账号并信息完善
	 * @throws InvalidClassException 
	 */
	private void saveAccount() throws InvalidClassException {
		// Uses the typed username and an empty password, and replaces the ClientUser that
		// showResult set.
		ClientUser clientUser = new ClientUser(et_username.getText().toString());
		clientUser.setAppToken(app_token);
		clientUser.setAppKey(app_key);
		clientUser.setPassword("");
		clientUser.setLoginAuthType(mLoginAuthType);
		CCPAppManager.setClientUser(clientUser);
		PersonInfo mPersonInfo = new PersonInfo();
		//完善个人资料数据回调策略
		//设置生日
		String birthday = GinsengSharedPerferences.read(this,"logininfo", "birthday");
		// The birthday is set on the profile only when the stored value is not empty.
		if(!birthday.equals("")){
			mPersonInfo.setBirth(birthday);	
		}
		//设置昵称
		String name = GinsengSharedPerferences.read(this, "logininfo", "name");
		mPersonInfo.setNickName(name);
		//设置性别
		String sex = GinsengSharedPerferences.read(this, "logininfo", "sex");
		PersonInfo.Sex personSex = PersonInfo.Sex.MALE;//MALE:男-默认
		// Only the stored value "2" gives FEMALE; anything else stays MALE.
		if(sex.equals("2")){
			personSex = PersonInfo.Sex.FEMALE;//女
		}
		// Copied to a final local so the listener below can read it.
		final PersonInfo.Sex clientSex = personSex;
		mPersonInfo.setSex(personSex);
		
		String userName = GinsengSharedPerferences.read(this, "logininfo","userName");
		//设置签名
		mPersonInfo.setSign(userName);
		ECDevice.setPersonInfo(mPersonInfo, new ECDevice.OnSetPersonInfoListener() {
		
			@Override
			public void onSetPersonInfoComplete(ECError error, int version) {
				// The returned version is stored even when the call fails, before the status is
				// checked.
				IMChattingHelper.getInstance().mServicePersonVersion = version;
				dismissPostingDialog();
				int status = error.errorCode;
				try {
					// Only status 200 updates the stored ClientUser and contact record and sets
					// RESULT_OK. Other codes change nothing besides the version above.
					if(200 == status) {
						ClientUser clientUser = CCPAppManager.getClientUser();
						
						if(clientUser != null) {
							clientUser.setUserName(GinsengSharedPerferences.read(LoginActivity.this, "logininfo", "name"));
							// Stores the sex as the enum's ordinal plus one.
							clientUser.setSex(clientSex.ordinal()+1);
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							// Parsed as yyyy-MM-dd. An empty or malformed birthday throws
							// ParseException, which is printed and leaves the birth unset.
							if(birthday!=null){
								try {
									
									clientUser.setBirth(sdf.parse(birthday).getTime());
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							clientUser.setpVersion(version);
							clientUser.setSignature(GinsengSharedPerferences.read(LoginActivity.this, "logininfo", "userName"));
							
							CCPAppManager.setClientUser(clientUser);
							
							//设置头像
							ECContacts contact = new ECContacts();
							// Remark and photo both take the stored photo value.
							contact.setRemark(GinsengSharedPerferences.read(LoginActivity.this, "logininfo", "photo"));
							contact.setClientUser(clientUser);
							contact.setPhoto(GinsengSharedPerferences.read(LoginActivity.this, "logininfo", "photo"));
							
							ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);
							//插入数据库中
							ContactSqlManager.insertContact(contact, clientUser.getSex());
						}
						
						setResult(RESULT_OK);
					}
				} catch (InvalidClassException e) {
					e.printStackTrace();
				} 
				
			}
				
		});
		
		// 保存登陆账号
		ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO,clientUser.toString(), true);
		
		//初始化联系人并插入数据库
		ArrayList<ECContacts> contact = ContactLogic.initContacts();
		
		// Whatever status the listener gets, the account preference is saved just above and the
		// initial contacts are converted and inserted here.
		ContactSqlManager.insertContacts(ContactLogic.converContacts(contact));
	}
	
	
	
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// Defaults to -1 when the broadcast carries no error extra.
		int error = intent.getIntExtra("error", -1);
		if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
			//判断登陆的结果
			if ((SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
			        && 200 == error)) {
				// Success needs both the SDK state CONNECT_SUCCESS and error 200. The account and
				// contacts are saved and the cache is loaded before doLauncherAction opens the
				// main screen from the type that showResult saved.
				dismissPostingDialog();
				try {
					saveAccount();//保存用户名，并设置相关用户数据
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
		        ContactsCache.getInstance().load();
		        
				doLauncherAction();//跳转到主界面
				
			} else {
					// Without an error extra only the final dismiss runs. With one, 100 returns at
					// once and leaves any dialog showing. -1 shows a parameter hint and then the
					// failure toast, and any other code dismisses and shows the failure toast with
					// its number.
					if (intent.hasExtra("error")) {
						if (100 == error) {
							return;
						}
						if (error == -1) {
							ToastUtil.showMessage("请检查登陆参数是否正确[" + error + "]");
						} else {
			                dismissPostingDialog();
						}
						ToastUtil.showMessage("登陆失败，请稍后重试["+error+"]");
				    }
					dismissPostingDialog();
			}
		}
	}

	@Override
	public void abstracrRegist() {
 		
	}

	@Override
	protected boolean isEnableSwipe() {
		return false;
	}

	
	@Override
	public boolean isEnableRightSlideGesture() {
		return false;
	}
	
	// 判断是否有网络连接
    public static boolean isConn(Context paramContext) {
        // Returns false and shows a toast when there is no active network. Otherwise it returns
        // the active network's isAvailable() value, with no toast even when that is false.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }else{
        	Toast.makeText(paramContext, "亲，网络连了么？", Toast.LENGTH_LONG).show();
        }
        return bisConnFlag;
    }
	
}
