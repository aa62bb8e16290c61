/*
 * An abstract list adapter base that keeps a CashOneImage cache next to the item group and passes
 * itself to that cache as its ICasheCallback, answering getListCount from the group size.
 * getBitmapAtPos fills an ImageView from the cache, and moveDataWindow reports the visible range.
 * Methods that change the cache or the data then call notifyDataSetChanged so the list redraws.
 * recycle nulls the cache, so after it only moveDataWindow, which checks for null, may still be
 * called.
 */
package com.dortefen.appcommons.adapter;

import android.content.Context;
import android.widget.ImageView;

public abstract class CashOneImageAdapter<T> extends BaseGroupAdapter<T> implements CashOneImage.ICasheCallback {
    private CashOneImage mCashOneImage;

    /**
     * Shorthand constructors fill in defaults of 20 cached entries, 3 concurrent requests, -1 for
     * minsidelength and 300*1024 (307200) for maxnumofpixels. Overloads that take loadNative pass
     * it on, and the rest use false.
     */
    public CashOneImageAdapter(Context context, boolean isPreloading, boolean isSquare) {
        this(context, 20, 3, isPreloading, isSquare, -1, 300*1024);
    }
    
    public CashOneImageAdapter(Context context, int maxCashCount, int requestHighCount, boolean isPreloading) {
        this(context, maxCashCount, requestHighCount, isPreloading, false, -1, 300*1024);
    }

    public CashOneImageAdapter(Context context, int maxCashCount, int requestHighCount, boolean isPreloading, boolean isSquare) {
        this(context, maxCashCount, requestHighCount, isPreloading, isSquare, -1, 300*1024);
    }
    
    public CashOneImageAdapter(Context context, boolean loadNative, int maxCashCount, int requestHighCount, boolean isPreloading, boolean isSquare){
        this(context,loadNative, maxCashCount, requestHighCount, isPreloading, isSquare, -1, 300*1024);
    }
    
    public CashOneImageAdapter(Context context, boolean loadNative, boolean isPreloading, boolean isSquare) {
        this(context, loadNative, 20, 3, isPreloading, isSquare, -1, 300*1024);
    }
    
    /**
     * Takes the same arguments as the (Context, boolean, int, int, boolean, boolean) overload in a
     * different order. Java picks the overload by where the ints sit, so a boolean in the wrong
     * slot silently becomes loadNative or isPreloading.
     */
    public CashOneImageAdapter(Context context, int maxCashCount, int requestHighCount, boolean loadNative,
            boolean isPreloading, boolean isSquare) {
        this(context, loadNative, maxCashCount, requestHighCount, isPreloading, isSquare, -1, 300*1024);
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
    public CashOneImageAdapter(Context context, int maxCashCount, int requestHighCount, boolean isPreloading,
            boolean isSquare, int minsidelength, int maxnumofpixels) {
        this(context, false, maxCashCount, requestHighCount, isPreloading, isSquare, minsidelength, maxnumofpixels);
    }

    /**
     * @param context
     *            应用程序的上下文
     * @param maxCashCount
     *            最大缓存数
     * @param requestHighCount
     *            同一时间段内最大异步请求数
     * @param loadNative
     *            是否使用native加载
     * @param isPreloading
     *            是否预加载
     * @param isSquare
     *            是否为方形的正方形图片
     */
    public CashOneImageAdapter(Context context, boolean loadNative, int maxCashCount, int requestHighCount,
            boolean isPreloading, boolean isSquare, int minsidelength, int maxnumofpixels) {
        super(context);
        // Every other overload ends here, and the cache receives this adapter as its
        // ICasheCallback.
        mCashOneImage = new CashOneImage(context, loadNative, maxCashCount, requestHighCount, this, isPreloading,
                isSquare, minsidelength, maxnumofpixels);
    }

    /**
     * @param pos
     * @param getter
     * @return 图片状态，由CashOneImage返回
     */
    public int getBitmapAtPos(int pos, ImageView getter) {
        return mCashOneImage.getBitmapAtPos(pos, getter);
    }

    public void moveDataWindow(int startPos, int endPos) {
        if (mCashOneImage != null) {
            mCashOneImage.moveDataWindow(startPos, endPos);
        }
    }

    /**
     * 移除Item并清除该位置的缓存
     * 
     * @param pos
     */
    public void deleteItemAtPos(int pos) {
        // The item leaves the group before its cache slot is cleared, and the list is notified
        // last so it redraws against both changes.
        getGroup().remove(pos);
        mCashOneImage.clearOneAtPos(pos);
        notifyDataSetChanged();
    }

    public void clearCashe() {
        mCashOneImage.clearCashe();
        notifyDataSetChanged();
    }

    public void clearCashe(boolean isContinueLoadImage) {
        mCashOneImage.clearCashe(isContinueLoadImage);
        notifyDataSetChanged();
    }

    public void recycle() {
        mCashOneImage.recycle();
        mCashOneImage = null;
    }

    @Override
    public int getListCount() {
        // A null group counts as 0 items rather than throwing.
        return mGroup == null ? 0 : mGroup.size();
    }

    public void reloadingImage() {
        mCashOneImage.reloadingImage();
        notifyDataSetChanged();
    }

}
