/*
 * Reads an account and a recharge amount, accepts only a positive whole-number amount, and sends
 * both to WebViewActivity.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 一卡通充值获取用户的投入金额
 */
public class Par_YKT_chongzhi extends Activity implements View.OnClickListener {

	private Button btn;
	private EditText money, atnr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.par_ykt_chongzhi);
		ExitActivity.getInstance().addActivity(this);
		atnr = (EditText) this.findViewById(R.id.rchage_zh);
		money = (EditText) this.findViewById(R.id.rachge_money);
		btn = (Button) this.findViewById(R.id.rachge_btn);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rachge_btn:
			// 金额不能为空
			if (money.getText().toString().equals("")) {
				Toast.makeText(this, "请输入充值金额", Toast.LENGTH_LONG).show();
			} else {
				// 金额要为非负数数字
				Integer q;
				try {
					// parseInt rejects decimals such as "10.5", surrounding spaces and values
					// beyond int range; all of these fall to the "输入金额非法" toast.
					q = Integer.parseInt(money.getText().toString());
				} catch (NumberFormatException e) {
					// 无法解析的金额按非法处理
					q = null;
				}
				if (q == null || q < 0) {
					Toast.makeText(this, "输入金额非法", Toast.LENGTH_LONG).show();
				} else if(q==0){
					Toast.makeText(this, "充值金额不能为0", Toast.LENGTH_LONG).show();
				}else {
					// 到充值页面请求url并获取支付页面
					Intent intent2 = new Intent(this, WebViewActivity.class);
					// The account text is passed as typed, without any check; the amount goes as
					// an Integer extra.
					intent2.putExtra("account", atnr.getText().toString());
					intent2.putExtra("money", q);
					startActivity(intent2);
				}
			}
			break;
		}
	}

	// 返回
	public void Back(View view) {
		finish();
	}
}
