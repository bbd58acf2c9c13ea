/*
 * Adds a student account to a class. classCode comes from the launching Intent and the account
 * from the sname field. On confirm, both are posted to app_importstudent.i on a worker thread, and
 * a UI-thread Handler then calls showResult to parse the JSON reply. On success the classCode goes
 * back to the caller with result code 20 and the screen finishes.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//添加学生的界面
public class Tea_TianJiaXueSheng extends Activity implements View.OnClickListener{

	private ImageView bt_back;
	
	private EditText sname;//输入学生账号
	private Button queren;
	private String classCode;//班级号
	
	private String result;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_tianjiaxuesheng);
		ExitActivity.getInstance().addActivity(this);
		Bundle b = null;
		Intent i = getIntent();
		b = i.getExtras(); // 得到传入的Bundle对象
		// The launching Intent must carry extras holding classCode; with no extras getExtras
		// returns null and this line throws.
		classCode = b.getString("classCode"); // 获取班级号
	
		bt_back = (ImageView) findViewById(R.id.bt_back);//返回按钮
		
		sname = (EditText) findViewById(R.id.sname);//输入学生账号
		queren = (Button) findViewById(R.id.queren);//确认按钮
		
		bt_back.setOnClickListener(this); 
		queren.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_back:
			finish();//返回上一级页面
			break;
		case R.id.queren:
			// The emptiness check uses the trimmed text, but the posted sname is the text as
			// typed.
			if(sname.getText().toString().trim().equals("")){
				
				Toast.makeText(Tea_TianJiaXueSheng.this, "学生账号不能为空!", Toast.LENGTH_LONG).show();
				
			}else{//正式通知后台添加学生
			
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("classCode", classCode);
			
				params.put("sname", sname.getText().toString());
			
				final Handler handler = new Handler(){
					public void handleMessage(Message msg) {
					
						if (msg.what == 1) {
							try {
								showResult();
							} catch (Exception e) {
								Toast.makeText(Tea_TianJiaXueSheng.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
							}
						}
					}
				};	
				Thread thread = new Thread() {
					public void run() {
						// Reset before each POST so a failed request is not answered with an
						// earlier reply.
						result = null;
						try {
							result = HttpUrlConnection.doPost("app_importstudent.i",params);//传送参数&数据
						} catch (Exception e) {
						
						}

						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					}

				};
			thread.start();
		}
			break;
		default:
			break;

		}
	}
	
	//展示信息在屏幕上
	public void showResult()throws JSONException{	
	
		// A null result from a failed POST makes parsing throw, and a missing state or drtype key
		// throws JSONException; the handler's catch reports both as a connection failure.
		JSONObject jsonObject = new JSONObject(result);
		String state = jsonObject.getString("state");
		String drtype = jsonObject.getString("drtype");
	
		// Only state "1" counts as failure; any other value is treated as success and drtype is
		// shown as the message.
		if(state.equals("1")){
			
			Toast.makeText(Tea_TianJiaXueSheng.this, "操作失败", Toast.LENGTH_LONG).show();
		
		}else{

			Toast.makeText(Tea_TianJiaXueSheng.this, drtype, Toast.LENGTH_LONG).show();
		
			Intent intent = new Intent(Tea_TianJiaXueSheng.this, Tea_BanJiGuanLiGLXS.class);
		
			//利用Intent把班级号classCode带回去
			intent.putExtra("classCode", classCode);
			// The caller receives result code 20 and classCode; Tea_BanJiGuanLiGLXS is only the
			// Intent's target class and is not started here.
			setResult(20, intent); //返回到上一层activity，resultCode为20
			finish();
		}	
	}
}
