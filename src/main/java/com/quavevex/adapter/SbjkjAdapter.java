/*
 * Shows a feed of class-space posts. Each row has the poster's name, avatar, time, text, a like
 * line, a picture grid and a nested comment list. Post fields come from mList and comments from
 * plList at the same index, so the two lists must stay the same length and order. Comment buttons
 * and comment rows open a bottom popup whose send button posts to app_Ppinglun.i; the like button
 * posts to app_Pdianzan.i or app_Pdianzandelete.i. Both requests run on a worker thread and reply
 * through a UI-thread Handler, which updates the lists in place and calls the CallBack with the
 * clicked view. The adapter itself does not call notifyDataSetChanged on those paths.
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

public class SbjkjAdapter extends BaseAdapter {
	private ArrayList<Map<String, Object>> mList;
	/**
	 * Comment lists, one per post, indexed like mList. A null entry hides that post's comment
	 * list.
	 */
	private ArrayList<ArrayList<Map<String, Object>>> plList;
	private ArrayList<String[]> ptList;
	private Context mContext;
	/**
	 * Popup shown by the most recent initPopWindow call. It is dismissed after a comment is
	 * accepted.
	 */
	private PopupWindow popWindow;
	/**
	 * Input box of the latest popup. The send thread reads its text when it builds the request.
	 */
	private EditText editText1;
	/**
	 * Called after a like or comment request succeeds.
	 */
	private CallBack mCallback;
	public SbjkjAdapter(ArrayList<Map<String, Object>> list,
			ArrayList<ArrayList<Map<String, Object>>> plList, Context context,CallBack callback
			) {
		this.mList = list;
		this.plList = plList;
		this.mContext = context;
		mCallback = callback;
	}
	/**
	 * Swaps both list references together and redraws. They must match in length, since getView
	 * reads plList at every mList position.
	 */
	public void uptSbjkjAdapter(ArrayList<Map<String, Object>> mList, ArrayList<ArrayList<Map<String, Object>>> plList ) {
		this.mList = mList;  
		this.plList = plList;  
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// toString of the row map, used only as the avatar view's tag.
		final String url = getItem(position).toString();
		// Row index captured by the listeners, popup and like handler below.
		final int itid = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_banjikongjianitem, null, false);
			holder.TextView1=(TextView) convertView.findViewById(R.id.name);
			holder.imageButton1=(RoundImageView) convertView.findViewById(R.id.imageButton1);
			holder.TextView2=(TextView) convertView.findViewById(R.id.time);
			holder.TextView3=(TextView) convertView.findViewById(R.id.neirong);
			holder.TextView4=(TextView) convertView.findViewById(R.id.zan);
			holder.button1 = convertView.findViewById(R.id.pinglunbt);
			holder.button2 = convertView.findViewById(R.id.pingluntext);
			holder.button3=(Button) convertView.findViewById(R.id.zanbt);
			holder.gridView=(GridView) convertView.findViewById(R.id.listview_item_gridview); 
			holder.listView=(ListView) convertView.findViewById(R.id.listview);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		if(mList!=null){
			Map<String, Object> map = mList.get(position);  
			final String fname = (String) map.get("fname");
			String date = (String) map.get("date");
			String neirong = (String) map.get("neirong");
			String xxz = (String) map.get("xxz");
			String zan = (String) map.get("zan");
			// Relative avatar path. The loader gets HttpUrlConnection.getMyurl() plus this path,
			// while the image viewer gets the path alone as its only entry.
			final String photo = (String) map.get("photo");
			String s = (String) map.get("id");
			
			// An empty name or date clears its view, so a recycled row shows nothing from the
			// previous post.
			if(!"".equals(fname)){
				holder.TextView1.setText(fname);
			}else {
				holder.TextView1.setText("");
			}
			
			final String[]photos=new String[1];
			photos[0]=photo;
			holder.imageButton1.setTag(url);  
	        // Missing or failing avatars show image_load_error. RGB_565 keeps two bytes per pixel.
	        DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_load_error)
			.showImageOnFail(R.drawable.image_load_error)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage(
					HttpUrlConnection.getMyurl()+photo,
					holder.imageButton1,options);
			holder.imageButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,Tea_ImageDetailActivity.class);		
					intent.putExtra("image_urls", photos);
					intent.putExtra("image_index", 0);
					mContext.startActivity(intent); 
		  		}
			}); 
			if(!"".equals(date)){
				holder.TextView2.setText(date);
			}else {
				holder.TextView2.setText("");
			}
			// Empty text hides the content view. Non-empty text sets it and shows it again, since
			// a recycled row may have left it hidden.
			if(!"".equals(neirong)){
				holder.TextView3.setText(neirong);
				holder.TextView3.setVisibility(View.VISIBLE);
			}else {
				holder.TextView3.setVisibility(View.GONE);
			}
			if(!"".equals(xxz)){
				// The likers' names are wrapped in a blue font tag and followed by fixed text, and
				// Html.fromHtml turns the markup into styled text.
				holder.TextView4.setText(Html.fromHtml("<font color='#3399FD'>"+xxz+"</font>觉得很赞"));
				holder.TextView4.setVisibility(View.VISIBLE);
			}else {
				holder.TextView4.setVisibility(View.GONE);
			}
			if (holder.button1 != null) {  
	            holder.button1.setOnClickListener(new View.OnClickListener() {  
	                @Override  
	                public void onClick(View v) {  
	                	// Index -1 means a comment on the post itself rather than a reply to an
	                	// existing comment.
	                	initPopWindow(itid, v, -1); 
	                	popInputMethod();
	                }  
	            });  
	        }  
	        if (holder.button2 != null) {  
	            holder.button2.setOnClickListener(new View.OnClickListener() {  
	                @Override  
	                public void onClick(View v) {  
	                	initPopWindow(itid, v, -1); 
	           		 	popInputMethod();
	                }  
	            });  
	        }  
	        // The button tag records the current like state: false for zan 0, true for zan 1. Any
	        // other value leaves the text and tag from the view's previous bind.
	        if (zan.equals("0")) {
				holder.button3.setText("赞");
				holder.button3.setTag(false);
			}else if (zan.equals("1")) {
				holder.button3.setText("已赞");
				holder.button3.setTag(true);
			}
			final ViewHolder holder1 = holder;
	        holder.button3.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	            	// The tag decides which endpoint zan calls: false adds a like, true removes
	            	// it.
	            	Boolean tag = (Boolean) holder1.button3.getTag();
	            	zan(itid, v, tag);
	            }  
	        });    
	        holder.gridView.setTag(getItem(position));
	        // pic holds comma-separated paths. For example, "a,b,c" splits into three entries for
	        // the grid's adapter, while an empty string hides the grid.
	        if(!"".equals(mList.get(position).get("pic").toString())){  
	            String []pt=mList.get(position).get("pic").toString().split(",");  
	            holder.gridView.setVisibility(View.VISIBLE);   
		        holder.gridView.setAdapter(new TeaZuoyePhotoAdapter(mContext, 0, pt, holder.gridView));  
	        }else {
	            holder.gridView.setVisibility(View.GONE);   
			}
	        // Comment list for the same post index. A null entry hides the nested list.
	        ArrayList<Map<String, Object>> pl = plList.get(position);
			if(pl != null) {
				holder.listView.setVisibility(View.VISIBLE);
				S_ListViewAdapter listViewAdapter = new S_ListViewAdapter(mContext, pl);
				holder.listView.setAdapter(listViewAdapter);
				
				// Tapping a comment passes its index, so the reply's fid becomes that comment's
				// lid.
				holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						initPopWindow(itid, view, position); 
						popInputMethod();
					}
				});
			} else {
				holder.listView.setVisibility(View.GONE);
			}
		}
		return convertView;
	
	}
	//事件回调
	public interface CallBack{
		void click (View v);
	}
	//弹出评论框
	protected void initPopWindow(final int itId, final View ve, final int position) {
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.activity_pinglun, null);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable()); 
		// Resize mode lets the window shrink for the keyboard so the input row stays visible above
		// it.
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		popWindow.showAtLocation(ve, Gravity.BOTTOM, 0, 0);
		editText1 = (EditText) view.findViewById(R.id.editText1);
		Button button1 = (Button) view.findViewById(R.id.sent);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Created in the click callback on the UI thread, so the reply is handled there.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							// A null reply means doPost threw IOException.
							if (msg.obj == null) {
								Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject((String) msg.obj);
								String state = jsonObject.getString("state");
								// On state 1 the server returns the post's full comment list in
								// xxsp. That list replaces the post's entry in plList at the same
								// index.
								if("1".equals(state)) {
									JSONArray reArray = jsonObject.getJSONArray("xxsp");
									ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									for (int i = 0; i < reArray.length(); i++) {
										Map<String, Object> map0 = new HashMap<String, Object>();
										map0.put("lid",reArray.getJSONObject(i).getString("lid"));
										map0.put("lneirong",reArray.getJSONObject(i).getString("lneirong"));
										list.add(map0);
									}
									//移除相关position的数据，结果position位置数据变化，列表不变
									plList.remove(itId);
									//插入数据的新位置也是position
									plList.add(itId, list);
									mCallback.click(ve);
									if (popWindow != null) {
										popWindow.dismiss(); 
									}
								}else {
									Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				};
				// Empty input is rejected before any request is made; text made only of spaces is
				// still sent.
				if("".equals(editText1.getText().toString())){
					Toast.makeText(mContext, "评论内容不能为空！", Toast.LENGTH_LONG).show();	
				}else {
					new Thread() {
						public void run() {
							Map<String, Object> map1 = new HashMap<String, Object>();
							map1.put("username", GinsengSharedPerferences.read(mContext,"logininfo","userName"));
							// id is the post's id and type 3 is sent as given. fid is the lid of
							// the comment being answered, or empty for a top-level comment.
							map1.put("id", mList.get(itId).get("id").toString());
							map1.put("type", "3");
							if (position >= 0) {
								map1.put("xxspinglun.fid", plList.get(itId).get(position).get("lid").toString());
							}else {
								map1.put("xxspinglun.fid", "");
							}
							map1.put("xxspinglun.neirong", editText1.getText().toString());
							String reply = null;
							try {
								// If doPost throws, the message is still sent, carrying no
								// reply.
								reply = HttpUrlConnection.doPost("app_Ppinglun.i", map1);
							} catch (IOException e) {
								e.printStackTrace();
							}
							Message m = new Message();
							m.what = 1;
							m.obj = reply;
							handler.sendMessage(m);
						}
					}.start();
				}
			}
		});
	}
	//弹出软键盘
	private void popInputMethod() {  
        // A zero delay queues the toggle behind the current click event, after the popup has
        // already been shown.
        Handler handler = new Handler();  
        handler.postDelayed(new Runnable() {  
            public void run() {  
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);    
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }, 0);  
    }  
	/**
	 * button1 and button2 are plain Views because only click listeners are set on them, and
	 * getView skips either one if it is missing from the layout.
	 */
	public class ViewHolder{
		public RoundImageView imageButton1;  
        public TextView TextView1;  
        public TextView TextView2;  
        public TextView TextView3;  
        public TextView TextView4;  
        public View button1;  
        public View button2;  
        public Button button3;  
        public ListView listView;  
        GridView gridView;
	}


	/**
	 * Sends a like or unlike for the post at itId on a worker thread: tag false calls
	 * app_Pdianzan.i and tag true calls app_Pdianzandelete.i. A reply with state 0 or 1 writes the
	 * new liker names and state into the row and calls the CallBack. Any other state, or a null
	 * reply, shows a failure toast.
	 */
	public void zan(final int itId, final View v, final Boolean tag) {
		final String id = mList.get(itId).get("id").toString();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (msg.obj == null) {
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						String state = jsonObject.getString("state");
						String xxz = jsonObject.getString("xxz");
						if(state.equals("1")||state.equals("0")) {
							// Each field is put back as its toString, so id, fname, photo, neirong
							// and date must all be non-null. The map is removed and reinserted at
							// the same index, which keeps the order of the list.
							Map<String, Object> map = mList.get(itId);
							map.put("id", map.get("id").toString());
							map.put("fname", map.get("fname").toString());
							map.put("photo", map.get("photo").toString());
							map.put("neirong", map.get("neirong").toString());
							map.put("date", map.get("date").toString());
							map.put("xxz", xxz);
							// The state becomes the new zan flag. For example, reply state 1 makes
							// the next bind show 已赞 with tag true.
							map.put("zan", state);
							mList.remove(itId);
							mList.add(itId, map);
							mCallback.click(v);	
						}else {
							Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("username", GinsengSharedPerferences.read(mContext,"logininfo","userName"));
				paramMap.put("id", id);
				paramMap.put("type", "3");
				String reply = null;
				try {
					if (!tag) {
						reply = HttpUrlConnection.doPost("app_Pdianzan.i", paramMap);
					}else {
						reply = HttpUrlConnection.doPost("app_Pdianzandelete.i", paramMap);	
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The message is sent even when doPost threw, carrying a null reply.
				Message m = new Message();
				m.what = 1;
				m.obj = reply;
				handler.sendMessage(m);
			}
		}.start();
	}
}
