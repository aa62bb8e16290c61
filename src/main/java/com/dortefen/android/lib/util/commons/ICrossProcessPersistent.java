/*
 * Contract for storing and reading values by string key, with save and get methods for String,
 * boolean, int and long plus removeKey, each taking a Context first. Every getter also takes a
 * value of the type it returns.
 */
package com.dortefen.android.lib.util.commons;

import android.content.Context;

public interface ICrossProcessPersistent
{
  public abstract void saveString(Context paramContext, String paramString1, String paramString2);

  public abstract String getString(Context paramContext, String paramString1, String paramString2);

  public abstract void saveBoolean(Context paramContext, String paramString, boolean paramBoolean);

  public abstract boolean getBoolean(Context paramContext, String paramString, boolean paramBoolean);

  public abstract void saveInt(Context paramContext, String paramString, int paramInt);

  public abstract int getInt(Context paramContext, String paramString, int paramInt);

  public abstract void removeKey(Context paramContext, String paramString);

  public abstract long getLong(Context context, String key, long value);

  public abstract void saveLong(Context context, String key, long value);
}
