/*
 * Replaces the user's avatar. onCreate shows the current picture from the stored photo path, and
 * tapping xztp opens the gallery. onActivityResult copies the chosen image into the cache as
 * touxiang.jpg and previews it. Tapping queren uploads that file with the username on a worker
 * thread. The Handler then parses the JSON reply and, on success, stores the new photo path and
 * returns to Tea_ZiLiao. path links the pick and the upload: it stays null until an image has been
 * copied.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改头像：从相册选一张图片，上传到app_uptTouxiang.i
 */
public class Tea_ZiLiao_xgtx extends Activity implements View.OnClickListener {
	private ImageView touxiang;
	/**
	 * Cache-file path of the chosen image. It is null until a pick succeeds, and it becomes null
	 * again when a copy fails.
	 */
	private String path;
	private String result;
	private String urlStr = "app_uptTouxiang.i";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_ziliao_xgtx);
		ExitActivity.getInstance().addActivity(this);
		touxiang = (ImageView) findViewById(R.id.touxiang);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error).build();
		// The stored photo value is a relative path and is appended to the server base URL.
		ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()
				+ GinsengSharedPerferences.read(this, "logininfo", "photo"), touxiang, options);
		findViewById(R.id.xztp).setOnClickListener(this);
		findViewById(R.id.queren).setOnClickListener(this);
	}

	/**
	 * 把相册选中的图片复制到缓存目录，返回文件路径（doPostImage按路径上传）
	 */
	static String saveImage(Context context, Uri uri, String name) {
		// Every call writes the same name in the cache directory, so a second pick overwrites the
		// first file.
		File file = new File(context.getCacheDir(), name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] b = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop. Each pass writes
			// exactly the n bytes read, for example 8192, 8192, then a final 3000 for a 19384-byte
			// image.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block also runs when an exception interrupts the copy and skips the
			// explicit closes.
			closeQuietly(in);
			closeQuietly(out);
		}
		return file.getPath();
	}

	private static void closeQuietly(Closeable c) {
		// null means the stream was never opened, for example because openInputStream threw first.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xztp:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			break;
		case R.id.queren:
			// Blocks the upload until onActivityResult has produced a file.
			if (path == null) {
				Toast.makeText(this, "请先选择图片！", Toast.LENGTH_SHORT).show();
				break;
			}
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// 回复 {state, photo}：state "1" 成功，photo 为新头像的相对路径
							JSONObject json = new JSONObject(result);
							if (json.getString("state").equals("1")) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("photo", json.getString("photo"));
								// Only photo is written, which keeps the stored path matching the
								// server so the next onCreate shows the new avatar.
								GinsengSharedPerferences.write(Tea_ZiLiao_xgtx.this, "logininfo", map);
								Toast.makeText(Tea_ZiLiao_xgtx.this, "修改成功！", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(Tea_ZiLiao_xgtx.this, Tea_ZiLiao.class);
								// CLEAR_TOP finishes the activities above an existing Tea_ZiLiao
								// in the task and brings it forward, instead of stacking another
								// copy.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(Tea_ZiLiao_xgtx.this, "修改失败！", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Toast.makeText(Tea_ZiLiao_xgtx.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			new Thread() {
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("username", GinsengSharedPerferences.read(Tea_ZiLiao_xgtx.this, "logininfo", "userName"));
					try {
						// The upload takes an array of file paths; here it holds only the single
						// cached file.
						result = HttpUrlConnection.doPostImage(urlStr, map, new String[] { path });
					} catch (Exception e) {
						result = null;
						e.printStackTrace();
					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the gallery pick started in onClick. A cancelled pick leaves the
		// previous path in place.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			path = saveImage(this, data.getData(), "touxiang.jpg");
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			touxiang.setImageBitmap(bitmap);
		}
	}

	public void xgtx_back(View view) {
		finish();
	}
}
