/*
 * Wraps a Baidu LocationClient as an ILocation source that delivers one result per session to a
 * LocationFinishedListener. startLocation resets and restarts the client and schedules a timeout
 * message on the main thread. A Baidu callback or the timeout then calls locationCallback, which
 * reports the result and then stops the client and removes the pending timeout. Failures and
 * timeouts report null. A successful fix becomes a WubaLocation carrying coordinates, address, the
 * Baidu owner tag and the raw Baidu result. Outcomes are also reported through an optional
 * IActionLog.
 */
package com.dortefen.android.lib.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortefen.android.lib.util.commons.IActionLog;
import com.dortefen.android.lib.util.commons.LOGGER;
import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.android.lib.util.network.NetUtils;
import com.dortefen.android.lib.util.network.UtilLibSetting;

public class LocationBaiduNew implements ILocation {
	private static final String TAG = LogUtil.makeLogTag(LocationBaiduNew.class);

	private Context mContext;
	// 定位结束
	private static final int MESSAGE_END_LOC = 1;
	private LocationClient mLocationClient;
	private LocationFinishedListener mFinishedListener;
	
	private IActionLog iActionLog;



	/**
	 * Bound to the main looper, so the timeout is handled on the UI thread whichever thread called
	 * startLocation.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_END_LOC:
					LOGGER.d(TAG, "baidu定位超时，强制进行回调");
					if (UtilLibSetting.DEBUG_UPlOAD_LOCATION_LOG) {
						LOGGER.s(new RuntimeException("time out,error_type=0"));
					}
					// 超时返回null
					locationCallback(null);
					break;
			}
		}
	};
	
	/**
	 * Optional; while it is null, success and failure action logging is skipped.
	 */
	public void setiActionLog(IActionLog iActionLog) {
		this.iActionLog = iActionLog;
	}
	
	private BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				double lat = 0.0;
				double lon = 0.0;
				// debug 环境 模拟经纬度
				if(getDebugLocation() != null){
					lat = getDebugLocation()[0];
					lon = getDebugLocation()[1];
				} else {
					lat = location.getLatitude();
					lon = location.getLongitude();
				}
				

