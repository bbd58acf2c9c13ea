/*
 * Lets the student choose a subject and a grade before a quiz, keeping the choices in kmid and
 * njid and highlighting the chosen button in each group. onCreate wires every button to onClick. A
 * subject click resets the three subject buttons through cleanstyle, and a grade click resets the
 * six grade buttons through cleannianji, before the clicked button is restyled. The start button
 * passes both ids as string extras to Stu_CeYiCe_start. The two status-bar helpers run around
 * setContentView so the layout sits below a coloured status bar.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 测一测界面
 */
public class Stu_CeYiCe extends Activity implements OnClickListener{
	private Button shuxue;
	private Button yuwen;
	private Button yingyu;
	private Button one;
	private Button two;
	private Button three;
	private Button four;
	private Button five;
	private Button sixth;
	/**
	 * Subject id sent as the kmid extra. It starts as "2", the value the shuxue button sets, so a
	 * quiz can start without any subject click.
	 */
	private String kmid="2";
	/**
	 * Grade id sent as the njid extra. The six grade buttons set "6" through "11" in order, and it
	 * starts at "6", the value of button one.
	 */
	private String njid="6";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		smoothSwitchScreen(); //沉浸式状态栏（透明）
		setContentView(R.layout.stu_ceyice);
		// Must come after setContentView, because translucentBar reads the first child of the
		// content frame, which is the inflated layout root.
		translucentBar(R.color.stu_bg);
		ExitActivity.getInstance().addActivity(this);
		
		Button btn=(Button)findViewById(R.id.fanhuibutton);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		Button btnStart=(Button)findViewById(R.id.startdati);
		btnStart.setOnClickListener(this);
		
		yuwen=(Button)findViewById(R.id.yuwen);
		shuxue=(Button)findViewById(R.id.shuxue);
		yingyu=(Button)findViewById(R.id.yingyu);
		one=(Button)findViewById(R.id.one);
		two=(Button)findViewById(R.id.two);
		three=(Button)findViewById(R.id.three);
		four=(Button)findViewById(R.id.four);
		five=(Button)findViewById(R.id.five);
		sixth=(Button)findViewById(R.id.six);
		yuwen.setOnClickListener(this);
		shuxue.setOnClickListener(this);
		yingyu.setOnClickListener(this);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		sixth.setOnClickListener(this);
		
		
		
	}

	@Override
	public void onClick(View v) {
		int blue=getResources().getColor(R.color.stu_cyc);
		// Each group's case first greys out every button in its group and then colours the clicked
		// one, so only one subject and one grade stay highlighted. For example, clicking three
		// sets njid to "8" and leaves only that grade button blue.
		switch (v.getId()) {
		
		
		
		
		
		case R.id.one:
			njid="6";
			cleannianji();
			one.setTextColor(blue);
			one.setBackgroundResource(R.drawable.stu_btn02);
			break;
			
		case R.id.two:
			njid="7";
			cleannianji();
			two.setTextColor(blue);
			two.setBackgroundResource(R.drawable.stu_btn02);
			break;
			
		case R.id.three:
			njid="8";
			cleannianji();
			three.setTextColor(blue);
			three.setBackgroundResource(R.drawable.stu_btn02);
			break;
			
		case R.id.four:
			njid="9";
			cleannianji();
			four.setTextColor(blue);
			four.setBackgroundResource(R.drawable.stu_btn02);
			break;
			
		case R.id.five:
			njid="10";
			cleannianji();
			five.setTextColor(blue);
			five.setBackgroundResource(R.drawable.stu_btn02);
			break;
			
		case R.id.six:
			njid="11";
			cleannianji();
			sixth.setTextColor(blue);
			sixth.setBackgroundResource(R.drawable.stu_btn02);
			break;
		case R.id.shuxue:
			kmid="2";
			cleanstyle();
			shuxue.setTextColor(blue);
			shuxue.setBackgroundResource(R.drawable.stu_btn02);
			break;
			
		case R.id.yuwen:
			kmid="1";
			cleanstyle();
			yuwen.setTextColor(blue);
			yuwen.setBackgroundResource(R.drawable.stu_btn02);

			break;
			
		case R.id.yingyu:
			kmid="3";
			cleanstyle();
			yingyu.setTextColor(blue);
			yingyu.setBackgroundResource(R.drawable.stu_btn02);
			break;
			
		// The ids are sent under the keys kmid and njid, which Stu_CeYiCe_start reads back from
		// its extras.
		case R.id.startdati:
			if(kmid == ""){
				Toast.makeText(this, "请选择科目!",Toast.LENGTH_LONG).show();
				return;
			}else if(njid == ""){
				Toast.makeText(this, "请选择年级!",Toast.LENGTH_LONG).show();
				return;
			}else{
				Intent intent = new Intent(Stu_CeYiCe.this,Stu_CeYiCe_start.class);
				intent.putExtra("kmid", kmid);
				intent.putExtra("njid", njid);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	
	
	
	//点击科目按钮,让3个按钮都变成灰色
	public void cleanstyle(){
		// Restores the unselected look (six6 text colour, ceyice_bg background) on all three
		// subjects so onClick can then mark a single one.
		int gray=getResources().getColor(R.color.six6);
		yuwen.setTextColor(gray);
		yuwen.setBackgroundResource(R.drawable.ceyice_bg);
		shuxue.setTextColor(gray);
		shuxue.setBackgroundResource(R.drawable.ceyice_bg);
		yingyu.setTextColor(gray);
		yingyu.setBackgroundResource(R.drawable.ceyice_bg);
	
	}
	
	//点击年级按钮时,全部的变成灰色
	public void cleannianji(){
		// Same reset for all six grade buttons, run before onClick marks the chosen grade.
		int gray=getResources().getColor(R.color.six6);
		
		one.setTextColor(gray);
		one.setBackgroundResource(R.drawable.ceyice_bg);
		two.setTextColor(gray);
		two.setBackgroundResource(R.drawable.ceyice_bg);
		three.setTextColor(gray);
		three.setBackgroundResource(R.drawable.ceyice_bg);
		four.setTextColor(gray);
		four.setBackgroundResource(R.drawable.ceyice_bg);
		five.setTextColor(gray);
		five.setBackgroundResource(R.drawable.ceyice_bg);
		sixth.setTextColor(gray);
		sixth.setBackgroundResource(R.drawable.ceyice_bg);
		
	}
	/**
	 * 沉浸式状态栏 平滑切换（5.0以下为内容留出状态栏高度）
	 */
	private void smoothSwitchScreen(){
		// Below API 21 the content frame is pushed down by the system status_bar_height dimension,
		// and the window is allowed to lay out into the status bar area.
		if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP)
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
		// From API 19 the status bar becomes translucent. A plain View of status bar height in the
		// given colour is added to the decor view to paint that strip. The layout root is set to
		// fit system windows so its content is padded below the bar rather than drawn under it.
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
			// getChildAt(0) is the root inflated by setContentView, so this method needs a layout
			// already set.
			ViewGroup contentViewGroup= (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
			contentViewGroup.setFitsSystemWindows(true);
			contentViewGroup.setClipToPadding(true);
		}
	}
}
