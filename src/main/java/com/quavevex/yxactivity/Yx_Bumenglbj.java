package com.quavevex.yxactivity;

import android.os.Bundle;

import com.telmeren.appxuexintong.R;

import java.util.Map;

/**
 * 编辑人员的姓名和电话，完成或返回都回到人员列表
 */
public class Yx_Bumenglbj extends Yx_Bumengladd {
	private String mid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mid = getIntent().getStringExtra("mid");
		name.setText(getIntent().getStringExtra("name"));
		phone.setText(getIntent().getStringExtra("phone"));
	}

	@Override
	protected int layout() {
		return R.layout.yx_bumenglbj;
	}

	@Override
	protected String verb() {
		return "修改";
	}

	@Override
	protected String fill(Map<String, Object> map) {
		map.put("id", mid);
		return "app_uptMa.i";
	}
}