				// baidu 定位失败 location.getLocType() == 63 为定位失败没有网络的情况 
				if(getDebugLocation() == null && (lat == 0.0 || lon == 0.0 || 63 == location.getLocType() 
						|| location.getLocType() >=162 && location.getLocType() <=167)){
					if(iActionLog != null){
						if(NetUtils.isConnect(mContext)){
							iActionLog.actionLogParmas("failed", NetUtils.getNetType(mContext), "businesserror" + location.getLocType());
						}else{
							iActionLog.actionLogParmas("failed", "noconnect", "noconnect");
						}
					}
					
					// Reports null first; locationCallback also stops the client and removes the
					// timeout before the diagnostics below run.
					LocationBaiduNew.this.locationCallback(null);
					// Type 167 failures are left out of the uploaded error report.
					if(167 != location.getLocType() && UtilLibSetting.DEBUG_UPlOAD_LOCATION_LOG){
						LOGGER.s(new RuntimeException("geo failed ,error_type=0,location.getLocType:" + location.getLocType()));
					}
					LOGGER.d(TAG, "百度定位失败！！");
					
					if(63 == location.getLocType() && UtilLibSetting.DEBUG_UPlOAD_LOCATION_LOG){
						loggerOne("error_type=4 ,63==location.getLocType()");
					}
				} else {
					if(iActionLog != null){
						iActionLog.actionLogParmas("successful", NetUtils.getNetType(mContext));
					}
					LOGGER.d(TAG, "百度定位成功！！");
					LOGGER.d(TAG, "Addr:" + location.getAddrStr());
					// Coordinates use Java's default double-to-string form; for example, 39.9
					// becomes "39.9".
					WubaLocation wLoc = new WubaLocation(new StringBuilder().append(lat).toString(), new StringBuilder().append(lon).toString(), location.getAddrStr());
					wLoc.setOwner(LocationConstant.TYPE_BAIDU);
					wLoc.setBdLocation(location);
					LocationBaiduNew.this.locationCallback(wLoc);
					if (TextUtils.isEmpty(location.getStreet()) && UtilLibSetting.DEBUG_UPlOAD_LOCATION_LOG) {
						loggerSecond("error_type=6,location.getStreet() is null");
					}
					if(TextUtils.isEmpty(location.getAddrStr()) && UtilLibSetting.DEBUG_UPlOAD_LOCATION_LOG){
						loggerThird("error_type=5,location.getAddrStr() is null");
					}
				}
			} catch(Exception e) {
				// Any exception here, including one from a null location, is reported as a failed
				// fix and also ends the session.
				LOGGER.i(TAG, "百度定位失败" + e.toString());
				if(iActionLog != null){
					if(NetUtils.isConnect(mContext)){
						iActionLog.actionLogParmas("failed", NetUtils.getNetType(mContext), "noresponse");
					}else{
						iActionLog.actionLogParmas("failed", "noconnect", "noconnect");
					}
				}
				LocationBaiduNew.this.locationCallback(null);
				if(UtilLibSetting.DEBUG_UPlOAD_LOCATION_LOG){
					loggerFourth(new StringBuilder().append("geo failed error_type=0,Exception:")
							.append(e==null ? "" : e.getMessage()).toString());
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
	};

	/**
	 * Hook for simulated coordinates as {lat, lon}; returning null turns simulation off.
	 */
	private double[] getDebugLocation(){
		return null;
	}
	
	private void loggerOne(String errorInfo){
		LOGGER.s(new RuntimeException(errorInfo));
	}
	
	private void loggerSecond(String errorInfo){
		LOGGER.s(new RuntimeException(errorInfo));
	}
	private void loggerThird(String errorInfo){
		LOGGER.s(new RuntimeException(errorInfo));
	}
	private void loggerFourth(String errorInfo){
		LOGGER.s(new RuntimeException(errorInfo));
	}
	
	/**
	 * A null locationClient makes the wrapper create its own client from context.
	 */
	public LocationBaiduNew(Context context, LocationFinishedListener finishedListener, LocationClient locationClient) {
		mContext = context;
		
		mLocationClient = locationClient;
		if (mLocationClient == null) {
            mLocationClient = new LocationClient(context);
        }

		// mFinishedListener has no initializer, so it is null here and the given listener is
		// always stored.
		if (mFinishedListener == null) {
			mFinishedListener = finishedListener;
		}
	}
	
	/**
	 * Both the Baidu callback and the timeout end here. stopLocation afterwards removes the
	 * timeout and unregisters the listener, so the other path does not normally report a second
	 * result.
	 */
	private void locationCallback(WubaLocation wubaLocation) {
		mFinishedListener.onLocationGeted(wubaLocation);
		stopLocation();
	}
	
	/**
	 * Unregistering and stopping first keeps a single registration of mLocationListener across
	 * restarts.
	 */
	public void startLocation(int timeOut) {
        mLocationClient.unRegisterLocationListener(mLocationListener);//取消监听  
        mLocationClient.stop();//停止定位  
        
        LOGGER.d(TAG,"开始Baidu定位，请稍等!!!!");
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        mLocationClient.start();
		// timeOut is in milliseconds; for example, 10000 gives Baidu ten seconds before null is
		// reported.
		mHandler.sendEmptyMessageDelayed(MESSAGE_END_LOC, timeOut);
	}
	
	public void stopLocation() {
		LOGGER.d(TAG, "定位结束...");
		mHandler.removeMessages(MESSAGE_END_LOC);
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mLocationClient.stop();
	}

	@Override
	public WubaLocation createWubaLocation(Location loc) {
		return null;
	}
	
}
