package com.gartelin.screen.lockscreen.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose touch paging is its own: a drag starts after mTouchSlop px and moves the pages
 * through a fake drag, so page transformers and listeners run as usual. A release past
 * mMinPageOffset of the width turns the page, and in recycle mode the first page follows the last
 * and the other way round. Positions are always the adapter's own indices.
 */
public class CycleGalleryViewPager extends ViewPager {
    private static final int INVALID_POINTER = -1;

    // Read by name through reflection, which sees only fields declared in this class.
    private int mTouchSlop;
    private boolean mRecycleMode;
    private boolean mCanSwipe = true;
    private float mMinPageOffset = 0.5f;

    private boolean mDragging;
    private boolean mUnableToDrag;
    private int mActivePointerId = INVALID_POINTER;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final Runnable mFakeDragRunnable = new Runnable() {
        @Override
        public void run() {
            // A drag of zero makes the pager run its transformers again without moving.
            if (!canFakeDrag() || !beginFakeDrag()) {
                return;
            }
            fakeDragBy(0);
            endFakeDrag();
        }
    };

    public CycleGalleryViewPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        });
    }

    public void setRecycleMode(boolean recycle) {
        mRecycleMode = recycle;
    }

    public void setCanSwipe(boolean canSwipe) {
        mCanSwipe = canSwipe;
    }

    /**
     * Fraction of the page width that a drag must pass for its release to turn the page.
     */
    public void setMinPageOffset(float offset) {
        mMinPageOffset = offset;
    }

    /**
     * Moves one page on; from the last page recycle mode jumps to the first.
     */
    public void setNextItem(boolean smooth) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, smooth);
        } else if (mRecycleMode) {
            jumpTo(0);
        }
    }

    /**
     * Jumps without animation; onPageSelected fires if the page changes, and the transformers
     * are applied again once the new pages are laid out.
     */
    public void setCurrentItemFakeDrag(int item) {
        jumpTo(item);
    }

    public void postFakeDrag() {
        removeCallbacks(mFakeDragRunnable);
        post(mFakeDragRunnable);
    }

    private void jumpTo(int item) {
        setCurrentItem(item, false);
        postFakeDrag();
    }

    /**
     * Pages must be populated (the fake drag reads the page under the scroll position) and no
     * drag or settle may be running.
     */
    private boolean canFakeDrag() {
        PagerAdapter adapter = getAdapter();
        return !mDragging && mScrollState == SCROLL_STATE_IDLE && adapter != null
                && adapter.getCount() > 0 && getChildCount() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanSwipe || getAdapter() == null) {
            return false;
        }
        handleTouch(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if ((!mCanSwipe && !mDragging) || getAdapter() == null) {
            return false;
        }
        handleTouch(ev);
        return true;
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mUnableToDrag = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                if (mDragging) {
                    fakeDragBy(x - mLastX);
                    mLastX = x;
                } else if (!mUnableToDrag) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(ev.getY(index) - mDownY);
                    if (dx > mTouchSlop && dx > dy) {
                        startDrag(x);
                    } else if (dy > mTouchSlop) {
                        // A vertical gesture never pages.
                        mUnableToDrag = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == mActivePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    float newX = ev.getX(newIndex);
                    // The start moves with the switch, so the drag distance stays continuous.
                    mDownX += newX - mLastX;
                    mLastX = newX;
                    mActivePointerId = ev.getPointerId(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    release(mLastX - mDownX);
                }
                mActivePointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release(0);
                }
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
    }

    /**
     * While a turn still settles the drag waits; later moves try again.
     */
    private void startDrag(float x) {
        PagerAdapter adapter = getAdapter();
        if (mScrollState != SCROLL_STATE_IDLE || adapter.getCount() == 0 || getChildCount() == 0
                || !beginFakeDrag()) {
            return;
        }
        mDragging = true;
        mLastX = x;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * dx is the finger's whole travel, negative towards the next page. The pager settles first
     * by its own rule (a fling, or 60% of a page); if it stays, a travel past
     * mMinPageOffset still turns it, wrapping at the ends in recycle mode.
     */
    private void release(float dx) {
        int current = getCurrentItem();
        endFakeDrag();
        mDragging = false;
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (count <= 1 || getCurrentItem() != current || width <= 0
                || Math.abs(dx) <= width * mMinPageOffset) {
            return;
        }
        int target = dx < 0 ? current + 1 : current - 1;
        if (target >= 0 && target < count) {
            setCurrentItem(target, true);
        } else if (mRecycleMode) {
            jumpTo(target < 0 ? count - 1 : 0);
        }
    }
}
