/*
 * Holds one listing's data as a serializable bean, plus class-wide static fields shared by every
 * instance. Most members are plain getters and setters, but the map and image fields also have
 * ToDB/FromDB pairs that flatten them to single strings and parse them back, with '#' between key
 * and value and '|' between entries. setImgurl derives firstImage and imgNum from the same string,
 * and setPhone decrypts its input unless told it is already plain. Identity rests on infoId alone,
 * which equals and hashCode use and copy leaves untouched.
 */
package com.dortefen.android.lib.util.commons;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class InfoBean  implements BaseType, Serializable {
	/**
	 * Fixed so that serialized instances stay readable while this value is unchanged.
	 */
	private static final long serialVersionUID = 5178514802175769741L;

	private boolean isShowCredit;
	private String mobilelocation;
	/**
	 * 微聊是否在线
	 */
	private String isOnline;
	private String userNickName;
	private String userName;
	private String userId;
	/**
	 * 是否读过
	 */
	private boolean isRead;
	/**
	 * 分类名
	 **/
	private String cateName;
	/**
	 * url地址
	 **/
	private String webUrl;

	/**
	 * These static fields hold one value for the whole class, not per listing; every instance sees
	 * the same value, and Java serialization does not write them.
	 */
	public static String mCategoryName;
	public static String mCategoryDirName;
	public static String mCity;
	public static String mShowArea;
	public static String mInfoid;
	public static String mShowContent;
	public static String mInfoTitle;

	/**
	 * Also class-wide, and 0 until something assigns it.
	 */
	public static int ENTER_TYPE;

	/**
	 * 图片链接
	 **/
	private String imgurl;
	/**
	 * 定位标记
	 **/
	private String locationflag;
	/**
	 * 价格
	 **/
	private String price;
	/**
	 * 描述
	 **/
	private String description;

	/**
	 * 信息路径
	 **/
	private String path;
	/**
	 * 公司信息
	 **/
	private String companyInfo;
	/**
	 * 公司描述
	 **/
	private String companyDesc;
	/**
	 * 公司信息Map
	 **/
	private Map<String, String> companyMap;

	/**
	 * 警示信息
	 **/
	private String warning;

	/**
	 * 列表展示价格
	 **/
	private String listPrice;

	private String cateId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isShowCredit() {
		return isShowCredit;
	}

	public void setShowCredit(boolean showCredit) {
		isShowCredit = showCredit;
	}

	public String getMobilelocation() {
		return mobilelocation;
	}

	public void setMobilelocation(String mobilelocation) {
		this.mobilelocation = mobilelocation;
	}

	private String isbiz;

	public String getIsbiz() {
		return isbiz;
	}

	public void setIsbiz(String isbiz) {
		this.isbiz = isbiz;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Only set as a side effect of setImgurl; there is no setter, and copy does not carry it over.
	 */
	public String getFirstImage() {
		return firstImage;
	}

	public String getListPrice() {
		return listPrice;
	}

	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * 第一张图片链接url
	 */
	private String firstImage;
	private String infoCode;
	/**
	 * info描述
	 */
	private String infoText;

	/**
	 * 图片数量
	 */
	private int imgNum;

	private String coordinate;

	public String getInfoCode() {
		return infoCode;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public int getImgNum() {
		return imgNum;
	}

	public void setImgNum(int imgNum) {
		this.imgNum = imgNum;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	/**
	 * Returns the field itself, so changes the caller makes to the map show up in this bean.
	 */
	public Map<String, String> getLocationdataMap() {
		return locationdataMap;
	}

	/**
	 * Writes each entry as key#value in the map's iteration order, joins entries with '|' and
	 * drops the trailing '|', e.g. {a=1, b=2} gives "a#1|b#2"; a null or empty map gives "".
	 */
	public String getLocationdataMapToDB() {
		StringBuffer value = new StringBuffer();
		if (locationdataMap != null) {
			Set<Entry<String, String>> entrys = locationdataMap.entrySet();
			Iterator<Entry<String, String>> iter = entrys.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				value.append(entry.getKey()).append("#")
						.append(entry.getValue()).append("|");
			}
			if (value.length() > 0) {
				value.deleteCharAt(value.length() - 1);
			}
		}
		return value.toString();
	}

	public void setLocationdataMap(Map<String, String> locationdataMap) {
		this.locationdataMap = locationdataMap;
	}

	/**
	 * Inverse of getLocationdataMapToDB: splits on '|', escaped because split takes a regex, then
	 * splits each piece on '#' and keeps the first two parts. Pieces with no '#' or with an empty
	 * key are dropped, and text after a second '#' is lost, so keys and values must not contain
	 * either separator to survive the round trip. An empty or null string sets the map to null, so
	 * an empty map written out comes back as null.
	 */
	public void setLocationdataMapFromDB(String value) {
		if (!TextUtils.isEmpty(value)) {
			String[] childs = value.split("\\|");
			// A LinkedHashMap keeps entries in stored order; a repeated key keeps its first
			// position but ends up with the last value read.
			LinkedHashMap<String, String> locationMap = new LinkedHashMap<String, String>();
			for (String child : childs) {
				String[] keyValue = child.split("#");
				if (keyValue.length > 1 && !TextUtils.isEmpty(keyValue[0])) {
					locationMap.put(keyValue[0], keyValue[1]);
				}
			}
			this.locationdataMap = locationMap;
		} else {
			locationdataMap = null;
		}
	}

	private String distance;
	/**
	 * 区域map 名字=坐标
	 */
	private Map<String, String> locationdataMap;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Map<String, String> getDataMap() {
		return dataMap;
	}

	/**
	 * Same format as getLocationdataMapToDB, applied to dataMap.
	 */
	public String getDataMapToDB() {
		StringBuffer value = new StringBuffer();
		if (dataMap != null) {
			Set<Entry<String, String>> entrys = dataMap.entrySet();
			Iterator<Entry<String, String>> iter = entrys.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				value.append(entry.getKey()).append("#")
						.append(entry.getValue()).append("|");
			}
			if (value.length() > 0) {
				value.deleteCharAt(value.length() - 1);
			}
		}
		return value.toString();
	}

	public void setDataMap(Map<String, String> dataMap) {
		this.dataMap = dataMap;
	}

	/**
	 * Same parsing rules as setLocationdataMapFromDB. The local map hides the field inside the if
	 * block, so this.dataMap is needed there; in the else branch the name refers to the field
	 * again, which is set to null.
	 */
	public void setDataMapFromDB(String value) {
		if (!TextUtils.isEmpty(value)) {
			String[] childs = value.split("\\|");
			LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
			for (String child : childs) {
				String[] keyValue = child.split("#");
				if (keyValue.length > 1 && !TextUtils.isEmpty(keyValue[0])) {
					dataMap.put(keyValue[0], keyValue[1]);
				}
			}
			this.dataMap = dataMap;
		} else {
			dataMap = null;
		}

	}

	/**
	 * 价格标签
	 */
	private String pricelabelname;

	public String getPricelabelname() {
		return pricelabelname;
	}

	public void setPricelabelname(String pricelabelname) {
		this.pricelabelname = pricelabelname;
	}

	private String priceDes;

	public String getPriceDes() {
		return priceDes;
	}

	public void setPriceDes(String priceDes) {
		this.priceDes = priceDes;
	}

	/**
	 * 联系人
	 */
	private String contact;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * 电话号码
	 */
	private String phone;

	public String getPhone() {
		return phone;
	}

	/**
	 * Treats the input as encrypted by passing isDecode false, so the value goes through DES
	 * decryption.
	 */
	public void setPhone(String phone) {
		setPhone(phone, false);
	}

	/**
	 * With isDecode true the value is stored as given. Otherwise a non-empty value is decrypted by
	 * EDcryptUtil.DESDecrypt with a constant key string; if that throws, the error is logged and
	 * phone keeps its previous value. A null or empty input in this branch also leaves phone
	 * unchanged instead of clearing it.
	 */
	public void setPhone(String phone, boolean isDecode) {
		if (isDecode) {
			this.phone = phone;
		} else {
			if (!StringUtils.isEmpty(phone)) {
				try {
					this.phone = new EDcryptUtil().DESDecrypt("<DES_KEY>",
							phone);
				} catch (Exception e) {
					LOGGER.e("58", "", e);
				}
			}
		}

	}

	/**
	 * 点击次数
	 */
	private String clickcount;

	public String getClickcount() {
		return clickcount;
	}

	public void setClickcount(String clickcount) {
		this.clickcount = clickcount;
	}

	private String date;
	private String imnumber;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 图片url集合
	 */
	private String[] imageArray;

	public String[] getImageArray() {
		return imageArray;
	}

	/**
	 * Joins the URLs with '#' and drops the trailing one, e.g. {"a.jpg","b.jpg"} gives
	 * "a.jpg#b.jpg"; a null or empty array gives "", and a null element is written as the text
	 * "null".
	 */
	public String getImageArrayToDB() {
		StringBuffer value = new StringBuffer();
		if (imageArray != null) {
			for (String child : imageArray) {
				value.append(child).append("#");
			}
			if (value.length() > 0) {
				value.deleteCharAt(value.length() - 1);
			}
		}
		return value.toString();
	}

	public void setImageArray(String[] imageArray) {
		this.imageArray = imageArray;
	}

	/**
	 * Splits on '#' to rebuild the array; String.split drops trailing empty strings, so "a.jpg##"
	 * becomes one element, and empty input gives null rather than an empty array.
	 */
	public void setImageArrayFromDB(String value) {
		if (TextUtils.isEmpty(value)) {
			this.imageArray = null;
		} else {
			String[] childs = value.split("#");
			this.imageArray = childs;
		}
	}

	/**
	 * 信息id
	 **/
	private String infoId;
	/**
	 * 标题
	 **/
	private String title;

	/**
	 * getId and setId read and write infoId, the only field equals and hashCode use.
	 */
	public String getId() {
		return infoId;
	}

	public void setId(String id) {
		this.infoId = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	/**
	 * Besides storing the raw string, this parses it as '#'-separated parts: the first part is the
	 * first image URL and the last is the image count, e.g. "x.jpg#y.jpg#2" sets firstImage to
	 * "x.jpg" and imgNum to 2. Empty or "none" leaves both unchanged. If the last part is not an
	 * integer, including a string with no '#', Integer.valueOf throws NumberFormatException, which
	 * is not caught here, and firstImage has already been set by then.
	 */
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
		if (!StringUtils.isEmpty(imgurl) && !"none".equals(imgurl)) {
			String[] array = imgurl.split("#");
			int length = array.length;
			// split returns an empty array for input made only of '#', e.g. "##", so this check
			// keeps array[0] from going out of bounds.
			if (length > 0) {
				firstImage = array[0];
				imgNum = Integer.valueOf(array[length - 1]);
			}
		}
	}

	public String getLocationflag() {
		return locationflag;
	}

	public void setLocationflag(String locationflag) {
		this.locationflag = locationflag;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(String companyInfo) {
		this.companyInfo = companyInfo;
	}

	public String getCompanyDesc() {
		return companyDesc;
	}

	public void setCompanyDesc(String companyDesc) {
		this.companyDesc = companyDesc;
	}

	public Map<String, String> getCompanyMap() {
		return companyMap;
	}

	/**
	 * Same format as getLocationdataMapToDB, applied to companyMap.
	 */
	public String getCompanyMapToDB() {
		StringBuffer value = new StringBuffer();
		if (companyMap != null) {
			Set<Entry<String, String>> entrys = companyMap.entrySet();
			Iterator<Entry<String, String>> iter = entrys.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				value.append(entry.getKey()).append("#")
						.append(entry.getValue()).append("|");
			}
			if (value.length() > 0) {
				value.deleteCharAt(value.length() - 1);
			}
		}
		return value.toString();
	}

	public void setCompanyMap(Map<String, String> companyMap) {
		this.companyMap = companyMap;
	}

	/**
	 * Same parsing rules as setLocationdataMapFromDB; the local map exists only inside the if, so
	 * the else branch clears the field.
	 */
	public void setCompanyMapFromDB(String value) {
		if (!TextUtils.isEmpty(value)) {
			String[] childs = value.split("\\|");
			LinkedHashMap<String, String> companyMap = new LinkedHashMap<String, String>();
			for (String child : childs) {
				String[] keyValue = child.split("#");
				if (keyValue.length > 1 && !TextUtils.isEmpty(keyValue[0])) {
					companyMap.put(keyValue[0], keyValue[1]);
				}
			}
			this.companyMap = companyMap;
		} else {
			companyMap = null;
		}
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	/**
	 * 区域map key=区域 value = 帖子数量
	 */
	private Map<String, String> dataMap;

	public String getImnumber() {
		return imnumber;
	}

	public void setImnumber(String imnumber) {
		this.imnumber = imnumber;
	}

	private String sortid;

	/**
	 * Never returns null: a null or empty sortid reads as "0".
	 */
	public String getSortId() {
		return sortid == null || sortid.length() == 0 ? "0" : sortid;
	}

	public void setSortId(String sortid) {
		this.sortid = sortid;
	}

	/**
	 * Two beans are equal when their infoId values are equal or both null; no other field is
	 * compared, so beans with different titles but the same id match.
	 */
	@Override
	public boolean equals(Object _that) {
		if (_that == null)
			return false;
		if (this == _that)
			return true;
		if (!(_that instanceof InfoBean))
			return false;
		InfoBean that = (InfoBean) _that;
		return this.infoId == null ? that.infoId == null : this.infoId.equals(that.infoId);
	}

	/**
	 * Consistent with equals: hashes infoId only, with 0 for null.
	 */
	@Override
	public int hashCode() {
		return infoId == null ? 0 : infoId.hashCode();
	}

	/**
	 * Overwrites most content fields from newitem but keeps this bean's infoId, so its equals and
	 * hashCode stay the same; the user fields, isRead, infoCode, infoText, firstImage and imgNum
	 * are not copied either. Maps and the image array are shared by reference, not duplicated.
	 * imgurl and phone are assigned directly, which skips setImgurl's parsing and setPhone's
	 * decryption, and sortid takes getSortId's "0" default when the source's is null or empty.
	 */
	public void copy(InfoBean newitem) {
		this.title = newitem.getTitle();
		this.imgurl = newitem.getImgurl();
		this.locationflag = newitem.getLocationflag();
		this.price = newitem.getPrice();
		this.description = newitem.getDescription();
		this.date = newitem.getDate();
		this.phone = newitem.getPhone();
		this.contact = newitem.getContact();
		this.coordinate = newitem.getCoordinate();
		this.path = newitem.getPath();
		this.priceDes = newitem.getPriceDes();
		this.pricelabelname = newitem.getPricelabelname();
		this.distance = newitem.getDistance();
		this.dataMap = newitem.getDataMap();
		this.locationdataMap = newitem.getLocationdataMap();
		this.companyMap = newitem.getCompanyMap();
		this.clickcount = newitem.getClickcount();
		this.imageArray = newitem.getImageArray();
		this.imnumber = newitem.getImnumber();
		this.sortid = newitem.getSortId();
		this.companyInfo = newitem.getCompanyInfo();
		this.companyDesc = newitem.getCompanyDesc();
		this.warning = newitem.getWarning();
		this.webUrl = newitem.getWebUrl();
		this.cateName = newitem.getCateName();
		this.cateId = newitem.getCateId();
		this.listPrice = newitem.getListPrice();
	}

	/**
	 * Prints a subset of the fields, with phone as stored, and prints the image array element by
	 * element through Arrays.toString.
	 */
	@Override
	public String toString() {
		return "InfoBean [id=" + infoId + ", title=" + title + ", imgurl="
				+ imgurl + ", locationflag=" + locationflag + ", price="
				+ price + ", description=" + description + ", date=" + date
				+ ", phone=" + phone + ", contact=" + contact + ", coordinate="
				+ coordinate + ", path=" + path + ", priceDes=" + priceDes
				+ ", pricelabelname=" + pricelabelname + ", distance="
				+ distance + ", dataMap=" + dataMap + ", locationdataMap="
				+ locationdataMap + ", clickcount=" + clickcount
				+ ", imageArray=" + Arrays.toString(imageArray) + "]";
	}
}
