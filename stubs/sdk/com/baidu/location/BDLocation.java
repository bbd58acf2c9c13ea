// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix as LocationClient
// reports it. Type 161 is a network fix (success); 62 means no position could be found.
package com.baidu.location;

public class BDLocation {
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double longitude;
	private final double latitude;
	private final String city;
	private final String addrStr;

	BDLocation(int locType, double longitude, double latitude, String city, String addrStr) {
		this.locType = locType;
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public int getOperators() {
		return 0;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
