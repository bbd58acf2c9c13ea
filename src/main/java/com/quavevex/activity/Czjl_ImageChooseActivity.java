/*
 * Shows a grid of images passed in by intent and lets the user toggle them up to a limit, then
 * hands the chosen items to one of two add-record screens picked by the login type read from
 * shared preferences. Selection lives in two places kept in step by the click handler: the
 * isSelected flag on each ImageItem and the selectedImgs map keyed by imageId. The finish button
 * sends the chosen images onward. Cancel and back both return to the bucket chooser and forward
 * the same text extras that arrived with this screen. onCreate must request the no-title feature
 * before setContentView, and translucentBar must run after it.
 */
package com.quavevex.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.StuActivity.Stu_ChengZhangJiLuAdd;
import com.quavevex.adapter.ImageGridAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
import com.quavevex.utils.GinsengSharedPerferences;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存相册选择的结果图片的activity
 *
 */
public class Czjl_ImageChooseActivity extends Activity {
	/**
	 * Login identity from the "logininfo" preferences; only "4" and "2" lead anywhere, each with
	 * its own target screen and extra keys, and any other value makes finish, cancel and back
	 * start nothing.
	 */
	private String type;
	/**
	 * Replaced in onCreate by the intent's list; the adapter gets this same instance, so grid
	 * positions index it directly.
	 */
	private List<ImageItem> mDataList = new ArrayList<>();
	private TextView mBucketNameTv;
	private String mBucketName;
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private Button mFinishBtn;
	private TextView cancelTv;
	/**
	 * Keyed by imageId, so one image is never counted twice; its size is what the limit check
	 * compares against.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<>();
	/**
	 * Falls back to 9 when the launching intent has no "can_add_image_size".
	 */
	private int availableSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** 设置状态栏 */
		smoothSwitchScreen();
		// Content has to exist before translucentBar, which reads the first child of
		// android.R.id.content.
		setContentView(R.layout.image_act_image_choose);
		translucentBar(R.color.top_bgcolor);
		ExitActivity.getInstance().addActivity(this);
		/** 读取登录身份类型 */
        type =GinsengSharedPerferences.read(this, "logininfo", "type");
        
