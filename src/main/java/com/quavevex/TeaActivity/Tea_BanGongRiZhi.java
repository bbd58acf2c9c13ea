/*
 * Shows six log tiles and forwards each tap to a log screen, passing on the dbmenu mode this
 * screen was launched with plus a type code. The first tile opens Tea_LogAdd with type "1", and
 * the other five open Tea_Log with types "1" to "5" in tile order. When dbmenu is "2", the
 * alternate bottom menu is shown and a RegDibu is built before the TeaDibu.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.quavevex.adapter.RegDibu;
import com.quavevex.adapter.TeaDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

public class Tea_BanGongRiZhi extends Activity implements View.OnClickListener{
	private String dbmenu;
	private View dibumenu,dibumenu1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_rizhi);
		ExitActivity.getInstance().addActivity(this);
		
		// The launching intent must supply extras with a dbmenu string, since equals is called on
		// it directly below.
		dbmenu=getIntent().getExtras().getString("dbmenu");

		dibumenu=findViewById(R.id.dibumenu);
		dibumenu1=findViewById(R.id.dibumenu1);
		if(dbmenu.equals("2")){
			dibumenu.setVisibility(View.GONE);
			dibumenu1.setVisibility(View.VISIBLE);
			new RegDibu(Tea_BanGongRiZhi.this);
		}
		new TeaDibu(Tea_BanGongRiZhi.this);
		LinearLayout rizhi1=(LinearLayout) findViewById(R.id.rizhi1);
		LinearLayout rizhi2=(LinearLayout) findViewById(R.id.rizhi2);
		LinearLayout rizhi3=(LinearLayout) findViewById(R.id.rizhi3);
		LinearLayout rizhi4=(LinearLayout) findViewById(R.id.rizhi4);
		LinearLayout rizhi5=(LinearLayout) findViewById(R.id.rizhi5);
		LinearLayout rizhi6=(LinearLayout) findViewById(R.id.rizhi6);
		rizhi1.setOnClickListener(this);
		rizhi2.setOnClickListener(this);
		rizhi3.setOnClickListener(this);
		rizhi4.setOnClickListener(this);
		rizhi5.setOnClickListener(this);
		rizhi6.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each branch builds its own intent and forwards dbmenu; an id outside the six tiles
		// starts nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rizhi1:
			// Only this tile opens the add screen; its type "1" goes to a different target than
			// rizhi2's type "1" for Tea_Log.
			intent = new Intent(Tea_BanGongRiZhi.this, Tea_LogAdd.class);
			intent.putExtra("type", "1");
			intent.putExtra("dbmenu", dbmenu);
			startActivity(intent);
			break;
		case R.id.rizhi2:
			intent = new Intent(Tea_BanGongRiZhi.this, Tea_Log.class);
			intent.putExtra("type", "1");
			intent.putExtra("dbmenu", dbmenu);
			startActivity(intent);
			break;
		case R.id.rizhi3:
			intent = new Intent(Tea_BanGongRiZhi.this, Tea_Log.class);
			intent.putExtra("type", "2");
			intent.putExtra("dbmenu", dbmenu);
			startActivity(intent);
			break;
		case R.id.rizhi4:
			intent = new Intent(Tea_BanGongRiZhi.this, Tea_Log.class);
			intent.putExtra("type", "3");
			intent.putExtra("dbmenu", dbmenu);
			startActivity(intent);
			break;
		case R.id.rizhi5:
			intent = new Intent(Tea_BanGongRiZhi.this, Tea_Log.class);
			intent.putExtra("type", "4");
			intent.putExtra("dbmenu", dbmenu);
			startActivity(intent);
			break;
		case R.id.rizhi6:
			intent = new Intent(Tea_BanGongRiZhi.this, Tea_Log.class);
			intent.putExtra("type", "5");
			intent.putExtra("dbmenu", dbmenu);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Finishes this screen, returning to whatever activity lies below it.
	 */
	public void back(View v){
		finish();
	}
	
}
