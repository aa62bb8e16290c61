package com.dortefen.android.lib.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 表示磁盘缓存(sd卡缓存)
 */
public interface DiskCache {
    /**
     * 清空文件缓存
     */
    void clear();

    /**
     * 使得给定缓存的内容失效
     */
    void invalidate(String cacheKey);

    /**
     * 判断给定的key是否被保存到缓存中
     */
    boolean exists(String cacheKey);

    /**
     * 将输入流中的数据保存到给定key对应的缓存中
     */
    void store(String cacheKey, InputStream inputStream);

    /**
     * 返回key对应的输入流
     */
    InputStream getInputStream(String cacheKey) throws IOException;

    /**
     * 返回key对应的缓存文件
     */
    File getFile(String cacheKey);

    /**
     * 清理磁盘缓存
     */
    void cleanup();
    /**
     * 是否在请求下载该资源,还未下载完成 
     */
    boolean isRequestDown(String cacheKey);
    /**
     * 得到key对应的真实路径
     */
    String getRealPath(String cacheKey);
}
