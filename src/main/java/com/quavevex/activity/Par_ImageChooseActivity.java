/*
 * Lets the user pick images from one album, passed in as image_list, up to can_add_image_size
 * images (9 by default). Each grid tap toggles an ImageItem's isSelected flag and mirrors that
 * change in selectedImgs, keyed by imageId, so the flags and the map stay in step. The finish
 * button forwards the incoming extras plus the selection to Banjikongjianadd. Cancel and back both
 * rebuild the album-list screen from the slist, init and neirong extras and then close this one.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.adapter.ImageGridAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取相册所有照片并展示
 */
public class Par_ImageChooseActivity extends Activity {

	/**
	 * Upper bound on selectedImgs.size(); it is checked only when an image is added.
	 */
	private int availableSize; // 可用图片个数
	private TextView mBucketNameTv, cancelTv; // 上方相册名称和取消按钮
	private Button mFinishBtn; // 完成按钮
	private GridView mGridView; // 相册
	private ImageGridAdapter mAdapter;

	private List<ImageItem> mDataList = new ArrayList<ImageItem>(); // 本相册的所有照片在本list中
	/**
	 * Keyed by imageId, so the same image is never counted twice.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>(); // 已选中的照片集合
	private String mBucketName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_act_image_choose);
		ExitActivity.getInstance().addActivity(this);
		// 加载数据
		mDataList = (List<ImageItem>) getIntent()
				.getSerializableExtra("image_list");
		// A missing extra gives an empty grid instead of a null list handed to the adapter.
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		// 相册的名字
		mBucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);
		initView();
		initListener();
	}

	private void initView() {
		mBucketNameTv = (TextView) findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(Par_ImageChooseActivity.this, mDataList);
		mGridView.setAdapter(mAdapter);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		cancelTv = (TextView) findViewById(R.id.action);
		mFinishBtn.setText("完成");
		mAdapter.notifyDataSetChanged();
	}

	private void initListener() {
		// 完成按钮的响应
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取intent中的b（可通过intent获取的值）
				Bundle b = Par_ImageChooseActivity.this.getIntent().getExtras();
				//对目标类Banjikongjianadd进行操作
				Intent intent3 = new Intent(Par_ImageChooseActivity.this,Banjikongjianadd.class);
				//将已选图片集合添加到目标类中（名字：image_list）
				b.putSerializable("image_list",new ArrayList<ImageItem>(selectedImgs.values()));
				//传递数据
				intent3.putExtras(b);
				startActivity(intent3);
				Par_ImageChooseActivity.this.finish();
			}
		});

		// item的响应
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The item object is shared with the adapter, so flipping isSelected here is what
				// the grid draws after notifyDataSetChanged.
				ImageItem item = mDataList.get(position);
				if (item.isSelected) { //已经选择的图片
					item.isSelected = false;
					selectedImgs.remove(item.imageId);
				} else {
					// 已达到可选数量上限
					if (selectedImgs.size() >= availableSize) {
						Toast.makeText(Par_ImageChooseActivity.this,"最多选择" + availableSize + "张图片",Toast.LENGTH_SHORT)
						.show();
						return;
					}
					item.isSelected = true;
					selectedImgs.put(item.imageId, item);
				}
				mFinishBtn.setText("完成");
				mAdapter.notifyDataSetChanged();
			}
		});

		// 相册的响应
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(Par_ImageChooseActivity.this,Par_ImageBucketChooseActivity.class);
				//把intent中原有的值传回相册列表
				intent.putExtra("slist",Par_ImageChooseActivity.this.getIntent().getExtras().getSerializable("slist"));
				intent.putExtra("init",Par_ImageChooseActivity.this.getIntent().getExtras().getInt("init"));
				intent.putExtra("neirong",Par_ImageChooseActivity.this.getIntent().getStringExtra("neirong"));
				startActivity(intent);
				Par_ImageChooseActivity.this.finish();
			}
		});
	}

	/** 物理返回键的响应 */
	public void onBackPressed() {
		// super finishes this activity first; the album list is still started afterwards with the
		// same three extras as the cancel action.
		super.onBackPressed();
		Intent intent;
		intent = new Intent(Par_ImageChooseActivity.this,Par_ImageBucketChooseActivity.class);
		//把intent中原有的值传回相册列表
		intent.putExtra("slist",Par_ImageChooseActivity.this.getIntent().getExtras().getSerializable("slist"));
		intent.putExtra("init",Par_ImageChooseActivity.this.getIntent().getExtras().getInt("init"));
		intent.putExtra("neirong",Par_ImageChooseActivity.this.getIntent().getStringExtra("neirong"));
		startActivity(intent);
		Par_ImageChooseActivity.this.finish();
	}
}
