/*
 * Registers an academic-affairs director account in two network steps: a verification code is
 * requested for the typed phone number, then the form is validated and posted. Each request runs
 * on a background thread, stores the raw response in a field, and posts a message to a Handler
 * built on the UI thread, which reads that field and shows a Toast. The register button stays
 * disabled until the agreement checkbox is ticked. Subclasses change the registration URL and the
 * role word, and add form fields through putMore, so the validation chain and dialog are shared.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_jwzr extends Activity implements OnClickListener{
	private Button checking,zhuce,bt_back;
	private TextView denglu,xieyi;
	/**
	 * Countdown that locks the code button for 60 seconds after a code is sent; it is cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	private EditText name,phone,mima,remima,email,yanzhengma;
	private CheckBox checkbox;
	private String urlStr1="app_yanzhengmazc.i";
	/**
	 * result1 holds the code-request response and result the registration response; each is
	 * written on a worker thread and read in the matching Handler. yzm becomes "1" only after the
	 * server confirms a code was sent.
	 */
	private String result1,result,sex,yzm;
	private RadioGroup xingbie;
	private RadioButton nan;
	private RadioButton nv;
	private LinearLayout layout_idcard,layout_yaoqingma;
	private TextView top_title;
	// 子类（Register_tea/_stu/_par）改写注册接口与称呼
	String zhuceUrl="app_zhucejwzr.i",zhiwu="主任";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_data);
		ExitActivity.getInstance().addActivity(this);
		// 60000 ms total with 1000 ms ticks gives about 60 onTick calls before onFinish re-enables
		// the button.
		time=new TimeCount(60000,1000);
		checking=(Button) findViewById(R.id.btn_login_submit);
		checking.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing yzm first means a failed resend leaves registration blocked until a
				// later request succeeds.
				yzm="";
				getYzm();
			}
		});
		init();
		ischecked();
	}

	/**
	 * Keeps the register button's enabled state and background in step with the agreement
	 * checkbox. init has already disabled the button, so registration needs at least one tick.
	 */
	public void ischecked(){//复选框
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					zhuce.setEnabled(true);
					zhuce.setBackgroundResource(R.drawable.register_button);
				}else{
					zhuce.setEnabled(false);
					zhuce.setBackgroundResource(R.drawable.yanzheng_shape_gray);
				}
			}
		});
	}
	
	/**
	 * Requests a verification code for the trimmed phone number. The Handler is created here on
	 * the UI thread, so showResult runs there even though the POST runs on a new thread.
	 */
	public void getYzm(){
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Only emptiness is checked here; the phone format is checked later, at registration.
		if("".equals(phone.getText().toString().trim())){
			Toast.makeText(this, "请输入登陆账号/手机号", Toast.LENGTH_LONG).show();
		}else{
			new Thread(){
				@Override
				public void run() {
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("phone", phone.getText().toString().trim());
					try {
						result1=HttpUrlConnection.doPost(urlStr1, map);
					} catch (IOException e) {
						// A null result1 tells showResult to report a connection failure instead
						// of parsing.
						result1=null;
						e.printStackTrace();
					}
					Message m=new Message();
					m.what=1;
					handler.sendMessage(m);
				}
			}.start();
		}
	}
	
	/**
	 * Reads the "state" field: "1" starts the countdown and unlocks registration, "0" reports a
	 * send failure, and any other value reports a server failure. A missing field or non-JSON text
	 * throws JSONException, which the caller's Handler only prints.
	 */
	public void showResult() throws JSONException{
		if(result1==null){
			Toast.makeText(this, "连接服务器失败！", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject jsonObject=new JSONObject(result1);
		String state=jsonObject.getString("state");
		if("1".equals(state)){
			time.start();
			yzm="1";//验证码只发到手机，注册时由服务器核对
			Toast.makeText(this, "验证码已发送！", Toast.LENGTH_LONG).show();
		}else if("0".equals(state)){
			Toast.makeText(this, "发送验证码失败！", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, "连接服务器失败！", Toast.LENGTH_LONG).show();
		}
	}
	 
	private void init(){
		bt_back			=	(Button) findViewById(R.id.bt_back);
		zhuce			=	(Button) findViewById(R.id.zhuce);
		denglu			=	(TextView) findViewById(R.id.denglu);
		xieyi			=	(TextView) findViewById(R.id.xieyi);
		bt_back.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		denglu.setOnClickListener(this);
		xieyi.setOnClickListener(this);
		// Starts disabled to match the unticked checkbox; the listener from ischecked is the only
		// code that enables it.
		zhuce.setEnabled(false);
		zhuce.setBackgroundResource(R.drawable.yanzheng_shape_gray);

		top_title=(TextView) findViewById(R.id.top_title);
		layout_idcard=(LinearLayout) findViewById(R.id.layout_idcard);
		layout_yaoqingma=(LinearLayout) findViewById(R.id.layout_yaoqingma);
		yanzhengma	=	(EditText) findViewById(R.id.yanzhengma);
		top_title.setText("教务主任注册");
		// Invitation-code and ID-card rows belong to other roles' forms and are hidden for this
		// one.
		layout_yaoqingma.setVisibility(View.GONE);
		layout_idcard.setVisibility(View.GONE);

		name			=	(EditText) findViewById(R.id.name);
		phone			=	(EditText) findViewById(R.id.phone);
		mima			=	(EditText) findViewById(R.id.mima);
		remima			=	(EditText) findViewById(R.id.remima);
		email			=	(EditText) findViewById(R.id.emailaddress);
		checkbox		=	(CheckBox) findViewById(R.id.checkbox);
		
		xingbie			=	(RadioGroup) findViewById(R.id.xingbie);
		nan				=	(RadioButton) findViewById(R.id.nan);
		nv				=	(RadioButton) findViewById(R.id.nv);
		// Defaults sex to the male button's label, so the value sent is the label text, not an ID.
		sex=nan.getText().toString();
		xingbie.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==nan.getId()){
					sex=nan.getText().toString();
				}else if(checkedId==nv.getId()){
					sex=nv.getText().toString();
				}
			}
		});
	}
	public void onClick(View v){
		switch(v.getId()){
		case R.id.bt_back://返回
			finish();
			break;
		case R.id.xieyi://服务协议
			Intent intent2=new Intent(this,TermSeviceActivity.class);
			startActivity(intent2);
			break;
		case R.id.zhuce://注册
			// Checks run in a fixed order and stop at the first failure, so each tap shows exactly
			// one Toast.
			if(name.getText().toString().equals("")){
				Toast.makeText(this, "真实姓名不能为空!", Toast.LENGTH_SHORT).show();
			}else if (phone.getText().toString().equals("")) {
				Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
			}else if (mima.getText().toString().equals("")) {
				Toast.makeText(this, "设置密码不能为空!", Toast.LENGTH_SHORT).show();
			}else if (remima.getText().toString().equals("")) {
				Toast.makeText(this, "确认密码不能为空!", Toast.LENGTH_SHORT).show();
			}else if (yanzhengma.getText().toString().trim().equals("")) {
				Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			}else{
				// Name must be 2 to 4 characters in the range U+4E00 to U+9FA5; a three-character
				// Chinese name passes, while Latin letters or a single character fail.
				Pattern p_name = Pattern.compile("^[\u4E00-\u9FA5]{2,4}$");   
				Matcher m_name = p_name.matcher(name.getText().toString()); 
				if (m_name.matches()) {
					// Eleven digits: 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For
					// example 13812345678 passes, 12812345678 fails on its second digit, and a
					// 10-digit number fails on length.
					Pattern p_phone = Pattern.compile("^(1[34578][0-9])\\d{8}$");   
					Matcher m_phone = p_phone.matcher(phone.getText().toString());
					if (m_phone.matches()) {
						// \w allows only letters, digits and underscore, from 6 to 12 characters;
						// "abc12" (5 characters) fails.
						Pattern p_mima = Pattern.compile("^\\w{6,12}$");   
						Matcher m_mima = p_mima.matcher(mima.getText().toString());
						if (m_mima.matches()) {
							String s1=remima.getText().toString();
							String s2=mima.getText().toString();
							if (s1.equals(s2)) {
								//验证邮箱
								Pattern p_email = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
								Matcher m_email = p_email.matcher(email.getText().toString());
								// Email is optional: blank input skips the pattern, but any
								// non-blank text must match it.
								if ("".equals(email.getText().toString().trim())||m_email.matches()) {
									// Only confirms that a code was sent; the typed code itself is
									// sent as "yzm" and checked by the server, whose reply "3"
									// means a mismatch.
									if("1".equals(yzm)){
										// No Toast on this branch, because the button cannot be
										// pressed while the box is unticked.
										if (checkbox.isChecked()) {
											final Map<String, Object> map2=new HashMap<String, Object>();
											map2.put("teacher.phoneNumber", phone.getText().toString());
											map2.put("teacher.password", mima.getText().toString());
											map2.put("teacher.sex",sex);
											map2.put("teacher.name", name.getText().toString());
											map2.put("teacher.email", email.getText().toString());
											map2.put("yzm", yanzhengma.getText().toString().trim());
											// Hook for subclasses to add role-specific keys before
											// the map is captured by the worker thread.
											putMore(map2);
											// Reads zhuceUrl into a final local so the anonymous
											// thread posts to the subclass's endpoint.
											final String urlStr=zhuceUrl;
											final Handler handler=new Handler(){
												public void handleMessage(android.os.Message msg) {
													if(msg.what==1){
														try {
															
															// If the POST threw, result is null, so equals
															// throws here and the catch shows the
															// connection-failure Toast. Codes other than 0
															// through 4 show nothing.
															if(result.equals("0")){
																Toast.makeText(Register_jwzr.this, "注册失败！", Toast.LENGTH_LONG).show();
															}else if(result.equals("1")){
																Toast.makeText(Register_jwzr.this, "注册成功！", Toast.LENGTH_LONG).show();
																dialog();
															}else if(result.equals("2")){
																Toast.makeText(Register_jwzr.this, "注册失败！该手机号已存在", Toast.LENGTH_LONG).show();
															}else if(result.equals("4")){
																Toast.makeText(Register_jwzr.this, "注册失败！该邮箱已存在", Toast.LENGTH_LONG).show();
															}else if(result.equals("3")){
																Toast.makeText(Register_jwzr.this, "验证码输入有误！", Toast.LENGTH_LONG).show();
															}
															
														} catch (Exception e) {
															Toast.makeText(Register_jwzr.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
														}
													}
												};
											};
											new Thread(){
												@Override
												public void run() {
													try {
														result=HttpUrlConnection.doPost(urlStr, map2);
													} catch (Exception e) {
														// Any exception, not just IOException, ends as a
														// null result and the connection-failure message.
														result=null;
													}
													Message m=new Message();
													m.what=1;
													handler.sendMessage(m);
												}
											}.start();
										}
									}else{
										Toast.makeText(this, "验证码输入有误！", Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(this, "请输入正确的邮箱!", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(this, "两次密码不一致!", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(this, "密码为6~12位!", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "真实姓名必须是2-4位的中文!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.denglu://登录
			Intent intent1=new Intent(this,LoginActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish no longer update the button after the
		// Activity is gone.
		time.cancel();
		super.onDestroy();
	}

	/** 子类在注册参数中加入自己的字段 */
	void putMore(Map<String, Object> map){
	}

	/**
	 * Success dialog that greets the user by name and role word (zhiwu) and shows the phone number
	 * as the login account; OK opens LoginActivity.
	 */
	protected void dialog() {//创建一个自定义样式的Dialog
		final AlertDialog builder =new AlertDialog.Builder(this).create();
		// show() comes before the window is customised, so the AlertDialog has built its own
		// content and the custom layout then replaces it.
		builder.show();
        Window tishi= builder.getWindow();	
        tishi.setContentView(R.layout.tea_bj_stgl);
        tishi.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//设置布局大小
        tishi.setWindowAnimations(R.style.Dialog);//设置动画
        tishi.clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);//使得EditText可以弹出键盘
        tishi.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TextView textView1 = (TextView) tishi.findViewById(R.id.textView1);
        TextView textView2 = (TextView) tishi.findViewById(R.id.textView2);
        // The name and phone are wrapped in font tags and rendered with Html.fromHtml, so they
        // appear in colour inside the fixed text.
        textView1.setText(Html.fromHtml("恭喜<font color='#3399FD'>"+
        				name.getText().toString()+
        				"</font>"+zhiwu+"，注册成功！"));
        textView2.setText(Html.fromHtml("你的账号为：<font color='#ff9900'>"+phone.getText().toString()+
        		"</font>,下次可以直接使用此账号登录，请牢记"));
        Button ok = (Button) tishi.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		Intent intent =new Intent(Register_jwzr.this, LoginActivity.class);
        		startActivity(intent);
        	}
        });
	}
	
	/**
	 * Shows the remaining seconds on the code button and keeps it unclickable until the time runs
	 * out.
	 */
	class TimeCount extends CountDownTimer {        
        public TimeCount(long millisInFuture, long countDownInterval) {         
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
        }
        @Override        
        public void onFinish() {//计时完毕时触发
        	checking.setText("重新获取");
        	checking.setClickable(true);   
        }
        @Override        
        public void onTick(long millisUntilFinished){//计时过程显示    
        	// Set on every tick, so the button stays locked for the whole countdown even if
        	// something else re-enabled it.
        	checking.setClickable(false);
        	// Integer division truncates, so 59800 ms left shows "59秒".
        	checking.setText(millisUntilFinished /1000 + "秒"); 
        	
        }
    }
}
