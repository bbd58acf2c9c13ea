/*
 * Runs one quiz round: it posts the chosen subject and grade ids to the server, parses the reply
 * as a JSON array of question image paths with their answers, and shows the questions one at a
 * time. initdata fetches on a worker thread and hands control back through a Handler to
 * showResult, which fills list and calls changeImg for the first question. Picking a radio button
 * calls xuanze, which scores the choice once per question and reveals the feedback and the next
 * button. answerClick then either advances through changeImg or, after the last question, opens
 * Stu_CeYiCe_end with the score and both ids. The fields k, hideText, ans and chengji carry this
 * progress between the callbacks.
 */
package com.quavevex.StuActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.TeaActivity.Tea_ImageDetailActivity;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 测一测答题界面
 */
public class Stu_CeYiCe_start extends Activity implements OnClickListener{
	private String kmid;
	private String njid;
	/**
	 * Raw response body. It stays null if the POST throws, and then handleMessage shows nothing.
	 */
	private String result;
	/**
	 * One map per question, with keys pic and ans, in the order the server returned them.
	 */
	private List<Map<String, String>> list;
	private String pic;
	private String ans;
	/**
	 * Index of the next question to show. changeImg increments it after loading, so while a
	 * question is on screen k equals that question's 1-based number, for example 3 for the third.
	 */
	private int k = 0;
	/**
	 * Score, raised by 10 for each correct first choice; five questions all right give 50.
	 */
	private int chengji = 0;
	
	private ImageView testimg;
	private Button next;
	private Button tijiao;
	private RadioGroup radio;
	private ImageView answer_pd;
	private ImageView answer_img;
	private TextView answer_ok;
	private TextView answer_text;
	private LinearLayout imgtishi;
	/**
	 * True while the current question is unanswered. xuanze scores only when it is true and then
	 * clears it, and changeImg sets it again. Both buttons refuse to move on while it is true.
	 */
	private boolean hideText = true;
	private RadioButton aa,bb,cc,dd,ee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		smoothSwitchScreen(); //沉浸式状态栏（透明）
		setContentView(R.layout.stu_ceyice_start);
		translucentBar(R.color.stu_bg);
		ExitActivity.getInstance().addActivity(this);
		
		Bundle extras = getIntent().getExtras();
		// Both keys are put by Stu_CeYiCe before it starts this activity.
		kmid = extras.getString("kmid");
		njid = extras.getString("njid");
		
