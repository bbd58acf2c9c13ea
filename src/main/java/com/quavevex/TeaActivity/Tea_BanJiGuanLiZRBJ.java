/*
 * Lets a teacher hand a class over to another teacher. onCreate reads classCode and bjName from
 * the intent extras and calls teaItem, which posts the login user name and classCode on a worker
 * thread. Its main-thread handler then has showResult turn the "tlist" reply into the selectable
 * teacher list. Tapping a row copies that teacher's number into the phone field. The transfer
 * button refetches the list and opens a confirm dialog whose OK runs Transfer. Transfer posts the
 * field and maps the server's reply code to a toast.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tea_BanJiGuanLiZRBJ extends Activity {
	private String classCode;
	private String bjName;
	private ListView mListView;
	private ListView listView;
	private EditText phone;
	private Button zhuanrang;
	private TextView classname;
	private String result;
	private String Result;
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private Tea_ZRBJSingleView mListViewAdapter;
	private String UrlStr = "app_phonezhuanbanji.i";
	private String urlstr = "app_phoneZRBanJi.i";
	private String phonenum;
	AlertDialog zrdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android rejects the title
		// change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.tea_banjiguanlibjzr);
		ExitActivity.getInstance().addActivity(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must put both classCode and bjName in the extras; classCode is sent with
		// every request from this screen.
		classCode = bundle.getString("classCode");
		bjName = bundle.getString("bjName");
		classname = (TextView) findViewById(R.id.bjname);
		classname.setText(bjName);
		// The handler runs showResult only after onCreate returns, so mListView and phone are
		// assigned by then even though they are looked up below.
		teaItem();
		zhuanrang = (Button) findViewById(R.id.zhuanrang);
		zhuanrang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press reloads the teacher list, which builds a new adapter and drops the
				// highlighted row; the phone field keeps its text.
				teaItem();
				zhuanrangDialog();
			}
		});
		mListView = (ListView) findViewById(R.id.listView);
		phone = (EditText) findViewById(R.id.phone);
	}
	
	private void zhuanrangDialog(){
		 zrdialog = new AlertDialog.Builder(this).create();
		zrdialog.show();
		Window window = zrdialog.getWindow();
		// The custom layout is installed only after show(), once the dialog window exists, so it
		// replaces the default AlertDialog content.
		window.setContentView(R.layout.tea_zhaunrangbanjits);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog);
		Button zr_ok = (Button) window.findViewById(R.id.zr_ok);
		Button zr_cancel = (Button) window.findViewById(R.id.zr_cancel);
		// 给按钮添加监听器
		zr_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Transfer();
			}
		});
		// 给按钮添加监听器
		zr_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zrdialog.cancel();
			}
		});
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses a Tea_BanJiGuanLi already in the task and finishes the
	 * activities above it, including this one, instead of stacking a new copy.
	 */
	public void bjzr_gjgl(View view){
		Intent intent=new Intent(this,Tea_BanJiGuanLi.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Fetches the teachers for classCode; the worker thread writes result, and the handler reads
	 * it on the main thread after the message arrives.
	 */
	private void teaItem() {
		final Handler handler = new Handler() {
			// 2.重写消息处理函数
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// A null result means doPost threw, so a toast is shown and the current list
					// is kept.
					if (result == null) {
						Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "连接服务器失败！",Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						showResult();
					} catch (JSONException e) {
						// If the reply is not the expected JSON, the error is only printed and the
						// list on screen is left unchanged.
						e.printStackTrace();
					}
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username",GinsengSharedPerferences.read(Tea_BanJiGuanLiZRBJ.this,"logininfo", "userName"));
				map.put("classCode",classCode);
				try {
					// On IOException result is cleared, and the handler still runs.
					result = HttpUrlConnection.doPost(UrlStr,map);
				} catch (IOException e) {
					result = null;
					e.printStackTrace();
				}
				Message m=new Message();
				m.what=1;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	private void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// A new list is built on each reply; the item click listener reads the field list, so it
		// always indexes the latest rows.
		list = new ArrayList<Map<String, Object>>();
		JSONArray jsonArray = jsonObject.getJSONArray("tlist");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", jsonArray.getJSONObject(i).getString("name"));// 老师姓名
			map.put("phoneNumber", jsonArray.getJSONObject(i).getString("phoneNumber"));// 老师手机号
			list.add(map);
		}
		mListViewAdapter = new Tea_ZRBJSingleView(this, list);
		mListView.setAdapter(mListViewAdapter);
		mListView.setEmptyView(findViewById(R.id.nullimg));
		// phonenum defaults to the first teacher's number, e.g. the first of two rows, but the
		// phone field stays empty until a row is tapped or a number is typed.
		if(list.size()>0){
			phonenum = list.get(0).get("phoneNumber").toString();
		}
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped position to the adapter and redraws so the row shows as
				// selected.
				mListViewAdapter.setSelectID(position);
				mListViewAdapter.notifyDataSetChanged();
				// The tapped row's number fills the phone field, which is what is checked and sent.
				phonenum = list.get(position).get("phoneNumber").toString();
				phone.setText(phonenum);
			}
		});
	}
	
	/**
	 * Checks and sends the phone field: a typed number or the last tapped row's. The field is
	 * compared against the login user name, so the user name is treated as a phone number here.
	 */
	public void Transfer(){
		 final String username=GinsengSharedPerferences.read(Tea_BanJiGuanLiZRBJ.this, "logininfo", "userName");
		 // An empty field sends nothing and only asks the user to pick or type a number.
		 if(phone.getText().toString().equals("")){
			 Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "请选择或输入老师手机号码！",Toast.LENGTH_SHORT).show(); 
		 }
		 else if(phone.getText().toString().equals(username)){
			 Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "请选择除自己以外的老师！",Toast.LENGTH_LONG).show();
		 } else{
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							 if (msg.what == 1) {
								try {
									// A null Result makes equals throw, and the catch below
									// reports it as a connection failure. Codes other than "0" to
									// "4" show nothing and leave the dialog open.
									if (Result.equals("0")) {
										Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "转让失败！", Toast.LENGTH_LONG).show();
									}else if (Result.equals("1")) {
										Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "请求发出成功,等待对方回应！",Toast.LENGTH_LONG).show();
										// Only code "1", request sent, closes the confirm dialog;
										// every other outcome keeps it open for another try.
										zrdialog.cancel();
									}else if (Result.equals("2")) {
										Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "这个老师不存在,请检测手机号是否正确！", Toast.LENGTH_LONG).show();
									}else if (Result.equals("3")) {
										Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "您不用把班级转给自己！", Toast.LENGTH_LONG).show();
									}else if (Result.equals("4")) {
										Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "两个老师不在同一个学校,请重新选择！",Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									Toast.makeText(Tea_BanJiGuanLiZRBJ.this, "连接服务器失败！",Toast.LENGTH_SHORT).show();
								}	
							 }
						}
					};
					new Thread() {
						@Override
						public void run() {
							Map<String, Object> map2 = new HashMap<String, Object>();
							map2.put("username",username);
							map2.put("phone",phone.getText().toString());
							map2.put("classCode",classCode);
							try {
								// On failure Result is cleared, and the message is
								// still sent.
								Result = HttpUrlConnection.doPost(urlstr,map2);
							} catch (Exception e) {
								Result = null;

							}
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						}
					}.start();
				}
	}

}
