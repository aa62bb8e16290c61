/*
 * An abstract list adapter base that owns a CashOneImageMany, passing itself as the cache's
 * callback and answering getListCount from the group size. Methods that change the cache or the
 * data forward the call and then notify the list, except updateItemAtPos, which leaves redrawing
 * to updateDisplay. deleteItemAtPos removes the item from the group and empties the whole cache.
 * The NoClearCache variants only shift cached positions and leave the group untouched, so the
 * caller changes the group itself. After recycle nulls the cache, only moveDataWindow, which
 * checks for null, may still be called.
 */
package com.dortefen.appcommons.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dortefen.appcommons.loader.ImageLoaderMany;

public abstract class CashOneImageManyAdapter<T> extends BaseGroupAdapter<T> implements CashOneImageMany.ICasheCallback {
    private CashOneImageMany mCashOneImageMany;

    /**
     * Shorthand constructors default to 20 cached entries, 3 concurrent requests, -1 for
     * minsidelength and 300*1024 (307200) for maxnumofpixels. isSquare is false where it is not
     * given.
     */
    public CashOneImageManyAdapter(Context context, boolean isPreloading) {
        this(context, 20, 3, isPreloading,false, -1, 300*1024);
    }
    
    public CashOneImageManyAdapter(Context context, boolean isPreloading,boolean isSquare) {
        this(context, 20, 3, isPreloading,isSquare, -1, 300*1024);
    }

    public CashOneImageManyAdapter(Context context, int maxCashCount, int requestHighCount, boolean isPreloading) {
        this(context, maxCashCount, requestHighCount, isPreloading, false, -1, 300*1024);
    }

    public CashOneImageManyAdapter(Context context, int maxCashCount, int requestHighCount, boolean isPreloading,
            boolean isSquare) {
        this(context, maxCashCount, requestHighCount, isPreloading, isSquare, -1, 300*1024);
    }

    /**
     * @param context
     *            应用程序的上下文
     * @param maxCashCount
     *            最大缓存数
     * @param requestHighCount
     *            同一时间段内最大异步请求数
     * @param isPreloading
     *            是否预加载
     * @param isSquare
     *            是否为方形的正方形图片
     */
    public CashOneImageManyAdapter(Context context, int maxCashCount, int requestHighCount, boolean isPreloading,
            boolean isSquare, int minsidelength, int maxnumofpixels) {
        super(context);
        mCashOneImageMany = new CashOneImageMany(context, maxCashCount, requestHighCount, this, isPreloading, isSquare,
                minsidelength, maxnumofpixels);
    }
    
    /**
     * Uses a caller-supplied ImageLoaderMany instead of building one from isSquare and the size
     * limits.
     */
    public CashOneImageManyAdapter(Context context, int maxCashCount, int requestHighCount, boolean isPreloading,ImageLoaderMany imageLoaderMany) {
        super(context);
        mCashOneImageMany = new CashOneImageMany(context, maxCashCount, requestHighCount, this, isPreloading,imageLoaderMany);
    }

    /**
     * @param pos
     * @param getter
     *            图片显示容器
     * @return 1:图片还在loading,2:图片下载出错, 3:正常
     */
    public int getBitmapAtPos(int pos, ImageView getter) {
        return mCashOneImageMany.getBitmapAtPos(pos, getter);
    }

    public void moveDataWindow(int startPos, int endPos) {
        if (mCashOneImageMany != null) {
            mCashOneImageMany.moveDataWindow(startPos, endPos);
        }
    }

    /**
     * 位置为pos的元素需要更新数据
     * 
     * @param pos
     *            位置
     */
    public void updateItemAtPos(int pos) {
        // No notifyDataSetChanged here: the cache drops this position and rescans, and a new image
        // arrives through updateDisplay if it lies in the window.
        mCashOneImageMany.updateOneAtPos(pos);
    }

    /**
     * 删除位置为pos的元素，并初始化缓存数据
     * 
     * @param pos
     *            位置
     */
    public void deleteItemAtPos(int pos) {
        getGroup().remove(pos);
        // Clearing everything, rather than shifting keys, leaves no block keyed to a position
        // whose item moved.
        mCashOneImageMany.clearCashe();
        notifyDataSetChanged();
    }

    /**
     * 删除位置为pos的元素，并对缓存数据进行调整，不初始化缓存数据
     * 
     * @param pos
     *            位置
     */
    public void deleteItemNoClearCache(int pos) {
        // The item must already be gone from the group, because the cached positions shift and the
        // list is notified here against the current data.
        mCashOneImageMany.deleteOneAtPos(pos);
        notifyDataSetChanged();
    }

    /**
     * 在位置为pos的元素之前增加一个元素，并对缓存数据进行调整，不初始化缓存数据
     * 
     * @param pos
     *            位置
     */
    public void addItemNoClearCache(int pos) {
        mCashOneImageMany.addOneAtPos(pos);
        notifyDataSetChanged();
    }

    /*
     * 清空所有的缓存
     */
    public void clearCashe() {
        mCashOneImageMany.clearCashe();
        notifyDataSetChanged();
    }

    /**
     * @param isContinueLoadImage
     *            是否继续加载图片
     */
    public void clearCashe(boolean isContinueLoadImage) {
        mCashOneImageMany.clearCashe(isContinueLoadImage);
        notifyDataSetChanged();
    }
    
    /**
     * 重新允许加载图片
     */
    public void reloadingImage(){
        mCashOneImageMany.reloadingImage();
        notifyDataSetChanged();
    }

    /**
     * 释放所有的缓存
     * */
    public void recycle() {
        mCashOneImageMany.recycle();
        mCashOneImageMany = null;
    }

    @Override
    public int getListCount() {
        return mGroup == null ? 0 : mGroup.size();
    }

}
