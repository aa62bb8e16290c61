/*
 * Lays out its children at equal widths so that a set number fit across, lets the user drag and
 * fling them sideways, then snaps the scroll to an element boundary. onInterceptTouchEvent takes
 * over a touch once the drag passes the touch slop. onTouchEvent then scrolls with a damped
 * 150-pixel overscroll and, on release, springs back, flings or posts a snap command.
 * computeScroll drives whichever of the two Scrollers is running and feeds its steps into
 * scrollBy, which tracks the remainder within one element. When the fling ends the snap runs, and
 * when the snap ends the listener gets two flags and the last visible image index.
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

/**
 * 横向滚动的图片选择条，滚动结束后对齐到单个图片
 */
public class ImagePicker extends LinearLayout {
	private static final String TAG = "ImagePicker";

	private VelocityTracker mVelocityTracker;

	/**
	 * mTouchSlop is the drag distance, in pixels, past which a touch becomes a scroll; the
	 * velocities bound which releases become flings.
	 */
	private int mTouchSlop, mMinimumFlingVelocity, mMaximumFlingVelocity;

	/**
	 * Both scrollers run from computeScroll; the fling scroller has priority and the adjust
	 * scroller only runs once it is finished.
	 */
	private Scroller mFlingScroller;
	private Scroller mAdjustScroller;

	private AdjustScrollerCommand mAdjustScrollerCommand;

	private float mLastDownEventX, mLastMotionEventX;

	// Remainder of scrolling within one element, used to snap to an element
	// when scrolling ends.
	private int mCurrentScrollOffset = 0;

	// 记录两个拖动时间内的坐标
	private int mPreviousScrollerX;

	// 维护滚动的长度
	private int mElementWidth = 0;

	private int mCurrentSize;
	/**
	 * mCurrentSize, mUsableSize and mIsAssistant are read only in executeArrowTip to choose the
	 * flags sent to the listener.
	 */
	private int mUsableSize;

	private boolean mIsAssistant = false;

	private IImagePicker mIImagePicker;
	private final int mShowImageCount;

	// 飞滚速度不要过大
	private static final int SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT = 1;
	/**
	 * Duration of the snap animation started by AdjustScrollerCommand.
	 */
	private static final int SELECTOR_ADJUSTMENT_DURATION_MILLIS = 800;

	public static final int DEFAULT_SHOW_COUNT = 4;

	public void setIImagePicker(IImagePicker iImagePicker) {
		mIImagePicker = iImagePicker;
	}

	public void setUsableSize(int usableSize) {
		mUsableSize = usableSize;
	}

	public void setCurrentSize(int currentSize) {
		mCurrentSize = currentSize;
	}

	public void setIsAssistant(boolean isAssistant) {
		this.mIsAssistant = isAssistant;
	}

	public int getShowImageCount() {
		return mShowImageCount;
	}

	public ImagePicker(Context context) {
		super(context);
		mShowImageCount = DEFAULT_SHOW_COUNT;
		init(context);
	}

