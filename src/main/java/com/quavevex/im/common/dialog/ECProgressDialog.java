/*
 * A ProgressDialog whose message is set at construction; the caller shows and dismisses it.
 */
package com.quavevex.im.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 即时通讯操作的等待框
 */
public class ECProgressDialog extends ProgressDialog {

	public ECProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
