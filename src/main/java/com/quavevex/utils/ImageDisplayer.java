package com.quavevex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

/**
 * 显示相册中的本地图片（有缩略图用缩略图，否则缩小原图），在子线程中解码
 */
public class ImageDisplayer {
	private static ImageDisplayer instance;
	private static final int SIZE = 256;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null)
			instance = new ImageDisplayer();
		return instance;
	}

	public void displayBmp(final ImageView iv, String thumbnailPath, String sourcePath) {
		final String path = thumbnailPath != null && thumbnailPath.length() > 0 && new File(thumbnailPath).exists()
				? thumbnailPath : sourcePath;
		iv.setTag(path);
		Bitmap bmp = path == null ? null : cache.get(path);
		iv.setImageBitmap(bmp);
		if (bmp != null || path == null)
			return;
		new Thread() {
			@Override
			public void run() {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opt);
				opt.inSampleSize = 1;
				while (opt.outWidth / (opt.inSampleSize * 2) >= SIZE && opt.outHeight / (opt.inSampleSize * 2) >= SIZE)
					opt.inSampleSize *= 2;
				opt.inJustDecodeBounds = false;
				final Bitmap b = BitmapFactory.decodeFile(path, opt);
				if (b == null)
					return;
				cache.put(path, b);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(iv.getTag()))
							iv.setImageBitmap(b);
					}
				});
			}
		}.start();
	}
}
