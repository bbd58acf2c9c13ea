/*
 * Shows a multi-select grid of students. Each avatar comes from the server base plus photo[i], and
 * each name from list[i]'s realname. A parallel list of "0"/"1" strings, sized to photo.length,
 * holds the whole selection. Each tap flips one entry, re-ticks that cell and hands the list to
 * the callback. The count comes from photo, so list needs at least as many rows.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 批量批改日记时的学生头像网格（多选）。点一个头像就切换它的选中状态，并把按行顺序排列的
 * 选中标记（"1" 选中，"0" 未选）交给 CallBack.backstate。
 */
public class TeacherGridViewAdapter extends ArrayAdapter<String> {
	private List<Map<String, Object>> list;
	/**
	 * Relative avatar paths; their number sets how many cells the grid has.
	 */
	private String[] photo;
	private GridView mGridView;
	private CallBack callBack;
	/**
	 * Indexed by position. The callback gets a reference to this list, so it also sees later
	 * toggles.
	 */
	private List<String> state = new ArrayList<String>();

	public interface CallBack {
		void backstate(List list);
	}

	public TeacherGridViewAdapter(Context context, List<Map<String, Object>> list,
			int textViewResourceId, String[] photo, GridView gridView, CallBack callBack) {
		// Passing photo makes the ArrayAdapter count its entries.
		super(context, textViewResourceId, photo);
		this.list = list;
		this.photo = photo;
		this.mGridView = gridView;
		this.callBack = callBack;
		// Everyone starts unselected; three photos give ["0","0","0"].
		for (int i = 0; i < photo.length; i++) {
			state.add("0");
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.tea_rijipiliang_griditem, null);
		}
		ImageView touxiang = (ImageView) convertView.findViewById(R.id.touxiang);
		TextView name = (TextView) convertView.findViewById(R.id.realname);
		final CheckBox xuanze = (CheckBox) convertView.findViewById(R.id.xuanze);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl() + photo[position], touxiang, options);
		name.setText((String) list.get(position).get("realname"));
		// Set from state on every bind, because a recycled cell may still show another student's
		// tick.
		xuanze.setChecked("1".equals(state.get(position)));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping position 1 of ["0","0","0"] gives ["0","1","0"], which is then passed
				// on.
				state.set(position, "1".equals(state.get(position)) ? "0" : "1");
				xuanze.setChecked("1".equals(state.get(position)));
				// Called with the whole list on every tap, not just the changed entry.
				callBack.backstate(state);
			}
		});
		return convertView;
	}
}
