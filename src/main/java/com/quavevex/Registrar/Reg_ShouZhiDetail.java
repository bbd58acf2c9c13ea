/*
 * Shows an account's income and spending for the logged-in user: a total, a balance and a list of
 * entries fetched from the server. onCreate wires the views and calls inti, which runs the request
 * on a background thread; that thread stores the raw reply in the result field and then signals a
 * main-thread Handler. The Handler calls showResult, which parses the JSON and fills the labels
 * and the list. The back arrow closes the screen, and the tixian button opens Tea_ChongZhiTiXian.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavevex.TeaActivity.Tea_ChongZhiTiXian;
import com.quavevex.adapter.RegDibu;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reg_ShouZhiDetail extends Activity implements View.OnClickListener {
	
	private ListView ListView;
	private ImageView fanhuibutton;
	private Button tixian;
	private TextView ruzhang,yu_e;
	/**
	 * Raw server reply, written by the worker thread and read by showResult on the main thread
	 * after the Handler message arrives; it stays null if the request threw.
	 */
	private String result;
	private ArrayList<Map<String, Object>> list;
	private View dibumenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shouzhimingxi);
		ExitActivity.getInstance().addActivity(this);
		Intent intent= getIntent();
		Bundle bundle=intent.getExtras();
		// The caller must pass a bundle holding a dbmenu string, because a missing bundle or key
		// throws before the screen appears; the value "2" hides the bottom menu bar.
		String dbmenu=bundle.getString("dbmenu");
		dibumenu=(View) findViewById(R.id.dibumenu);
		if(dbmenu.equals("2")){
			dibumenu.setVisibility(View.GONE);
		}
		new RegDibu(this);
		ListView = (ListView)findViewById(R.id.mingxi);  
		
		fanhuibutton=(ImageView)findViewById(R.id.fanhuibutton);    
		tixian=(Button)findViewById(R.id.tixian);    
		ruzhang=(TextView)findViewById(R.id.ruzhang);    
		yu_e=(TextView)findViewById(R.id.yu_e);    
		
		fanhuibutton.setOnClickListener(this);
		tixian.setOnClickListener(this);
		
		inti();
	}
	
	
	private void inti(){
		// The Handler is created in onCreate, so it is bound to the main thread and handleMessage
		// may touch views.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1) {
					 try {
							showResult();
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
		};
		
		Thread logThread = new Thread(){            //新建一个线程去执行HTTP请求
	        public void run(){
	 
	            Map<String, Object> inputData = new HashMap<String, Object>();
	            // The username is read from the logininfo shared preferences under the key
	            // userName.
	            inputData.put("username", GinsengSharedPerferences.read(Reg_ShouZhiDetail.this, "logininfo", "userName"));
					try {
						result = HttpUrlConnection.doPost("app_queryJwzrd.i",inputData);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// The message is sent even when the request failed, so showResult has to
					// handle a null result.
					Message m = new Message();
					m.what=1;
					handler.sendMessage(m);
	            }
	    };
	    logThread.start();
	}
	
	public void showResult() throws JSONException{
		// 请求失败时没有结果
		if (result == null) {
			return;
		}
		// Expects an object with string fields xfze (shown in ruzhang) and yue (shown in yu_e) and
		// an array named list. Any missing key throws JSONException, which the Handler catches and
		// prints, leaving the screen partly filled.
		JSONObject jsonObject = new JSONObject(result);
		
		String yue=jsonObject.getString("yue");
		String name=jsonObject.getString("xfze");
		ruzhang.setText(jsonObject.getString("xfze"));
		yu_e.setText(jsonObject.getString("yue"));

		list = new ArrayList<Map<String, Object>>();
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for(int i=0;i<jsonArray.length();++i){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", jsonArray.getJSONObject(i).getString("type"));
			Double mo=jsonArray.getJSONObject(i).getDouble("money");
			// Non-negative amounts get an explicit plus sign, so 12.5 becomes "+12.5"; negative
			// amounts keep their own minus sign, so -3.0 shows as "-3.0".
			if(mo>=0){
				map.put("money", "+"+mo);
			}else{
				map.put("money", mo);
			}
			map.put("yongtu", jsonArray.getJSONObject(i).getString("yongtu"));
			map.put("date", jsonArray.getJSONObject(i).getString("date"));
			list.add(map);
		}
		// Map keys are bound to the row views in the same order: type, money, yongtu and date.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.shouzhimingxiitem,
					new String[] { "type", "money","yongtu","date"}, new int[] {R.id.type, R.id.money,R.id.yongtu,R.id.date});
		ListView.setAdapter(adapter);
		// When the list array is empty, the nullimg view is shown instead of rows.
		ListView.setEmptyView(findViewById(R.id.nullimg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhuibutton:
			finish();
			break;
		case R.id.tixian:
			Intent intent1 = new Intent(this,Tea_ChongZhiTiXian.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
