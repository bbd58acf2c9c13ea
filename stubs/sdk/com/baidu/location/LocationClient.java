// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry serves.
// start() reports, on the main looper, the position in system property app.location
// ("longitude,latitude,city,address") as a network fix (type 161), or type 62 (no fix) when the
// property is not set. One report per start(), unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			public void run() {
				if (!started)
					return;
				BDLocation location = read(System.getProperty("app.location"));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation read(String setting) {
		if (setting == null || setting.trim().isEmpty())
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
		String[] p = setting.split(",", 4);
		return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(p[0].trim()),
				Double.parseDouble(p[1].trim()), p.length > 2 ? p[2] : "", p.length > 3 ? p[3] : "");
	}
}
