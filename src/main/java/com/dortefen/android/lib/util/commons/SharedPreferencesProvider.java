/*
 * Lets other processes read, write and remove SharedPreferences entries through a content
 * provider. init must run before any call: it sets the default file name and maps four paths under
 * the authority to boolean, int, long and string. query returns a one-column cursor holding the
 * value, update writes from ContentValues and delete removes a key. Each of them can target
 * another named file.
 */
package com.dortefen.android.lib.util.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * SharedPreferences跨进程读写通用类
 * 
 */
public class SharedPreferencesProvider extends ContentProvider {

	/**
	 * Default preferences file, used whenever a call names none. It stays empty until init runs.
	 */
	private static String SHARED_NAME = "";

	private static UriMatcher sURIMatcher;

	public static void init(String sharedName, String authority) {
		SharePersistentUtils.init(authority);
		SHARED_NAME = sharedName;
		sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sURIMatcher.addURI(authority, "boolean", 1);
		sURIMatcher.addURI(authority, "int", 2);
		sURIMatcher.addURI(authority, "long", 3);
		sURIMatcher.addURI(authority, "string", 4);
	}

	/**
	 * selectionArgs[0] is the key, and a non-empty selectionArgs[1] picks another file. The URI is
	 * not checked, and 1 is returned whether or not the key existed.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String sharedName = SHARED_NAME;
		if (selectionArgs.length >= 2 && !TextUtils.isEmpty(selectionArgs[1])) {
			sharedName = selectionArgs[1];
		}
		SharedPreferences shared = getContext().getSharedPreferences(
				sharedName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();

		edit.remove(selectionArgs[0]);
		edit.commit();
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * projection carries the arguments: [0] is the key, [1] is the default as text, and an
	 * optional [2] is the file name. A boolean comes back as 1 or 0. An unmatched URI, or any
	 * exception inside the try, yields null instead of a cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String sharedName = SHARED_NAME;
		if (projection.length >= 3 && !TextUtils.isEmpty(projection[2])) {
			sharedName = projection[2];
		}
		SharedPreferences shared = getContext().getSharedPreferences(
				sharedName, Context.MODE_PRIVATE);
		MatrixCursor matrixCursor = new MatrixCursor(new String[] { "value" });

		Object[] values = new Object[1];
		try {
			switch (sURIMatcher.match(uri)) {
			case 1:
				// parseBoolean gives true only for "true" in any letter case, so a null or other
				// default reads as false.
				boolean isDefault = Boolean.parseBoolean(projection[1]);
				boolean booleanValue = shared.getBoolean(projection[0],
						isDefault);
				if (booleanValue) {
					values[0] = 1;
				} else {
					values[0] = 0;
				}
				break;
			case 2:

				int intvalue = 0;
				try {
					// A default that cannot be parsed falls back to 0, so "abc" becomes
					// getInt(key, 0).
					intvalue = Integer.parseInt(projection[1]);
				} catch (Exception e) {
				}

				int intValue = shared.getInt(projection[0], intvalue);
				values[0] = intValue;
				break;
			case 3:
				// 先Parse,因如果空会出错
				long longvalue = 0;
				try {
					longvalue = Long.parseLong(projection[1]);
				} catch (Exception e) {
				}
				long longValue = shared.getLong(projection[0], longvalue);
				values[0] = longValue;
				break;
			case 4:
				String stringValue = shared.getString(projection[0],
						projection[1]);
				values[0] = stringValue;
				break;
			default:
				matrixCursor = null;
			}
			if (matrixCursor != null) {
				matrixCursor.addRow(values);
			}
		} catch (Exception e) {
			matrixCursor = null;
		}
		return matrixCursor;
	}

	/**
	 * Reads key, an optional shared_name, and whichever of value_boolean, value_int, value_long or
	 * value_string matches the URI. An unmatched URI still commits an empty edit and returns 1.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		String sharedName = values.getAsString("shared_name");
		if (TextUtils.isEmpty(sharedName)) {
			sharedName = SHARED_NAME;
		}
		SharedPreferences shared = getContext().getSharedPreferences(
				sharedName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();

		String key = values.getAsString("key");
		switch (sURIMatcher.match(uri)) {
		case 1:
			boolean _boolvalue = values.getAsBoolean("value_boolean");
			edit.putBoolean(key, _boolvalue);
			break;
		case 2:
			int intvalue = values.getAsInteger("value_int");
			edit.putInt(key, intvalue);
			break;
		case 3:
			long longvalue = values.getAsLong("value_long");
			edit.putLong(key, longvalue);
			break;
		case 4:
			String stringvalue = values.getAsString("value_string");
			edit.putString(key, stringvalue);
			break;
		default:
			break;
		}
		edit.commit();
		return 1;
	}
}
