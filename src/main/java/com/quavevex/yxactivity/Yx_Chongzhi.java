/*
 * Offers two recharge options on the edu_chongzhi layout. Tapping either row starts the matching
 * activity, Edu_Recharge_ZhiFuBao or Edu_Recharge_ChuXuKa, on top of this screen, and Back
 * finishes it.
 */
package com.quavevex.yxactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.quavevex.EducationBureau.Edu_Recharge_ChuXuKa;
import com.quavevex.EducationBureau.Edu_Recharge_ZhiFuBao;
import com.telmeren.appxuexintong.R;

public class Yx_Chongzhi extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edu_chongzhi);
		
		LinearLayout chongzhi_zhifubao = (LinearLayout) findViewById(R.id.chongzhi_zhifubao);
		chongzhi_zhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yx_Chongzhi.this,
						Edu_Recharge_ZhiFuBao.class);
				startActivity(intent);
			}
		});
		LinearLayout chongzhi_chuxuka = (LinearLayout) findViewById(R.id.chongzhi_chuxuka);
		chongzhi_chuxuka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Yx_Chongzhi.this,
						Edu_Recharge_ChuXuKa.class);
				startActivity(intent);		
			}	
		});
	}
	/**
	 * It is public and takes a View so it can serve as a click handler; it ignores the view and
	 * closes this activity.
	 */
	public void Back(View view){
		finish();
	}

}
