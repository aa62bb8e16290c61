/*
 * Horizontal strip of image children that the user drags and flings, and that then snaps to
 * whole-child boundaries. onInterceptTouchEvent claims a horizontal drag once it passes the touch
 * slop and hands it to onTouchEvent. onTouchEvent scrolls with an elastic 150 px overrun at both
 * ends, and on release springs back, flings or snaps. computeScroll steps whichever of the two
 * Scrollers is running and feeds the deltas into scrollBy, which keeps the remainder that
 * AdjustScrollerCommand snaps away. When a scroll ends, executeArrowTip tells the listener whether
 * the side arrows should show.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dortefen.android.lib.util.R;
import com.dortefen.android.lib.util.commons.LOGGER;

public class ImagePickerArrow extends LinearLayout {
	private static final String TAG = ImagePickerArrow.class.getSimpleName();
	public static final int DEFAULT_SHOW_COUNT = 4;
	/**
	 * Child count up to which executeArrowTip reports both arrows hidden; comes from the
	 * showimagecount attribute, else 4.
	 */
	private final int mShowImageCount;
	
	
	private static final int SELECTOR_ADJUSTMENT_DURATION_MILLIS = 800;
	private static final int SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT = 1;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;
	private VelocityTracker mVelocityTracker;
	/**
	 * Width given to every child in onMeasure; it is 0 until the first measure.
	 */
	private int mElementWidth;
	
	private Scroller mFlingScroller;
	private Scroller mAdjustScroller;
	/**
	 * Last Scroller X applied by computeScroll; 0 marks a scroll with no step applied yet, so
	 * every scroll start resets it.
	 */
	private int mPreviousScrollerX;
	private IImagePicker mIImagePicker;
	
	/**
	 * Remainder of all scrollBy distances, kept strictly between -mElementWidth and mElementWidth.
	 */
	private int mCurrentScrollOffset = 0;
	
	private int mTouchSlop;
	
	private float mLastDownEventX;
	private float mLastMotionEventX;
	
	
	public ImagePickerArrow(final Context context) {
		super(context);
		mShowImageCount = DEFAULT_SHOW_COUNT;
		mElementWidth = 0;
		init(context);
	}
	public ImagePickerArrow(final Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImagePicker);
		mShowImageCount = a.getInt(R.styleable.ImagePicker_showimagecount, DEFAULT_SHOW_COUNT);
		a.recycle();
		mElementWidth = 0;
		init(context);
		// Posted so that the first arrow report runs after construction, once setIImagePicker has
		// had a chance to be called; executeArrowTip calls the listener without a null check.
		post(new Runnable() {
			@Override
			public void run() {
				executeArrowTip(getScrollX());
			}
		});
	}
	
	public int getShowImageCount () {
		return mShowImageCount;
	}
	
	public interface IImagePicker {
		public void OnScrollerFinished(Boolean showLeft, Boolean showRight);//图片滚动结束后左右两图片的显示状态
	}
	
	public void setIImagePicker (IImagePicker iImagePicker) {
		mIImagePicker = iImagePicker;
	}
	
	private void init(Context context) {
		setOrientation(HORIZONTAL);
		mTouchSlop = ViewConfiguration.getTapTimeout();
		
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity() / SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT;
		
		mFlingScroller = new Scroller(getContext());
		// Snaps use a stronger deceleration than flings.
		mAdjustScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = getMeasuredWidth();
		// Each child gets the parent width divided by 4.5, so 900 px gives 200 px children and
		// four and a half are visible.
		int totalWidth = (int) (parentWidth / 4.5);
		mElementWidth = totalWidth;
		
		for (int index = 0; index < getChildCount(); index++) {
			View itemView = getChildAt(index);
			int itemWidth = MeasureSpec.makeMeasureSpec(totalWidth,
					MeasureSpec.EXACTLY);
			itemView.measure(itemWidth, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
		
		mCurrentScrollOffset += x;
		// Brings the remainder back within one element: with width 200, an offset of 150 plus 100
		// gives 250, which becomes 50.
		while (mCurrentScrollOffset >= mElementWidth) {
			mCurrentScrollOffset -= mElementWidth;
		}
		while (mCurrentScrollOffset <= -mElementWidth) {
			mCurrentScrollOffset += mElementWidth;
		}
	} 
	
	@Override
	public void computeScroll() {
		// The fling scroller takes priority; the adjust scroller is only stepped once the fling
		// scroller has finished.
		Scroller scroller = mFlingScroller;
		if (scroller.isFinished()) {
			scroller = mAdjustScroller;
			if (scroller.isFinished()) {
				return;
			}
		}
		
		scroller.computeScrollOffset();
		int curX = scroller.getCurrX();
		// A zero previous value means a fresh scroll, so the first step is measured from the
		// Scroller's start X: 0 for startScroll, or scrollX for fling.
		if (mPreviousScrollerX == 0) {
			mPreviousScrollerX = scroller.getStartX();
		}
		scrollBy(curX - mPreviousScrollerX, 0);
		mPreviousScrollerX = curX;
		
		int scrollX = getScrollX();
		// At the end, report the arrow state and, after a fling, post the snap.
		if (scroller.isFinished()) {
			executeArrowTip(scrollX);
			
			LOGGER.d(TAG,
					"scroller.isFinished(), mElementWidth = "
							+ mElementWidth + ", getScrollX() = "
							+ getScrollX());
			onScrollerFinished(scroller);
		} else if (scroller.getCurrX() == scroller.getFinalX()) {
			LOGGER.d(TAG,
					"scroller.getCurrX() == scroller.getFinalX(), mElementWidth = "
							+ mElementWidth + ", getScrollX() = "
							+ getScrollX());
			executeArrowTip(scrollX);
			
			scroller.forceFinished(true);
			onScrollerFinished(scroller);
		} else {
			invalidate();
		}
	}
	
	/**
	 * Arrows show only while scrollX is strictly between 0 and half the overflow width. With 6
	 * children, a count of 4 and width 200, the threshold is 2 * 200 / 2 = 200, so scrollX 100
	 * gives (true, true), while 0 or 200 give (false, false).
	 */
	void executeArrowTip(int scrollX) {
		int totalCount = getChildCount();
		if (totalCount <= mShowImageCount) {
			mIImagePicker.OnScrollerFinished(false, false);
		} else {
			int totalImages = totalCount - mShowImageCount;
			int totalScrollX = totalImages * mElementWidth / 2;
			if (scrollX >= totalScrollX) {
				mIImagePicker.OnScrollerFinished(false, false);
			} else if (scrollX <= 0) {
				mIImagePicker.OnScrollerFinished(false, false);
			} else {
				mIImagePicker.OnScrollerFinished(true, true);
			}
		}
	}
	
	private void onScrollerFinished(Scroller scroller) {
		// Only a finished fling is followed by a snap; a finished snap is not.
		if (scroller == mFlingScroller) {
			postAdjustScrollerCommand(0);
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling or snap and cancels a pending snap, so the
			// finger takes over.
			mLastMotionEventX = mLastDownEventX = ev.getX();
			
			boolean allFinished = mFlingScroller.isFinished()
					&& mAdjustScroller.isFinished();
			if (!allFinished) {
				mFlingScroller.forceFinished(true);
				mAdjustScroller.forceFinished(true);
			}
			removeAllCallbacks();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentMoveX = ev.getX();
			int deltaDownX = (int) Math.abs(currentMoveX - mLastDownEventX);
			// Claims the gesture once the finger has moved horizontally more than the touch slop;
			// shorter moves stay with the children as taps.
			if (deltaDownX > mTouchSlop) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any move, release or cancel drops a pending snap; onTouchEvent decides again on release.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeAllCallbacks();
			break;
		case MotionEvent.ACTION_MOVE:
			removeAllCallbacks();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float currentMoveX = ev.getX();
			
			// Positive when the finger moves left, which raises scrollX; mLastMotionEventX was set
			// on ACTION_DOWN in onInterceptTouchEvent.
			int deltaMoveX = (int) (mLastMotionEventX - currentMoveX);
			mLastMotionEventX = currentMoveX; 
			if (deltaMoveX < 0) {
				if (getScrollX() > 0) {
					scrollBy(deltaMoveX, 0);
				} else {
					// Past the start, each step is scaled by how much of the 150 px allowance
					// remains: at scrollX -75 a delta of -20 scrolls 75 * -20 / 150 = -10.
					if (getScrollX() > -150) { // 限制边界外的滚动距离
						scrollBy((getScrollX() + 150) * deltaMoveX / 150, 0);
					}
				}
			} else if (deltaMoveX > 0) {
				final int rightBorder = getWidth() - getPaddingRight(); 
				// Farthest in-bounds scroll: total child width minus the visible width up to the
				// right padding, and never below 0.
				final int maxScrollOffset = Math.max(0, mElementWidth * getChildCount() - rightBorder);
				final int rightLeftLength = maxScrollOffset - getScrollX();
				
				// 限制边界外的滚动距离
				if (rightLeftLength > 0) {
					scrollBy(Math.min(rightLeftLength, deltaMoveX), 0);
				} else if (rightLeftLength + 150 > 0){
					// Past the end the same elastic scaling applies: 75 px over, so
					// rightLeftLength is -75, and a delta of 20 scrolls 20 * 75 / 150 = 10.
					scrollBy(Math.min(rightLeftLength + 150, deltaMoveX) * (rightLeftLength + 150) / 150, 0);
				}
			}
			
			break;
		case MotionEvent.ACTION_UP:
			// Out of bounds the strip springs back. Otherwise it flings if the capped release
			// velocity, in px per second, exceeds the minimum, or it snaps if nothing is moving.
			if (!dealOutsideScroll()) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
				int initialVelocity = (int) velocityTracker.getXVelocity();
				
				if ((Math.abs(initialVelocity) > mMinimumFlingVelocity)) {
					// Negated because a finger moving right has positive velocity but must lower
					// scrollX.
					fling(-initialVelocity);
				} else {
					if (mFlingScroller.isFinished() && mAdjustScroller.isFinished()) {
						postAdjustScrollerCommand(0);
					}
				}
				
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Returns true after starting a 400 ms spring-back on the fling scroller; scrollX -60, for
	 * example, scrolls 60 back. computeScroll treats this as a fling, so a snap follows.
	 */
	private boolean dealOutsideScroll() {
		int scrollX = getScrollX();
		if (scrollX < 0) {
			mPreviousScrollerX = 0;
			
			mFlingScroller.startScroll(0, 0, -scrollX, 0, 400);
			invalidate();
			
			return true;
		} else {
			// This bound uses the measured width, without subtracting padding.
			int rightOffset = getMeasuredWidth();
			int maxScrollOffset = Math.max(0, mElementWidth * getChildCount() - rightOffset);
			
			if (scrollX > maxScrollOffset) {
				mPreviousScrollerX = 0;
				
				mFlingScroller.startScroll(0, 0, maxScrollOffset - scrollX, 0, 400);
				invalidate();
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Scrolls only as far as needed to bring child index fully into view, and index must name an
	 * existing child. With scrollX 100, width 900 and the child's right edge at 1200, it scrolls
	 * 200 to the right.
	 */
	public void smoothScrollToIndexChild(int index) {
		mPreviousScrollerX = 0;
		int scrollX = getScrollX();
		int rightOffset = getMeasuredWidth();
		int offsetScrollLeft = getChildAt(index).getLeft();
		int offsetScrollRight = getChildAt(index).getRight();
		
		if (scrollX + rightOffset < offsetScrollRight) {
			mFlingScroller.forceFinished(true);
			mAdjustScroller.forceFinished(true);
			
			mFlingScroller.startScroll(0, 0,
					offsetScrollRight - scrollX - rightOffset, 0, 300);
		} else if (scrollX > offsetScrollLeft) {
			mFlingScroller.forceFinished(true);
			mAdjustScroller.forceFinished(true);
			
			mFlingScroller.startScroll(0, 0, -(scrollX - offsetScrollLeft), 0, 300);
		}
		invalidate();
	}
	
	/**
	 * Flings from the current scrollX within 0 to total child width minus view width; 6 children
	 * of 200 in a 900 view give 0 to 300.
	 */
	private void fling(int velocityX) {
		mPreviousScrollerX = 0;
		
		Scroller flingScroller = mFlingScroller;
		int width = getWidth();
		int maxScrollWidth = mElementWidth * getChildCount();
		flingScroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0,
                maxScrollWidth - width, 0, 0);
		
		invalidate();
	}
	
	/**
	 * One shared runnable is used, and removing it before reposting keeps at most one snap
	 * pending.
	 */
	private void postAdjustScrollerCommand(int delayMillis) {
		if (mAdjustScrollerCommand == null) {
			mAdjustScrollerCommand = new AdjustScrollerCommand();
		} else {
			removeCallbacks(mAdjustScrollerCommand);
		}
		postDelayed(mAdjustScrollerCommand, delayMillis);
	}
	
	private void removeAllCallbacks() {
		if (mAdjustScrollerCommand != null) {
			removeCallbacks(mAdjustScrollerCommand);
		}
	}

	private AdjustScrollerCommand mAdjustScrollerCommand;
	/**
	 * Snaps to the nearest child boundary over 800 ms using the remainder kept by scrollBy, and
	 * returns at once when the strip is already aligned.
	 */
	class AdjustScrollerCommand implements Runnable {
		@Override
		public void run() {
			mPreviousScrollerX = 0;
			if (mCurrentScrollOffset == 0) {
				return;
			}
			int scrollOffset = mCurrentScrollOffset;
			// Remainders under half are undone by scrolling -scrollOffset. For example, 30 with
			// width 100 scrolls back 30, and a positive 70 becomes -30, moving on 30 to the next
			// boundary; a negative -70 becomes 30 the same way.
			if (Math.abs(scrollOffset) > mElementWidth / 2) {
				scrollOffset += (scrollOffset > 0) ? (-mElementWidth)
						: mElementWidth;
			} else if (Math.abs(scrollOffset) == mElementWidth / 2) {
				scrollOffset += (scrollOffset > 0) ? (-mElementWidth / 2)
						: mElementWidth / 2;
			}

			mAdjustScroller.startScroll(0, 0, -scrollOffset, 0,
					SELECTOR_ADJUSTMENT_DURATION_MILLIS);
			invalidate();
		}
	}
}
