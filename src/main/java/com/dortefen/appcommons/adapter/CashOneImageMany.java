/*
 * Keeps a bounded map from list position to decoded bitmap, and loads through ImageLoaderMany only
 * the positions in or near the visible window. moveDataWindow stores the window and calls
 * continueLoading. continueLoading scans the visible positions, then the first one past them,
 * then, when preloading, positions alternately after and before, until scanOne reports the
 * in-flight limit. scanOne finds or evicts an ImageBlock and has it start a load. The result is
 * posted back through mHandler to loadImageDone, which stores it, asks the callback to redraw,
 * counts the load down and calls continueLoading again, so loads chain until the range is covered.
 */
package com.dortefen.appcommons.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortefen.appcommons.loader.ImageLoaderMany;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个简单的缓存策略：根据当前可视范围和最多缓存的行数加载图片，可选择预加载 用法：
 * 在ListView滚动时调用moveDataWindow(int start, int end)
 */
public class CashOneImageMany {

    public static final int IMAGE_LOADING = 1;
    public static final int IMAGE_ERROR = 2;
    public static final int IMAGE_SUCCESS = 3;
    private final int MAX_CASH_COUNT;
    private final int REQUEST_HIGH;
    /**
     * Loads in flight: raised in scanOne, lowered in loadImageDone or when a loading block is
     * dropped, and reset by clearCashe.
     */
    private int mPendingRequest;
    private ImageLoaderMany mImageLoaderMany;
    /**
     * Built with no Looper, so it binds to the constructing thread. loadImageDone runs there, and
     * the map and counter it changes have no locking.
     */
    private Handler mHandler = new Handler();
    private HashMap<Integer, ImageBlock> mBitmapBuffer = new HashMap<Integer, ImageBlock>();
    /**
     * continueLoading scans from mStartPos up to but not including mEndPos. Both are -1 until the
     * first moveDataWindow and after clearCashe.
     */
    private int mStartPos = -1;
    private int mEndPos = -1;
    private final ICasheCallback mCallback;
    private boolean mIsloadImage = true;
    private final boolean mIsPreloading;

    public interface ICasheCallback {
        public String getPhotoPathAtPos(int pos);

        public void updateDisplay(int pos, Bitmap bitmap);

        public int getListCount();
    }

    public CashOneImageMany(Context context, int maxCashCount, int requestHighCount, ICasheCallback callback,
            boolean isPreloading, boolean isSquare, int minsidelength, int maxnumofpixels) {
        this(context, maxCashCount, requestHighCount, callback, isPreloading, new ImageLoaderMany(isSquare,
                minsidelength, maxnumofpixels));
    }
    
    public CashOneImageMany(Context context, int maxCashCount, int requestHighCount, ICasheCallback callback,
            boolean isPreloading,ImageLoaderMany imageLoaderMany) {
        mImageLoaderMany = imageLoaderMany;
        MAX_CASH_COUNT = maxCashCount;
        REQUEST_HIGH = requestHighCount;
        mCallback = callback;
        mIsPreloading = isPreloading;
    }

    /**
     * 有图片时设置到getter中
     * 
     * @param pos
     * @param getter
     * @return 1:图片还在loading,2:图片下载出错, 3:正常
     */
    public int getBitmapAtPos(int pos, ImageView getter) {
        // With no block yet the answer is loading, even if no load has started. A block with
        // neither bitmap nor pending request means a null result, an empty path or a changed path.
        // getter is only set on success.
        int retVal = IMAGE_LOADING;
        ImageBlock imageBlock = mBitmapBuffer.get(pos);
        if (imageBlock != null && imageBlock.mBitmap != null) {
            getter.setImageBitmap(imageBlock.mBitmap);
            retVal = IMAGE_SUCCESS;
        } else if (imageBlock != null && !imageBlock.hasPendingRequests()) {
            retVal = IMAGE_ERROR;
        }
        return retVal;
    }

    public void updateOneAtPos(int pos) {
        ImageBlock block = mBitmapBuffer.get(pos);
        if (null != block) {
            block.recycle();
            mBitmapBuffer.remove(pos);
            // Counting the request down here means loadImageDone, finding the block gone, won't
            // count it down again.
            if (block.hasPendingRequests()) {
                --mPendingRequest;
            }
        }
        continueLoading();
    }

    public void deleteOneAtPos(int pos) {
        ImageBlock block = mBitmapBuffer.get(pos);
        if (null != block) {
            block.recycle();
            mBitmapBuffer.remove(pos);
            if (block.hasPendingRequests()) {
                --mPendingRequest;
            }
        }

        // Keys change, so the map is copied and refilled rather than edited while iterating.
        // Example: keys {3, 5, 6} with pos 5 lose block 5, 6 becomes 5 and 3 stays. mPos moves
        // too, so a load in flight finds its block at the new key.
        HashMap<Integer, ImageBlock> tempMap = new HashMap<Integer, ImageBlock>();
        tempMap.putAll(mBitmapBuffer);
        mBitmapBuffer.clear();
        for (Map.Entry<Integer, ImageBlock> entry : tempMap.entrySet()) { // 数据前移一个pos
            Integer key = entry.getKey();
            ImageBlock value = entry.getValue();
            int newPos;
            if (key > pos) {// 前移
                newPos = key - 1;
            } else {
                newPos = key;
            }
            value.setPos(newPos);
            mBitmapBuffer.put(newPos, value);
        }
    }

