// Stand-in for the instant-messaging SDK's ECError (com.yuntongxun.ecsdk): a result code, 200 = ok.
package com.yuntongxun.ecsdk;

public class ECError {
	public int errorCode;

	public ECError(int errorCode) {
		this.errorCode = errorCode;
	}
}
