/*
 * Builds a student home screen: a header with the signed-in student's name and photo from the
 * "logininfo" preferences, a five-cell grid that opens feature screens, a rolling banner, and a
 * join-class entry. On creation a worker thread posts the username to the server, and a
 * main-thread Handler opens the join-class dialog when the reply is "1". The join-class path runs
 * nullDialog to collect a code, then jrbj posts it on a worker thread, and its Handler turns the
 * reply code into a toast or a success dialog. A separate UDP path has receiveMessage read teacher
 * broadcasts into the static teacher fields and check the class code against the server, after
 * which mhandler starts sendMessages to repeat the student's details. The fields result and
 * result1 are written by worker threads and read only after those threads post their message.
 */
package com.quavevex.StuActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.activity.LoginActivity;
import com.quavevex.app.MyApplication;
import com.quavevex.bean.ExitActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.rollviewpager.RollPagerView;
import com.quavevex.rollviewpager.TestLoopAdapter;
import com.quavevex.utils.ClientSocket;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Stu_Myfragment1 extends Fragment {
	/**
	 * Join-class dialog built by nullDialog; cancelled by its own cancel button or by jrbj's
	 * handler after a successful join.
	 */
	private Dialog tishi;
	private Button btn;
	/**
	 * Reply of the startup post, read by the onCreateView handler after message 1; it stays null
	 * if the post threw.
	 */
	public String result;
	/**
	 * Reply of the join-class post; the worker posts message 2 only after assigning it, so jrbj's
	 * handler reads it after it is set.
	 */
	public String result1;
	private TextView childName;
	private EditText classes;
	private GridView stu_gview;
	private Socket mSocket;
	protected BufferedWriter mWriter;
	/**
	 * Destination UDP port for every datagram that sendMessages sends.
	 */
	private static final int PORT=3609;
	protected BufferedReader mReader;
	/**
	 * Loop flag for the receive thread: set true when the thread starts, set false once a
	 * broadcast's class code matches the one the server returns.
	 */
	protected boolean isStartRecieveMsg;
	private ImageView stu_ziliao;
     private RollPagerView mViewPaper;
	private ImageView jrbj_img;
	private SimpleAdapter sim_adapter;
	private List<Map<String, Object>> data_list;
	/**
	 * Parallel to stu_iconName: getData pairs entry i of both arrays, so they need the same length
	 * and order, and that order fixes the grid positions used in onItemClick.
	 */
	private 	int[] stu_icon={	R.drawable.t_tongzhi,R.drawable.t_zuoye,R.drawable.s_cyc,R.drawable.t_kongjian,R.drawable.p_jilu};
    private String[] stu_iconName={	"通知消息","今日作业","测一测","班级空间","成长记录"};
    /**
     * These static fields are filled by receiveMessage from a teacher broadcast and are shared by
     * every instance of the fragment.
     */
    public static String serverIp;//学生监听服务器的IP地址 
    public static String teacherName;//学生连接上的老师
    public static String className;//老师所带班级
    public static String photo,kemu;//老师的头像、老师所教科目
    public static String classCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Final because the click listener and the startup handler capture it to pass to
		// nullDialog.
		final View view=inflater.inflate(R.layout.stu_zhuye, container,false);			
    	final LinearLayout layout=(LinearLayout)view.findViewById(R.id.st_lunbo2);			
   	    layout.setBackgroundDrawable(new BitmapDrawable(TestLoopAdapter.
   	    readBitMap(getActivity(), R.drawable.lunbo02)));   	    
   	   ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview); 
   	   // Puts the page back at the top when the view is created.
   	   scrollView.smoothScrollTo(0, 0); 
   	   childName=(TextView)view.findViewById(R.id.childName);
   	   childName.setText(GinsengSharedPerferences.read(getActivity(), "logininfo", "name"));
   	   btn=(Button)view.findViewById(R.id.btn01);
   	   btn.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				showDialog();				
			}
		});   	    
   	   stu_ziliao=(ImageView)view.findViewById(R.id.stu_ziliao);
   	   // This local shadows the static photo field; the stored value is appended to the base from
   	   // HttpUrlConnection.getMyurl() to form the image address.
   	   String photo = GinsengSharedPerferences.read(getActivity(), "logininfo", "photo");
		// An empty URI or a failed load shows image_load_error; images are cached in memory and on
		// disk, and RGB_565 uses 2 bytes per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error).showImageOnFail(R.drawable.image_load_error)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		photo=HttpUrlConnection.getMyurl()+photo; 
           ImageLoader.getInstance().displayImage(photo, stu_ziliao,options); 
   	    stu_ziliao.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),Stu_ZiLiao.class);
				startActivity(intent);				
			}
		});
        stu_gview=(GridView)view.findViewById(R.id.stu_gview);
		data_list=new ArrayList<Map<String,Object>>();
		// data_list must be filled before the adapter is built, since the adapter reads that list.
		getData();
		String [] from={"image","text"};  		
		// Keys map to views in order: "image" goes to mall_image and "text" to mall_text.
		sim_adapter=new SimpleAdapter(getActivity(), data_list, R.layout.stu_imgtext, from,new int[] {R.id.mall_image,R.id.mall_text});
		sim_adapter.setViewBinder(new ViewBinder() {		
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// SimpleAdapter cannot bind a Bitmap to an ImageView by itself, so the binder
				// handles that case and returns true; for the text it returns false and
				// SimpleAdapter sets the text.
				boolean flag = false;
				if (view instanceof ImageView && data instanceof Bitmap){					
				ImageView i = (ImageView) view;					
				i.setImageBitmap((Bitmap) data);					
				flag = true;
				}
				return flag;
		
		}
		});
		//配置适配器
		stu_gview.setAdapter(sim_adapter);		
		//网格监听器实现，为每个网格添加单击事件
		stu_gview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// Positions 0 to 4 match the order of stu_icon and stu_iconName, and each opens
				// its own activity.
				switch(position){
				case 0:
					Intent intent=new Intent(getActivity(),Stu_TongZhiXiaoXi.class);
			        startActivity(intent); 
			        break;
				case 1:
					Intent intent1=new Intent(getActivity(),Stu_JinRiZuoYe.class);
			        startActivity(intent1); 
				    break;
				case 2:
					Intent intent2=new Intent(getActivity(),Stu_CeYiCe.class);
			        startActivity(intent2); 
				    break;				
				case 3:
					Intent intent3=new Intent(getActivity(),Stu_BanJiKongJian.class);
			        startActivity(intent3); 
				    break;
				case 4:
					Intent intent4=new Intent(getActivity(),Stu_ChengZhangJiLu.class);
			        startActivity(intent4); 
				    break;
				case 5:
					     showDialog_ykt();
				    break;
				}			
			}
		});
		jrbj_img=(ImageView)view.findViewById(R.id.jrbj_img);
		// Tapping this image opens the join-class dialog by hand, the same dialog the startup
		// reply can open.
		jrbj_img.setImageBitmap(TestLoopAdapter.readBitMap(getActivity(), R.drawable.jrbj_img));
		jrbj_img.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				nullDialog(view);				
			}
		});		
		mViewPaper = (RollPagerView)view.findViewById(R.id.vp);
		// The banner advances every 4000 ms, and each page change animates over 2000 ms.
		mViewPaper.setPlayDelay(4000);
		mViewPaper.setAnimationDurtion(2000);
		mViewPaper.setAdapter(new TestLoopAdapter(mViewPaper,getActivity(),4));
		
		// Created on the main thread during onCreateView, so handleMessage can show dialogs and
		// change visibility. If the reply is "1", it opens the join dialog and shows jrbj_img. If
		// the post failed, result is null, the equals call throws, and the catch absorbs it, so
		// nothing is shown.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						if (result.equals("1")) {
							nullDialog(view);
							jrbj_img.setVisibility(View.VISIBLE);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 

			}
		};

		// 初始化完毕发送请求,获取加入班级结果判断显示区域
		new Thread() {
			public void run() {
				String urlStr = "";
				Map<String, Object> map = new HashMap<String, Object>();
				// -----------http请求参数---------
				map.put("username", GinsengSharedPerferences.read(getContext(), "logininfo", "userName"));
				try {
					// 获得返回结果
					// -----------http请求路径---------
					urlStr = "app_Isjr.i";
					// -----------http请求---------
					result = HttpUrlConnection.doPost(urlStr, map);

				} catch (IOException e) {
					e.printStackTrace();
				}
				// Message 1 is sent whether or not the post succeeded; the handler deals with a
				// null result.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		}.start();
		
		return view;
	}
	//九宫格添加数据
 	public List<Map<String,Object>> getData() {
		// For each of the five icons it decodes the bitmap and appends a map with keys "image" and
		// "text". It returns the same list it appended to, so a second call would add duplicate
		// cells.
		for(int i=0; i<stu_icon.length; i++) {			
			Map<String,Object> map=new HashMap<String,Object>();
			Bitmap bitmap=TestLoopAdapter.readBitMap(getActivity(), stu_icon[i]);
			map.put("image",bitmap);			
			map.put("text", stu_iconName[i]);			
			data_list.add(map);			
		}		
		return data_list;
	}  	
    
    /** 
     * 将整型的IP转化为字符串类型 
     */  
    @SuppressWarnings("unused")
	private String intToIp(int ipAddress) {  
        return (ipAddress & 0xFF) + "." +  
                ((ipAddress >> 8) & 0xFF) + "." +  
                ((ipAddress >> 16) & 0xFF) + "." +  
                (ipAddress >> 24 & 0xFF);  
    }
  
    //网络不可用时提示进行设置
    public void networkDialog() {        		
		new AlertDialog.Builder(getActivity()).setTitle("网络设置提示").setMessage("wifi网络连接不可用,是否进行设置?")
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// 判断手机系统的版本 即API大于10 就是3.0或以上版本
				if (android.os.Build.VERSION.SDK_INT > 10) {
					intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				startActivity(intent);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				dialog.dismiss();
			}
		}).show();
    }	
	/**
	 * The content view is set after show() because AlertDialog installs its own content when it is
	 * first shown, which would replace a layout set earlier.
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.tuichu_k);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog);
		
		Button zhanghao=(Button)window.findViewById(R.id.tc_zhanghao);
		Button chengxu=(Button)window.findViewById(R.id.tc_chengxu);
		Button cancel=(Button)window.findViewById(R.id.tc_cancel);

		zhanghao.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
			    // Switching account clears the session: it writes state "0" and an empty userId to
			    // logininfo, opens login, logs out of the SDK, stops the service, and finishes the
			    // host activity.
			    String state = "0";	
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				Map<String, Object> map=new HashMap<String,Object>();
				map.put("state", state);
				map.put("userId", "");
		    	GinsengSharedPerferences.write(getActivity(), "logininfo", map);
		    	startActivity(intent);
		    	SDKCoreHelper.logout(false);
		        Intent intent1=new Intent();
		        // A package is set along with the action because services on API 21 and later must
		        // be started or stopped with an explicit intent.
		        intent1.setAction("ymw.MY_SERVICE");
		        intent1.setPackage(getActivity().getPackageName());
				getActivity().stopService(intent1);
				dialog.dismiss();
		    	getActivity().finish();	
				
			}
		});
			 
		chengxu.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// Quitting does the same SDK logout and service stop but leaves the login
				// preferences as they are, then closes the tracked activities through
				// ExitActivity.
				SDKCoreHelper.logout(false);
				Intent intent=new Intent();
		        intent.setAction("ymw.MY_SERVICE");
		        intent.setPackage(getActivity().getPackageName());
				getActivity().stopService(intent);
				ExitActivity.getInstance().exit();
				
			}
		});
			 
		cancel.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.cancel();
					
			}
	    });
	}
	
    @Override    
	public void onStop() {  
		super.onStop();
		}
	 /**
	  * Clears the two image views that hold decoded bitmaps.
	  */
	 private void releaseImageViews() {  
		 releaseImageView(stu_ziliao);
		 releaseImageView(jrbj_img);
	    }  
	 
  	private void releaseImageView(ImageView imageView){
  		 // The drawable's callback is detached so it no longer keeps a reference to the view.
  		 Drawable d = imageView.getDrawable();  
  	        if (d != null)  
  	            d.setCallback(null);  
  	        imageView.setImageDrawable(null);  
  	        imageView.setBackgroundDrawable(null);  
  	}
  	/**
  	 * Returns false when there is no active network; otherwise it reports isAvailable of the
  	 * active network.
  	 */
  	public static boolean isConn(Context context){
        boolean bisConnFlag=false;
        ConnectivityManager conManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if(network!=null){
            bisConnFlag=conManager.getActiveNetworkInfo().isAvailable();         
        }
        return bisConnFlag;
    }
	
	
    /**
     * Turns Wi-Fi on if it is off, then reads the Wi-Fi address for the "ip" field.
     */
    public void sendMessages(){
    	ClientSocket.getInstrance();
    	if(!ClientSocket.manager.isWifiEnabled()){
    	  ClientSocket.getInstrance();
    	  ClientSocket.manager.setWifiEnabled(true);
    	}

    	  ClientSocket.getInstrance();
    	  WifiInfo wifiinfo=ClientSocket.manager.getConnectionInfo();
     String ip = intToIp(wifiinfo.getIpAddress());
  	  Map<String,Object> map=new HashMap<String,Object>();
  	  map.put("type", "2");
  	  map.put("sid",GinsengSharedPerferences.read(MyApplication.context, "logininfo", "userId"));
  	  map.put("name",GinsengSharedPerferences.read(MyApplication.context, "logininfo", "name"));
  	  map.put("ip",ip );
  	  map.put("photo", GinsengSharedPerferences.read(MyApplication.context, "logininfo", "photo"));
  	  // HashMap.toString yields "{k=v, k2=v2}", the same shape that receiveMessage parses; HashMap
  	  // does not fix the key order.
  	  final String msg=map.toString();
  	        //开启线程发送请求
  	      new Thread(){
  		   public void run(){
  			   // The loop has no exit: it resends the same packet to ClientSocket.receiveAddress
  			   // on PORT, then sleeps 10000 ms. An exception is printed and the loop goes on.
  			   while(true){
  			   byte []sendData=msg.getBytes();
  			   int length=sendData.length;
  	           ClientSocket.getInstrance();
  	           InetAddress receiveAddress=ClientSocket.receiveAddress;
  			   DatagramPacket datagramPacket=new DatagramPacket(sendData,length,receiveAddress,PORT);
  			   try {
  				   ClientSocket.getInstrance();
  					ClientSocket.mSocket.send(datagramPacket);
  					Thread.sleep(10000);
  					} catch (Exception e) {
  					e.printStackTrace();
  							}
  			}
  		   }		
  	}.start();
  }		
	    
       
      public void receiveMessage(){
      // 开启线程接收请求
      new Thread() {
  		public void run() {
  			// 1024-byte buffer; DatagramSocket drops the bytes of any longer datagram.
  			byte[] buf = new byte[1024];
  			isStartRecieveMsg = true;
  			while (isStartRecieveMsg) {
  				try {
                    ClientSocket.getInstrance();
 					ClientSocket.lock.acquire();
  					DatagramPacket dp = new DatagramPacket(buf, buf.length);
  					ClientSocket.getInstrance();
  					ClientSocket.mSocket.receive(dp);
  					String data = new String(buf, 0, dp.getLength());
					data = data.replace("{", "");//去掉{
					data = data.replace("}", "");//去掉}
					Map<String, Object> datas = new HashMap<String, Object>();
  		            for(int i=0;i<data.split(",").length;i++){
  		            	  datas.put(data.split(",")[i].split("=")[0].trim(), data.split(",")[i].split("=")[1]);  		            	  
  		             }
						// Only type "1" is handled. If any of the read keys is missing, toString
						// throws, the catch drops the packet, and listening goes on.
						if(datas.get("type").toString().equals("1")){
							serverIp=datas.get("ip").toString();//获取服务器的IP地址
	    			         teacherName=datas.get("name").toString();//获取连接的老师姓名
	    			         className=datas.get("className").toString();//获取老师所在班级
	    			         kemu=datas.get("kemu").toString();//获取老师所教科目
	    			         photo=datas.get("photo").toString();//获取老师的头像
	    			         classCode = datas.get("classCode").toString();//receive classCode form teacher phone
	    			          Map<String, Object> map2 = new HashMap<String, Object>();
                              // The teacher's address is stored in the "serverIp" preferences
                              // under "ip".
                              map2.put("ip", serverIp);//存储连接的serverip：serverIp到SharePerferences
							  GinsengSharedPerferences.write(MyApplication.context, "serverIp", map2);
							 Map<String, Object> map = new HashMap<String, Object>();
								map.put("username", GinsengSharedPerferences.read(MyApplication.context, "logininfo", "userName"));
								String urlStr = "app_phonestudent.i";									
					            String result = HttpUrlConnection.doPost(urlStr, map);
					            // The server's JSON reply holds the student's classCode, which is
					            // compared with the code the teacher broadcast.
					            JSONObject jSONObject = new JSONObject(result);
					            //judge in the same class
							    String classCode2 =  jSONObject.getString("classCode");//receive classCode form server
								// A match posts message 1 and ends the loop after this pass; a
								// mismatch posts message 2 and keeps listening.
								if(classCode2.equals(classCode)){
								  Message msg = mhandler.obtainMessage();
		       					  msg.what = 1;
							      mhandler.sendMessage(msg);
							      isStartRecieveMsg = false;
								} else {
								  Message msg = mhandler.obtainMessage();
		       					  msg.what = 2;
							      mhandler.sendMessage(msg);							
								}	
	    			
				        }					
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  			}
  		}
  	}.start();
      }	
        /**
         * Created at field initialisation, so it uses the looper of the thread that constructs the
         * fragment. Message 1 starts sendMessages and message 2 shows a toast.
         */
        private Handler mhandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// 与老师处于同一班级，开始发送本机信息
					sendMessages();
				} else if(msg.what ==2){
					Toast.makeText(getActivity(), "未找到可进入的课堂", Toast.LENGTH_SHORT).show();
				}

			};
		};
       /**
        * Collects the package name of every installed package and checks whether the given name is
        * among them.
        */
       private boolean isAvilible(Context context, String packageName){    
    	        //获取packagemanager    
    	        final PackageManager packageManager = context.getPackageManager(); 
    	        //获取所有已安装程序的包信息    
    	        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);  
    	        //用于存储所有已安装程序的包名    
    	        List<String> pName = new ArrayList<String>();  
    	        //从pinfo中将包名字逐一取出，压入pName list中    
    	        if(pinfo != null){                  
    	           for(int i = 0; i < pinfo.size(); i++){    
    	                String pn = pinfo.get(i).packageName;               
    	                pName.add(pn);                
    	              }       
    	         }      
    	        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    	         return pName.contains(packageName);
    	       }
        //判断课堂互动程序是否安装然后选择启动或下载
        public void isAviliblePackage(){
    	 boolean hasInstalled =isAvilible(getActivity(), "com.example.ketanghudong");
            if(hasInstalled){
            	Intent intent= new Intent();//启动课堂互动
            	intent.setClassName("com.example.ketanghudong", "com.example.ketanghudong.LoginActivity");
             	startActivity(intent);
            }else{//显示下载课堂互动对话框
            	new AlertDialog.Builder(getActivity()).setTitle("信息提示").setMessage("请先下载安装课堂互动app")
            	.setPositiveButton("安装", new DialogInterface.OnClickListener() {            	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("http://downloads.example/download/app.apk");
						Intent it  = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						dialog.dismiss();
					}
				})           
            	.setNegativeButton("取消", new DialogInterface.OnClickListener() {   				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
            }
        }
        
	//学生今日班级dialog
        AlertDialog alertDialog;
        /**
         * The dialog width is 60% of the display width, so a 1080-pixel display gives 648 pixels.
         */
        private void nullDialog(View view) {        	
        	tishi= new AlertDialog.Builder(getContext()).create();
        	tishi.show();
    		final Window window = tishi.getWindow();  
    		window.setWindowAnimations(R.style.Dialog);
    		// Clearing these flags lets the EditText in the dialog take focus, and the soft
    		// keyboard is asked to show right away.
    		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
    	    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
    		
            //窗口的宽和高    		
    		WindowManager.LayoutParams layoutParams = tishi.getWindow().getAttributes();
    		layoutParams.width = (int) (((android.view.WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()*0.6);
    		layoutParams.height = LayoutParams.WRAP_CONTENT;
    		tishi.getWindow().setAttributes(layoutParams);	
    		
    		// The layout is set after show() for the same reason as in showDialog.
    		window.setContentView(R.layout.stu_dialog_jrbj);    
    		window.setWindowAnimations(R.style.Dialog);			
    		// jrbj reads classes, so nullDialog must have run before the confirm button calls it.
    		classes=(EditText)window.findViewById(R.id.classCode);   		
    		Button queding=(Button)window.findViewById(R.id.queding);
    		queding.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				jrbj();
    			}
    		});
    		Button quxiao=(Button)window.findViewById(R.id.quxiao);
    		quxiao.setOnClickListener(new OnClickListener() {				
    			@Override
    			public void onClick(View v) {    			
    				tishi.cancel();

    			}
    		});
        }   	
     /**
      * A blank or whitespace-only code gets a toast and nothing is sent. Otherwise the username
      * and the trimmed code are posted, and the handler maps the reply: "1" closes the dialog and
      * shows mymsgdialog, "2" means already in another class, "3" means a wrong code, and anything
      * else means the send failed.
      */
     public void jrbj(){
      	 if("".equals(classes.getText().toString().trim())){
      		 Toast.makeText(getContext(), "班级编号不能为空！", Toast.LENGTH_LONG).show();
 		}else{
 			// 处理加入班级的结果
 			final Handler handler = new Handler() {
 				@Override
 				public void handleMessage(Message msg) {
 					super.handleMessage(msg);
 					if (msg.what == 2) {
 						try {
 							if (result1.equals("1")) {
 								tishi.cancel();
 								mymsgdialog();
 							} else if(result1.equals("2")){
 								Toast.makeText(getContext(), "已加入其它班级，无法重复加入!", Toast.LENGTH_LONG).show();
 							}else if(result1.equals("3")){
								Toast.makeText(getContext(),"该班级编号有误！", Toast.LENGTH_LONG).show();
 							}else {
 								Toast.makeText(getContext(), "发送失败！", Toast.LENGTH_LONG).show();
 							}
 						} catch (Exception e) {
 							e.printStackTrace();
 						}
 					}

 				}
 			};

 			// 发送请求,加入班级
 			new Thread() {
 				public void run() {
 					String urlStr = "";
 					Map<String, Object> map = new HashMap<String, Object>();
 					// -----------http请求参数---------
 					map.put("username", GinsengSharedPerferences.read(getContext(), "logininfo", "userName"));
 					map.put("classCode", classes.getText().toString().trim());
 					try {
 						// 获得返回结果
 						// -----------http请求路径---------
 						urlStr = "app_studentsqclass.i";
 						// -----------http请求---------
 						result1 = HttpUrlConnection.doPost(urlStr, map);

 					} catch (IOException e) {
 						e.printStackTrace();
 						// On IOException the thread returns before posting, so the handler never
 						// runs and nothing is shown.
 						return;
 					}
 					Message msg = new Message();
 					msg.what = 2;
 					handler.sendMessage(msg);

 				}
 			}.start();			 	}	    }
     /** 
 	 *提交成功后提示框 
 	 */  	
 	public void mymsgdialog(){
 		// Success notice at a fixed 500×255 pixels, closed by its OK button.
 		final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();   
         alertDialog.show();                                                         
         WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();  
         layoutParams.width = 500;                                               
         layoutParams.height = 255;
         alertDialog.getWindow().setAttributes(layoutParams);
         Window window = alertDialog.getWindow();                                   
         window.setContentView(R.layout.stu_msgdialog);                                 
         Button bt_ok = (Button) window.findViewById(R.id.bt_ok); 
         bt_ok.setOnClickListener(new OnClickListener() {                                              
             @Override                                                                          
             public void onClick(View v) {                                                      
            	 alertDialog.cancel();                                                       
             }                                                                                  
         }); 		
 	}  
 	 /**
 	  * Dialog at 60% of the display width, with two buttons that each start an activity and then
 	  * close the dialog.
 	  */
 	 private void showDialog_ykt() {
 			final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
 			dialog.show();
 			final Window window = dialog.getWindow();
 			window.setContentView(R.layout.tea_dialog_ykt);
 			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
 			layoutParams.width = (int) (((android.view.WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()*0.6);
 			layoutParams.height = LayoutParams.WRAP_CONTENT;
 			dialog.getWindow().setAttributes(layoutParams);
 			window.setWindowAnimations(R.style.Dialog);
 			
 			Button cyxf=(Button)window.findViewById(R.id.cyxf);
 			Button czjl=(Button)window.findViewById(R.id.czjl);
 			
 			cyxf.setOnClickListener(new OnClickListener() {
 					
 				@Override
 				public void onClick(View v) {
 					Intent intent=new Intent(getContext(),Stu_YKT_cyxf.class);
 					startActivity(intent);
 					dialog.cancel();
 				}
 			});
 				 
 			czjl.setOnClickListener(new OnClickListener() {	
 				@Override
 				public void onClick(View v) {
 					Intent intent=new Intent(getContext(),Stu_YKT_czjl.class);
 					startActivity(intent);
 					dialog.cancel();		
 				}
 		    });
 		}
}
