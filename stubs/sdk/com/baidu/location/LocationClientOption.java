// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location). The stand-in
// client answers the same way whatever the options, so they are accepted and not kept.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
