/*
 * Fragment for the first pager page. It inflates a list layout, fills an XListView through
 * Tea_YKT_fangke01adapter with three identical rows of fixed values, and opens
 * Tea_YKT_fangke01detail when any row is tapped.
 */
package com.quavevex.TeaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.Tea_YKT_fangke01adapter;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tea_YKT_fangke01 extends Fragment {

	private XListView giftsh;
	private List<Map<String, Object>> list;
	private Tea_YKT_fangke01adapter madapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tea_ykt_fangke01, container,false);

		giftsh = (XListView) view.findViewById(R.id.listview);
		// Rebuilt on every onCreateView, so a recreated view shows the same three rows; each row
		// map carries the keys fangke, fangke_num, gongsi and time.
		list = new ArrayList<Map<String, Object>>();
		for(int i=0;i<3;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fangke","张三");
			map.put("fangke_num","2");
			map.put("gongsi","示例单位");
			map.put("time", "2016-05-30 08:20:32"+"");
			list.add(map);
		}

		madapter = new Tea_YKT_fangke01adapter(getContext(), list);
		giftsh.setAdapter(madapter);
		// The tapped position is not passed on, so every row opens the same detail screen with no
		// extras.
		giftsh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long rowId) {
				Intent intent=new Intent(getContext(), Tea_YKT_fangke01detail.class);
				startActivity(intent);
			}
		});
		return view;
	}
}
