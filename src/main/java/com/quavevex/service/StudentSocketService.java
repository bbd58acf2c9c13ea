/*
 * Service that, when created, reads the server IP and starts a thread that connects to port 3609.
 * The thread discards the first line and one byte, then reads frames made of a single length byte
 * followed by that many bytes, pausing 3 s after each. Frames shorter than 10 bytes are checked
 * for DOWNLOAD or UPLOAD and rebroadcast as an INFO extra. Longer frames go to wenti, and the
 * main-thread handler parses them and broadcasts the "quesion" value along with the list given to
 * onStartCommand. A failed or broken connection shows a toast.
 */
package com.quavevex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.quavevex.app.MyApplication;
import com.quavevex.utils.GinsengSharedPerferences;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class StudentSocketService extends Service {

	/**
	 * Set by the reader thread once connected; onDestroy closes it, which also ends the thread's
	 * blocked read.
	 */
	public Socket socket;
	/**
	 * A single intent is reused for every broadcast, so "quesion" and "list" stay attached to
	 * later broadcasts; only INFO is removed after each send.
	 */
	private Intent mIntent = new Intent("com.quavevex.socket.service.CLIENTSOCKET"); 
	private Handler mHandler;
	/**
	 * Written by the reader thread and read on the main thread by getQuesion.
	 */
	private String wenti;
	private Context context;
	
	private static final int PORT = 3609;
	public static WifiManager manager ;
	private String message = "";
    private List list;
    private String answer;
    private String ip;
	@Override
	public void onCreate() {
	 

		ip=GinsengSharedPerferences.read(MyApplication.context, "serverIp", "ip");
		// Created in onCreate, so handleMessage runs on the main thread, where the toast can be
		// shown.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				// what 1 (posted by toQuesion) and what 3 are accepted but do nothing.
				case 1:
					break;

				case 2:
					getQuesion();
					break;

				case 3:
					break;
				case 5:

					Toast.makeText(StudentSocketService.this,"\u94fe\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5",Toast.LENGTH_LONG ).show();
					break;
				default:
					break;
				}
			}
		};
		// ip has to be read before this call, because the thread takes it as an argument.
		StartService();

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent may be null when the system restarts the service; the earlier list and answer
		// are kept then.
		if (intent != null) {
			list=intent.getStringArrayListExtra("list");
			answer=intent.getStringExtra("answer");
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定service时 组件创建返回接口
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void toQuesion() {
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        mHandler.sendMessage(msg);
	}
	/**
	 * Splits wenti on "," and then "=", without trimming, and requires a "quesion" key. Example:
	 * "quesion=abc,id=7" broadcasts quesion "abc".
	 */
	public void getQuesion() {
		Map map=new HashMap();
		String[] str=wenti.split(",");
		for (int i = 0; i < str.length; i++) {
			map.put(str[i].split("=")[0], str[i].split("=")[1]);
			
		}
		//获取到map
		
		if (list == null) list=new ArrayList();
		mIntent.putExtra("quesion", map.get("quesion").toString());
		mIntent.putExtra("list", (Serializable) list);
		sendBroadcast(mIntent);
	}

	public void sentMessage() {
	}

	/**
	 * Appends the length and a newline to s, sends it as INFO, then removes INFO so later
	 * broadcasts do not carry it.
	 */
	public void sendBroadcastString(String s,int len) { 
		
		mIntent.putExtra("INFO", new StringBuilder(String.valueOf(s)).append("\u957f\u5ea6  = ").append(len).append("\n").toString()); 
		sendBroadcast(mIntent); 
		mIntent.removeExtra("INFO");
	}
	/**
	 * Each call starts another thread with its own connection.
	 */
	public void StartService(){
		ServerThread s = new ServerThread(ip);
		s.start();
	}
	/**
	 * 
	 *        ServerThread
	 */
	class ServerThread extends Thread {
        /**
         * The thread's own reference; it is copied to the service field so onDestroy can close it.
         */
        private Socket socket;
        private String ip;
		public ServerThread (String ipAdd){
			this.ip = ipAdd;
		}
		


		@Override
		public void run() {
			super.run();
			try {

				// 首先把Socket 转换成BufferedInputStream 容器
				socket = new Socket(this.ip, PORT);
				StudentSocketService.this.socket = socket;
				// 1024 bytes is enough, because one length byte allows at most 255.
				byte[] mByteBuffer = new byte[1024];  
				InputStream is = socket.getInputStream();  
				
					DataInputStream dis =  
                            new DataInputStream(new BufferedInputStream(is)); 
					
					dis.readLine();  
				
				
				while (true) {
					dis.read();
					while (true) {
						// The length byte is 0 to 255; -1 means the server closed the stream, and
						// the thread then exits without the failure message.
						int temp = dis.read();
						if(temp == -1) return;
						// Blocks until temp bytes arrive; if the stream ends inside a frame,
						// EOFException leads to the failure toast.
						dis.readFully(mByteBuffer, 0, temp);
						// Example: a 6-byte frame "UPLOAD" is a command; a frame of 10 or more
						// bytes is treated as question text.
						if(temp < 10){
						String s = new String(mByteBuffer,0,temp);
						//打印读取的内容
						System.out.println(s);
						if(s.trim().equals(new String("DOWNLOAD"))){
							sendBroadcastString("\u5ba2\u6237\u7aef\u8df3\u8f6c\u81f3\u63a5\u6536\u95ee\u9898\u754c\u9762:"+s  , temp);
						}else if(s.trim().equals(new String("UPLOAD"))){   
							sendBroadcastString("\u5ba2\u6237\u7aef\u63a5\u6536\u8001\u5e08\u53d1\u5e03\u95ee\u9898:"+s , temp);
						}
						}else{
							String s = new String(mByteBuffer,0,temp);
							wenti=s;
							// getQuesion runs later on the main thread and reads whatever wenti
							// holds at that moment.
							Message msg=new Message();
				            msg.what=2;
				            mHandler.sendMessage(msg);
							sendBroadcastString("\u5ba2\u6237\u7aef: =\u63d0\u4ea4\u8001\u5e08\u53d1\u5e03\u95ee\u9898\u7b54\u6848 " +s  , temp);
						}
						Thread.sleep(3000);
					}
				}
			} catch (Exception e) {
				// Any exception, including the one raised when onDestroy closes the socket, posts
				// what 5 and shows the toast.
				e.printStackTrace();
	            //与服务器连接失败发给handle的消息
				Message message=mHandler.obtainMessage();
				message.what=5;
				mHandler.sendMessage(message);
			}
		}
		
	}
}