    public void addOneAtPos(int pos) {
        // Every key at or above pos moves up one, so {2, 3, 5} with pos 3 becomes {2, 4, 6}, and
        // the next scan makes a block for 3.
        HashMap<Integer, ImageBlock> tempMap = new HashMap<Integer, ImageBlock>();
        tempMap.putAll(mBitmapBuffer);
        mBitmapBuffer.clear();
        for (Map.Entry<Integer, ImageBlock> entry : tempMap.entrySet()) { // 数据后移一个pos
            Integer key = entry.getKey();
            ImageBlock value = entry.getValue();
            int newPos;
            if (key >= pos) {// 后移
                newPos = key + 1;
            } else {
                newPos = key;
            }
            value.setPos(newPos);
            mBitmapBuffer.put(newPos, value);
        }
    }

    /**
     * 重新允许加载图片
     */
    public void reloadingImage() {
        // Loading resumes only at the next moveDataWindow or continueLoading call.
        mIsloadImage = true;
    }

    /**
     * @param isContinueLoadImage
     *            是否继续加载图片
     */
    public void clearCashe(boolean isContinueLoadImage) {
        mIsloadImage = isContinueLoadImage;
        for (ImageBlock block : mBitmapBuffer.values()) {
            block.recycle();
        }
        mBitmapBuffer.clear();

        // Loads in flight find their blocks gone and don't count down, so the count restarts at 0.
        // The -1 window makes the next moveDataWindow count as a change.
        mPendingRequest = 0;
        mStartPos = -1;
        mEndPos = -1;
    }

    public void clearCashe() {
        clearCashe(true);
    }

