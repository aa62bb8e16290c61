package com.dortefen.android.lib.util.commons;

/**
 * 统计每一个event执行时间的辅助类
 * 
 */
public class TraceEvent {

    private static ThreadLocal<Long> mLocalTempTime = new ThreadLocal<Long>();

    private static ThreadLocal<String> mBeginEventName = new ThreadLocal<String>();

    /**
     * 开始event
     * <p/>
     * <p/>
     * Trace event need include both begin and end information and use in pairs.
     * 
     * @param name
     *            event name
     */
    public static void begin(String name) {
        mLocalTempTime.set(System.currentTimeMillis());
        mBeginEventName.set(name);
        LOGGER.d("TraceEvent", name + " ******");
    }
    /**
     * 结束一个event
     * @param name
     *            event name
     */
    public static void end(String name) {
        if (mLocalTempTime.get() != null) {
            final long delta = System.currentTimeMillis()- mLocalTempTime.get().longValue();
            LOGGER.d("TraceEvent", "from " + mBeginEventName.get() + " to " + name + " use "
                    + delta / 1000.0 + " s");
        }
    }
}
