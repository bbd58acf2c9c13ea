/*
 * Shows a pull-to-refresh, paged list of rows fetched from the server for the user name stored in
 * shared preferences. init() posts that name and the current page on a background thread. It
 * passes the raw reply back to the main thread through a Handler, where showResult() parses the
 * JSON, fills the shared list and hands it to the adapter. The page field carries the next page
 * between calls, and requestSeq lets only the newest request's reply through. onRefresh resets
 * page to "1" before calling init; onLoadMore calls init with page as the last reply left it.
 */
package com.quavevex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TeaZuoyePhotoAdapter;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stu_jrzy extends Fragment implements XListView.IXListViewListener{
	private XListView listview;
	private ListAdapter listItemAdapter;

	private String result;
	private String susername;
	private Handler mHandler;
	private View view;
	/**
	 * Next page to request, kept as a string; "1" also tells showResult to start a new list.
	 */
	protected String page = "1";
	/**
	 * One map per row, replaced when page 1 is shown and appended to otherwise; the adapter keeps
	 * this same list object.
	 */
	private ArrayList<Map<String, Object>> list;
	private Integer allrow;
	/** Number of the latest request. Only its response is shown. */
	private int requestSeq;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stu_jrzy, container, false);
		// 加载列表项
        listview = (XListView)view.findViewById(R.id.listview);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        // Built on the main thread in onCreateView, so the delayed refresh and load-more work runs
        // there.
        mHandler = new Handler();
		init();
		return view;
	}
	private void init(){   	
		// Captured now so the worker thread and its reply refer to this call, even if another init
		// starts before the reply arrives.
		final int seq = ++requestSeq;
		final String reqPage = page;
    	final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				// Drops stale replies: if load-more gets seq 2 and a refresh then gets seq 3, seq
				// 2's reply arrives with arg1 2, fails this check, and cannot overwrite the
				// refreshed list.
				if(msg.what==1 && msg.arg1==requestSeq){
					result = (String) msg.obj;
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(){
			public void run(){
				Map<String,Object> map=new HashMap<String,Object>();
		    	// If the fragment is detached, no message is sent, so this seq never reaches
		    	// showResult.
		    	if (getActivity()==null) {
					return;
				}
		    	map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo","userName"));
				map.put("page", reqPage);
				String res = null;
				try {
					// On IOException res stays null but is still sent; showResult then returns
					// without touching the list.
					res = HttpUrlConnection.doPost("app_pPGetChildren1.i", map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m=new Message();
				m.what=1;
				m.arg1=seq;
				m.obj=res;
				handler.sendMessage(m);
			
			}
		}.start();
    }
	public void showResult() throws JSONException{
		// no response received (e.g. the request failed)
		if (result == null) {
			return;
		}
		JSONObject jsonObject = new JSONObject(result);
		// Tested before page is overwritten on the next line, so a reply to a page-1 request
		// starts a fresh list and any later page appends.
		if ("1".equals(page)) {
			list = new ArrayList<Map<String, Object>>();
		}
        // The next request asks for the page after the server's current one, e.g. currentPage 2
        // sets page to "3".
        page = String.valueOf(jsonObject.getInt("currentPage")+1);
        allrow = jsonObject.getInt("allRow");
      
		JSONArray jsonArray = jsonObject.getJSONArray("list");
	    // An empty array adds nothing and leaves pull-to-load as it was, but the adapter below is
	    // still refreshed.
	    if (jsonArray.length()>0) {			
	    	for (int i = 0; i < jsonArray.length(); i++) {
	    		Map<String, Object> citem = new HashMap<String, Object>();
	    		citem.put("title", jsonArray.getJSONObject(i).getString("title"));
	    		citem.put("zid",jsonArray.getJSONObject(i).getString("zid"));
	    		citem.put("wch", jsonArray.getJSONObject(i).getString("wch"));
	    		citem.put("neirong", jsonArray.getJSONObject(i).getString("neirong"));
	    		citem.put("date", jsonArray.getJSONObject(i).getString("date"));

	    		citem.put("tname", jsonArray.getJSONObject(i).getString("tname"));
	    		citem.put("photo", jsonArray.getJSONObject(i).getString("photo"));
	    		citem.put("type", jsonArray.getJSONObject(i).getString("type"));
	    		list.add(citem);
			}	
	    	// On the last page, load-more is turned off. The toast appears only when that page is
	    	// not page 1, so a single-page result stays silent.
	    	if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
				listview.setPullLoadEnable(false);
				if (jsonObject.getInt("currentPage") != 1) {
					// When detached, this returns before the adapter update below.
					if (getActivity()==null) {
						return;
					}
					Toast.makeText(getActivity(), "数据全部加载完!", Toast.LENGTH_LONG).show();
				}				
			}
          
		}
		// The adapter is created once, on the first reply; later replies only swap in the list.
		if (listItemAdapter==null) {
			listItemAdapter = new ListAdapter(list, getActivity());
			listview.setAdapter(listItemAdapter);
		} else {
			listItemAdapter.updateView(list);
		}
		listview.setEmptyView(view.findViewById(R.id.nullimg));
	}
 
	/**
	 * Adapter over the row maps; each row reads its text fields from the map and may show a photo
	 * grid.
	 */
	public class ListAdapter extends BaseAdapter {
		private List<Map<String, Object>> mList;
		private Context mContext;


		public ListAdapter(List<Map<String, Object>> list, Context context) {
			mList = list;
			mContext = context;

		}
		public void updateView(List<Map<String, Object>> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so the empty view is shown.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only for a new row view; recycled views bring
			// their ViewHolder back through the tag.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.stu_zyitem, null,false);
	            holder.title=(TextView)convertView.findViewById(R.id.textView1);
	            holder.neirong=(TextView)convertView.findViewById(R.id.textView2);
	            holder.tname=(TextView)convertView.findViewById(R.id.textView3);
	            holder.date=(TextView)convertView.findViewById(R.id.textView4);
	            holder.gridView=(GridView)convertView.findViewById(R.id.zy_gridview);
	            holder.zybg=(Button)convertView.findViewById(R.id.zybg);
				convertView.setTag(holder);
			}else {
			    holder=(ViewHolder)convertView.getTag();
			}
			if (mList != null) {
			    holder.title.setText(mList.get(position).get("title").toString());
			    holder.neirong.setText(mList.get(position).get("neirong").toString());
			    holder.tname.setText(mList.get(position).get("tname").toString());
			    holder.date.setText(mList.get(position).get("date").toString());
			    // The grid is hidden when the photo string is blank or the type is "1". Otherwise
			    // each comma-separated name is prefixed, e.g. "a.jpg,b.jpg" becomes "zuoye/a.jpg"
			    // and "zuoye/b.jpg".
			    if (list.get(position).get("photo").toString().trim().equals("")||"1".equals(mList.get(position).get("type").toString())) {		
			    	holder.gridView.setVisibility(View.GONE);   
			    }else {
			    	String[] photos=list.get(position).get("photo").toString().split(",");
			    	for (int i = 0; i < photos.length; i++) {
			    		photos[i]="zuoye/"+photos[i];
					}		    	
			    	holder.gridView.setVisibility(View.VISIBLE);
			    	holder.gridView.setAdapter(new TeaZuoyePhotoAdapter(mContext, 0, photos,holder.gridView));
			    	// Stores the row's map on the grid, so code that holds the grid can reach its
			    	// row.
			    	holder.gridView.setTag(getItem(position));
			    }  
			    // This button is hidden for every row.
			    holder.zybg.setVisibility(View.GONE);
			} 
			return convertView;
		}
       private class ViewHolder {
       	
    	public TextView title;
    	public TextView neirong;
       	public TextView tname;
       	public TextView date;
       	public GridView gridView;
       	public Button zybg;
       	
		}

	}
	/**
	 * Stops both pull indicators at once; callers run it right after init, before the reply has
	 * arrived.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// After one second, page goes back to "1" so showResult rebuilds the list, and load-more
		// is re-enabled in case the last page turned it off.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page="1";				
				init();
				onLoad();
				listview.setPullLoadEnable(true);
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		// Requests the page left by the previous reply, so results append to the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
				onLoad();

			}
		}, 1000);
	}
}
