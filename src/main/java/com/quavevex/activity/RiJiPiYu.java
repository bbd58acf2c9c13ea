/*
 * Lets a parent write a diary entry for one of their children. On start it fetches the logged-in
 * user's children on a background thread, fills a Spinner with them, and preselects the child
 * whose "sid" came in the launching Intent. Submitting posts the text with the selected sid, and
 * on success sets result code 20 for the caller. Both requests store their response in the shared
 * result field and hand control back to the UI thread through a Handler message.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavevex.adapter.P_SelectChildrenAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.utils.StringUtil;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RiJiPiYu extends Activity implements OnClickListener{
	private Button bt_tijiao,bt_chongzhi,bdhz;
	private ImageView bt_back;
	private EditText et_input;
	private Spinner sp_name;
	private P_SelectChildrenAdapter madapter;
	//解析返回值的相关字段
	private String result;
	private String urlStr="app_subRiJi.i";
	private String urlStr1="app_queryMySon.i";
	/**
	 * Rows of {sid, sName} from the server; the Spinner adapter and selection listener both index
	 * into it by position.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
	private RelativeLayout tishi;
	private LinearLayout feikong;
	/**
	 * Selected child's id, set only by the Spinner's selection listener and sent with each
	 * submission.
	 */
	private String sid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rijipiyu);
		ExitActivity.getInstance().addActivity(this);
		init();
		bdhz=(Button)findViewById(R.id.bdhz);
		bdhz.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RiJiPiYu.this,P_bdhzAct.class);
				startActivity(intent);
				
			}
			
		});
		//子线程清求服务器
		final Handler handler=new Handler(){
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
		
		new Thread(){
			@Override
			public void run() {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(RiJiPiYu.this, "logininfo", "userName"));
				try {
					// On IOException result stays at its earlier value (null on first load), so
					// showResult shows nothing.
					result=HttpUrlConnection.doPost(urlStr1, map);//发数据
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m=new Message();
				m.what=1;//1表示有消息传递进来
				handler.sendMessage(m);
			}
		}.start();
	}
	
	/**
	 * Parses the children array; an empty array shows the "tishi" hint and a non-empty one shows
	 * the "feikong" layout.
	 */
	public void showResult() throws JSONException{
		if(result != null){
			JSONArray jsonArray=new JSONArray(result);
			for(int i=0;i<jsonArray.length();i++){
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("sid", jsonArray.getJSONObject(i).getString("sid")+"");
				map.put("sName", jsonArray.getJSONObject(i).getString("sName"));
				list.add(map);
			}
			if(jsonArray.length()==0){
				tishi.setVisibility(View.VISIBLE);
			}else{
				feikong.setVisibility(View.VISIBLE);
			}
			madapter=new P_SelectChildrenAdapter(RiJiPiYu.this, list);
			sp_name.setAdapter(madapter);//适配
			sp_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the sid from the same list the adapter shows, so positions match.
					sid=(String)list.get(position).get("sid");
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			int m = madapter.getCount();//item的个数
			for(int i=0;i<m;i++){
				// Compares each child's sid with the Intent extra "sid" and selects the match;
				// setSelection triggers the listener, which updates sid.
				if(getIntent().getStringExtra("sid").equals((String)list.get(i).get("sid"))){
					sp_name.setSelection(i, true);
				}
			}
		}
	}
	
	private void init(){
		tishi			=	(RelativeLayout)this.findViewById(R.id.tishi);
		feikong			=	(LinearLayout)this.findViewById(R.id.feikong);
		bt_back 		= 	(ImageView) this.findViewById(R.id.bt_back);
		bt_tijiao		=	(Button) this.findViewById(R.id.bt_tijiao);
		bt_chongzhi		=	(Button) this.findViewById(R.id.bt_chongzhi);
		sp_name			=	(Spinner) this.findViewById(R.id.sp_name);
		bt_back.setOnClickListener(this);
		bt_tijiao.setOnClickListener(this);
		bt_chongzhi.setOnClickListener(this);
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_tijiao:
			et_input=(EditText)findViewById(R.id.et_input);
		 	// Blank means empty after trimming, so input made only of spaces is rejected here.
		 	if(StringUtil.isBlank(et_input.getText().toString().trim())){
				Toast.makeText(this,"请输入日记内容", Toast.LENGTH_LONG).show();
			}else if (et_input.length()<20) {
				Toast.makeText(this,"内容不能少于20字", Toast.LENGTH_LONG).show();
			}else{
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(this, "logininfo", "userName"));
				map.put("sid", sid);
				map.put("rjContent", et_input.getText().toString());
				final Handler handler=new Handler(){
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if(msg.what==1){
							// "1" is success, "2" means already submitted, "0" is failure, and
							// null or any other value is reported as a connection failure.
							if("0".equals(result)){
								Toast.makeText(RiJiPiYu.this, "提交失败", Toast.LENGTH_LONG).show();
							}else if("1".equals(result)){
								Toast.makeText(RiJiPiYu.this, "提交成功", Toast.LENGTH_LONG).show();
								Intent intent =new Intent(RiJiPiYu.this,LiShiRiJi.class);
								intent.putExtra("sid",sid);//传递日记id
								// Result code 20 with the child's sid lets the launching screen
								// tell a successful submission apart.
								setResult(20,intent);//回传结果
								return;
							}else if("2".equals(result)){
								Toast.makeText(RiJiPiYu.this, "已提交，请勿重复操作", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(RiJiPiYu.this, "连接服务器失败", Toast.LENGTH_LONG).show();
							}
						}
					}
				};
				new Thread(){
					@Override
					public void run() {
						try {
							result=HttpUrlConnection.doPost(urlStr, map);
						} catch (IOException e) {
							result=null;
							e.printStackTrace();
						}
						// obtainMessage ties the message to this handler, so sendMessage delivers
						// it to handleMessage on the UI thread.
						Message msg=handler.obtainMessage();//封装消息
						msg.what=1;
						handler.sendMessage(msg);			//传递消息
					}
				}.start();
			}
			break;
		case R.id.bt_chongzhi:
			et_input=(EditText)findViewById(R.id.et_input);
			// Clears only the text field; the selected child stays as it is.
			et_input.setText("");
			break;
		default:
			break;
		}
	}
}
