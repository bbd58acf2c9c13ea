/*
 * Binds each map in a list to a row of tea_ykt_fangke03_item with six text views. Visitor, head
 * count, company and booked time get a label prefix, while status and time are shown raw. Holders
 * are cached in view tags so recycled rows skip lookups. uptTea_YKT_fangke03adapter replaces the
 * list and triggers a rebind.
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

public class Tea_YKT_fangke03adapter extends BaseAdapter{
	
	private List<Map<String, Object>> list;
	
	private LayoutInflater inflater;
	private int inid;
	private String result;
	//定义属性
	private Context context;

	public Tea_YKT_fangke03adapter(Context context, List<Map<String, Object>> list) {
		
		super();
		this.context = context;
		
		this.list = list;
		
		inflater = LayoutInflater.from(context); 
		
	}
	/**
	 * Swaps the list reference with no copy, then notifyDataSetChanged makes visible rows bind
	 * again.
	 */
	public void uptTea_YKT_fangke03adapter(List<Map<String, Object>> list2){
		this.list = list2;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		// A null list would fail here, so callers must pass a list, even an empty one.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return list.get(position);
	}
	@Override
	public long getItemId(int position) 
	{
		// Returns the position as the id, which is not stable across list replacements.
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup pView)
	{
		VierHolder viewholder = null;
		// Children are found once per inflated row; on reuse the holder comes back from the tag.
		if (converView==null) 
		{ 
		  viewholder = new VierHolder();

		  converView=inflater.inflate(R.layout.tea_ykt_fangke03_item, null);
		
		  
		  viewholder.fangke=(TextView) converView.findViewById(R.id.fangke);
		  viewholder.fangke_num=(TextView) converView.findViewById(R.id.fangke_num);
		  viewholder.gongsi=(TextView) converView.findViewById(R.id.gongsi);
		  viewholder.yuyue_time=(TextView) converView.findViewById(R.id.yuyue_time);
		  viewholder.zhuangtai=(TextView) converView.findViewById(R.id.zhuangtai);
		  viewholder.time=(TextView) converView.findViewById(R.id.time);
		  converView.setTag(viewholder);
		} else {
			
			viewholder = (VierHolder) converView.getTag();

		}
		if (list!=null) {
			
			// All six keys must map to non-null values, as toString is called on each.
			viewholder.fangke.setText("来访人："+list.get(position).get("fangke").toString());
			viewholder.fangke_num.setText("人数："+list.get(position).get("fangke_num").toString());
			viewholder.gongsi.setText("公司："+list.get(position).get("gongsi").toString());
			// The booked-time label is joined straight to the value, with no separator in between.
			viewholder.yuyue_time.setText("预约时间"+list.get(position).get("yuyue_time").toString());
			
			viewholder.zhuangtai.setText(list.get(position).get("zhuangtai").toString());
			
			viewholder.time.setText(list.get(position).get("time").toString());
			
		}
		
		
		return converView;
	}
	
	/**
	 * Holds one row's child views; it is set as the row's tag.
	 */
	public class VierHolder {//返回填充数据的对象
		  public TextView fangke;
		  public TextView fangke_num;
		  public TextView gongsi;
		  public TextView yuyue_time;//预约时间
		  public TextView zhuangtai;
		  public TextView time;
		}

}