    public void recycle() {
        mIsloadImage = false;
        mImageLoaderMany.stop();
        mImageLoaderMany = null;
        for (ImageBlock block : mBitmapBuffer.values()) {
            block.recycle();
        }
        mBitmapBuffer.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void moveDataWindow(int startPos, int endPos) {
        if (!mIsloadImage) {// 暂停加载
            return;
        }
        if (endPos < 0) {
            return;
        }

        if (endPos >= startPos) {
            if (startPos != this.mStartPos || endPos != this.mEndPos) {
                this.mStartPos = startPos;
                this.mEndPos = endPos;
                continueLoading();
            }
        }
    }

    public void continueLoading() {
        if (!mIsloadImage) {// 暂停加载
            return;
        }
        // A pass may start at exactly REQUEST_HIGH, and scanOne starts its load before comparing,
        // so the count can reach REQUEST_HIGH + 1.
        if (mPendingRequest <= REQUEST_HIGH && mImageLoaderMany != null) {
            // 优先为可视范围的图片申请task
            for (int i = this.mStartPos; i < this.mEndPos; i++) {
                if (scanOne(i)) {
                    // 有一个返回true，即终止运行
                    return;
                }
            }
            if (mEndPos < mCallback.getListCount()) {
                // 强制为第一张不可视图片申请task
                scanOne(mEndPos);
            }
            if (mIsPreloading) {
                // 交替预加载可视范围前后的图片
                int preloadCount = (MAX_CASH_COUNT - (mEndPos - mStartPos)) / 2;
                for (int i = 1; i <= preloadCount; i++) {
                    boolean tail = (mEndPos + i) >= mCallback.getListCount();
                    boolean head = (mStartPos - i) < 0;
                    // A side past the list end or before 0 is skipped, a true from either scan
                    // ends the pass, and the loop ends once both sides run out.
                    if ((tail && head) || (!tail && scanOne(mEndPos + i)) || (!head && scanOne(mStartPos - i))) {
                        // 有一个返回true，即终止运行
                        return;
                    }
                }
            }

        }
    }

    /**
     * @return pos越界或请求数已达上限时返回true
     */
    private boolean scanOne(int pos) {
        // This local boolean shadows the counter field, which is reached as this.mPendingRequest.
        // It starts true so a position outside the list ends the caller's pass.
        boolean mPendingRequest = true;
        if (pos >= 0 && pos < mCallback.getListCount()) {
            ImageBlock imageBlock = mBitmapBuffer.get(pos);
            if (imageBlock == null) {
                imageBlock = getEmptyBlock();
                // No block can be freed while every cached one is in the window or loading.
                if (imageBlock == null) {
                    return true;
                }
                imageBlock.setPos(pos);
                // A reused block keeps its old completed flag and bitmap, which invalidate clears
                // before it loads for pos.
                imageBlock.invalidate();
                mBitmapBuffer.put(pos, imageBlock);
            }

            int newRequestCount = imageBlock.loadBigImage();
            this.mPendingRequest += newRequestCount;
            mPendingRequest = this.mPendingRequest >= REQUEST_HIGH;
        }
        return mPendingRequest;
    }

    /**
     * 返回一个可用的缓存块，强制清除不可视图片的缓存; null when the cache is full and no block can be freed
     */
    private ImageBlock getEmptyBlock() {
        if (mBitmapBuffer.size() >= MAX_CASH_COUNT) {
            int bestDistance = -1;
            int bestIndex = -1;
            for (Integer integer : mBitmapBuffer.keySet()) {
                int index = integer;
                if (mBitmapBuffer.get(index).hasPendingRequests()) {
                    // too late to rescue this bitmap
                    continue;
                }
                if (index < this.mStartPos) {
                    int distance = this.mStartPos - index;
                    // Blocks without a bitmap gain MAX_CASH_COUNT so they go before any loaded
                    // one; after that the farthest from the window goes. With MAX_CASH_COUNT 20
                    // and window 5 to 12, loaded block 0 scores 5 and empty block 14 scores 14 -
                    // 12 + 1 + 20 = 23, so 14 is evicted.
                    distance += mBitmapBuffer.get(index).mBitmap == null ? MAX_CASH_COUNT : 0;
                    if (distance > bestDistance) {
                        bestDistance = distance;
                        bestIndex = index;
                    }
                } else if (index >= this.mEndPos) {
                    int distance = index - this.mEndPos + 1;
                    distance += mBitmapBuffer.get(index).mBitmap == null ? MAX_CASH_COUNT : 0;
                    if (distance > bestDistance) {
                        bestDistance = distance;
                        bestIndex = index;
                    }
                }
            }
            // If every block is loading or in the window, bestIndex stays -1 and remove returns
            // null. An evicted bitmap is freed later by invalidate in scanOne.
            return mBitmapBuffer.remove(bestIndex);
        } else {
            return new ImageBlock();
        }
    }

    private class ImageBlock {
        private int mRequestedMask = 0;
        private int mCompletedMask = 0;
        Bitmap mBitmap;
        int mPos;

        public int loadBigImage() {
            // Only bit 1 is used. It is set when the image is neither requested nor completed, so
            // a block starts no load while one is pending or after it has completed.
            int bitsNeededMask = ~(mCompletedMask | mRequestedMask) & 1;

            if (bitsNeededMask == 0) {

                return 0;
            }

            int requestsIssued = 0;

            // check each of the images we're interested in
            if ((bitsNeededMask & 1) != 0) {
                String imagePath = mCallback.getPhotoPathAtPos(mPos);
                if (TextUtils.isEmpty(imagePath)) {
                    // An empty path counts as completed with no bitmap, which getBitmapAtPos
                    // reports as IMAGE_ERROR.
                    mCompletedMask |= 1;
                } else {
                    ImageLoaderMany.LoadedCallback loadedCallback = new ImageLoaderMany.LoadedCallback() {
                        public void run(final String imagePath, final Bitmap result) {
                            // Posting moves loadImageDone, which changes the shared map and
                            // counter, onto mHandler's thread.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    loadImageDone(imagePath, result);
                                }
                            });
                        }
                    };
                    mImageLoaderMany.getBitmap(imagePath, loadedCallback,mPos);
                    mRequestedMask |= 1;
                    requestsIssued++;
                }
            }

            return requestsIssued;
        }

        private void loadImageDone(String imagePath, Bitmap bitmap) {

            ImageBlock imageBlock = mBitmapBuffer.get(mPos);
            // The block was removed or replaced while loading. The bitmap is dropped; its request
            // slot was released when updateOneAtPos, deleteOneAtPos or clearCashe dropped it.
            if (imageBlock == null || imageBlock != this) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                continueLoading();
                return;
            }

            String currentPath = mCallback.getPhotoPathAtPos(mPos);
            if (imagePath != null && imagePath.equals(currentPath)) {
                // A null result still completes the block, so it reads as IMAGE_ERROR and is not
                // retried until invalidate.
                mBitmap = bitmap;
                mRequestedMask &= ~1;
                mCompletedMask |= 1;
                if (imageBlock.mPos >= mStartPos && imageBlock.mPos <= mEndPos) {
                    mCallback.updateDisplay(mPos, bitmap);
                }
            } else {
                // The item here changed while loading, so the bitmap is dropped and only the
                // request flag cleared, and the next scan requests the new path.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                mRequestedMask &= ~1;
            }

            --mPendingRequest;
            continueLoading();
        }

        /**
         * Frees the bitmap but keeps both flags, unlike invalidate.
         */
        public void recycle() {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }

        public void invalidate() {
            mCompletedMask = 0;
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }

        public void setPos(int position) {
            mPos = position;
        }

        public boolean hasPendingRequests() {
            return mRequestedMask != 0;
        }
    }

}