	public ImagePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImagePicker);
		// Reads the number of images visible at once from the layout attribute, defaulting to 4;
		// the TypedArray must be recycled after use.
		mShowImageCount = a.getInt(R.styleable.ImagePicker_showimagecount, DEFAULT_SHOW_COUNT);
		a.recycle();
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);

		mTouchSlop = ViewConfiguration.getTapTimeout();
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity()
				/ SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT;

		mFlingScroller = new Scroller(getContext());
		// The snap scroller decelerates with factor 2.5, so it slows sharply near the boundary.
		mAdjustScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		final int childCount = getChildCount();

		// Each element gets an equal share of the measured width, e.g. 400 px with 4 images gives
		// 100 px; integer division drops any leftover pixels.
		mElementWidth = width / (mShowImageCount);

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			// Children are forced to exactly the element width while keeping the parent's height
			// spec.
			final int childWidthSpec = MeasureSpec.makeMeasureSpec(mElementWidth, MeasureSpec.EXACTLY);
			child.measure(childWidthSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void scrollBy(int x, int y) {
		// mCurrentScrollOffset keeps a running remainder that the loops fold back into the range
		// from -mElementWidth to mElementWidth; the snap command reads it.
		super.scrollBy(x, y);
		mCurrentScrollOffset += x;
		while (mCurrentScrollOffset > mElementWidth) {
			mCurrentScrollOffset -= mElementWidth;
		}
		while (mCurrentScrollOffset < -mElementWidth) {
			mCurrentScrollOffset += mElementWidth;
		}
	}

	@Override
	public void computeScroll() {
		Scroller scroller = mFlingScroller;

		if (scroller.isFinished()) {
			// With no fling running, the adjust scroller is used; if it is also idle there is
			// nothing to animate.
			scroller = mAdjustScroller;
			if (scroller.isFinished()) {
				return;
			}
		}
		scroller.computeScrollOffset();

		int currentScrollerX = scroller.getCurrX();
		// Zero marks the start of a new animation, since every starter resets mPreviousScrollerX;
		// it is replaced by the scroller's start X so the first step is measured from there.
		if (mPreviousScrollerX == 0) {
			mPreviousScrollerX = scroller.getStartX();
		}
		// Only the difference since the last frame is applied, so scrollers started at 0 with
		// startScroll move the view relative to its current position.
		scrollBy(currentScrollerX - mPreviousScrollerX, 0);
		mPreviousScrollerX = currentScrollerX;
		if (scroller.isFinished()) {
			onScrollerFinished(scroller);
		} else if (scroller.getCurrX() == scroller.getFinalX()) {
			// Reaching the final X ends the animation at once, without waiting for the rest of its
			// duration.
			scroller.forceFinished(true);

			onScrollerFinished(scroller);
		} else {
			// 滚动未结束，继续刷新
			invalidate();
		}
	}

	/**
	 * ratio is scroll position in elements; e.g. scrollX 200 with 100 px elements gives ratio 2
	 * and lastImgIndex 2 + 4 - 1 = 5 when 4 images are shown. The first flag is true whenever the
	 * scroll is positive; the second depends on how near the end the strip is.
	 */
	void executeArrowTip(int width) {
		double ratio = (double) width / (double) mElementWidth;
		int lastImgIndex = (int) ratio + mShowImageCount - 1;
		if (width > 0) {
			if (ratio > 1 && ratio < mShowImageCount) {
				if (mIsAssistant == false && mCurrentSize > mShowImageCount)
					if (ratio >= mCurrentSize - mShowImageCount) {
						mIImagePicker.OnScrollerFinished(true, false, lastImgIndex);
					} else {
						mIImagePicker.OnScrollerFinished(true, true, lastImgIndex);
					}
				else {
					if (mIsAssistant == false)
						mIImagePicker.OnScrollerFinished(true, false, lastImgIndex);
					else
						mIImagePicker.OnScrollerFinished(true, true, lastImgIndex);
				}
			} else {
				if (ratio < mCurrentSize - mShowImageCount) {
					mIImagePicker.OnScrollerFinished(true, true, lastImgIndex);
				} else {
					if (mIsAssistant == false) {
						mIImagePicker.OnScrollerFinished(true, false, lastImgIndex);
					} else {
						// 图库助手，滚动到最后时第二个参数传false
						if (ratio == mUsableSize - mShowImageCount)
							mIImagePicker.OnScrollerFinished(true, false, lastImgIndex);
						else
							mIImagePicker.OnScrollerFinished(true, true, lastImgIndex);
					}
				}
			}
		} else {
			// At scroll zero, the second flag is true only when there are more images than fit, or
			// in assistant mode with more usable images than fit.
			if (getScrollX() == 0 && mCurrentSize > mShowImageCount)
				mIImagePicker.OnScrollerFinished(false, true, lastImgIndex);
			else {
				if (mIsAssistant == false)
					mIImagePicker.OnScrollerFinished(false, false, lastImgIndex);
				else if (mUsableSize <= mShowImageCount)
					mIImagePicker.OnScrollerFinished(false, false, lastImgIndex);
				else
					mIImagePicker.OnScrollerFinished(false, true, lastImgIndex);
			}
		}
	}

	private void onScrollerFinished(Scroller scroller) {
		if (scroller == mFlingScroller) {
			// 界定Adjust的偏移
			postAdjustScrollerCommand(0);
		} else {
			int width = getScrollX();

			executeArrowTip(width);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		boolean intercept = false;
		final int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Both X values start at the down point, so later move deltas and the slop test
			// measure from there.
			mLastMotionEventX = mLastDownEventX = ev.getX();
			boolean finishedScrollers = mFlingScroller.isFinished() && mAdjustScroller.isFinished();
			if (!finishedScrollers) {
				// 停止动画
				mFlingScroller.forceFinished(true);
				mAdjustScroller.forceFinished(true);
			}
			// A new touch cancels any pending snap so it cannot fight the user's drag.
			removeAllCallbacks();
			break;
		case MotionEvent.ACTION_MOVE:
			final float currentMoveX = ev.getX();
			final int deltaDownX = (int) Math.abs(currentMoveX - mLastDownEventX);
			if (deltaDownX > mTouchSlop) {
				// 当滑动移动大于默认移动，拦截处理
				intercept = true;
			}
			break;
		}

		return intercept;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Pending snap commands are dropped on every up, cancel or move before normal
			// dispatch.
			removeAllCallbacks();
			break;
		case MotionEvent.ACTION_MOVE:
			removeAllCallbacks();
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean cosumed = true;

		if (!isEnabled()) {
			return false;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		boolean flingDone = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// 界定范围外滚动动画处理
			flingDone = dealOutsideScroll();
			if (!flingDone) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
				int initialVelocity = (int) velocityTracker.getXVelocity();
				if ((Math.abs(initialVelocity) > mMinimumFlingVelocity)) {
					// Velocity is negated because a finger moving right means scrolling toward
					// smaller scrollX.
					fling(-initialVelocity);
				} else {
					boolean finishedScrollers = mFlingScroller.isFinished()
							&& mAdjustScroller.isFinished();

					if (finishedScrollers) {
						// A slow release with nothing animating still snaps to the nearest
						// boundary.
						postAdjustScrollerCommand(0);
					}
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final float currentMoveX = ev.getX();
			// deltaMoveX is negative when the finger moves right, which scrolls toward the start.
			int deltaMoveX = (int) (mLastMotionEventX - currentMoveX);
			mLastMotionEventX = currentMoveX;
			if (deltaMoveX < 0) {
				if (getScrollX() > 0) {
					scrollBy(deltaMoveX, 0);
				} else if (getScrollX() > -150) {
					// Past the start, movement is damped by how much of the 150 px overscroll is
					// left; e.g. at scrollX -75 a 20 px drag moves (-20 * 75) / 150 = -10 px.
					scrollBy(deltaMoveX * (getScrollX() + 150) / 150, 0);
				}
			} else if (deltaMoveX > 0) {
				final int rightEdge = getWidth() - getPaddingRight();
				// The furthest scroll is the total element width minus the visible width, clamped
				// to 0 when the elements fit.
				int allAvailableToScroll = getChildCount() * mElementWidth - rightEdge;
				if (allAvailableToScroll < 0) {
					allAvailableToScroll = 0;
				}
				final int availableToScroll = allAvailableToScroll - getScrollX();
				if (availableToScroll > 0) {
					scrollBy(Math.min(availableToScroll, deltaMoveX), 0);
				} else if (availableToScroll + 150 > 0) {
					// Past the end, the same 150 px damping applies as at the start.
					scrollBy(
							Math.min(availableToScroll + 150, deltaMoveX) * (availableToScroll + 150)
									/ 150, 0);
				}
			}
			break;
		default:
			break;
		}

		// Consume the event
		return cosumed;
	}

	/**
	 * 是否处于界限之外，如果是滚动到界范内
	 */
	private boolean dealOutsideScroll() {
		boolean flingDone = false;
		final int scrollX = getScrollX();
		if (scrollX < 0) {
			mPreviousScrollerX = 0;
			// The spring-back uses the fling scroller over 400 ms, so its end triggers a snap
			// through onScrollerFinished.
			mFlingScroller.startScroll(0, 0, -scrollX, 0, 400);
			invalidate();
			flingDone = true;
		} else {
			final int width = getMeasuredWidth();
			// Here the furthest scroll uses the measured width without the right padding, unlike
			// the drag code.
			int distance = getChildCount() * mElementWidth - width;
			if (distance < 0) {
				distance = 0;
			}
			if (scrollX > distance) {
				mPreviousScrollerX = 0;
				mFlingScroller.startScroll(0, 0, distance - scrollX, 0, 400);
				invalidate();
				flingDone = true;
			}
		}
		return flingDone;
	}

	public void smoothScrollToIndexChild(int index) {
		mPreviousScrollerX = 0;
		final int scrollX = getScrollX();
		final int width = getMeasuredWidth();
		final int startX = getChildAt(index).getLeft();
		final int stopX = getChildAt(index).getRight();

		// If the child's right edge lies past the visible area, the strip scrolls until that edge
		// is flush with the right side; if its left edge lies before the scroll, it scrolls until
		// that edge is at the left. Otherwise nothing moves.
		if (scrollX + width < stopX) {
			mFlingScroller.forceFinished(true);
			mAdjustScroller.forceFinished(true);

			mFlingScroller.startScroll(0, 0, stopX - scrollX - width, 0, 300);
		} else if (scrollX > startX) {
			mFlingScroller.forceFinished(true);
			mAdjustScroller.forceFinished(true);
			mFlingScroller.startScroll(0, 0, -(scrollX - startX), 0, 300);
		}

		invalidate();
	}

	private void fling(int velocityX) {
		mPreviousScrollerX = 0;

		final Scroller scroller = this.mFlingScroller;
		final int width = getWidth();
		final int childWidth = getChildCount() * mElementWidth;
		// The fling is clamped between scroll 0 and the total element width minus the view width.
		scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, childWidth - width, 0, 0);
		invalidate();
	}

	private void postAdjustScrollerCommand(int delayMillis) {
		// One command instance is reused; any pending run is removed before posting so only one
		// snap is queued.
		if (mAdjustScrollerCommand == null) {
			mAdjustScrollerCommand = new AdjustScrollerCommand();
		} else {
			removeCallbacks(mAdjustScrollerCommand);
		}
		postDelayed(mAdjustScrollerCommand, delayMillis);
	}

	class AdjustScrollerCommand implements Runnable {

		@Override
		public void run() {
			mPreviousScrollerX = 0;
			if (mCurrentScrollOffset != 0) {
				int deltaX = mCurrentScrollOffset;
				// The remainder moves back to the previous boundary, or on to the next one when it
				// is more than half an element; e.g. with 100 px elements, a remainder of 70 gives
				// deltaX -30 and scrolls 30 px forward, while 30 scrolls 30 px back.
				if (Math.abs(deltaX) > mElementWidth / 2) {
					deltaX += (deltaX > 0) ? -mElementWidth : mElementWidth;
				}
				mAdjustScroller.startScroll(0, 0, -deltaX, 0, SELECTOR_ADJUSTMENT_DURATION_MILLIS);
				invalidate();
			}
		}
	}

	private void removeAllCallbacks() {
		if (mAdjustScrollerCommand != null) {
			removeCallbacks(mAdjustScrollerCommand);
		}
	}

	public interface IImagePicker {
		/**
		 * Receives two flags computed in executeArrowTip and the index of the last visible image.
		 */
		void OnScrollerFinished(Boolean bCanGoRight, Boolean bCanGoLeft, int lastImgIndex);
	}
}
