/*
 * Shows the logged-in parent's profile screen. onCreate wires the views and listeners, then starts
 * a worker thread that posts the saved user name to urlStr. The thread stores the reply in the
 * shared field result and signals a main-thread Handler, which calls showResult. showResult parses
 * the JSON into the name, sex, avatar, the xuebi and xuefen values, three role flags that show or
 * hide the role rows, and the children grid. onClick opens the edit, binding, password and role
 * screens, and both back paths return to MainActivity.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.adapter.Par_MyZiLiaoChildAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长个人资料
 */
public class P_myzl_Act extends Activity implements View.OnClickListener {
	private TextView qh_tea,qh_jwzr,qh_xz;//教师身份标签
	private GridView sp_childName;

	private RoundImageView touxiangimg;
	private TextView tv_name, tv_sex;
	private TextView tv_xuebi, tv_xuefen;

	private ArrayList<String> numberList = new ArrayList<String>();
	/**
	 * Written on the worker thread and read on the main thread in showResult; it stays null when
	 * doPost throws IOException.
	 */
	private String result;
	/**
	 * Stays null until showResult runs; grid positions index directly into it, so its order must
	 * match the adapter's.
	 */
	private List<Map<String, Object>> list;
	private Par_MyZiLiaoChildAdapter madapter;
	private String urlStr = "app_Myziliao.i";
	private RelativeLayout  tea,jwzr,xz,relaystu;
	private String name;
	private String sex;
	private String isTeacher;
	private String isJwzr;
	private String isXz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parents_xgzl);
		ExitActivity.getInstance().addActivity(this);
		//实例化控件
		tea=(RelativeLayout) findViewById(R.id.isteacher);
		jwzr=(RelativeLayout) findViewById(R.id.isjwzr);
		xz=(RelativeLayout) findViewById(R.id.isxz);
		// 修改资料
		Button xgzl = (Button) findViewById(R.id.xgzl);
		//绑定号
		Button bdhz = (Button) findViewById(R.id.bdhz);
		// 修改密码
		TextView xgmima = (TextView) findViewById(R.id.xgmima);
		touxiangimg = (RoundImageView) findViewById(R.id.touxiangimg);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_xuebi = (TextView) findViewById(R.id.tv_xuebi);
		tv_xuefen = (TextView) findViewById(R.id.tv_xuefen);
		qh_tea= (TextView) findViewById(R.id.qh_tea);
		qh_jwzr= (TextView) findViewById(R.id.qh_jwzr);
		qh_xz= (TextView) findViewById(R.id.qh_xz);
		relaystu=(RelativeLayout) findViewById(R.id.relaystu);

		sp_childName = (GridView) findViewById(R.id.sp_childName);

		xgzl.setOnClickListener(this);
		bdhz.setOnClickListener(this);
		xgmima.setOnClickListener(this);
		qh_tea.setOnClickListener(this);
		qh_jwzr.setOnClickListener(this);
		qh_xz.setOnClickListener(this);

		sp_childName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid can only be tapped after showResult has set the adapter, so list is
				// filled by then.
				String sid = list.get(position).get("id").toString();

				// Every child position opens the same detail screen.
				switch (position) {
				case 0:
					Intent intent0 = new Intent(P_myzl_Act.this,
							P_mychild.class);
					Bundle bundle0 = new Bundle();
					bundle0.putString("sid", sid);
					intent0.putExtras(bundle0);
					startActivity(intent0);
					break;
				case 1:
					Intent intent1 = new Intent(P_myzl_Act.this,
							P_mychild.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("sid", sid);
					intent1.putExtras(bundle1);
					startActivity(intent1);
					break;
				default:
					Intent intent2 = new Intent(P_myzl_Act.this,
							P_mychild.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("sid", sid);
					intent2.putExtras(bundle2);
					startActivity(intent2);
					break;
				}

			}
		});
		// 处理请求结果
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {

					try {
						showResult(); // 显示返回结果
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		};

		// 发送post请求
		new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();

				// The user name saved under "logininfo" is the only request parameter.
				String Username = GinsengSharedPerferences.read(P_myzl_Act.this,
						"logininfo", "userName");

				params.put("username",Username);
				try {
					result = HttpUrlConnection.doPost(urlStr, params);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The message is sent even when the post failed; showResult then returns at its
				// null check and the screen keeps its layout defaults.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();

	}

	public void showResult() throws JSONException {
		if (result == null) return;
		//获取远程数据（JSONObject）
		JSONObject jsonObject = new JSONObject(result);


		//获取家长相关数据
		name = jsonObject.getString("name");
		tv_name.setText(name);
		sex = jsonObject.getString("sex");
		tv_sex.setText(sex);


		String photo = jsonObject.getString("photo");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_load_error)
		.showImageOnFail(R.drawable.image_load_error).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The photo path is appended to the base URL; an empty path or a failed load shows
		// image_load_error instead.
		ImageLoader.getInstance().displayImage(
				HttpUrlConnection.getMyurl() + photo, touxiangimg, options);
		String xuebi = jsonObject.getString("xuebi");
		tv_xuebi.setText(xuebi);
		String xuefen = jsonObject.getString("xuefen");
		tv_xuefen.setText(xuefen);
		isTeacher = jsonObject.getString("isTeacher");
		isJwzr = jsonObject.getString("isJwzr");
		isXz = jsonObject.getString("isXz");




		// Only the exact string "1" shows a role row; "0", "true" or any other value hides it.
		if(isTeacher.equals("1")){
			tea.setVisibility(View.VISIBLE);
		}else{
			tea.setVisibility(View.GONE);
		}
		if(isJwzr.equals("1")){
			jwzr.setVisibility(View.VISIBLE);
		}else{
			jwzr.setVisibility(View.GONE);
		}
		if(isXz.equals("1")){
			xz.setVisibility(View.VISIBLE);
		}else{
			xz.setVisibility(View.GONE);
		}



		list = new ArrayList<Map<String, Object>>();
		//遍历孩子list(有几个小孩顶着)(取出数据)
		JSONArray jsonArray = jsonObject.getJSONArray("children");

		// An empty children array hides the grid and sets no adapter, so list stays empty and no
		// item click can reach it.
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				String id = jsonArray.getJSONObject(i).getString("sid");
				// This local name shadows the field, so the parent's name kept for the edit screen
				// is not overwritten by a child's name.
				String name = jsonArray.getJSONObject(i).getString("sname");
				map.put("id", id);
				map.put("sname", name);
				list.add(map);
			}

			madapter = new Par_MyZiLiaoChildAdapter(this, list);
			sp_childName.setAdapter(madapter);
		} else {
			sp_childName.setVisibility(View.GONE);
		}

	}

	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {

		case R.id.xgzl:
			// 修改资料
			intent = new Intent(this, P_myzledit_Act.class);
			Bundle bundle0 = new Bundle();
			bundle0.putString("name", name);
			bundle0.putString("sex", sex);
			intent.putExtras(bundle0);
			startActivity(intent);
			finish();
			break;
		case R.id.bdhz:
			// 绑定号
			intent = new Intent(this, P_bdhzAct.class);
			startActivity(intent);
			break;
		case R.id.sp_childName:
			// 我的孩子
			intent = new Intent(this, P_mychild.class);
			startActivity(intent);
			break;
			// 修改密码
		case R.id.xgmima:
			intent = new Intent(this, XiuGaiMiMa.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.qh_tea:
			intent=new Intent(this,Tea_MainActivity.class);
			startActivity(intent);
			break;
		case R.id.qh_jwzr:
			intent=new Intent(this,Reg_MainActivity.class);
			startActivity(intent);
			break;
		// The qh_jwzr and qh_xz labels both open Reg_MainActivity.
		case R.id.qh_xz:
			intent=new Intent(this,Reg_MainActivity.class);
			startActivity(intent);
			break;
			
		}

	}

	// 返回
	public void Back(View view) {
		// CLEAR_TOP brings an existing MainActivity forward and closes the activities above it,
		// this one included.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	//物理返回键调用
	public  void onBackPressed () {
		// super is not called, so leaving this screen depends on CLEAR_TOP above rather than the
		// default finish.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
