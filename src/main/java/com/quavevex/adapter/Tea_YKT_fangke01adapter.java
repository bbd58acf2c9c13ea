/*
 * Lists visitor records. Each row shows the visitor, head count and company after Chinese labels,
 * and the time as it is. Rows come from maps keyed fangke, fangke_num, gongsi and time. The views
 * are found once per inflated row and kept in a VierHolder tag.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 访客记录：来访人、人数、公司和时间。
 */
public class Tea_YKT_fangke01adapter extends BaseAdapter{
	
	/**
	 * getCount and getItem read it directly, so it must not be null.
	 */
	private List<Map<String, Object>> list;
	
	private LayoutInflater inflater;
	//定义属性
	private Context context;

	public Tea_YKT_fangke01adapter(Context context, List<Map<String, Object>> list) {
		
		super();
		this.context = context;
		
		this.list = list;
		
		inflater = LayoutInflater.from(context); 
		
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return list.get(position);
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup pView)
	{
		VierHolder viewholder = null;
		// Only a new row is inflated and looked up. A recycled row reuses the holder stored in its
		// tag.
		if (converView==null) 
		{ 
		  viewholder = new VierHolder();

		  converView=inflater.inflate(R.layout.tea_ykt_fangke01_item, null);
		
		  
		  viewholder.fangke=(TextView) converView.findViewById(R.id.fangke);
		  viewholder.fangke_num=(TextView) converView.findViewById(R.id.fangke_num);
		  viewholder.gongsi=(TextView) converView.findViewById(R.id.gongsi);
		  viewholder.time=(TextView) converView.findViewById(R.id.time);
		  converView.setTag(viewholder);
		} else {
			
			viewholder = (VierHolder) converView.getTag();

		}
		if (list!=null) {
			
			// Each toString needs its key present and non-null. For example, fangke_num 3 shows
			// 人数：3.
			viewholder.fangke.setText("来访人："+list.get(position).get("fangke").toString());
			viewholder.fangke_num.setText("人数："+list.get(position).get("fangke_num").toString());
			viewholder.gongsi.setText("公司："+list.get(position).get("gongsi").toString());
			viewholder.time.setText(list.get(position).get("time").toString());
			
		}
		
		
		return converView;
	}
	
	/**
	 * Holds the four row views so that binding a recycled row skips findViewById.
	 */
	public class VierHolder {//返回填充数据的对象
		  public TextView fangke;
		  public TextView fangke_num;
		  public TextView gongsi;
		  public TextView time;
		}

}
