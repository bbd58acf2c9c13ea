/*
 * Backs a list of schools with rows built from maps: each row shows the map's name, stnum and
 * tenum values, and its button opens Edu_SchoolAbout with the row's id as a string extra. Rows are
 * inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quavevex.EducationBureau.Edu_SchoolAbout;
import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

public class SchoolAdapter extends BaseAdapter {
	private List<Map<String, Object>> mList;
	private Context mContext;


	public SchoolAdapter(List<Map<String, Object>> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}


	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its views looked up; a recycled row gets its
		// existing holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.edu_schooldataitem, null, false);

			holder.schooldetail = (Button) convertView
					.findViewById(R.id.schooldetail);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			holder.stnum = (TextView) convertView.findViewById(R.id.stnum);

			holder.tenum = (TextView) convertView.findViewById(R.id.tenum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		if (mList != null) {
			// Each value is read with toString, so a row map missing name, stnum, tenum or id
			// throws a NullPointerException here or on click.
			holder.name.setText(mList.get(position).get("name")
					.toString());
			holder.stnum.setText(mList.get(position).get("stnum")
					.toString());
			holder.tenum.setText(mList.get(position).get("tenum")
					.toString());

			if (holder.schooldetail != null) {
				// The listener is set again on every bind, so a recycled row opens the school at
				// its current position rather than the one it first showed.
				holder.schooldetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								Edu_SchoolAbout.class);
						intent.putExtra("id", mList.get(position).get("id")
								.toString());
						mContext.startActivity(intent);
					}

				});
			}
		}
		return convertView;
	}
	private class ViewHolder {
		public Button schooldetail;
		public TextView name;
		public TextView stnum;
		public TextView tenum;
	}
}
