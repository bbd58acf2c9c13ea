/*
 * Shows a pull-to-refresh, paged list like the other fragment, but every request also sends types
 * = "1". init() posts the stored user name, that type and the page on a worker thread. The reply
 * comes back through a Handler on the main thread to showResult(), which turns the JSON rows into
 * maps and feeds them to the adapter. The page field moves from reply to reply; requestSeq makes
 * sure only the latest request's reply changes the list. onRefresh starts over from page "1";
 * onLoadMore continues from the page the last reply set.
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

public class Stu_lszy extends Fragment implements XListView.IXListViewListener{
	private XListView listview;
	private ListAdapter listItemAdapter;
	private String result;
	private Handler mHandler;
	private View view;
	/**
	 * Next page to send; showResult sets it to currentPage + 1 from each reply.
	 */
	protected String page = "1";
	/**
	 * Row maps shared with the adapter by reference; rebuilt for page 1 and grown for later pages.
	 */
	private ArrayList<Map<String, Object>> list;
	private Integer allrow;
	/** Number of the latest request. Only its response is shown. */
	private int requestSeq;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stu_jrzy, container, false);
        listview = (XListView)view.findViewById(R.id.listview);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        // Main-thread handler that runs the delayed refresh and load-more callbacks.
        mHandler = new Handler();
		init();
		return view;
	}
	private void init(){   	
    	final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				// Any reply tagged with an older seq is ignored, so a late reply to an earlier
				// page cannot replace a newer result.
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
		// seq and page are fixed here for this request; a later init raises requestSeq and retires
		// this seq.
		final int seq = ++requestSeq;
		final String reqPage = page;
		new Thread(){
			public void run(){
				Map<String,Object> map=new HashMap<String,Object>();
		    	// A detached fragment sends no message, so nothing is shown for this request.
		    	if (getActivity()==null) {
					return;
				}
		    	map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo","userName"));	
				// Extra form field, the only change from the other fragment's request.
				map.put("types","1");
				map.put("page", reqPage);
				String response = null;
				try {
					// A failed request leaves response null; the message is still sent and
					// showResult returns early.
					response = HttpUrlConnection.doPost("app_pPGetChildren1.i", map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m=new Message();
				m.what=1;
				m.arg1=seq;
				m.obj=response;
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
		// Read before page is overwritten, and used both to reset the list and, below, to decide
		// the toast.
		boolean firstPage = "1".equals(page);
		if (firstPage) {
			list = new ArrayList<Map<String, Object>>();
		}
        // E.g. a reply with currentPage 1 sets page to "2" for the next load-more.
        page = String.valueOf(jsonObject.getInt("currentPage")+1);
        allrow = jsonObject.getInt("allRow");
      
		JSONArray jsonArray = jsonObject.getJSONArray("list");
	    // With no rows, nothing is appended and load-more is left as it was; the adapter is still
	    // updated.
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
	    	// Reaching totalPage disables load-more. The toast shows only when this request was
	    	// not for page 1.
	    	if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
				listview.setPullLoadEnable(false);
				if (!firstPage) {
					// Returns before the adapter update when the fragment is detached.
					if (getActivity()==null) {
						return;
					}
					Toast.makeText(getActivity(), "数据全部加载完!", Toast.LENGTH_LONG).show();
				}				
			}
          
		}
		// The first reply creates and attaches the adapter; later ones pass in the list again.
		if (listItemAdapter==null) {
			listItemAdapter = new ListAdapter(list, getActivity());
			listview.setAdapter(listItemAdapter);
		} else {
			listItemAdapter.updateView(list);
		}
		listview.setEmptyView(view.findViewById(R.id.nullimg));
	}
 
	/**
	 * BaseAdapter over row maps; updateView replaces the list and redraws.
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
			// New row views are inflated once and their children cached in a ViewHolder tag for
			// reuse.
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
			    // No grid for a blank photo string or type "1". Otherwise the names split on
			    // commas each gain "zuoye/", e.g. "x.png" becomes "zuoye/x.png".
			    if (list.get(position).get("photo").toString().trim().equals("")||"1".equals(mList.get(position).get("type").toString())) {		
			    	holder.gridView.setVisibility(View.GONE);   
			    }else {
			    	String[] photos=list.get(position).get("photo").toString().split(",");
			    	for (int i = 0; i < photos.length; i++) {
			    		photos[i]="zuoye/"+photos[i];
					}		    	
			    	holder.gridView.setVisibility(View.VISIBLE);
			    	holder.gridView.setAdapter(new TeaZuoyePhotoAdapter(mContext, 0, photos,holder.gridView));
			    	// Puts the row's map on the grid as its tag.
			    	holder.gridView.setTag(getItem(position));
			    }  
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
	 * Ends both pull animations and sets the label; this runs before the reply arrives.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// One second later, page becomes "1" so the list is rebuilt, and load-more is enabled
		// again.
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
		// One second later, fetches the next page, which showResult appends.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
				onLoad();

			}
		}, 1000);
	}
}
