/*
 * Attendance menu with two entries: student attendance opens Tea_BanGongStudentKaoqin with extras
 * dbmenu "2" and type "3", and teacher attendance opens Reg_TeacherKaoQin. The activity registers
 * itself with ExitActivity and builds the bottom navigation through RegDibu, and back(View) simply
 * finishes it.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quavevex.TeaActivity.Tea_BanGongStudentKaoqin;
import com.quavevex.adapter.RegDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

//考勤管理
public class Reg_KaoQinManage extends Activity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//防失焦 软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.reg_kaoqinmanage);
		//加入Activity管理
		ExitActivity.getInstance().addActivity(this);    
		       
		//下方导航
		new RegDibu(this);
		
		LinearLayout linearLayout=(LinearLayout)findViewById(R.id.rizhi1);//学生考勤
		linearLayout.setOnClickListener(this);
		LinearLayout linearLayout2=(LinearLayout)findViewById(R.id.rizhi2);//教师考勤
		linearLayout2.setOnClickListener(this);
		
	}
	
    //返回按钮
	public void back(View view)
	{
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.rizhi1://学生考勤
			//页面跳转
			Intent intent=new Intent(this, Tea_BanGongStudentKaoqin.class);	
			intent.putExtra("dbmenu","2");
			intent.putExtra("type","3");
			startActivity(intent);	
			break;
		case R.id.rizhi2://教师考勤
			//页面跳转   
			Intent intent1=new Intent(this, Reg_TeacherKaoQin.class);		
			startActivity(intent1);		
			break;
		}
	}
}
