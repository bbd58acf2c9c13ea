/*
 * Lets the user pick images from the grid of ImageItems passed in the "image_list" extra, up to
 * the count in "can_add_image_size" (9 when that extra is absent). Each tap flips the item's
 * isSelected flag and adds it to or removes it from selectedImgs, then redraws the grid. The
 * finish button puts the selected items back under "image_list" in the incoming extras and starts
 * Tea_Banjikongjianadd. Cancel and back instead start Tea_ImageBucketChooseActivity, passing on
 * "bjlist", "init" and "neirong". Each of these paths finishes this activity.
 */
package com.quavevex.TeaActivity;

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

public class Tea_ImageChooseActivity extends Activity {
    private TextView mBucketNameTv;
    private TextView cancelTv;
    private GridView mGridView;
    private Button mFinishBtn;
    private ImageGridAdapter mAdapter;
    /**
     * This empty list is replaced in onCreate by the list from the intent.
     */
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Selected items keyed by imageId, so an image counts once however often it is tapped; the
     * map's size is what the limit is checked against.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<String,ImageItem>();
    private String mBucketName;
    /**
     * How many images may be chosen here; read once in onCreate.
     */
    private int availableSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_act_image_choose);
        ExitActivity.getInstance().addActivity(this);
        // A missing extra gives null, which is swapped for an empty list so the adapter never
        // receives null.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (mDataList == null) {
            mDataList = new ArrayList<ImageItem>();
        }
        mBucketName = getIntent().getStringExtra("buck_name");
        if (TextUtils.isEmpty(mBucketName)) {
            // Title used when "buck_name" is null or empty.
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
        // A transparent selector means tapping a cell draws no default highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter holds the same mDataList, so isSelected changes made in onItemClick appear
        // after notifyDataSetChanged.
        mAdapter = new ImageGridAdapter(Tea_ImageChooseActivity.this, mDataList);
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
                Bundle bundle=getIntent().getExtras();
        		Intent intent=new Intent(Tea_ImageChooseActivity.this,Tea_Banjikongjianadd.class);
        		// Overwrites any earlier "image_list" in the extras; the order follows HashMap
        		// iteration, not the order of the taps.
        		bundle.putSerializable("image_list",new ArrayList<ImageItem>(selectedImgs.values()));
        		intent.putExtras(bundle);
        		startActivity(intent);
        		finish();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mDataList directly because the adapter was built on that
                // list.
                ImageItem data = mDataList.get(position);
                if(data.isSelected){
                    data.isSelected = false;
                    selectedImgs.remove(data.imageId);
                }else{
                    // Deselecting is checked first, so it always works; with availableSize 3 and
                    // three images chosen, a fourth tap on an unselected image only shows the
                    // limit toast.
                    if(selectedImgs.size() >= availableSize){
                        Toast.makeText(Tea_ImageChooseActivity.this, "最多选择"+availableSize+"张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        data.isSelected = true;
                        selectedImgs.put(data.imageId, data);
                    }
                }
                mFinishBtn.setText("完成");
                mAdapter.notifyDataSetChanged();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//返回上一个activity
				// Goes back to the bucket list, handing back the extras that screen needs.
				Intent intent=new Intent(Tea_ImageChooseActivity.this,Tea_ImageBucketChooseActivity.class);
                intent.putExtra("bjlist", getIntent().getExtras().getSerializable("bjlist"));
                intent.putExtra("init", getIntent().getExtras().getInt("init"));
                intent.putExtra("neirong", getIntent().getStringExtra("neirong"));
				startActivity(intent);
				finish();				
			}
		});

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed the same bucket-list intent as cancel is started, so back and
        // cancel lead to the same screen.
        Intent intent=new Intent(Tea_ImageChooseActivity.this,Tea_ImageBucketChooseActivity.class);
        intent.putExtra("bjlist", getIntent().getExtras().getSerializable("bjlist"));
        intent.putExtra("init", getIntent().getExtras().getInt("init"));
        intent.putExtra("neirong", getIntent().getStringExtra("neirong"));
		startActivity(intent);
		finish();
    }

}
