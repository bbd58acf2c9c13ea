/*
 * Lets the user confirm a device purchase. onCreate posts the stored login name to the server on a
 * worker thread, and a main-thread Handler passes the JSON reply to showResult, which fills one
 * spinner with delivery addresses and another with students. A quantity field, kept in step with
 * num by the plus/minus buttons and a text watcher, sets how many units are ordered. Nextone
 * checks that an address exists and num is positive, then posts the order on another thread. When
 * the reply is a non-empty id other than "0", it opens the payment screen with that id and the
 * chosen student.
 */
package com.quavevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.adapter.Xuexiji_xzdzAdapter;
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

public class Xuexiji_buy_ddtj extends Activity {
	
	/**
	 * Address rows from "alist", each holding its "id" and the display string "adr"; they are
	 * filled once per activity instance in showResult.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	/**
	 * Student rows from "stlist", kept in the same order as childlist so that a spinner position
	 * maps straight to its "id" and "classCode".
	 */
	private List<Map<String, Object>> chlist=new ArrayList<Map<String, Object>>();
	private Spinner sp_name,children;
	private TextView tx,xhz;
	/**
	 * result holds the address/student reply and result1 the order-submission reply; both are
	 * written on worker threads and read in the Handlers on the main thread.
	 */
	private String result,result1;
	private String[] addlist,childlist;
	/**
	 * Holds "sid|classCode" of the selected student, which is sent with the order and passed to
	 * the payment screen; it stays empty if no student is selected.
	 */
	private String stclass="";
	private String zyurl="app_toaddorder.i";
	private String zyurl1="app_qurenOrder.i";
	private Button btAdd;// 增加按钮  
    private Button btReduce;// 减少按钮  
    private EditText edtNumber;// 数量输入框  
    private Xuexiji_xzdzAdapter madapter;
    /**
     * Current quantity: the buttons change it and write it back into edtNumber, and the text
     * watcher parses it again from whatever the field holds.
     */
    int num=0;
    /**
     * Selected student id on its own; orders.sid is sent only when this is non-empty.
     */
    private String sid="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuexiji_ddtj);
		
		sp_name = (Spinner) findViewById(R.id.sp_name);
		children = (Spinner) findViewById(R.id.child);
		xhz = (TextView) findViewById(R.id.xhz);
		tx = (TextView) findViewById(R.id.tx);
		
		btAdd = (Button) findViewById(R.id.addbt);
        btReduce = (Button) findViewById(R.id.subbt);
        edtNumber = (EditText) findViewById(R.id.edt);
        // The tags let one OnButtonClickListener class tell the two buttons apart.
        btAdd.setTag("+");
        btReduce.setTag("-");
        edtNumber.setInputType(InputType.TYPE_CLASS_NUMBER);  
        edtNumber.setText(String.valueOf(num));  
  
        SetViewListener();  
		
        // Created on the main thread in onCreate, so handleMessage runs there and can update the
        // views.
        final Handler handler=new Handler(){
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				   if(msg.what==1){
					   // A failed post leaves result null because the IOException is only logged,
					   // so a network error ends here instead of in showResult.
					   if(result==null){
						   Toast.makeText(Xuexiji_buy_ddtj.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
						   return;
					   }
					   try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(Xuexiji_buy_ddtj.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
					}
				   }
				}
			};
		
			new Thread(){
				public void run(){
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("username", GinsengSharedPerferences.read(Xuexiji_buy_ddtj.this, "logininfo","userName"));
					try {
						result=HttpUrlConnection.doPost(zyurl, map);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Message message=new Message();
					message.what=1;
					handler.sendMessage(message);
				}
			}.start();
	}
	
