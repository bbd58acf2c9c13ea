/*
 * Shows a feed of posts as list rows and handles liking and commenting on them. Each row shows its
 * post from mList, a picture grid through TeaZuoyePhotoAdapter, and a nested comment list through
 * S_ListViewAdapter fed from plList at the same index. Likes and comments are sent as POST
 * requests on a background thread. A Handler on the UI thread then parses the JSON reply, replaces
 * the row's entry in mList or plList in place, and calls CallBack.click so the host can redraw.
 * The two lists must stay aligned, since getView reads plList.get(position) for every position
 * counted from mList.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.TeaActivity.Tea_ImageDetailActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TbjkjAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<Map<String, Object>> mList;
	private ArrayList<ArrayList<Map<String, Object>>> plList;
	/**
	 * Raw reply of the most recent comment POST: the worker thread writes it and the send button's
	 * Handler reads it afterwards.
	 */
	private String plresult;
	private CallBack mCallback;
    /**
     * Only the most recently opened comment popup is kept here, so the success path dismisses that
     * one.
     */
    private PopupWindow popWindow; 
    /**
     * Input box of the latest popup; the send click and its worker thread both read it.
     */
    private EditText editText1;
    		
	/**
	 * plList must hold at least one entry per item of list, indexed the same way, because getView
	 * indexes it with the row position.
	 */
	public TbjkjAdapter(ArrayList<Map<String, Object>> list,ArrayList<ArrayList<Map<String, Object>>> plList,Context context,
			CallBack callBack) {
		mList = list;
		this.plList=plList;
		mContext = context;
		mCallback = callBack;
	}

	/**
	 * Swaps both lists together and redraws, so the post list and its comment lists stay paired by
	 * index.
	 */
	public void uptTbjkjAdapter(ArrayList<Map<String, Object>>list,ArrayList<ArrayList<Map<String, Object>>> plList){
		this.mList = list;
		this.plList=plList;
		notifyDataSetChanged();
		
	}
	
	@Override
	public int getCount() {
		// A null post list shows as an empty list instead of failing.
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
		// String form of the item map, used only as the avatar view's tag.
		final String url = getItem(position).toString();
	    // Row index captured for the click handlers, which later pass it to initPopWindow and zan.
	    final int itid=position;
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_banjikongjianitem, null, false);
			holder.TextView1 = (TextView) convertView.findViewById(R.id.name);
			holder.TextView2 = (TextView) convertView.findViewById(R.id.time);
			holder.TextView3 = (TextView) convertView.findViewById(R.id.neirong);
			holder.TextView4 = (TextView) convertView.findViewById(R.id.zan);
			holder.imageButton1 = (RoundImageView) convertView
					.findViewById(R.id.imageButton1);
			holder.button1 = (View) convertView.findViewById(R.id.pinglunbt);
			holder.button2 = (View) convertView.findViewById(R.id.pingluntext);	
			holder.button3=(Button)convertView.findViewById(R.id.zanbt);
			holder.gridView=(GridView)convertView.findViewById(R.id.listview_item_gridview);
			holder.listView=(ListView)convertView.findViewById(R.id.listview);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			Map<String, Object> map = mList.get(position);
			final String fname = (String) map.get("fname");
			String date = (String) map.get("date");
			String  neirong= (String) map.get("neirong");
			String  xxz= (String) map.get("xxz");
			String  zan= (String) map.get("zan");
			String  photo= (String) map.get("photo");
			final String  s= (String) map.get("id");	
			// Each field is set on every bind, so a recycled row never keeps the previous post's
			// text.
			if (!"".equals(fname)) {
				holder.TextView1.setText(fname);

			} else {
				holder.TextView1.setText("");
			}
			if (!"".equals(date)) {
				holder.TextView2.setText(date);

			} else {
				holder.TextView2.setText("");
			}			

			// A one-element array, so the detail viewer opened from the avatar shows just this
			// photo at index 0.
			final String[] photos = new String[]{photo};
			
			holder.imageButton1.setTag(url);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_load_error)
					.showImageOnFail(R.drawable.image_load_error)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The stored photo path is relative and is appended to the server base from
			// HttpUrlConnection.getMyurl().
			ImageLoader.getInstance().displayImage(
					HttpUrlConnection.getMyurl() + photo, holder.imageButton1,
					options);
			holder.imageButton1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
				Intent intent = new Intent(mContext,Tea_ImageDetailActivity.class);	
				intent.putExtra("image_urls", photos);
				intent.putExtra("image_index", 0);
				mContext.startActivity(intent);	
				}
			});
			
			if (!"".equals(neirong)) {
				holder.TextView3.setText(neirong);
				holder.TextView3.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.TextView3.setVisibility(View.GONE);
			}
			
			// xxz holds the likers' names, drawn in blue before the fixed suffix; an empty value
			// hides the line.
			if (!"".equals(xxz)) {
				holder.TextView4.setText(Html.fromHtml("<font color='#3399FD'>"+xxz+"</font>觉得很赞"));
				holder.TextView4.setVisibility(View.VISIBLE);
			}
			else
			{
			holder.TextView4.setVisibility(View.GONE);
			}

			
			// Both comment triggers open the popup with position -1, which makes a top-level
			// comment with an empty parent id.
			if (null != holder.button1) {
				holder.button1.setOnClickListener(new View.OnClickListener() {
				  @Override
					public void onClick(View v) {
					initPopWindow(itid,v,-1);	
					popInputMethod();	
					}
				  });
			}
			if (null != holder.button2) {
				holder.button2.setOnClickListener(new View.OnClickListener() {
				  @Override
					public void onClick(View v) {				
					initPopWindow(itid,v,-1);	
					popInputMethod();	
					}
					});
				}
			
			// "0" means not liked and "1" liked; the Boolean tag is read on click to pick like or
			// unlike. Any other value leaves a recycled button's text and tag as they were.
			if(zan.equals("0")){
				holder.button3.setText("赞");
				holder.button3.setTag(false);
			}else if(zan.equals("1")){
				holder.button3.setText("已赞");
				holder.button3.setTag(true);
			}
			// Final copy so the click listener can read the button's current tag when it fires,
			// not when it was bound.
			final ViewHolder holder1=holder;
			holder.button3.setOnClickListener(new View.OnClickListener() {
			      @Override
			      public void onClick(View v) {
			    	  Boolean tag=(Boolean)holder1.button3.getTag();
			    	  zan(itid,v,tag);
			    	}});
			
			holder.gridView.setTag(getItem(position));
			// pic is a comma-separated list of paths, e.g. "a.jpg,b.jpg" splits into two grid
			// cells; an empty string hides the grid.
			if(!"".equals(mList.get(position).get("pic").toString())){
			String pt=mList.get(position).get("pic").toString();
			String pic[]=pt.split(",");								
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setAdapter( new TeaZuoyePhotoAdapter(mContext, 0, pic, holder.gridView));
			}else{
				holder.gridView.setVisibility(View.GONE);
			}
			// A null comment list for this post hides the nested list.
			ArrayList<Map<String, Object>> pl=plList.get(position);
			if(pl!=null){
				holder.listView.setVisibility(View.VISIBLE);
				
				S_ListViewAdapter listViewAdapter1=new S_ListViewAdapter(mContext, pl);
				holder.listView.setAdapter(listViewAdapter1);
				holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> parent, View view,
				    int position, long id) {
				    	// The inner position is the tapped comment's index in pl, so the reply is
				    	// sent with that comment's lid as its parent id.
				    	initPopWindow(itid,view,position);
						popInputMethod();				    	
				    }
				});
			}else{
				holder.listView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView TextView1;
		public TextView TextView2;
		public TextView TextView3;
		public TextView TextView4;
		public RoundImageView imageButton1;
		public View button1;
		public View button2;
		public Button button3;
		GridView gridView;
		public ListView listView;
	}
	
	/**
     * 弹出评论输入框
     * */
	protected void initPopWindow(final int itId,final View ve ,final int position) {
		// 获取评论布局activity_pinglun.xml的视图
		View popupWindow_view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_pinglun, null, false);
		// 创建PopupWindow实例，宽度MATCH_PARENT，高度WRAP_CONTENT
		popWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Focusable lets the popup's EditText take keyboard input; ADJUST_RESIZE lets the popup
		// sit above the keyboard.
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the bottom of the window that holds the tapped view.
		popWindow.showAtLocation(ve, Gravity.BOTTOM, 0, 0);
		editText1 = (EditText) popupWindow_view.findViewById(R.id.editText1);
		Button button=(Button) popupWindow_view.findViewById(R.id.sent);
		
		button.setOnClickListener(new View.OnClickListener() {
			// Created when initPopWindow runs on the UI thread, so handleMessage runs there and
			// may touch views and the adapter's lists.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// Expected reply: state, plus on success an xxsp array of {lid,
							// lneirong} that holds the post's full comment list and replaces the
							// old one.
							JSONObject jsonObject = new JSONObject(plresult);
							String state=jsonObject.getString("state");
							if("1".equals(state)){
							JSONArray reArray = jsonObject.getJSONArray("xxsp");								
								    ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									for (int i = 0; i < reArray.length(); i++) {
										Map<String, Object> map0 = new HashMap<String, Object>();
										map0.put("lid", reArray.getJSONObject(i).getString("lid"));
										map0.put("lneirong",reArray.getJSONObject(i).getString("lneirong"));										
										list.add(map0);
									}
									// Remove then insert at the same index replaces this post's
									// comment list without shifting any other row.
									plList.remove(itId);
									plList.add(itId, list);
									mCallback.click(ve);
									if (popWindow != null) {
										popWindow.dismiss();
										}
									}
					        else {
							// Any state other than "1" only shows a failure toast, and the popup
							// stays open for another try.
							Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();

											}
								} catch (JSONException e) {
									e.printStackTrace();						
										}
								}
							}
					};

			@Override
			public void onClick(View v) {
				// Empty input is rejected before any request is made; text of only spaces is still
				// sent.
				if("".equals(editText1.getText().toString()))
				{
					Toast.makeText(mContext, "评论内容不能为空！", Toast.LENGTH_LONG).show();
				}
				else{
		  // The POST runs off the main thread; the Handler brings the result back.
		  new Thread(){
			@Override
			public void run() {			
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(mContext, "logininfo", "userName"));
				// The post id comes from the row's map at the index captured when the row was
				// bound.
				map.put("id",mList.get(itId).get("id").toString());
				map.put("type", "1");
				// 回复某条评论时带上该评论的id
				if(position>=0)
					map.put("xxspinglun.fid",plList.get(itId).get(position).get("lid").toString());
				else
					map.put("xxspinglun.fid","");
				// The comment text is read again inside the worker thread at send time.
				map.put("xxspinglun.neirong", editText1.getText().toString());
			try {
				plresult = HttpUrlConnection.doPost("app_Ppinglun.i", map);
			} catch (IOException e) {
				e.printStackTrace();
				// On an I/O failure no message is posted, so the popup stays open and nothing
				// changes.
				return;
					}
			Message m = new Message();
			m.what = 1;
			handler.sendMessage(m);
					}
				}.start();
				}
			}
		});			
			}
	/*键盘延时自动弹出*/
	private void popInputMethod() {  
	    // A zero delay still defers the keyboard toggle until the current click has finished, by
	    // which point the popup is already showing.
	    Handler handler = new Handler();  
	    handler.postDelayed(new Runnable() {  
	        @Override  
	        public void run() {  
	            InputMethodManager inputManager = (InputMethodManager) mContext  
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
	            // toggleSoftInput flips the keyboard state, showing it when it is hidden.
	            inputManager.toggleSoftInput(0,  
	                    InputMethodManager.HIDE_NOT_ALWAYS);  
	  
	        }  
	    }, 0);  
	}  
    
	/**
	 * Called after a successful like or comment with the view that started it, so the host can
	 * redraw the list.
	 */
	public interface CallBack{
		void click(View view);
		}
		
	public void zan(final int itId,final View v,final Boolean tag){
	// The post id is read on the calling thread before the worker starts.
	final String id=mList.get(itId).get("id").toString();
     Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// The reply text arrives in msg.obj; it carries state and the updated likers
					// string xxz.
					JSONObject jsonObject = new JSONObject(
							(String) msg.obj);
					String statu = jsonObject.getString("state");
					String  xxz= (String) jsonObject.getString("xxz");
					// Both "1" and "0" count as success and become the new zan value. For example,
					// after a like the server returns "1", so the next bind shows "已赞".
					if(statu.equals("1")||statu.equals("0")){
					Map<String,Object> map=mList.get(itId);
					// Each field is rewritten through toString so every value is a String, which
					// getView casts to.
					map.put("id", map.get("id").toString());
					map.put("fname", map.get("fname").toString());
					map.put("photo", map.get("photo").toString());
					map.put("neirong", map.get("neirong").toString());
					map.put("date", map.get("date").toString());					
					map.put("xxz", xxz);
					map.put("zan", statu);					
					// Remove and re-add at the same index keeps the row in its place.
					mList.remove(itId);
					mList.add(itId, map);
					mCallback.click(v);
					} else {
					Toast.makeText(mContext, "操作失败",Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					}
				}
			}
		};

		new Thread() {
		@Override
		public void run() {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put(
					"username",
					GinsengSharedPerferences.read(mContext, "logininfo",
							"userName"));
			paramMap.put("id", id);
			paramMap.put("type", "1");		
			String res = null;
			try {
				// 未赞则点赞，已赞则取消
				if (!tag) {
					// Not liked yet (tag false) sends a like; liked (tag true) calls the delete
					// endpoint to withdraw it.
					res = HttpUrlConnection.doPost("app_Pdianzan.i",paramMap);
					}
				else {
					res = HttpUrlConnection.doPost("app_Pdianzandelete.i", paramMap);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// On an I/O failure no message is posted, so the row stays as it was.
					return;
					}
				Message m = new Message();
				m.what = 1;
				// The reply travels in the message itself, unlike the comment flow, which passes
				// it through the plresult field.
				m.obj = res;
				handler.sendMessage(m);

				}
			}.start();

			}
	

}
