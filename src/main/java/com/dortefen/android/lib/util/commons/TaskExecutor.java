package com.dortefen.android.lib.util.commons;

/** The shared {@link ThreadPoolManager}, under the name the bind screens use. */
public class TaskExecutor extends ThreadPoolManager {
}
