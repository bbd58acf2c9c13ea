/*
 * Process-wide client that on first getInstance reads the server IP from preferences and starts a
 * thread that connects to port 3609. The thread reads one text header line shaped like
 * Map.toString output, for example "{type=3, num=2}", and then calls readMsg. For type 3, readMsg
 * stores the parsed map in result, reads num length-prefixed images into list and posts what=2 to
 * the static mHandler. Because of that, mHandler must be assigned before such a header arrives.
 * sendMsg writes the same format the other way and does nothing until the connection exists.
 */
package com.quavevex.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.quavevex.app.MyApplication;
import com.quavevex.utils.GinsengSharedPerferences;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentSocket {
	/**
	 * volatile because the connect thread writes it while sendMsg may read it from other threads.
	 */
	private volatile Socket client;
	private String msg;
	public static Handler mHandler;
	private String ip;
	private static StudentSocket instance = null;
	/**
	 * result and list hold the last type-3 header and its decoded images, for code outside this
	 * class to read.
	 */
	public static Map result;
	public static List list;
	public StudentSocket() {
		// 初始化数据
		ip=GinsengSharedPerferences.read(MyApplication.context, "serverIp", "ip");
		ServerThread serverThread = new ServerThread();
		serverThread.start();
	}

	/**
	 * synchronized so that concurrent first calls cannot create two instances, which would open
	 * two connections.
	 */
	public static synchronized StudentSocket getInstance() {
		if (instance == null) {
			instance = new StudentSocket();
		}
		return instance;
	}

	class ServerThread extends Thread {

		public void run() {

			try {

				// Connecting and reading block on this thread; any failure in connecting, reading
				// or parsing is only printed, and a failed connect leaves client null.
				client = new Socket(ip, 3609); // 连接服务器
				// 读取数据
				msg = readHeaderLine(client.getInputStream());
				// 处理收到的消息
				readMsg();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void readMsg() {
		if (msg != null) {

			// Stripping the braces turns "{type=3, num=2}" into "type=3, num=2".
			msg = msg.replace("{", "");
			msg = msg.replace("}", "");
			Map map = new HashMap();
			// Keys are trimmed but values are not: "type=3, num=2" gives {type="3", num="2"},
			// while "num= 2" would keep the space.
			for (int i = 0; i < msg.split(",").length; i++) {
				map.put(msg.split(",")[i].split("=")[0].trim(), msg.split(",")[i]
						.split("=")[1]);
			}

			// Headers of any other type are parsed and then dropped with no handler message.
			if (map.get("type").toString().equals("3")) {
				StudentSocket.result = map;
				// When num is 0 no images are read and list keeps its earlier contents, but the
				// handler is still notified.
				if (Integer.valueOf(StudentSocket.result.get("num").toString()) == 0) {

				} else {
					int num = Integer.valueOf(StudentSocket.result.get("num")
							.toString());
					list = new ArrayList();
					for (int i = 0; i < num; i++) {
						try {
							// 每张图片先读长度再读内容
							DataInputStream is = new DataInputStream(client.getInputStream());
							int size = is.readInt();
							byte[] buffer = readImageBytes(is, size);
							// decodeByteArray returns null for bytes it cannot decode, and that
							// null is still added.
							Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0,
									buffer.length);
							list.add(bitmap);
							
						} catch (IOException e) {
							// On a read error the images read so far stay in list, and the handler
							// is not notified.
							e.printStackTrace();
							return;
						}
						
					}
					
				}Message msg = mHandler.obtainMessage();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Reads exactly size bytes in chunks of at most 8192, because one read may return fewer bytes
	 * than asked. Example: size 20000 takes reads of 8192, 8192 and 3616. A size of 0 gives an
	 * empty array. Capping the initial capacity stops a large declared size from being allocated
	 * before any data arrives.
	 */
	private static byte[] readImageBytes(DataInputStream is, int size) throws IOException {
		if (size < 0) {
			throw new IOException("invalid image length: " + size);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n == -1) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Reads one byte at a time and stops at '\n', so the image bytes after the header stay in the
	 * socket stream for readMsg. It returns null only when the stream ends before any byte; a
	 * partial last line is returned. The bytes are decoded as UTF-8 only after the whole line is
	 * read, so multi-byte characters are never split.
	 */
	private static String readHeaderLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		String s = line.toString("UTF-8");
		if (s.endsWith("\r")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * The map must contain "num". Its toString form goes out as one line, which readMsg on the
	 * other side parses. When num is nonzero, each bitmap then follows as a 4-byte length and JPEG
	 * bytes at quality 85, the layout readImageBytes expects.
	 */
	public void sendMsg(Map map) {
		if (client == null) {
			return;
		}
		try {
			
			if (Integer.valueOf(map.get("num").toString()) ==0) {
				PrintWriter out2 = new PrintWriter(new OutputStreamWriter(
						client.getOutputStream(), "UTF-8"), true);
				out2.println(map.toString());
				out2.flush();
			}else {
				List list=(List) map.get("list");
				// Removing "list" from the caller's map keeps the bitmaps out of the header line.
				map.remove("list");
				PrintWriter out2 = new PrintWriter(new OutputStreamWriter(
						client.getOutputStream(), "UTF-8"), true);
				out2.println(map.toString());
				out2.flush();
				for (int j = 0; j < list.size(); j++) {
					//得到bitmap对象
					Bitmap bitmap=(Bitmap) list.get(j);
					DataOutputStream dos =  new DataOutputStream(client.getOutputStream());
					 ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			        bitmap.compress(Bitmap.CompressFormat.JPEG, 85 , baos);  
			       
			        dos.writeInt(baos.size());
			        byte[] bytes = baos.toByteArray(); 
			        dos.write(bytes);
				}
				 
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
