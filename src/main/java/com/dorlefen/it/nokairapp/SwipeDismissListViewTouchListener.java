package com.dorlefen.it.nokairapp;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Swipe-to-dismiss for a ListView's rows. A row dragged sideways follows the finger and fades;
 * let go past half its width, or flung that way, it slides out and the callbacks are told, then
 * the list's adapter is notified. Set as the list's touch listener, with makeScrollListener() as
 * its scroll listener so that no swipe starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		/** Positions in descending order; the caller removes them from its data. */
		void onDismiss(ListView listView, int[] reverseSortedPositions);

		/** The row at position was swiped out, told before onDismiss. */
		void onDismissItem(int position);
	}

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	private final int mSlop;
	private final int mMinFlingVelocity;
	private final long mAnimationTime;

	private boolean mPaused;
	private boolean mSwiping;
	private float mDownX;
	private int mDownPosition = ListView.INVALID_POSITION;
	private View mDownView;
	private VelocityTracker mVelocityTracker;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallbacks = callbacks;
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (mPaused) {
					return false;
				}
				int position = mListView.pointToPosition((int) event.getX(), (int) event.getY());
				if (position != ListView.INVALID_POSITION && mCallbacks.canDismiss(position)) {
					mDownPosition = position;
					mDownView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
					mDownX = event.getRawX();
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
				}
				// The list still gets the touch, for its clicks and scrolling.
				return false;

			case MotionEvent.ACTION_MOVE:
				if (mVelocityTracker == null || mDownView == null) {
					return false;
				}
				mVelocityTracker.addMovement(event);
				float deltaX = event.getRawX() - mDownX;
				if (!mSwiping && Math.abs(deltaX) > mSlop) {
					mSwiping = true;
					mListView.requestDisallowInterceptTouchEvent(true);
					// The list drops its press and long press.
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					mListView.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
				if (mSwiping) {
					mDownView.setTranslationX(deltaX);
					mDownView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / mDownView.getWidth()));
					return true;
				}
				return false;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mVelocityTracker == null || mDownView == null) {
					return false;
				}
				boolean wasSwiping = mSwiping;
				float upDeltaX = event.getRawX() - mDownX;
				boolean dismiss = false;
				if (mSwiping && event.getActionMasked() == MotionEvent.ACTION_UP) {
					mVelocityTracker.addMovement(event);
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocityX = mVelocityTracker.getXVelocity();
					dismiss = Math.abs(upDeltaX) > mDownView.getWidth() / 2
							|| (Math.abs(velocityX) >= mMinFlingVelocity && (velocityX > 0) == (upDeltaX > 0));
				}
				final View downView = mDownView;
				final int downPosition = mDownPosition;
				if (dismiss) {
					downView.animate()
							.translationX(upDeltaX > 0 ? downView.getWidth() : -downView.getWidth())
							.alpha(0)
							.setDuration(mAnimationTime)
							.withEndAction(new Runnable() {
								@Override
								public void run() {
									// The row view is reused for other rows, so it is put back.
									downView.setTranslationX(0);
									downView.setAlpha(1);
									mCallbacks.onDismissItem(downPosition);
									mCallbacks.onDismiss(mListView, new int[]{downPosition});
									if (mListView.getAdapter() instanceof BaseAdapter) {
										((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
									}
								}
							});
				} else {
					downView.animate().translationX(0).alpha(1).setDuration(mAnimationTime);
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mDownView = null;
				mDownPosition = ListView.INVALID_POSITION;
				mSwiping = false;
				// A swipe is not a click.
				return wasSwiping;
		}
		return false;
	}
}
