/*
 * Groups the device's images by MediaStore bucket and lists one row per album. Tapping a row
 * starts the picker returned by getChooseActivity with that album's images, then closes this
 * screen. initData runs once in onCreate, before the adapter is set. It first maps image ids to
 * thumbnail paths, then walks the images newest-modified first and creates one ImageBucket per
 * bucket id in first-seen order. Subclasses change only the picker class.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageBucket;
import com.quavevex.model.ImageItem;
import com.quavevex.utils.ImageCustomConstants;
import com.quavevex.utils.ImageDisplayer;
import com.telmeren.appxuexintong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择相册：列出手机里的相册（按 MediaStore 的 bucket 分组），点一个相册打开对应的选图页，
 * 带上 image_list、buck_name、can_add_image_size，并把收到的其余 extras（slist、init、neirong…）原样传下去。
 * Czjl_ 和 Tea_ 的相册页只换选图页。
 */
public class Par_ImageBucketChooseActivity extends Activity {
	/**
	 * Filled once by initData. The adapter and the click handler both index into it by list
	 * position.
	 */
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();

	protected Class<?> getChooseActivity() {
		return Par_ImageChooseActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_act_bucket_choose);
		ExitActivity.getInstance().addActivity(this);
		initData();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = mDataList.get(position);
				Intent intent = new Intent(Par_ImageBucketChooseActivity.this, getChooseActivity());
				// All incoming extras are copied first, so the three extras put afterwards replace
				// any with the same name.
				intent.putExtras(getIntent());
				intent.putExtra("image_list", (Serializable) bucket.imageList);
				intent.putExtra("buck_name", bucket.bucketName);
				// A can_add_image_size already passed in takes priority. getAvailableSize() is
				// still evaluated as the default argument either way.
				intent.putExtra("can_add_image_size", getIntent().getIntExtra("can_add_image_size", getAvailableSize()));
				startActivity(intent);
				// Closes the album list, so it does not stay under the picker in the back stack.
				finish();
			}
		});
	}

	/** 还能选几张：最多 MAX_IMAGE_SIZE 张，减去发布页暂存在偏好设置里的图片 */
	private int getAvailableSize() {
		// Reads the image list that was saved as JSON. A null or empty string counts as zero
		// images used, so the result is the full MAX_IMAGE_SIZE; with 2 images stored it is
		// MAX_IMAGE_SIZE minus 2.
		String json = getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, MODE_PRIVATE)
				.getString(ImageCustomConstants.PREF_TEMP_IMAGES, null);
		int used = json == null || json.length() == 0 ? 0 : JSON.parseArray(json, ImageItem.class).size();
		return ImageCustomConstants.MAX_IMAGE_SIZE - used;
	}

	/** 读出所有图片及缩略图，按相册分组 */
	private void initData() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// Keys by IMAGE_ID (column 0) with the thumbnail path (column 1). If two thumbnail
				// rows share an id, the later row wins.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		// A LinkedHashMap keeps insertion order. Because rows arrive sorted by DATE_MODIFIED DESC,
		// albums are listed by their newest image.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				// Column indexes follow the projection: 0 is _ID, 1 is DATA, 2 is BUCKET_ID and 3
				// is BUCKET_DISPLAY_NAME.
				ImageBucket bucket = buckets.get(cur.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(cur.getString(2), bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.sourcePath = cur.getString(1);
				// Stays null when the image has no thumbnail row; displayBmp receives both the
				// thumbnail and the source path.
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				// count goes up once per image added, so it matches imageList's size.
				bucket.count++;
			}
			cur.close();
		}
		mDataList.addAll(buckets.values());
	}

	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only the rows it lacks are inflated.
			if (convertView == null) {
				convertView = View.inflate(Par_ImageBucketChooseActivity.this, R.layout.image_bucket_item, null);
			}
			ImageBucket bucket = mDataList.get(position);
			// A bucket is only created while adding an image, so index 0 always exists. It is the
			// bucket's most recently modified image.
			ImageItem cover = bucket.imageList.get(0);
			ImageDisplayer.getInstance(Par_ImageBucketChooseActivity.this).displayBmp(
					(ImageView) convertView.findViewById(R.id.image), cover.thumbnailPath, cover.sourcePath);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "张");
			return convertView;
		}
	}
}
