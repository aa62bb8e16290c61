/*
 * Gets a coordinate fix from the Android LocationManager using only the network provider, and
 * reports the best fix seen to a LocationFinishedListener. startLocation registers for updates,
 * seeds the stored fix with the provider's last known location, and schedules a main-thread
 * timeout. Each later update replaces the stored fix when it is at least as accurate. The result
 * is reported when the timeout fires, when registration fails or when a null update arrives.
 * locEndCallback then converts the stored fix and reports it, and stopLocation unregisters and
 * drops the manager, so each instance runs only one session.
 */
package com.dortefen.android.lib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortefen.android.lib.util.commons.LOGGER;
import com.dortefen.android.lib.util.commons.LogUtil;

import java.util.List;

public class LocationGoogle implements ILocation {
	private static final String TAG = LogUtil.makeLogTag(LocationGoogle.class);

	private LocationManager mLocationManager;
	
	/**
	 * Best fix so far; it stays null until the last known location or an update supplies one, and
	 * is then reported as null.
	 */
	private Location mLastLocation;
	
	private LocationFinishedListener mFinishedListener;
	
	// 定位结束
	private static final int MESSAGE_END_LOC = 1;

	private LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			LOGGER.d(TAG, "onLocationChanged");
			updateLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	public LocationGoogle(Context context, LocationFinishedListener finishedListener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mFinishedListener = finishedListener;
	}

	public void startLocation(int timeOut) {
		LOGGER.d(TAG, "开始Google定位，请稍等");
		if(mLocationManager == null) {
			// stopLocation nulls mLocationManager, so calling startLocation a second time on the
			// same instance throws here.
			throw new NullPointerException("the LocationManager has used");
		}
		
		boolean isRegisterSuccess = register(mLocationManager);
		// 如果没有注册成功可定位的管理器
		if(!isRegisterSuccess) {
			LOGGER.d(TAG, "没有注册成功监听器，马上返回");
			// No provider was chosen, so register stored nothing, and the result is built from
			// whatever mLastLocation already held.
			locEndCallback();
			return;
		} else {
			// 如果定位成功，可定位的监听，会持续对定位进行监听
			mHandler.sendEmptyMessageDelayed(MESSAGE_END_LOC, timeOut);
		}
	}

	protected void locEndCallback() {
		LOGGER.d(TAG, "Google定位结束，进行返回 location=" + mLastLocation);
		// createWubaLocation maps a null fix to null, so the listener receives null when no
		// location was ever stored.
		mFinishedListener.onLocationGeted(createWubaLocation(mLastLocation));
		stopLocation();
	}

	public void stopLocation() {
		// The null check lets repeated calls do nothing; the first call unregisters, removes the
		// timeout and drops the manager.
		if(mLocationManager != null) {
			LOGGER.d(TAG, "取消定位...");
			unregister(mLocationManager);
			mHandler.removeMessages(MESSAGE_END_LOC);
			mLocationManager = null;
		}
	}

	private void updateLocation(Location newLocation) {
		// provider disabled
		if (newLocation == null) {
			LOGGER.d(TAG, "google定位失败，强行进行返回");
			locEndCallback();
			return;
		}

		// It's the first location, we take anyway.
		if (mLastLocation == null) {
			onBestLocationChanged(newLocation);
			return;
		}

		boolean isSignificantlyMoreAccurate = false;

		// With neither fix reporting accuracy, the old one is kept, and a fix with accuracy beats
		// one without. Otherwise a smaller or equal radius wins: a new 30 m fix replaces an old 50
		// m one, while a new 80 m fix does not.
		if (!newLocation.hasAccuracy() && !mLastLocation.hasAccuracy()) {
			isSignificantlyMoreAccurate = false;
		} else {
			isSignificantlyMoreAccurate = true;
			if (newLocation.hasAccuracy() && !mLastLocation.hasAccuracy()) {
				isSignificantlyMoreAccurate = true;
			} else if (!newLocation.hasAccuracy() && mLastLocation.hasAccuracy()) {
				isSignificantlyMoreAccurate = false;
			} else if (newLocation.getAccuracy() <= mLastLocation.getAccuracy()) {
				isSignificantlyMoreAccurate = true;
			} else {
				isSignificantlyMoreAccurate = false;
			}
		}
		if (isSignificantlyMoreAccurate) {
			onBestLocationChanged(newLocation);
		}
	}

	private void onBestLocationChanged(Location location) {
		LOGGER.d(TAG, "有更加粗确的位置返回，进行保存：" + location);
		mLastLocation = location;
	}

	public boolean register(LocationManager manager) {
		String provider = null;
		List<String> providers = manager.getProviders(true);
		// Only the network provider, when listed and enabled, is used. The GPS check below
		// discards its result, so a device offering only GPS fails to register.
		if (providers.contains(LocationManager.NETWORK_PROVIDER)
				&& manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
			// Seeds the best fix with the cached network location, which may be null.
			onBestLocationChanged(manager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
			// GPS 只做检查，不作为定位来源
			manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		if (provider == null) {
			return false;
		}
		// Asks for updates at most every 1000 ms with no minimum distance; without an explicit
		// Looper, the calling thread must have one.
		manager.requestLocationUpdates(provider, 1000, 0, mLocationListener);
		return true;
	}

	public void unregister(LocationManager manager) {
		manager.removeUpdates(mLocationListener);
	}

	@Override
	public WubaLocation createWubaLocation(Location loc) {
		if (loc == null) {
			return null;
		}
		String lat = new StringBuilder().append(loc.getLatitude()).toString();
		String lan = new StringBuilder().append(loc.getLongitude()).toString();
		WubaLocation wLoc = new WubaLocation(lat, lan);
		wLoc.setOwner(LocationConstant.TYPE_GOOGLE);
		return wLoc;
	}
	
	/**
	 * Main-looper handler whose only message ends the session with the best fix stored so far.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_END_LOC:
					locEndCallback();
					break;
			}
		}
	};
	
}
