/*
 * Produces identifiers: a random UUID without dashes, plus a client id and a device id stored
 * through SharePersistentUtils so that later calls read the same values.
 */
package com.dortefen.android.lib.util.commons;

import android.content.Context;

import java.util.UUID;

/**
 * 描述：uuid工具类，生成去掉分隔符的uuid，并保存客户端唯一标识和设备did
 * 
 * @see UUID
 */
public class UUIDUtils {

	private static final String TAG = LogUtil.makeLogTag(UUIDUtils.class);

	/**
	 * 获取去掉"-"分隔符的随机uuid字符串，出错时返回null
	 * 
	 * @param number
	 *            未使用
	 * @return
	 */
	public static String getUUID(final int number) {
		String muid = null;
		try {
			UUID uuid = UUID.randomUUID();
			String uuidstr = uuid.toString();
			// The substrings copy the five groups of the 36-character form and skip the dashes at
			// indexes 8, 13, 18 and 23, which leaves 32 hex characters.
			StringBuilder uuidBuilder = new StringBuilder();
			uuidBuilder.append(uuidstr.substring(0, 8));
			uuidBuilder.append(uuidstr.substring(9, 13));
			uuidBuilder.append(uuidstr.substring(14, 18));
			uuidBuilder.append(uuidstr.substring(19, 23));
			uuidBuilder.append(uuidstr.substring(24));
			muid = uuidBuilder.toString();
		} catch (Exception e) {
			LOGGER.e(TAG, "get uuid exception : ", e);
		}
		return muid;
	}

	/**
	 * When the stored lookup returns null, a dashed random UUID is generated and saved. Later
	 * calls then return that saved value.
	 */
	public static String createUniqueId(Context context) {
		String uuid = SharePersistentUtils.getString(context,
				"dumpcatcher_client");

		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			SharePersistentUtils.saveString(context,
					"dumpcatcher_client", uuid);
		}
		return uuid;
	}

	public static String getUniqueDid(Context context) {
		return SharePersistentUtils.getString(context,
				"devices_did");
	}

	public static void createUniqueDid(Context context, String did) {
		SharePersistentUtils.saveString(context,
				"devices_did", did);
	}
}
