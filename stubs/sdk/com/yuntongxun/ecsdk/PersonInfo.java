// Stand-in for the instant-messaging SDK's PersonInfo (com.yuntongxun.ecsdk): the profile sent with
// ECDevice.setPersonInfo. The stand-in keeps the values and sends them nowhere.
package com.yuntongxun.ecsdk;

public class PersonInfo {

	public enum Sex {
		MALE, FEMALE
	}

	private String birth;
	private String nickName;
	private Sex sex;
	private String sign;

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
