/*
 * Turns a rightward horizontal drag on a RecyclerView row into a swipe-to-dismiss gesture.
 * onInterceptTouchEvent records the row under ACTION_DOWN and claims the gesture once the finger
 * has moved right past the touch slop while staying vertically within it; onTouchEvent then drags
 * and fades the row and, on ACTION_UP, either animates it off the edge and reports its position
 * through DismissCallback or animates it back. The scrolling flag, written by ScrollStateListener,
 * blocks swipes while the list scrolls, and resetState clears the per-gesture fields after every
 * finished gesture.
 */
package com.renbezo.mea.common.ui;

import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.renbezo.mea.R;

public class SwipeDismissTouchListener implements RecyclerView.OnItemTouchListener {
    private static final String TAG = SwipeDismissTouchListener.class.getSimpleName();
    final RecyclerView recyclerView;
    final DismissCallback callback;
    /**
     * Pixel distance a finger must travel before movement counts; also the vertical limit a swipe
     * must stay under.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int animationDuration;
    /**
     * Minimum horizontal travel, from a dimension resource, for a fast fling to dismiss a row that
     * has not crossed half its width.
     */
    private final int requiredFlingDistance;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean swiping;
    private View swipingView;
    private int swipingPosition;
    /**
     * Written by ScrollStateListener; true while the list is dragged or settling.
     */
    boolean scrolling;

    public SwipeDismissTouchListener(final RecyclerView recyclerView, final DismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        this.touchSlop = vc.getScaledTouchSlop();
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        Resources res = recyclerView.getResources();
        this.animationDuration = res.getInteger(android.R.integer.config_shortAnimTime);
        this.requiredFlingDistance = res.getDimensionPixelSize(R.dimen.required_fling_distance);
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    private void animateBack() {
        // Animate the currently swiping view back.
        final View view = swipingView;
        // Slides the row to translation 0 and alpha 1 over the short animation time;
        // ResetAnimatorListener manages the layer type meanwhile.
        swipingView.animate().setDuration(animationDuration).translationX(0).alpha(1).setListener(new ResetAnimatorListener(this,
                view
        ));
    }

    /**
     * Puts a row back to its rest position without animation, for rows whose translation or alpha
     * were left changed.
     */
    public static void resetView(View view) {
        view.setTranslationX(0);
        view.setAlpha(1);
    }

    /**
     * Resets the internal state.
     */
    private void resetState() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swipingView = null;
        downX = 0;
        downY = 0;
        // Marks that no row is being tracked; the swipingView null check is what the move handlers
        // actually test.
        swipingPosition = ListView.INVALID_POSITION;
        swiping = false;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture starts from a clean state, so leftover values from a gesture
                // that never reached ACTION_UP or ACTION_CANCEL here are discarded.
                resetState();
                if (scrolling) {
                    return false;
                }
                // Uses raw-free view coordinates to find the row; downX and downY below use raw
                // screen coordinates so later deltas stay correct while the row itself is
                // translated.
                final View childView = findChildViewUnder(recyclerView, Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
                if (null != childView) {
                    final int childPosition = recyclerView.getChildAdapterPosition(childView);
                    swipingView = childView;
                    swipingPosition = childPosition;
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Without a row found at ACTION_DOWN, velocityTracker is null, so this check also
                // keeps the addMovement call below from running on null.
                if (scrolling || swipingView == null) {
                    return false;
                }
                velocityTracker.addMovement(motionEvent);
                final float deltaX = motionEvent.getRawX() - downX;
                final float deltaY = motionEvent.getRawY() - downY;

                // Only a rightward drag starts a swipe. Example with a slop of 16 px: deltaX 20
                // and deltaY 5 starts it, deltaX -20 or deltaY 16 does not.
                if (Math.abs(deltaX) > touchSlop && deltaX > 0 && Math.abs(deltaY) < touchSlop) {
                    swiping = true;
                }

                if (swiping) {
                    swipingView.setTranslationX(deltaX);
                    // Alpha falls linearly with distance; on a 400 px wide row a 100 px drag gives
                    // 1 - 100/400 = 0.75, and at the full width it reaches 0.
                    swipingView.setAlpha(1 - Math.abs(deltaX) / swipingView.getWidth());
                    // Returning true hands the remaining events of this gesture to onTouchEvent.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Once scrolling begins mid-swipe, further moves are ignored and the row stays
                // where it was last drawn.
                if (scrolling || swipingView == null) {
                    return;
                }
                velocityTracker.addMovement(motionEvent);
                final float deltaX = motionEvent.getRawX() - downX;
                if (swiping) {
                    swipingView.setTranslationX(deltaX);
                    swipingView.setAlpha(1 - Math.abs(deltaX) / swipingView.getWidth());
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Return back to normal position.
                if (!scrolling && swiping) {
                    animateBack();
                }
                resetState();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!scrolling && swiping) {
                    velocityTracker.addMovement(motionEvent);
                    // Velocity is in pixels per second, clamped to the system maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final float velocityX = velocityTracker.getXVelocity();
                    final float velocityY = velocityTracker.getYVelocity();
                    final float deltaX = motionEvent.getRawX() - downX;
                    final boolean dismiss;
                    final boolean dismissRight;
                    // Moved farther than half of the view width
                    if (Math.abs(deltaX) > swipingView.getWidth() / 2) {
                        dismiss = true;
                        dismissRight = deltaX > 0;
                    } else if (Math.abs(deltaX) > requiredFlingDistance &&
                            Math.abs(velocityX) >= minFlingVelocity &&
                            Math.abs(velocityX) <= maxFlingVelocity &&
                            velocityX > 0 &&
                            Math.abs(velocityY) < Math.abs(velocityX)) {
                        // A fling dismisses only when the horizontal speed is within the system
                        // fling range, points right and exceeds the vertical speed, after more
                        // than requiredFlingDistance of travel; so this branch always dismisses to
                        // the right.
                        dismiss = true;
                        dismissRight = velocityX > 0;
                    } else {
                        dismiss = false;
                        dismissRight = false;
                    }
                    if (dismiss) {
                        // dir is 1 for right and -1 for left, so the row ends one full width
                        // beyond the matching edge.
                        int dir = dismissRight ? 1 : -1;
                        // Animate over the edge.
                        final View view = swipingView;
                        // Copied into locals because resetState below clears the fields before the
                        // animation finishes.
                        final int position = swipingPosition;
                        swipingView.animate()
                                .setDuration(animationDuration)
                                .translationX(dir * swipingView.getWidth())
                                .alpha(0)
                                .setListener(new DismissAnimatorListener(this, view, position));
                    } else {
                        animateBack();
                    }
                }
                // Runs whether or not a swipe was active, ending every gesture with a clean state.
                resetState();
                break;
            }
        }
    }

    /**
     * Disallow requests from children are ignored; the swipe state is unaffected.
     */
    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Hit-tests rows by their laid-out bounds shifted by their current translation, so a row
     * partly swiped aside is found where it is drawn.
     */
    private static View findChildViewUnder(RecyclerView recyclerView, float x, float y) {
        final int childCount = recyclerView.getChildCount();
        // Walks children from last to first so that, where rows overlap, the one drawn on top is
        // returned.
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = recyclerView.getChildAt(i);
            final float translationX = ViewCompat.getTranslationX(child);
            final float translationY = ViewCompat.getTranslationY(child);
            if (x >= child.getLeft() + translationX &&
                    x <= child.getRight() + translationX &&
                    y >= child.getTop() + translationY &&
                    y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }
}
