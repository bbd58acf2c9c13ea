/*
 * Wraps the Baidu location client so that each request delivers one LocationInfo to an
 * OnLocateCompletedListener. The constructor registers the inner mBDLocationListener.
 * getMyLocation either configures and starts the client when the network is up, or reports a zero
 * LocationInfo at once. When a fix arrives, the inner listener keeps real coordinates only for
 * location types 161 and 61 and uses zeros otherwise, stops the client and passes the result on.
 * The offline result is delivered synchronously, so set the completion listener before calling
 * getMyLocation.
 */
package com.quavevex.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quavevex.bean.LocationInfo;

public class LocationService {
	public static final String TAG = "LocationService";
	private Context mContext;
	private LocationInfo lastPoint;
	private BDLocationListener mListener;
	private LocationClient mLocationClient = null;
	private OnLocateCompletedListener listener;
	public void setOnLocateCompletedListener(OnLocateCompletedListener listener) {
		this.listener = listener;
	}

	public interface OnLocateCompletedListener {
		void onLocateCompleted(LocationInfo loc);
	}

	public LocationService(Context mContext) {
		super();
		this.mContext = mContext;
		mListener = new mBDLocationListener();
		mLocationClient = new LocationClient(mContext.getApplicationContext());
		mLocationClient.registerLocationListener(mListener);
	}

	public void getMyLocation() {
		if (NetUtil.isConnected(mContext.getApplicationContext())) {
			startLocate();
			System.out.println("服务开启成功！！！！！！");
		} else {
			System.out.println("无法开启定位服务。。。。");
			ToastUtil.show(mContext, "当前无网络连接,请先开启网络");
			// A zero point with an empty city and address is the same shape that a failed fix
			// produces, so listeners handle both cases alike.
			lastPoint = new LocationInfo(0, 0, "", "");
			if (listener != null)
				listener.onLocateCompleted(lastPoint);
		}
	}

	public void startLocate() {
		InitLocation();
		LogUtil.i("准备开启");
		mLocationClient.start();
	}

	/**
	 * 初始化百度Map定位服务
	 */
	public void InitLocation() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			mLocationClient.setLocOption(option);
			LogUtil.i("初始化完毕");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class mBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtil.i(location.getLocType() + "," + location.getOperators()
					+ "," + location.getLatitude() + ","
					+ location.getLongitude() + "," + location.getAddrStr());
			if (location.getLocType() == 161 || location.getLocType() == 61)
				lastPoint = new LocationInfo(location.getLongitude(),
						location.getLatitude(), location.getCity(),
						location.getAddrStr());
			else
				lastPoint = new LocationInfo(0, 0, "", "");
			// Stopping after the first callback means each start yields one result; call
			// getMyLocation again to get another.
			mLocationClient.stop();
			if (listener != null)
				listener.onLocateCompleted(lastPoint);
		}

	}
}