		// Unchecked cast of the serialized list; a missing extra gives null, which becomes an
		// empty list so the grid simply shows nothing.
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		mBucketName = getIntent().getStringExtra("buck_name");
		// Null or empty bucket name falls back to the title "请选择".
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}
		/** 最多可以添加多少张图片 */
		availableSize = getIntent().getIntExtra("can_add_image_size",9);
		// Views must be looked up first because initListener attaches to mFinishBtn, mGridView and
		// cancelTv.
		initView();
		initListener();
	}

	private void initView() {
		mBucketNameTv = (TextView) findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);
		mGridView = (GridView) findViewById(R.id.gridview);
		// Colour 0 is fully transparent, so tapped cells get no default selector highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mAdapter = new ImageGridAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		cancelTv = (TextView) findViewById(R.id.action);
		mFinishBtn.setText("完成");
		mAdapter.notifyDataSetChanged();
	}

	private void initListener() {
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 判断身份*/
				if("4".equals(type)){
				Intent intent = new Intent(Czjl_ImageChooseActivity.this, Stu_ChengZhangJiLuAdd.class);
				// The map's values are copied into an ArrayList to put them as an extra; order
				// follows HashMap iteration, not tap order.
				intent.putExtra("image_list", new ArrayList<>(selectedImgs.values()));
				intent.putExtra("xztime", getIntent().getStringExtra("xztime"));
				intent.putExtra("neirong", getIntent().getStringExtra("neirong"));
				intent.putExtra("username", getIntent().getStringExtra("username"));
				startActivity(intent);
				// Finishing removes the chooser so back from the add screen does not return here.
				finish();
				}else if("2".equals(type)){
					// Type "2" forwards different keys (sjxz1, neirong1, sid) than type "4", so
					// the two branches are not interchangeable.
					Intent intent = new Intent(Czjl_ImageChooseActivity.this, ChengZhangJiLuAdd.class);
					intent.putExtra("image_list", new ArrayList<>(selectedImgs.values()));
					intent.putExtra("sjxz1", getIntent().getStringExtra("sjxz1"));
					intent.putExtra("neirong1", getIntent().getStringExtra("neirong1"));
					intent.putExtra("sid", getIntent().getStringExtra("sid"));
					startActivity(intent);
					finish();
				}
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem imageItem = mDataList.get(position);

				// Deselecting is always allowed, even when the limit is reached.
				if (imageItem.isSelected) {
					imageItem.isSelected = false;
					selectedImgs.remove(imageItem.imageId);
				} else {
					// With availableSize 9 and nine already chosen, a tenth tap only shows the
					// toast and returns before any state change or refresh.
					if (selectedImgs.size() >= availableSize) {
						Toast.makeText(Czjl_ImageChooseActivity.this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					imageItem.isSelected = true;
					selectedImgs.put(imageItem.imageId, imageItem);
				}
				mFinishBtn.setText("完成");
				// Redraws the grid so the flipped isSelected flag shows.
				mAdapter.notifyDataSetChanged();
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("4".equals(type)){
				// Cancel drops the current selection; only the form text extras travel back to the
				// bucket chooser.
				Intent intent = new Intent(Czjl_ImageChooseActivity.this, Czjl_ImageBucketChooseActivity.class);
				intent.putExtra("xztime", getIntent().getStringExtra("xztime"));
				intent.putExtra("neirong", getIntent().getStringExtra("neirong"));
				intent.putExtra("username", getIntent().getStringExtra("username"));
				startActivity(intent);
				finish();
				}else if("2".equals(type)){
					Intent intent = new Intent(Czjl_ImageChooseActivity.this, Czjl_ImageBucketChooseActivity.class);
					intent.putExtra("sjxz1", getIntent().getStringExtra("sjxz1"));
					intent.putExtra("neirong1", getIntent().getStringExtra("neirong1"));
					intent.putExtra("sid", getIntent().getStringExtra("sid"));
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; the bucket chooser is then started with the same
		// extras as the cancel action.
		super.onBackPressed();
		/** 判断身份*/
		if("4".equals(type)){
		/** 使用Intent在activity之间传值 */
		Intent intent = new Intent(Czjl_ImageChooseActivity.this,Czjl_ImageBucketChooseActivity.class);
		/** 传递字符串 */		 
		intent.putExtra("xztime", getIntent().getStringExtra("xztime"));
		intent.putExtra("neirong", getIntent().getStringExtra("neirong"));
		intent.putExtra("username", getIntent().getStringExtra("username"));
		startActivity(intent);
		/** 结束页面 */
		finish();
		}else if("2".equals(type)){
			/** 使用Intent在activity之间传值 */
			Intent intent = new Intent(Czjl_ImageChooseActivity.this,Czjl_ImageBucketChooseActivity.class);
			/** 传递字符串 */
			intent.putExtra("sjxz1", getIntent().getStringExtra("sjxz1"));
			intent.putExtra("neirong1", getIntent().getStringExtra("neirong1"));
			intent.putExtra("sid", getIntent().getStringExtra("sid"));

			startActivity(intent);
			/** 结束页面 */
			finish();
		}
		
	}
	
	/**
	 * 安卓5.0以下为状态栏留出空间
	 */
	private void smoothSwitchScreen() {
		// 5.0以下版本处理
		if (Build.VERSION.SDK_INT < 21) {
			// Only below API 21: the content frame is padded down by the status bar height so the
			// layout can extend under the bar.
			ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);

			// 应用android.R.id.content获取父容器后，根据不同的Android版本作出设置。
			int statusBarHeight = 0;
			// The height is read from the platform's own "status_bar_height" dimen, looked up by
			// name in the "android" package.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
					"android");
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);

			contentLayout.setPadding(0, statusBarHeight, 0, 0);

			/** 让布局延伸到状态栏区域 */
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * 4.4以上设置状态栏颜色
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void translucentBar(int bgcolor) {
		// From API 19 the status bar is made translucent and a view of its exact height, filled
		// with bgcolor, is placed under it; below 19 nothing changes.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// 创建一个view，高度和状态栏同高
			// 获取状态栏高度资源的id
			int resourceId = getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			View rectView = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
			rectView.setLayoutParams(params);
			rectView.setBackgroundColor(getResources().getColor(bgcolor));

			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			// Added to the decor view, so it sits at the top of the window behind the translucent
			// bar.
			decorView.addView(rectView);

			// The first child of the content frame is the root of the layout set by
			// setContentView.
			ViewGroup rootView = (ViewGroup) ((ViewGroup) this
					.findViewById(android.R.id.content)).getChildAt(0);
			// Lets the root pad itself below the status bar so its content is not hidden by the
			// coloured strip.
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}
}
