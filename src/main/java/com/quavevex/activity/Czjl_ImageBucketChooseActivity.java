package com.quavevex.activity;

/**
 * 成长记录的选择相册页：同 Par_ImageBucketChooseActivity，选图页为 Czjl_ImageChooseActivity
 * （xztime、neirong、username 或 sjxz1、neirong1、sid 原样传下去）。
 */
public class Czjl_ImageBucketChooseActivity extends Par_ImageBucketChooseActivity {
	@Override
	protected Class<?> getChooseActivity() {
		return Czjl_ImageChooseActivity.class;
	}
}
