/*
 * Looks up classes, public methods and public fields by name through reflection and invokes them,
 * so callers can probe APIs that may be absent. Lookup failures become a null result instead of an
 * exception. Each step accepts the previous step's null: maybeGetMethod returns null for a null
 * class, and invoke returns null for a null method, so a chain of these calls yields null rather
 * than throwing when a member is missing. Unexpected runtime errors are logged as warnings and
 * swallowed.
 */
package com.dortefen.android.lib.camera;

import com.dortefen.android.lib.util.commons.LOGGER;
import com.dortefen.android.lib.util.commons.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射查找类、方法和字段并调用，找不到时返回null
 * 
 */
final class CameraReflect {

	private static final String TAG = LogUtil.makeLogTag(CameraReflect.class);

	/** @return a {@link Class} for the given name or null  */
	public static Class<?> maybeForName(String name) {
		Class<?> theClass = null;
		try {
			theClass = Class.forName(name);
		} catch (ClassNotFoundException ignored) {
			// Theoretically shouldn't happen, but can if the class is newer than the API level.
			// That's fine, just ignore
		} catch (RuntimeException re) {
			// Shouldn't get this either
			LOGGER.w(TAG, "Unexpected error while finding class " + name, re);
		}
		return theClass;
	}

	/**
	 * Uses getMethod, so only public methods, including inherited ones, are found, and argClasses
	 * must match the declared parameter types exactly.
	 */
	public static Method maybeGetMethod(Class<?> clazz, String name, Class<?>... argClasses) {
		Method method = null;
		if (clazz != null) {
			try {
				method = clazz.getMethod(name, argClasses);
			} catch (NoSuchMethodException ignored) {
				// OK
			} catch (RuntimeException re) {
				// Shouldn't get this either
				LOGGER.w(TAG, "Unexpected error while finding method " + name, re);
			}
		}
		return method;
	}

	/**
	 * A null result is ambiguous: it can mean a null method, a void method, a method that returned
	 * null, or a caught failure. For a static method, instance may be null.
	 */
	public static Object invoke(Method method, Object instance, Object... args) {
		Object result = null;
		if (method != null) {
			try {
				result = method.invoke(instance, args);
			} catch (IllegalAccessException e) {
				LOGGER.w(TAG, "Unexpected error while invoking " + method, e);
			} catch (InvocationTargetException e) {
				// Logs the exception thrown inside the invoked method rather than the reflective
				// wrapper around it.
				LOGGER.w(TAG, "Unexpected error while invoking " + method, e.getCause());
			} catch (RuntimeException re) {
				LOGGER.w(TAG, "Unexpected error while invoking " + method, re);
			}
		}
		return result;
	}

	public static Object maybeGetFieldValue(Class<?> clazz, Object instance, String fieldName) {
		Object result = null;
		if (clazz != null) {
			try {
				// getField finds only public fields, including inherited ones; a missing field is
				// not logged and gives null.
				Field field = clazz.getField(fieldName);
				result = field.get(instance);

			} catch (NoSuchFieldException e) {

			} catch (IllegalAccessException e) {
				LOGGER.w(TAG, "Unexpected error while get " + fieldName, e);
			} catch (RuntimeException re) {
				LOGGER.w(TAG, "Unexpected error while finding field " + fieldName, re);
			}
		}
		return result;
	}

}
