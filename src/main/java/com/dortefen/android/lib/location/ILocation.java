/*
 * Defines the contract for a location source and the value types it produces. An implementation is
 * started with a timeout and can be stopped, and createWubaLocation converts a platform Location
 * into the library's own type. WubaLocation holds coordinates and optional address, city, region
 * and business-area fields as immutable strings. It also carries a mutable owner tag naming the
 * service and an optional raw Baidu result. WubaLocationData pairs a WubaLocation with a progress
 * state code and any exception raised while locating.
 */
package com.dortefen.android.lib.location;

import android.location.Location;

import com.baidu.location.BDLocation;

public interface ILocation {

    /** 开始定位 */
	public void startLocation(int timeOut);
	
	/** 停止定位 */
	public void stopLocation();
	
	/** 根据不同定位得到的不同类型，来创建本应用内统一的WubaLocation对象 */
	public WubaLocation createWubaLocation(Location loc);
	
	/**
	 * <li>Description: 定位库内统一的定位信息
	 * 
	 */
	public class WubaLocation {
		
		public final String lat; // 纬度
		public final String lon; // 经度
		public final String address; // 地址--------百度定位获取的地址
		
		public final String cityId; // 城市Id
		public final String cityDirname; // 城市名称拼音
		public final String cityName; // 城市名称
		
		public final String regionId; // 区县Id
		public final String regionDirname; // 区县名称拼音
		public final String regionName; // 区县名称
		
		public final String businessId; // 商圈Id
		public final String businessDirname; // 商圈名称拼音
		public final String businessName; // 商圈名称
		
		//请求此次定位时使用的定位服务
		//如{@link LocationConstant#TYPE_BAIDU,LocationConstant#TYPE_GOOGLE,LocationConstant#TYPE_MAPBAR}
		public String owner;
		/**
		 * Raw Baidu result kept alongside the converted fields; it stays null unless set after
		 * construction.
		 */
		private BDLocation bdLocation;
		
		public BDLocation getBdLocation() {
			return bdLocation;
		}
		
		public void setBdLocation(BDLocation bdLocation) {
			this.bdLocation = bdLocation;
		}

		/**
		 * Coordinate-only form: address and every city, region and business field are null.
		 */
		public WubaLocation(String lat, String lon) {
			this(lat, lon, null);
		}
		
		public WubaLocation(String lat, String lon, String address) {
			this(lat, lon, address, null, null, null, null, null, null, null, null, null);
		}
		
		public WubaLocation(String lat, String lon, String address,
				String cityId, String cityDirname, String cityName, 
				String regionId, String regionDirname, String regionName, 
				String businessId, String businessDirname, String businessName) {
			this.lat = lat;
			this.lon = lon;
			this.address = address;
			this.cityId = cityId;
			this.cityDirname = cityDirname;
			this.cityName = cityName;
			this.regionId = regionId;
			this.regionDirname = regionDirname;
			this.regionName = regionName;
			this.businessId = businessId;
			this.businessDirname = businessDirname;
			this.businessName = businessName;
		}
		
		public void setOwner(String owner) {
			this.owner = owner;
		}

		/** 如果两个位置的城市、区域、商圈完全相同，那么认为他是相同的（不比较经纬度） */
		@Override
		public boolean equals(Object obj) {
			// instanceof also rejects null, so equals(null) is false. Two locations with different
			// coordinates but the same three names compare equal; for example, two bare coordinate
			// locations, whose names are all null, are equal.
			if(!(obj instanceof WubaLocation)) return false;
			
			WubaLocation wubaL = (WubaLocation) obj;
			return compareTwoString(cityName, wubaL.cityName)
				   && compareTwoString(regionName, wubaL.regionName) 
				   && compareTwoString(businessName, wubaL.businessName);
		
		}
		
		/**
		 * Null-safe string equality: two nulls count as equal, while one null against a value does
		 * not.
		 */
		private boolean compareTwoString(String content1, String content2) {
			return (content1 == null && content2 == null) 
				   || (null != content1 && content1.equals(content2));
		}

		@Override
		public int hashCode() {
			// Hashes exactly the three names that equals compares, so equal objects get equal
			// hashes; coordinates, address and owner are left out.
			return java.util.Arrays.hashCode(new String[] { cityName, regionName, businessName });
		}

		@Override
		public String toString() {
			return "[lat=" + lat 
					+ ";lon=" + lon 
					+ ";address=" + address 
					+ ";cityId=" + cityId
					+ ";cityDirname=" + cityDirname
					+ ";cityName=" + cityName
					+ ";regionId=" + regionId
					+ ";regionDirname=" + regionDirname
					+ ";regionName=" + regionName
					+ ";businessId=" + businessId
					+ ";businessDirname=" + businessDirname
					+ ";businessName=" + businessName
					+ ";owner=" + owner + "]";
		}
		
	}
	
	/**
	 * Being nested in an interface, this class is implicitly static and can be created without an
	 * ILocation instance. state is meant to hold one of the STATE_ codes below.
	 */
	public class WubaLocationData {
		/** 定位中 */
		public static final int STATE_LOCATIONING = 0;
		/** 定位成功，但是尚未请求商圈信息 */
		public static final int STATE_LOC_SUCCESS_REQUEST_BUSINESS = 1;
		/** 定位失败 */
		public static final int STATE_LOC_FAIL = 2;
		/** 定位成功，但是请求商圈失败 */
		public static final int STATE_BUSINESS_FAIL = 3;
		/** 最终定位成功--已经请求到了商圈信息 */
		public static final int STATE_SUCCESS = 4;
		/** 定位成功，但是没有请求到商圈信息 */
		public static final int STATE_LOC_SUCCESS_NO_BUSINESS = 5;
		
		/** 当前定位的状态 */
		public final int state;
		/** 当前定位的位置信息 */
		public final WubaLocation location;
		/** 定位过程中出现的异常*/
		public final Exception exception;
		
		public WubaLocationData(int state, WubaLocation location, Exception e) {
			this.state = state;
			this.location = location;
			this.exception = e;
		}

		@Override
		public String toString() {
			// The location text is appended after the closing bracket, giving output like
			// "[state=4; the location=][lat=...]".
			return "[state=" + state + "; the location=]" + location;
		}
	}
	
}