	/**
	 * Parses result and binds both spinners; a missing "alist" or "stlist" key, or a missing field
	 * in any entry, throws JSONException, which the Handler reports as a connection failure.
	 */
	public void showResult() throws JSONException{
		JSONObject jsonObject=new JSONObject(result);
		
		// 数组解析  
	    JSONArray jsonArray=jsonObject.getJSONArray("alist");
	    JSONArray jsonArray1=jsonObject.getJSONArray("stlist");
	    
	    // With no saved address the spinner is hidden and tx is shown, and Nextone later reads the
	    // hidden spinner as "no address".
	    if(jsonArray.length()>0){
	    	addlist=new String[jsonArray.length()];
			  for(int i=0;i<jsonArray.length();i++){
				    Map<String,Object> map=new HashMap<String,Object>();
		           	map.put("id", jsonArray.getJSONObject(i).getString("id"));
				    // The display string is the name, the phone in brackets, then the address
				    // parts and postcode run together; for example name A and phone 123 give
				    // "A(123)" followed by the rest.
				    String adr=jsonArray.getJSONObject(i).getString("name")+"("+jsonArray.getJSONObject(i).getString("phone")+")"+jsonArray.getJSONObject(i).getString("pecode")+jsonArray.getJSONObject(i).getString("cycode")+jsonArray.getJSONObject(i).getString("countrycode")+jsonArray.getJSONObject(i).getString("streetaddress")+jsonArray.getJSONObject(i).getString("youzhengcode");
				    map.put("adr", adr);
				    addlist[i]=adr;
		            list.add(map);
				  }
			sp_name.setVisibility(View.VISIBLE);
			tx.setVisibility(View.GONE);
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.activity_xuexiji_dizhixz,addlist);
			// 绑定 Adapter到控件
			adapter.setDropDownViewResource(R.layout.activity_xuexiji_dizhixz_item);
			sp_name.setAdapter(adapter);			
			sp_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
	    }else{
	    	tx.setVisibility(View.VISIBLE);
	    	sp_name.setVisibility(View.GONE);
	    }
	    
