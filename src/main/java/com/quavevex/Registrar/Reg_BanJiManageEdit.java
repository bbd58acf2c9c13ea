/*
 * Loads one class's current grade and name from the server, lets the user change them, then posts
 * the change back. onCreate reads the class id and current grade id from the launching intent and
 * calls init, whose background thread fetches the class. The UI-thread handler then calls
 * showResult to fill the grade and class spinners. Pressing save runs a second thread that builds
 * the new name and posts it, and its handler turns the reply code into a toast, returning result
 * code 20 and finishing on success. The fields result, result2 and xgnjid carry data between these
 * threads and handlers.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//班级管理修改（班级 信息）
public class Reg_BanJiManageEdit extends Activity implements View.OnClickListener{
	private Spinner nianjiSpinner,banjiSpinner;
	private Button baocun;
	private EditText shurubanji;
	protected String result;
	private ImageView fanhuibutton;
	/**
	 * Save endpoint posted by the save thread; result2 holds its raw reply, which the handler
	 * compares with "0", "1" and "2".
	 */
	private String urlStr2="app_uptClasz.i",result2;
	private ArrayList<Map<String, Object>> list;			//值的集合列表
	/**
	 * bjid is the class id, sent as "id" when loading and as "banji.id" when saving; xgnjid starts
	 * as the grade id from the intent, is overwritten whenever the grade spinner selection
	 * changes, and is the njid sent on save.
	 */
	private String classCode,bjid,xgnjid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_banjiguanliziliao);
		ExitActivity.getInstance().addActivity(this);
		
		//年纪、班级下拉列表定义
		nianjiSpinner = (Spinner) findViewById(R.id.nianji);
		banjiSpinner = (Spinner) findViewById(R.id.banji);
		
		shurubanji=(EditText) findViewById(R.id.shurubanji);  //输入班级
		
		baocun=(Button) findViewById(R.id.baocun);		
		baocun.setOnClickListener(this);
		//得到Intent 中的bundle值
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bjid= bundle.getString("bjid");		
		classCode=bundle.getString("classCode");
		xgnjid=bundle.getString("xgnjid");
		init();
		fanhuibutton=(ImageView) findViewById(R.id.fanhuibutton);//返回按钮
		fanhuibutton.setOnClickListener(this);
	
	}
	
	//加载数据
	private void init()
	{
		// Created on the main thread from onCreate, so handleMessage, and with it showResult, runs
		// on the UI thread where the spinners may be touched.
		Handler handler = new Handler(){  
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
		new Thread() {
			@Override
			public void run() {
				String urlStr="app_touptclass.i";
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id",bjid);
				try {
					// result is written here on the worker thread and read by showResult only
					// after the message below has been handled.
					result = HttpUrlConnection.doPost(urlStr, map);			
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// Sent only when the post succeeded; the handler then parses what result holds.
				Message m = new Message();
                m.what = 1; 
     			handler.sendMessage(m);
			}
			}.start();
		}
	
	//显示数据
	public void showResult() throws JSONException
	{
		// Expects njname and bjname (the current grade and class names) plus njlist, an array of
		// objects each holding njid and njname; a missing key throws JSONException, which the
		// handler only logs, and this happens before any spinner gets an adapter.
		JSONObject jsonObject = new JSONObject(result);
		String njname = jsonObject.getString("njname");//当前年级（传过来的值）
		String bjname = jsonObject.getString("bjname");//当前班级（传过来的值）
		JSONArray jsonArray;
		jsonArray = jsonObject.getJSONArray("njlist");
		Map<String, Object> map;
		map = new HashMap<String, Object>();
		list = new ArrayList<Map<String, Object>>();
		
		//年级列表
		String[] njStrings = new String[jsonArray.length()];
		for(int i=0;i<jsonArray.length();i++){
			map.put("njid", jsonArray.getJSONObject(i).getString("njid"));
			map.put("njname", jsonArray.getJSONObject(i).getString("njname"));
			list.add(map);
			njStrings[i]=jsonArray.getJSONObject(i).getString("njname");
		}
		 
		//年级下拉列表设置
		ArrayAdapter<String> njadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,njStrings);
		njadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nianjiSpinner.setAdapter(njadapter);
		
		nianjiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					// Maps the chosen position back to its njid; for example, picking position 2
					// takes njlist[2].njid.
					xgnjid=jsonArray.getJSONObject(arg2).getString("njid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}					
		});
		// Preselects the grade whose name matches njname; the listener is registered first, so the
		// selection it reports sets xgnjid for the preselected grade. If no name matches, the
		// spinner keeps its first item.
		int m = njadapter.getCount();
		for(int i=0;i<m;i++)
	    {
	    	if(njname.equals(njadapter.getItem(i).toString()))
	    	{
	    		nianjiSpinner.setSelection(i,true);
	    		break;
	    	}
	    }
		
		//班级下拉列表设置
		String[] bjStrings = this.getResources().getStringArray(R.array.banji);
		ArrayAdapter<String> bjadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,bjStrings);
		bjadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		banjiSpinner.setAdapter(bjadapter);
		
		int n = bjadapter.getCount();
		for(int i=0;i<n;i++)
	    {
	    	if(bjname.equals(bjadapter.getItem(i).toString()))
	    	{
	    		banjiSpinner.setSelection(i,true);
	    		break;
	    	}
	    }	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baocun://确认修改后刷新列表
			// Both spinners stay empty until showResult has run, so a null selection here means
			// the class data never loaded, and the connection-error toast is shown instead of
			// saving.
			if(nianjiSpinner.getSelectedItem()==null||banjiSpinner.getSelectedItem()==null)
			{
				Toast.makeText(this, "连接服务器失败！", Toast.LENGTH_LONG).show();
				break;
			}
			
			//保存修改的班级信息
			//参数：班级id  班级名称  年级id
			//url：app_uptClasz.i   ：成功返回“1”，失败返回“0”，班级已存在返回“2”
			Handler handler = new Handler(){  
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what==1)
					{
						try {
						// If the last save did not reach the server, result2 is null; the
						// NullPointerException lands in the catch below and shows the
						// connection error.
						if(result2.equals("0"))
						{
							Toast.makeText(Reg_BanJiManageEdit.this, "修改失败！", Toast.LENGTH_LONG).show();
						}
						else if(result2.equals("1"))
						{
							Toast.makeText(Reg_BanJiManageEdit.this, "修改成功！", Toast.LENGTH_LONG).show();
							Intent intent=new Intent(Reg_BanJiManageEdit.this, Reg_BanJiManage.class);
							// Result code 20 with this intent is what the starting activity
							// receives in onActivityResult after a successful save.
							setResult(20, intent);
							finish();
						}
						else if(result2.equals("2"))
						{
							Toast.makeText(Reg_BanJiManageEdit.this, "修改失败！改班级已存在", Toast.LENGTH_LONG).show();
						}
						} 
						catch (Exception e) 
						{
							Toast.makeText(Reg_BanJiManageEdit.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
			};  
				
				new Thread() {
				@Override
				public void run() {
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("banji.id",bjid);
					// Typed text takes priority: the name is the grade name, then the text, then
					// 班. For example, grade 一年级 and input 3 give 一年级3班. With no input, the grade
					// name is joined to the chosen class item; if that item is also empty, no
					// bjname is sent.
					if(!"".equals(shurubanji.getText().toString().trim()))
					{
						map2.put("bjname", nianjiSpinner.getSelectedItem().toString()+shurubanji.getText().toString().trim()+"班");
					}
					else if("".equals(shurubanji.getText().toString().trim())&&!"".equals(banjiSpinner.getSelectedItem().toString()))
					{
						map2.put("bjname", nianjiSpinner.getSelectedItem().toString()+banjiSpinner.getSelectedItem().toString());
					}
					
					map2.put("njid",xgnjid);
					try {
						result2 = HttpUrlConnection.doPost(urlStr2, map2);			
					} catch (IOException e) {
						e.printStackTrace();
						// Clearing result2 on failure keeps the handler from reading a reply left
						// over from an earlier save.
						result2 = null;
					}			
					Message msg = handler.obtainMessage();
					msg.what=1;
					handler.sendMessage(msg);
					}
				}.start();
		
			break;
		// Any other registered view, here the back image, closes the screen without saving.
		default:
			this.finish();
			break;
		}	
	}
}
