/*
 * Lists people from a paged server query in a pull-to-refresh XListView, with add, edit and delete
 * actions. Department posts the login user name and the current page on a background thread and
 * keeps the reply in result. A Handler created on the UI thread then calls showresult, which
 * parses the JSON, fills list, advances page and binds the adapter; onLoad then ends the pull
 * state. Refresh sets page to "1" so the list restarts, and load-more uses the page left by the
 * previous parse. Deleting a row posts its mid and drops the row when the reply is "1".
 */
package com.quavevex.yxactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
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

public class Yx_Bumengl<MotionEvent> extends Activity implements XListView.IXListViewListener{
   private Handler mHandler; 
   private XListView listview;
   private LinearLayout lmlay;
   private TextView load;
   /**
    * Rows shown by the adapter, one map per person keyed mid, name, phone, dept, post, sname and
    * date; every value is a String from getString.
    */
   private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
   private List<Map<String,Object>> list1=new ArrayList<Map<String,Object>>();
   private String UrlStr="app_queryMarketerList.i";
   /**
    * page is the next page to request; it is null until the first parse, so the request from
    * onCreate posts a null page. result holds the raw list reply and res the raw delete reply.
    */
   private String page,result,mid,res;
   private String urlstr="app_delMa.i";
   private Integer allrow;
   private Yx_Bumengl<MotionEvent>.ListViewAdapter adapter;
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      //不要标题栏  
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.yx_bumengl);
      lmlay=(LinearLayout)findViewById(R.id.lmlay);
      listview=(XListView)findViewById(R.id.detalis);
      // Load-more starts enabled. showresult disables it when the last page arrives, and onRefresh
      // enables it again.
      listview.setPullLoadEnable(true);
      listview.setXListViewListener(this);
      mHandler = new Handler();
      Department();
      //条目菜单添加
      Button button1=(Button)findViewById(R.id.button1);
      button1.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Yx_Bumengl.this,Yx_Bumengladd.class);
				startActivity(intent);
				// The list screen finishes on leaving, so this instance is not kept on the back
				// stack.
				finish();
			}
		});
      
   
  } 
   //加载人员列表
   private void Department(){
	   // Because this Handler is created on the UI thread, handleMessage runs there and may touch
	   // views. Message 1 means result holds a fresh reply; message 0 only resets the pull
	   // headers.
	   final Handler handler = new Handler() {
   	public void handleMessage(Message msg) {
   		super.handleMessage(msg);
   		if(msg.what==1){
   			try {
				showresult();
			} catch (JSONException e) {
				e.printStackTrace();
			}
   		}
   		// onLoad runs after both success and failure, so the refresh or load-more spinner stops
   		// either way.
   		onLoad();
   	}
   };
   new Thread(){
   	public void run() {
   		
   		Map<String,Object> map=new HashMap<String,Object>();
   		map.put("username", GinsengSharedPerferences.read(Yx_Bumengl.this, "logininfo", "userName"));
   		map.put("page", page);
   		try {
			// When the post fails, message 0 is sent instead and no result is parsed.
			result=HttpUrlConnection.doPost(UrlStr, map);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
			return;
		}
   		// The message is sent only after result is assigned, so showresult reads this reply.
   		Message m=new Message();
   		m.what=1;
   		handler.sendMessage(m);
   	};
   }.start();
 }
   /**
    * Example: a reply with currentPage 2, totalPage 2 and three items appends three rows, sets
    * page to "3", disables load-more and shows the end toast.
    */
   private void showresult() throws JSONException{
		JSONObject jsonObject=new JSONObject(result);
		// Page 1 starts a new list object; the adapter keeps its old reference until updateView
		// below hands it the new one.
		if("1".equals(page)){
			list=new ArrayList<Map<String,Object>>();
		}
		// The next page comes from the server's currentPage, e.g. currentPage 3 gives page "4".
		page=String.valueOf(jsonObject.getInt("currentPage")+1);
		allrow=jsonObject.getInt("allRow");
		JSONArray jsonArray=jsonObject.getJSONArray("list");
		// An empty list array skips the last-page check, so load-more stays enabled.
		if(jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("mid", jsonArray.getJSONObject(i).getString("mid"));
				map.put("name", jsonArray.getJSONObject(i).getString("name"));
				map.put("phone", jsonArray.getJSONObject(i).getString("phone"));
				map.put("dept", jsonArray.getJSONObject(i).getString("dept"));
				map.put("post", jsonArray.getJSONObject(i).getString("post"));
				map.put("sname", jsonArray.getJSONObject(i).getString("sname"));
				map.put("date", jsonArray.getJSONObject(i).getString("date"));
				list.add(map);
			}
			
			// On the last page, load-more is disabled and the footer view is removed. The toast is
			// skipped when the first page is also the last.
			if(jsonObject.getInt("currentPage")==jsonObject.getInt("totalPage")){
				listview.setPullLoadEnable(false);
				lmlay.removeView(load);
				if(jsonObject.getInt("currentPage")!=1){
					Toast.makeText(Yx_Bumengl.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
				}
				
			}
		}
				// The adapter is built on the first parse; later parses only hand it the current
				// list and notify the ListView.
				if (adapter==null) {
					adapter=new ListViewAdapter(list, this);
					listview.setAdapter(adapter);
				} else {
					adapter.updateView(list);
				}
				// The empty view is shown whenever the adapter reports zero rows.
				listview.setEmptyView(this.findViewById(R.id.nullimg));
	}
   /**
    * Ends both the pull-down and the pull-up state, whichever one started the request, and sets
    * the header time text.
    */
   private void onLoad() {
      listview.stopRefresh();
      listview.stopLoadMore();
      listview.setRefreshTime("刚刚");
   }
  
   //刷新
   public void onRefresh() {
      // Both pulls wait 2 seconds before reloading. onLoad runs after the request finishes.
      mHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            // Resetting page to "1" makes showresult replace the list instead of appending to it.
            page="1";
            Department();
            // Load-more is re-enabled before the reply arrives; a single-page reply disables it
            // again.
            listview.setPullLoadEnable(true);
         }
      }, 2000);
   }
   //加载更多
   public void onLoadMore() {
      mHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
        	  // page still holds the value from the last parse, so this fetches the following
        	  // page.
        	  Department();
         }
      }, 2000);
   }
 /**
  * Counts and click data come from mylist and row text from the activity's list; showresult keeps
  * both pointing at the same object through updateView.
  */
 public class ListViewAdapter  extends BaseAdapter{
       
	   private Context context;  
       private List<Map<String,Object>> mylist;  
       public ListViewAdapter(List<Map<String,Object>> list,Context context){  
             this.mylist = list;  
             this.context = context;  
      }  


  public void updateView(List<Map<String,Object>> list) {  
         this.mylist = list;  
         this.notifyDataSetChanged();  
  }  
       @Override  
       public int getCount() {  
            // A null list reports zero rows, which lets the empty view show.
            return mylist == null ? 0 : mylist.size();  
       }  
       @Override  
       public Object getItem(int position) {  

            return mylist == null ? null : mylist.get(position);  

       }  
       @Override  
       public long getItemId(int position) {  
            return position;  
       }  
       @Override  
       public View getView(final int position, View convertView, ViewGroup parent) {  
    	   Yx_Bumengl<MotionEvent>.ViewHolder holder;
            //控件的缓存初始化  
            if (convertView == null){  
                 holder = new ViewHolder();  
                 convertView = LayoutInflater.from(context).inflate(R.layout.yx_bumenglitem, null);  
                 holder.button2=(Button)convertView.findViewById(R.id.bianji);
                 holder.button3=(Button)convertView.findViewById(R.id.del);
                 holder.textView1 = (TextView) convertView.findViewById(R.id.name);  
                 holder.textView2 = (TextView) convertView.findViewById(R.id.phone);  
                 holder.textView3 = (TextView) convertView.findViewById(R.id.bumen);  
                 holder.textView4 = (TextView) convertView.findViewById(R.id.zhiwu);  
                 holder.textView5 = (TextView) convertView.findViewById(R.id.school);  
                 holder.textView6 = (TextView) convertView.findViewById(R.id.time);  
                
                 convertView.setTag(holder);  
            }else{  
                 holder = (ViewHolder)convertView.getTag();  
            }  
                 
             if(list!=null){
              if (holder.textView1 != null){  
                   
                   // The String casts hold because showresult stores every field with getString.
                   holder.textView1.setText("姓名："+(String) list.get(position).get("name"));  
              }  
              if (holder.textView2 != null){  
                   
                   holder.textView2.setText("电话："+(String) list.get(position).get("phone"));  
              }  
              if (holder.textView3 != null){  
                   
                   holder.textView3.setText("所在部门："+ (String) list.get(position).get("dept"));  
              }
              if (holder.textView4 != null){  
                  
                  holder.textView4.setText("职位："+ (String) list.get(position).get("post"));  
             }  
              if (holder.textView5 != null){  
                   
                   holder.textView5.setText("管辖学校："+ (String) list.get(position).get("sname"));  
              }
              if (holder.textView6 != null){  
                  
                  holder.textView6.setText("创建时间："+ (String) list.get(position).get("date"));  
             }
                      
            }
            if(mylist!=null){
            	if(holder.button2!=null){
            		// Listeners are set on every bind and replace those from the row's previous
            		// position, so a recycled row acts on its current position.
            		holder.button2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(Yx_Bumengl.this,Yx_Bumenglbj.class); 
							// The edit screen receives mid, name and phone as strings, and this
							// list screen then finishes.
							intent.putExtra("mid", mylist.get(position).get("mid").toString());
							intent.putExtra("name", mylist.get(position).get("name").toString());
							intent.putExtra("phone", mylist.get(position).get("phone").toString());
							startActivity(intent);
							finish();
						}
					});
            	}
            	if(holder.button3!=null){
            		holder.button3.setOnClickListener(new View.OnClickListener() {
						
						@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
			            builder.setTitle("提示");
			            builder.setMessage("确定删除吗？");
			            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.cancel();
			                }
			            });
			            builder.setPositiveButton("确定",
			                    new DialogInterface.OnClickListener() {
			                        @Override
			                        public void onClick(DialogInterface dialog,
			                                int which) {
			                        	// Created on the UI thread inside the dialog click, so the
			                        	// toasts and the row removal run there after the delete
			                        	// request.
			                        	final Handler handler = new Handler() {
			    		                  	public void handleMessage(Message msg) {
			    		                  		super.handleMessage(msg);
			    		                  		if(msg.what==1){
			    		                  		try {
			    		                  			// A res of "1" removes the row and refreshes the
			    		                  			// list, while "0" and "2" only show a toast. A null
			    		                  			// res from a failed request throws on equals and
			    		                  			// lands in the catch as a server-failure toast, and
			    		                  			// any other string shows nothing.
			    		                  			if(res.equals("0")){
			    		                  				 Toast.makeText(Yx_Bumengl.this, "删除失败！", Toast.LENGTH_SHORT).show();
			    		                  			 }else if(res.equals("1")){
			    		                  				 Toast.makeText(Yx_Bumengl.this, "删除成功！", Toast.LENGTH_SHORT).show();
			    		                  				// Removing from list also changes mylist, since both
			    		                  				// refer to the same object. position is the value
			    		                  				// captured when this row was bound.
			    		                  				list.remove(position);
		    		                  				 	notifyDataSetChanged();
			    		                  			 }else if(res.equals("2")){
			    		                  				 Toast.makeText(Yx_Bumengl.this, "删除失败，该账户有资金余额！", Toast.LENGTH_SHORT).show();
			    		                  			 }
												} catch (Exception e) {
													Toast.makeText(Yx_Bumengl.this,"连接服务器失败！",Toast.LENGTH_SHORT).show();
												}
			    		                  		}
			    		                  	}
			    		                  };
			    		                  new Thread(){
			    		                  	public void run() {
			    		                  		
			    		                  		Map<String,Object> map=new HashMap<String,Object>();
			    		                  		map.put("id", mylist.get(position).get("mid").toString());
			    		                  		
			    		                  		try {
			    								res=HttpUrlConnection.doPost(urlstr, map);
			    		                  		}catch(Exception e){
			    		                  			// Setting null here is how handleMessage recognises
			    		                  			// a failed request, through the exception thrown by
			    		                  			// res.equals.
			    		                  			res=null;
			    		                  			
			    		                  		}
			    		                  		Message m=new Message();
			    		                  		m.what=1;
			    		                  		handler.sendMessage(m);
			    		                  	};
			    		                  }.start();
			                        	
			                        }
			            });
			            builder.create().show();
					}
				});	
            	}
            }
             return convertView;  
       }  
  }
       /**
        * Caches a row's six text views and its edit and delete buttons, and is stored as the row
        * view's tag.
        */
       public final class ViewHolder{  
            public TextView textView1;   
            public TextView textView2;  
            public TextView textView3; 
            public TextView textView4; 
            public TextView textView5; 
            public TextView textView6; 
            public Button button2;
            public Button button3;
  }
   /**
    * Returns to Yx_MainActivity. CLEAR_TOP clears any activities above an existing instance of it
    * in the task instead of stacking a new one.
    */
   public void Back(View v){
   		Intent it=new Intent(this,Yx_MainActivity.class);
   		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   		startActivity(it);
   	}
 
}