	    // Both student views start hidden and are shown only when at least one student is
	    // returned.
	    xhz.setVisibility(View.GONE);
		children.setVisibility(View.GONE);
	    if(jsonArray1.length()>0){
	    	xhz.setVisibility(View.VISIBLE);
			children.setVisibility(View.VISIBLE);
	    	childlist=new String[jsonArray1.length()];
			  for(int i=0;i<jsonArray1.length();i++){
				    Map<String,Object> map=new HashMap<String,Object>();
				    map.put("id", jsonArray1.getJSONObject(i).getString("sid"));
				    map.put("classCode", jsonArray1.getJSONObject(i).getString("classCode"));
		            chlist.add(map);
				    childlist[i]=jsonArray1.getJSONObject(i).getString("sName");
				  }
			  ArrayAdapter<String> adapter1=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,childlist);
				// 绑定 Adapter到控件
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				children.setAdapter(adapter1);
				children.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						// For example, sid 7 and classCode 3 give stclass "7|3" and sid "7".
						stclass=chlist.get(position).get("id").toString()+"|"+chlist.get(position).get("classCode").toString();
						sid=chlist.get(position).get("id").toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	    }else{
	    	xhz.setVisibility(View.GONE);
	    	children.setVisibility(View.GONE);
	    }
	  }
	
	private void SetViewListener() {  
        // 设置按钮监听器  
        btAdd.setOnClickListener(new OnButtonClickListener());  
        btReduce.setOnClickListener(new OnButtonClickListener());  
        // 给EditText设置监听器  
        edtNumber.addTextChangedListener(new OnTextChangeListener());  
    }  

	public void Back(View v){
		finish();
	}
	public void Address(View v){
		Intent intent =new Intent(this,Xuexiji_buy_adress.class);
		startActivity(intent);
	}
	// 从收货地址界面回来时重新载入地址
	protected void onRestart() {
		super.onRestart();
		// Recreating builds a fresh instance, so list and chlist start empty and the address
		// request runs again, which picks up addresses added on the address screen.
		recreate();
	}
	public void Nextone(View v){
		
		// The address check relies on the spinner being visible only after showResult has filled
		// it with at least one entry.
		if(num>0&&sp_name.getVisibility()!=View.GONE&&sp_name.getSelectedItem().toString()!=null){
			final Handler handler1=new Handler(){
				@SuppressLint("HandlerLeak")
				public void handleMessage(Message msg) {
					   if(msg.what==2){
						   // The server replies with the new order id, with "0" for a rejected
						   // order, or with nothing usable, and each case is handled separately.
						   if(result1!=null&&!result1.equals("0")&&!"".equals(result1)){
							   Intent intent=new Intent(Xuexiji_buy_ddtj.this,Xuexiji_buy_fukuan.class);
							   intent.putExtra("id",result1);
							   intent.putExtra("stclass",stclass);
							   startActivity(intent);
						   }else if("0".equals(result1)){
							   Toast.makeText(Xuexiji_buy_ddtj.this, "确认订单失败！", Toast.LENGTH_SHORT).show();
						   }else{
							   Toast.makeText(Xuexiji_buy_ddtj.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
						   }
					   }
					}
				};
				new Thread(){
					public void run(){
						Map<String,Object> map=new HashMap<String,Object>();
						map.put("username", GinsengSharedPerferences.read(Xuexiji_buy_ddtj.this, "logininfo","userName"));
						if(!"".equals(sid)){
							map.put("orders.sid", sid);
						}
					    // The total is the fixed unit price times the quantity text; for example,
					    // a quantity of 3 gives 5040.0. The text itself is sent unchanged as
					    // orders.num.
					    map.put("orders.money", 1680.0*Integer.parseInt(edtNumber.getText().toString()));
					    map.put("orders.price","1680.0");
					    map.put("orders.num", edtNumber.getText().toString());
					    map.put("orders.picture", "shangcheng/img/datu_001.png");
					    map.put("orders.fid", "1");
					    map.put("orders.goodsname", "学信通N8W 幼儿小学初中课本同步 学生平板电脑学习机");
					    map.put("orders.goodssx", "官方标配，白色");
					    // The chosen address display string is sent as the address, not its id.
					    map.put("orders.address", sp_name.getSelectedItem().toString());
					    map.put("orders.yunfei","0.0");
					    map.put("stclass",stclass );
						try {
							result1=HttpUrlConnection.doPost(zyurl1, map);
						} catch (IOException e) {
							// Resetting to null makes the Handler show the connection error
							// instead of reusing a reply from an earlier submission.
							result1=null;
							e.printStackTrace();
						}
						Message message=new Message();
						message.what=2;
						handler1.sendMessage(message);
					}
				}.start();
		}else if(sp_name.getVisibility()==View.GONE||(sp_name.getVisibility()!=View.GONE&&(sp_name.getSelectedItem().toString()==null||"".equals(sp_name.getSelectedItem().toString())))){
			// Reached when there is no address; the quantity is checked only once an address is
			// present.
			Toast.makeText(Xuexiji_buy_ddtj.this, "请添加收货地址！", Toast.LENGTH_SHORT).show();
		}else if(num<=0){
			Toast.makeText(Xuexiji_buy_ddtj.this, "请填写购买数量！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Each click moves num by one and copies it into edtNumber; setText then fires
	 * OnTextChangeListener, which parses the same value back.
	 */
	class OnButtonClickListener implements View.OnClickListener {// 按钮监听器  
        @Override  
        public void onClick(View v) {  
            String numString = edtNumber.getText().toString(); 					// 获得文本  
            // An empty field resets the quantity to zero instead of applying the step.
            if (numString == null || numString.equals("")) {  
                num = 0;  
                edtNumber.setText("0");  
            } else {  
                if (((String) v.getTag()).equals("-")) { // 点击了减号  
                    // A step below zero is undone; for example, num 0 with minus stays 0 and shows
                    // the warning.
                    if (--num < 0) {
						num++;
                        Toast.makeText(Xuexiji_buy_ddtj.this, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();  
                    } else {  
                        edtNumber.setText(String.valueOf(num));  
                    }  
                } else if (((String) v.getTag()).equals("+")) { // 点击加号  
                    if (++num < 0) {
						num++;
                        Toast.makeText(Xuexiji_buy_ddtj.this, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();  
                    } else {  
                        edtNumber.setText(String.valueOf(num));  
                    }  
                }  
            }  
        }  
    }  
  
    class OnTextChangeListener implements TextWatcher {// 输入框监听器  
        @Override  
        public void afterTextChanged(Editable s) { // 输入框内容改变后  
            String numString = s.toString();  
            // Clearing the field counts as quantity zero.
            if (numString == null || numString.equals("")) {  
                num = 0;  
            } else {  
                int number;
                try {
                    number = Integer.parseInt(numString); // 获得文本转成int型  
                } catch (NumberFormatException e) {
                    // Text that cannot be parsed as an int, such as a value beyond the int range,
                    // sets num to 0 and is marked invalid through number -1.
                    num = 0;
                    number = -1;
                }
                // A negative value only shows a warning and leaves num unchanged.
                if (number < 0) {  
                    Toast.makeText(Xuexiji_buy_ddtj.this, "请输入一个大于0的数字",  
                            Toast.LENGTH_SHORT).show();  
                } else {  
                    // Moves the cursor to the end of the text, for example after a button press
                    // has replaced it.
                    edtNumber.setSelection(edtNumber.getText().toString()  
                            .length());  
                    num = number;  
                }  
            }  
        }  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  

        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
        }  
    }  
}
