/*
 * Lists class notices, binding them into recycled row views through a holder kept in each view's
 * tag. Each notice is a map of strings keyed tv_type, tv_name, tv_showtime, tv_title, tv_content
 * and fabuName. uptSbanjitongzhiAdapter replaces the list reference and redraws at once.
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

public class SbanjitongzhiAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	
	
	public SbanjitongzhiAdapter(Context context,List<Map<String, Object>> Sbanjitongzhilist) {
		super();
		this.context = context;
		list=Sbanjitongzhilist;
	}
	/**
	 * Takes the caller's list reference as is; the next layout pass reads from it.
	 */
	public void uptSbanjitongzhiAdapter(List<Map<String, Object>> Sbanjitongzhilist){
		list=Sbanjitongzhilist;
		notifyDataSetChanged();  
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView, which reads list without a check, is not asked
		// for any.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		VierHolder viewholder;
		if (view==null) {
			viewholder=new VierHolder();
			view=LayoutInflater.from(context).inflate(R.layout.stu_tongzhixiaoxi_item, null);
			viewholder.tv_type=(TextView) view.findViewById(R.id.textView1);
			viewholder.tv_name=(TextView) view.findViewById(R.id.jieshou);
			viewholder.tv_showtime=(TextView) view.findViewById(R.id.tv_xiaoxidate);
			viewholder.tv_title=(TextView) view.findViewById(R.id.tv_title);
			viewholder.tv_content=(TextView) view.findViewById(R.id.stu_xiaoxicontent);
			viewholder.fabuName=(TextView) view.findViewById(R.id.tv_faburen);
			view.setTag(viewholder);
		}else {
			viewholder=(VierHolder) view.getTag();
		}			
		// Values are cast to String, so a value of any other type in the map throws
		// ClassCastException.
		viewholder.tv_type.setText((String)list.get(position).get("tv_type"));
		viewholder.tv_name.setText((String)list.get(position).get("tv_name"));
		viewholder.tv_showtime.setText((String)list.get(position).get("tv_showtime"));
		// A title of exactly 【】, brackets with nothing between them, hides the title view. The
		// else branch makes it visible again, because a recycled view may have been hidden by an
		// earlier row.
		if (list.get(position).get("tv_title").toString().equals("【】")) {
			viewholder.tv_title.setVisibility(View.GONE);
		}else {
			viewholder.tv_title.setVisibility(View.VISIBLE);
			viewholder.tv_title.setText((String)list.get(position).get("tv_title"));
		}		
		viewholder.tv_content.setText((String)list.get(position).get("tv_content"));
		viewholder.fabuName.setText((String)list.get(position).get("fabuName"));
		return view;
	}

	/**
	 * Holds the six text views of one row, found once when the row is inflated.
	 */
	class VierHolder{
		TextView tv_type,tv_name,tv_showtime,tv_title,tv_content,fabuName;
	}
}
