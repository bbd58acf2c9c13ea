/*
 * Shows one student's details read-only. Each text view is filled from an intent extra with a
 * fixed label string put in front of it, and Back closes the screen.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.Map;

public class Reg_Studentglchakan extends Activity{
	private TextView banji;
	private TextView parentlist;
	private TextView name;
	private TextView phone;
	private TextView zhanghao;
	private TextView born;
	private TextView rxdate;
	private TextView gx;
	private ArrayList<Map<String, Object>> parlist;
	private String id;
	private String result;
	private TextView sfzh;
	private TextView pname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_studentglck);
		ExitActivity.getInstance().addActivity(this);
		name = (TextView) findViewById(R.id.name);
		banji = (TextView) findViewById(R.id.banji);
		zhanghao = (TextView) findViewById(R.id.zhanghao);
		sfzh = (TextView) findViewById(R.id.sfzh);
		born = (TextView) findViewById(R.id.born);
		rxdate = (TextView) findViewById(R.id.rxdate);
		parentlist = (TextView) findViewById(R.id.parentlist);// 家庭成员
		
		Bundle bundle = this.getIntent().getExtras();
		// Each field's text is its label string followed by the extra. A missing extra is
		// concatenated as the text "null".
		banji.setText("\ufffd\ufffd\ufffd\u06b0\u0f36\ufffd\ufffd"+bundle.getString("banji"));
		name.setText("\u0467\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+bundle.getString("realname"));
		zhanghao.setText("\ufffd\u02e1\ufffd\ufffd\ufffd\ufffd\u0163\ufffd"+bundle.getString("username"));
		sfzh.setText("\ufffd\ufffd\ufffd\u05a4\ufffd\u0163\ufffd"+bundle.getString("cardNumber"));
		born.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06a3\ufffd"+bundle.getString("born"));
		rxdate.setText("\ufffd\ufffd\u0467\u02b1\ufffd\u48fa"+bundle.getString("rxdate"));
		// The family-member text is shown as given, with no label in front.
		parentlist.setText(bundle.getString("jtgx"));
		}
	/**
	 * Public with a single View parameter, the signature Android requires for a method named in a
	 * layout's onClick attribute.
	 */
	public void Back(View view) {
		finish();
	}
}