		init();
		// The request runs asynchronously, so init must have found the views before any result
		// arrives; the listeners below are attached while the fetch may still be running.
		initdata();
		next.setOnClickListener(answerClick);
		tijiao.setOnClickListener(answerClick);
		radio.clearCheck();//清除点击时的状态
		radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			  // 获取点击后的单选按钮对象  
			  int radioButtonId = group.getCheckedRadioButtonId();  
			  // clearCheck in changeImg also fires this listener with nothing checked.
			  // findViewById then returns null, so the null check keeps that reset from being
			  // scored as an answer.
			  RadioButton rb = (RadioButton) Stu_CeYiCe_start.this.findViewById(radioButtonId);  
			  if (rb != null && rb.isChecked()) {  
			    // 获取单选按钮对应的内容数据  
			    String inputValue = rb.getText().toString();  	
			    // The button's visible text is compared with the question's ans string, so a
			    // choice counts as correct only when the label equals the server's answer exactly.
			    xuanze(inputValue);
			  }  
			}
		});
		Button btn=(Button)findViewById(R.id.fanhuibutton);
		btn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	public void init(){
		radio = (RadioGroup)findViewById(R.id.answer);
		testimg = (ImageView) findViewById(R.id.testimg);
		answer_pd = (ImageView) findViewById(R.id.answer_pd);
		answer_img = (ImageView) findViewById(R.id.answer_img);
		answer_text = (TextView) findViewById(R.id.answer_text);
		answer_ok = (TextView) findViewById(R.id.answer_ok);
		imgtishi = (LinearLayout) findViewById(R.id.imgtishi);
		
		next =  (Button) findViewById(R.id.next);
		tijiao = (Button) findViewById(R.id.tijiao);
		aa = (RadioButton)findViewById(R.id.aa);
		bb = (RadioButton)findViewById(R.id.bb);
		cc = (RadioButton)findViewById(R.id.cc);
		dd = (RadioButton)findViewById(R.id.dd);
		ee = (RadioButton)findViewById(R.id.ee);
		
		Drawable drawable1 =getResources().getDrawable(android.R.drawable.btn_radio);  
		Drawable drawable2 =getResources().getDrawable(android.R.drawable.btn_radio);
		Drawable drawable3 =getResources().getDrawable(android.R.drawable.btn_radio);
		Drawable drawable4 =getResources().getDrawable(android.R.drawable.btn_radio);
		Drawable drawable5 =getResources().getDrawable(android.R.drawable.btn_radio);
        /// 这一步必须要做,否则不会显示.    
		drawable1.setBounds(0, 0, (int)(drawable1.getMinimumWidth()*0.8), (int)(drawable1.getMinimumHeight()*0.8));  
		// All five drawables use drawable1's minimum size scaled to 80 percent; for example, a 32
		// px wide icon becomes 25 px after the int cast.
		drawable2.setBounds(0, 0, (int)(drawable1.getMinimumWidth()*0.8), (int)(drawable1.getMinimumHeight()*0.8));
		drawable3.setBounds(0, 0, (int)(drawable1.getMinimumWidth()*0.8), (int)(drawable1.getMinimumHeight()*0.8));
		drawable4.setBounds(0, 0, (int)(drawable1.getMinimumWidth()*0.8), (int)(drawable1.getMinimumHeight()*0.8));
		drawable5.setBounds(0, 0, (int)(drawable1.getMinimumWidth()*0.8), (int)(drawable1.getMinimumHeight()*0.8));
		aa.setCompoundDrawables(drawable1, null, null, null);  
		bb.setCompoundDrawables(drawable2, null, null, null);
		cc.setCompoundDrawables(drawable3, null, null, null);
		dd.setCompoundDrawables(drawable4, null, null, null);
		ee.setCompoundDrawables(drawable5, null, null, null);
	}
	public void initdata(){
		// Created on the UI thread, so handleMessage runs there and showResult can touch views.
		// The worker sends what = 1 even after a failed request, which is why result is checked
		// for null.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1 && result != null){
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			};
		};
		new Thread(){
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// Relative path handed to HttpUrlConnection.doPost together with the map holding
				// kmid and njid.
				String url = "app_ceyice2.i";
				map.put("kmid", kmid);
				map.put("njid", njid);
				try {
					result = HttpUrlConnection.doPost(url, map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			};
		}.start();	
	}
	public void showResult() throws JSONException{
		list = new ArrayList<Map<String,String>>();
		// Each element must hold the string fields pic and ans. A missing key throws
		// JSONException, which handleMessage catches, and no question is shown. An empty array
		// also leaves the screen without a question.
		JSONArray json = new JSONArray(result);
		for (int i = 0; i < json.length(); i++) {			
			Map<String, String> map = new HashMap<String, String>();
			map.put("pic", json.getJSONObject(i).getString("pic"));
			map.put("ans", json.getJSONObject(i).getString("ans"));
			list.add(map);
		}
		if(list.size() > 0){
			changeImg();
		}
	}
	
	
	public void changeImg(){
		
		// Hides the feedback and the next button, and re-arms hideText so the new question needs a
		// fresh choice.
		answer_pd.setVisibility(View.GONE);
		answer_ok.setVisibility(View.GONE);
		imgtishi.setVisibility(View.GONE);
		next.setVisibility(View.GONE);
		hideText = true;
		
		radio.clearCheck();
		if(list.size() > k){
			 pic = list.get(k).get("pic");
			 ans = list.get(k).get("ans");
			 // The correct answer is written now but stays hidden until xuanze makes answer_ok
			 // visible.
			 answer_ok.setText("【正确答案】："+ans);
			k++;
			
			// One-element array because Tea_ImageDetailActivity receives a url array plus an
			// index. It is final so the click listener can capture it.
			final String[] pics = {pic};
			DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_load_error)//空的url，使用image_load_error图片
			.showImageOnFail(R.drawable.image_load_error)//图片加载失败出现image_load_error图片，比如404
			.cacheInMemory(true) //设置加载的图片是否缓冲到内存中
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();//创建DisplayImageOptions对象
			// pic is a path appended to HttpUrlConnection.getMyurl(). An empty uri or a failed
			// load shows image_load_error.
			ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl() + pic, testimg,options);
			
			testimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(Stu_CeYiCe_start.this, Tea_ImageDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putStringArray("image_urls",pics);
					bundle.putInt("image_index", 0); //传递点击图片的值
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
			});
			testimg.setAdjustViewBounds(true);
			// k equal to the list size means this is the last question, so the next button is
			// relabelled as submit. With 5 questions this happens when the fifth loads and k
			// becomes 5.
			if(list.size() == k){
				next.setText("提交");
			}
		}
	}
	private OnClickListener answerClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// next and tijiao share this logic. next advances while questions remain and finishes
			// after the last one; tijiao only finishes, and warns while questions remain. In both
			// cases an unanswered question blocks with a toast.
			switch (v.getId()) {
				case R.id.next:
					if(!hideText){
						if(k<list.size()){
							changeImg();	
						}else if(k==list.size()){
							Intent intent = new Intent(Stu_CeYiCe_start.this,Stu_CeYiCe_end.class);
							intent.putExtra("chengji", chengji);
							intent.putExtra("kmid", kmid);
							intent.putExtra("njid", njid);
							startActivity(intent);
							// finish removes the quiz screen from the back stack once the result
							// screen is opened.
							finish();
						}
					}else{
						Toast.makeText(Stu_CeYiCe_start.this, "请选择答案!", Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.tijiao:
					if(!hideText){
						if(k<list.size()){
							Toast.makeText(Stu_CeYiCe_start.this, "您还没有完成!", Toast.LENGTH_LONG).show();
						}else if(k==list.size()){
							Intent intent = new Intent(Stu_CeYiCe_start.this,Stu_CeYiCe_end.class);
							intent.putExtra("chengji", chengji);
							intent.putExtra("kmid", kmid);
							intent.putExtra("njid", njid);
							startActivity(intent);
							finish();
						}
					}else{
						Toast.makeText(Stu_CeYiCe_start.this, "请选择答案!", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}
		}		
	};
	
	@SuppressLint("ResourceAsColor")
	public void xuanze(String choice){
			// Only the first choice per question counts. hideText becomes false below, so picking
			// another radio button afterwards neither rescores nor changes the feedback.
			if(hideText){
				int green=getResources().getColor(R.color.green);
				int red=getResources().getColor(R.color.red);
				if(choice.equals(ans)){
					// A fixed 10 points per correct answer; the total goes to the result screen as
					// the chengji extra.
					chengji += 10;
					answer_pd.setImageResource(R.drawable.zhengque);
					answer_img.setImageResource(R.drawable.zhengque01);
					answer_ok.setTextColor(green);
					answer_text.setText("恭喜你答对了！！！");
				}else{
					answer_pd.setImageResource(R.drawable.cuowu);
					answer_img.setImageResource(R.drawable.cuowu01);
					answer_ok.setTextColor(red);
					answer_text.setText("很遗憾答错了...");
				}
				answer_pd.setVisibility(View.VISIBLE);
				answer_ok.setVisibility(View.VISIBLE);
				imgtishi.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				hideText = false;	
			}
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * 沉浸式状态栏 平滑切换（5.0以下为内容留出状态栏高度）
	 */
	private void smoothSwitchScreen(){

		// Below API 21 the content frame is padded by the status_bar_height dimension, and the
		// window may lay out into the status bar area.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			int statusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);

			mContentView.setPadding(0, statusBarHeight, 0, 0);


			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


		}
	}
	/**
	 * 透明状态栏，并在状态栏位置加一个指定颜色的视图
	 */
	public void translucentBar(int color){
		// From API 19 a view of status bar height in the given colour is added over the
		// translucent bar, and the layout root is padded below it.
		if (Build.VERSION.SDK_INT>=19) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


			int statusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			View statubarView=new View(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusBarHeight);
			statubarView.setLayoutParams(lp);
			statubarView.setBackgroundColor(getResources().getColor(color));
			ViewGroup contentView= (ViewGroup) getWindow().getDecorView();
			contentView.addView(statubarView);
			// Needs setContentView to have run, since child 0 of the content frame is the inflated
			// layout root.
			ViewGroup contentViewGroup= (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
			contentViewGroup.setFitsSystemWindows(true);
			contentViewGroup.setClipToPadding(true);
		}
	}
	
}
