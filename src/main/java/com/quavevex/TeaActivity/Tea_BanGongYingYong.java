/*
 * Office menu screen with six tiles: five open activities and one opens the card dialog built in
 * showDialog(). Every launch except the notice screen passes dbmenu "1", which Tea_BanGongQingJia
 * and Tea_BanGongRiZhi compare against "2" to pick their bottom menu. The student attendance tile
 * also passes type "1".
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavevex.adapter.TeaDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

public class Tea_BanGongYingYong extends Activity {
	private LinearLayout tea_kaoqin,tea_Growthrecord,tea_qingjia,tea_rizhi,tea_tongzhi,tea_yikatong;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_bangongyingyong);
		ExitActivity.getInstance().addActivity(this);
		
		new TeaDibu(Tea_BanGongYingYong.this);
		
		tea_kaoqin=(LinearLayout) findViewById(R.id.tea_kaoqin);
		// tea_Growthrecord is bound to the tea_studentkaoqin view and opens
		// Tea_BanGongStudentKaoqin.
		tea_Growthrecord=(LinearLayout) findViewById(R.id.tea_studentkaoqin);
		tea_qingjia=(LinearLayout) findViewById(R.id.tea_qingjia);
		tea_rizhi=(LinearLayout) findViewById(R.id.tea_rizhi);
		tea_tongzhi=(LinearLayout) findViewById(R.id.tea_tongzhi);
		tea_yikatong=(LinearLayout) findViewById(R.id.tea_yikatong);
		
		tea_kaoqin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Tea_BanGongYingYong.this,Tea_BanGongKaoQin.class); 
				intent.putExtra("dbmenu", "1");
				startActivity(intent);
			}
		});
		tea_Growthrecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Tea_BanGongYingYong.this,Tea_BanGongStudentKaoqin.class);
				intent.putExtra("dbmenu", "1");
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		tea_qingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Tea_BanGongYingYong.this,Tea_BanGongQingJia.class);
				intent.putExtra("dbmenu", "1");
				startActivity(intent);
			}
		});
		tea_rizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Tea_BanGongYingYong.this,Tea_BanGongRiZhi.class);
				intent.putExtra("dbmenu", "1");
				startActivity(intent);
			}
		});
		tea_tongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dbmenu extra here; Tea_BanGongTongZhi does not read one.
				Intent intent=new Intent(Tea_BanGongYingYong.this,Tea_BanGongTongZhi.class);
				startActivity(intent);
			}
		});
		tea_yikatong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}
	/**
	 * 弹出 一卡通 对话框
	 */
	private void showDialog() {
		// The content is set after show(), so the window shows tea_dialog_ykt and the buttons
		// below are looked up in that layout.
		final AlertDialog dialog = new AlertDialog.Builder(Tea_BanGongYingYong.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tea_dialog_ykt);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		// Example: a 1080-pixel-wide display gives a 648-pixel-wide dialog, while the height wraps
		// the content.
		lp.width = (int) (d.getWidth() * 0.6); // 宽度为屏幕宽度的0.6
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		window.setWindowAnimations(R.style.Dialog); // 添加动画
		Button cyxf=(Button) window.findViewById(R.id.cyxf);
		Button czjl=(Button) window.findViewById(R.id.czjl);
		Button fangke=(Button) window.findViewById(R.id.fangke);
		View line01= window.findViewById(R.id.line01);
		View line02= window.findViewById(R.id.line02);
		
		// The shared dialog layout is trimmed for this screen: czjl and line01 are hidden and
		// line02 and fangke are shown, leaving the cyxf and fangke buttons.
		czjl.setVisibility(View.GONE);
		line01.setVisibility(View.GONE);
		line02.setVisibility(View.VISIBLE);
		fangke.setVisibility(View.VISIBLE);
		cyxf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Tea_BanGongYingYong.this,Tea_YKT_cyxf.class); 
				startActivity(intent);
				// Each button starts its screen and then cancels the dialog, so the dialog is gone
				// on return.
				dialog.cancel();
			}
		});
		fangke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Tea_BanGongYingYong.this,Tea_YKT_fangke.class);
				intent.putExtra("dbmenu", "1");
				startActivity(intent);
				dialog.cancel();
			}
		});
	}

	public void bangong_zhye(View v){
		// With CLEAR_TOP, an existing Tea_MainActivity in the task is brought forward and this
		// menu and anything above it are finished.
		Intent intent=new Intent(Tea_BanGongYingYong.this,Tea_MainActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	}
	

}
