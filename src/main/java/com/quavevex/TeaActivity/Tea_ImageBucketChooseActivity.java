/*
 * Reuses the parent album picker and changes only the activity it opens for choosing images, which
 * becomes Tea_ImageChooseActivity.
 */
package com.quavevex.TeaActivity;

import com.quavevex.activity.Par_ImageBucketChooseActivity;

/**
 * 教师班级空间的选择相册页：同 Par_ImageBucketChooseActivity，选图页为 Tea_ImageChooseActivity
 * （bjlist、init、neirong 原样传下去）。
 */
public class Tea_ImageBucketChooseActivity extends Par_ImageBucketChooseActivity {
	@Override
	protected Class<?> getChooseActivity() {
		return Tea_ImageChooseActivity.class;
	}
}
