/*
 * Holds one location's longitude, latitude, city and address. All four are set once in the
 * constructor, with no setters.
 */
package com.quavevex.bean;

/**
 * 定位结果
 */
public class LocationInfo {
	private double longitude;
	private double latitude;
	private String city;
	private String address;

	/**
	 * Longitude comes before latitude in the argument order.
	 */
	public LocationInfo(double longitude, double latitude, String city, String address) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}
}
