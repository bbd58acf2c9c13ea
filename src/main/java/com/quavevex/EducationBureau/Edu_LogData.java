/*
 * Shows a paged list of work logs filtered by school, log type and teacher, each chosen from a
 * spinner. Loading cascades: inti1 fetches the schools, and choosing a school sets sid and calls
 * inti2, inti3 and inti4. Choosing a log type sets type, and choosing a teacher sets tid; each
 * choice resets page to "1" and reloads. Every request runs on a worker thread and hands its reply
 * to a Handler made on the main thread, which parses the JSON and updates the views. inti4 and
 * showResult4 share page, list and requestId, so that pull-to-refresh, load-more and filter
 * changes fetch the right page and only the newest reply is shown.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.bean.ExitActivity;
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

public class Edu_LogData extends Activity implements XListView.IXListViewListener{
	
	private Spinner scspinner;
	private Spinner logspinner;
	private Spinner namespinner;
	private String result;
	private String scresult;
	private String nameresult;
	/**
	 * Rows shown in LogItem; showResult4 replaces this list on page 1 and appends to it for later
	 * pages.
	 */
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	private Bundle bundle;
	private ArrayAdapter adapter;
	private ArrayList<Map<String,Object>> sclist;
	/**
	 * Query filters sent by inti4: sid is the selected school id, type is the log-type number
	 * starting at "1", and tid is the teacher id, where an empty string is what the "全部" entry
	 * sends.
	 */
	private String sid="";
	private String type="1";
	private String tid="";
	private ArrayList<Map<String, Object>> tlist;
	/**
	 * Next page to request, kept as text for the form map. showResult4 sets it to currentPage + 1,
	 * and every filter change or refresh puts it back to "1".
	 */
	private String page="1";
	private XListView LogItem;
	private Handler mHandler;
	private LinearLayout lmlay;
	private ImageView nullimg;
	private TextView load;
	/**
	 * Counts inti4 calls; a reply is used only if it carries the current value.
	 */
	private int requestId;

	private EdulogAdapter adapter1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.edu_logdata);
		ExitActivity.getInstance().addActivity(this);
		
		LogItem=(XListView) findViewById(R.id.LogItem);
		lmlay=(LinearLayout) findViewById(R.id.lmlay);
		nullimg=(ImageView) findViewById(R.id.nullimg);
		
		// Loads the schools first, since the teacher and log queries both send sid.
		inti1();
		// 添加上拉(push)的动画
		LogItem.setPullLoadEnable(true);
		LogItem.setXListViewListener(this);
		mHandler = new Handler();
		LogItem.startRefresh();
	}
	//为SCSPINNER添加数据
	private void inti1() {
		scspinner=(Spinner) findViewById(R.id.School);
		// Built on the main thread so showResult1 can touch the spinner. If the request throws
		// IOException, no message is sent and the school spinner stays empty.
		final Handler handler=new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (msg.what==1) {
					try {
						showResult1();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread()
		{
			public void run()
			{
				Map<String,Object> map=new HashMap<String,Object>();
        	    map.put("username",GinsengSharedPerferences.read(Edu_LogData.this,"logininfo","userName"));
        	    try {
        	    	scresult=HttpUrlConnection.doPost("app_queryschools.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
        	    Message msg=new Message();
        	    msg.what=1;
        	    handler.sendMessage(msg);
				
			}
		}.start();
	}
	public void showResult1() throws JSONException {
		// Each school's array index equals its spinner position, which the listener below uses to
		// look up the id.
		final JSONArray jsonArray = new JSONArray(scresult);
		sclist=new ArrayList<Map<String,Object>>();
		String[] scStrings=new String[jsonArray.length()];
		
		for(int i=0;i<jsonArray.length(); i++){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("sid",jsonArray.getJSONObject(i).getString("id").toString());	
			map.put("name",jsonArray.getJSONObject(i).getString("name").toString());
			sclist.add(map);
			scStrings[i]=jsonArray.getJSONObject(i).getString("name").toString();
		}
		// While the field adapter is null, the log list is hidden and nullimg becomes its empty
		// view.
		if (adapter==null) {
			/*<四部>为ARRYADAPTER添加ITEM*/
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,scStrings);
			/*<五部>为ARRYADAPTER设置展开后的ITEM*/
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			/*<六部>将adapter与spinner绑定*/
			scspinner.setAdapter(adapter);
			LogItem.setVisibility(View.GONE);
			LogItem.setEmptyView(findViewById(R.id.nullimg));
			
		}
		/*<四部>为ARRYADAPTER添加ITEM*/
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,scStrings);
		/*<五部>为ARRYADAPTER设置展开后的ITEM*/
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		/*<六部>将adapter与spinner绑定*/
		scspinner.setAdapter(adapter);
		// Selecting a school resets the page and rebuilds the other two filters before reloading
		// logs. Example: with schools of ids 7 and 9 in that order, picking position 1 sets sid to
		// "9". Android also reports the initial selection once the adapter is attached, which
		// starts the cascade without user input.
		scspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					sid=jsonArray.getJSONObject(position).getString("id");
					page="1";
					inti2();
					inti3();
					inti4();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		}
	
	//为LOGSPINNER添加数据
	private void inti2(){
		logspinner=(Spinner) findViewById(R.id.rizhi);
		/*<一部>外部添加默认STRING数据 */
		String[] logStrings=getResources().getStringArray(R.array.Log);
		/*<二部>将数据添加到ARRYADAPTER中*/
		ArrayAdapter<String> logadapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,logStrings);
		/*<三部>为ARRYADAPTER设置展开后的ITEM*/
		logadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		/*<四部>将ARRYADAPTER再与SPINNER进行绑定*/
		logspinner.setAdapter(logadapter);
		// type is the position plus one, so the first entry of R.array.Log sends "1" and the
		// second sends "2"; these are the same codes getView turns into labels.
		logspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				type=(position+1)+"";
				page="1";
				inti3();
				inti4();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	

	//为NameSPINNER添加数据
	private void inti3()
	{
		namespinner=(Spinner) findViewById(R.id.WorkerName);
		// Same worker-thread pattern as inti1, this time querying the teachers of the current sid.
		final Handler handler=new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (msg.what==1) {
					try {
						showResult3();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread()
		{
			public void run()
			{
				Map<String,Object> map=new HashMap<String,Object>();
        	    map.put("sid",sid);
        	    try {
        	    	nameresult=HttpUrlConnection.doPost("app_queryTes.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
        	    Message msg=new Message();
        	    msg.what=1;
        	    handler.sendMessage(msg);
				
			}
		}.start();
		
	}
	
		public void showResult3() throws JSONException {
		final JSONArray jsonArray = new JSONArray(nameresult);
		tlist=new ArrayList<Map<String,Object>>();
		// One extra slot holds "全部" at position 0, so spinner position p maps to JSON entry p - 1.
		// Example: two teachers give three entries, and position 2 reads the tid of entry 1.
		String[] tStrings=new String[jsonArray.length()+1];
		tStrings[0]="全部";
		for(int i=0;i<jsonArray.length(); i++){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("tid",jsonArray.getJSONObject(i).getString("tid").toString());	
			map.put("tname",jsonArray.getJSONObject(i).getString("tname").toString());
			tlist.add(map);
			tStrings[i+1]=jsonArray.getJSONObject(i).getString("tname").toString();
			}
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,tStrings);
		/*<五部>为ARRYADAPTER设置展开后的ITEM*/
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		/*<六部>将adapter与spinner绑定*/
		namespinner.setAdapter(adapter);
		namespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Position 0 sends an empty tid instead of a teacher id.
					if (position==0) {
						tid="";
					}
					else {
					tid=jsonArray.getJSONObject(position-1).getString("tid");
					}
					page="1";
					inti4();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		}
	private void inti4()
	{
		// Each call takes a new id, and the handler compares it with requestId at delivery time.
		// Example: if calls 4 and 5 are both pending, the reply tagged 4 is dropped because
		// requestId is already 5.
		final int id=++requestId;
		final Handler handler=new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (msg.what==1 && msg.arg1==requestId) {
					try {
						result=(String) msg.obj;
						showResult4();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread()
		{
			public void run()
			{
				Map<String,Object> map=new HashMap<String,Object>();
        	    map.put("type",type);
        	    map.put("sid",sid);
        	    map.put("tid",tid);
        	    map.put("page",page);
        	    // The reply travels in msg.obj instead of a shared field, so result is set on the
        	    // main thread only for the accepted reply.
        	    String reply;
        	    try {
        	    	reply=HttpUrlConnection.doPost("app_queryLogs.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					// On IOException nothing is posted, so the list keeps its rows.
					return;
				}
        	    Message msg=new Message();
        	    msg.what=1;
        	    msg.arg1=id;
        	    msg.obj=reply;
        	    handler.sendMessage(msg);
				
			}
		}.start();
	}
	public void showResult4() throws JSONException {
		final JSONObject jsonobject=new JSONObject(result);
		
		// A reply for page 1 starts a new list and turns load-more back on; any other page appends to
		// the existing one. Only the reply of the latest request gets here.
		if (jsonobject.getInt("currentPage") == 1) {
			list=new ArrayList<Map<String,Object>>();
			LogItem.setPullLoadEnable(true);
		}
		// Example: a reply with currentPage 2 sets page to "3" for the next load-more.
		page=String.valueOf(jsonobject.getInt("currentPage")+1);
		final JSONArray jsonArray=jsonobject.getJSONArray("list");
		if (jsonArray.length()>0) {
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", type);
			map.put("tid", jsonArray.getJSONObject(i).getString("tid").toString());
			map.put("sid", jsonArray.getJSONObject(i).getString("sid").toString());
			map.put("type", jsonArray.getJSONObject(i).getString("type").toString());
			map.put("ygdate", jsonArray.getJSONObject(i).getString("ygdate").toString());
			map.put("ygname", jsonArray.getJSONObject(i).getString("ygname").toString());
			map.put("ygzj", jsonArray.getJSONObject(i).getString("ygzj").toString());
			list.add(map);
		}
		// Reaching the last page turns load-more off, and so does a page without rows (below).
		if (jsonobject.getInt("currentPage")==jsonobject.getInt("totalPage")) {
			// Example: currentPage 3 of totalPage 3 turns load-more off, removes load from lmlay
			// and shows the toast.
			LogItem.setPullLoadEnable(false);
			lmlay.removeView(load);
			// The toast is skipped when the first page is also the last.
			if(jsonobject.getInt("currentPage")!=1)
			{
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
			}
		}
		
		}
		else {
			LogItem.setPullLoadEnable(false);
		}
		// The adapter is created once; later replies pass in list and notify the view, which also
		// covers the new list made for page 1.
		if (adapter1==null) {
			adapter1=new EdulogAdapter( list,this);
			LogItem.setAdapter(adapter1);
			
		}
		else
		{
			adapter1.updateEdulogAdapter(list);
		}
		LogItem.setEmptyView(findViewById(R.id.nullimg));
		}
	 /**
     * 自定义 简单适配器
     * list当数据源
      */

	 public class EdulogAdapter extends BaseAdapter {
	        /**
	         * Starts as the same list object the activity holds; updateEdulogAdapter replaces it.
	         */
	        private List<Map<String, Object>> mList;
	        private Context mContext;

	        public EdulogAdapter(List<Map<String, Object>> list, Context context) {
	            this.mList = list;
	            this.mContext = context;
	        }
	        /**
	         * 将新的数据重新更新到adapter中
	         * @param list 新的集合
	         */
	        public void updateEdulogAdapter(List<Map<String, Object>> list){
	            this.mList = list;
	            notifyDataSetChanged();
	        }

	        @Override
	        public int getCount() {
	            // A null list counts as empty instead of failing.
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
	            // Inflates a row and caches its views only when no recycled row is given; recycled
	            // rows reuse the ViewHolder stored in their tag.
	            if (convertView == null) {
	                holder = new ViewHolder();
	                convertView = LayoutInflater.from(mContext).inflate(R.layout.edu_logdataitem, null, false);
	                holder.LogXiangQing=(LinearLayout) convertView.findViewById(R.id.LogXiangQing);
	                holder.name=(TextView) convertView.findViewById(R.id.name);
	                holder.time=(TextView) convertView.findViewById(R.id.time);
	                holder.rttype=(TextView) convertView.findViewById(R.id.rttype);
	                holder.neirong=(TextView) convertView.findViewById(R.id.neirong);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            // Row text comes from the activity's list at this position. Type codes "1" to "5"
	            // map to fixed labels, and any other code sets no label text.
	            if (list!=null) {
					if (holder.name!=null) {
						holder.name.setText(list.get(position).get("ygname").toString());
					}
					if (holder.time!=null) {
						holder.time.setText(list.get(position).get("ygdate").toString());
					}
					if (holder.neirong!=null) {
						holder.neirong.setText(list.get(position).get("ygzj").toString());
					}
					if (holder.rttype!=null) {
						if (list.get(position).get("type").toString().equals("1")) {
							holder.rttype.setText("日志");
						}
						else if (list.get(position).get("type").toString().equals("2")) {
							holder.rttype.setText("周日志");
						}
						else if (list.get(position).get("type").toString().equals("3")) {
							holder.rttype.setText("月日志");
						}
						else if (list.get(position).get("type").toString().equals("4")) {
							holder.rttype.setText("季度日志");
						}
						else if (list.get(position).get("type").toString().equals("5")) {
							holder.rttype.setText("年日志");
						}
					}
				}
	            if (mList != null&&holder.LogXiangQing!=null) {
	                // Tapping a row starts Edu_LogItem with that row's sid, tid and type.
	                holder.LogXiangQing.setOnClickListener(new View.OnClickListener() {

	                    @Override
	                    public void onClick(View view) {
	                        Intent intent=new Intent(mContext,Edu_LogItem.class);
	                        	
	                        intent.putExtra("sid", list.get(position).get("sid").toString());
	                        intent.putExtra("tid", list.get(position).get("tid").toString());
	                        intent.putExtra("type", list.get(position).get("type").toString());
	                        Bundle bundle=new Bundle();
	                        mContext.startActivity(intent);

	                    }
	                });
	            }
	            return convertView;
	        }

	        private class ViewHolder {
	        	public LinearLayout LogXiangQing;
	        	public TextView name;
	        	public TextView time;
	        	public TextView rttype;
	        	public TextView neirong;
	        }
	    }
	 public void Back(View view)
	 {
		 Intent intent=new Intent(this,EducationMaMainActivity.class);
		 // FLAG_ACTIVITY_CLEAR_TOP brings back an existing EducationMaMainActivity in the task and
		 // closes the activities above it, instead of stacking another copy.
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		 startActivity(intent);	 
	 }
	 /**
	  * Ends both the refresh and load-more animations and sets the shown refresh time. It is
	  * called right after a request starts, not when its reply arrives.
	  */
	 private void onLoad() {
			LogItem.stopRefresh();
			LogItem.stopLoadMore();
			LogItem.setRefreshTime("刚刚");
		}

		@Override
		public void onRefresh() {
			// After a 2000 ms delay, reloads from page 1 and turns load-more back on.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page="1";
					inti4();
					onLoad();
					LogItem.setPullLoadEnable(true);
				}
			}, 2000);
		}

		@Override
		public void onLoadMore() {
					// Requests the page stored by the last showResult4, which is the one after the
					// last page shown.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							inti4();
							onLoad();
						}
					}, 2000);
		}
		}
