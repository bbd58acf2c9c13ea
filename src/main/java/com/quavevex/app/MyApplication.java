/*
 * Sets up process-wide services when the app starts: it keeps itself in a static context field,
 * starts the Baidu map SDK, then configures the global ImageLoader. Application.onCreate runs
 * before any activity, so adapters calling ImageLoader.getInstance() find it already initialised.
 */
package com.quavevex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quavevex.pic.CommonMD5;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {
	public static Context context;
	public boolean bHostRelaytionShip = true;
	public Activity currentActivity = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// 百度地图
		SDKInitializer.initialize(this);
		initImageLoader();
	}

	/**
	 * 初始化imageloader
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "SOICT/image");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(CommonMD5.md5FileNameGenerator)
				.memoryCacheSize(50 * 1024 * 1024) // 内存缓存大小为50M
				.diskCacheSize(100 * 1024 * 1024) // SD卡缓存大小为100M
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(createDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.diskCacheFileCount(100).build();// 设置SD卡中缓存的个数
		ImageLoader.getInstance().init(config);
	}

	private static DiskCache createDiskCache(File cacheDir) {
		try {
			// An LRU disk cache with no reserve directory and MD5 file names, limited to 100 *
			// 1024 * 1024 = 104857600 bytes and 100 files. An IOException yields null for the
			// builder.
			return new LruDiscCache(cacheDir, null,
					CommonMD5.md5FileNameGenerator, 100 * 1024 * 1024, 100);
		} catch (IOException e) {
			return null;
		}
	}
}
