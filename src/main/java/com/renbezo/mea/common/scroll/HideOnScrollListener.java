/*
 * Hides and shows a header of getHeaderHeight pixels as a RecyclerView scrolls. onScrolled keeps
 * an offset clamped to between 0 and that height, tracks totalScroll and reports the offset to the
 * subclass. When scrolling stops, onScrollStateChanged snaps the header fully shown or fully
 * hidden. ImageLoader is paused while dragging or settling and resumed at idle. While isEnabled is
 * false, the maximum offset is 0 and no callbacks reach the subclass.
 */
package com.renbezo.mea.common.scroll;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Pixel distances used at idle: a hidden header reappears only once it has been pulled down by
     * more than 70 pixels, and a visible one hides once pushed up by more than 30.
     */
    private final float showThreshold;
    private final float hideThreshold;
    private boolean visible = true;
    private int offset = 0;
    private int totalScroll;
    private final boolean tracking;

    public HideOnScrollListener() {
        tracking = true;
        showThreshold = 70f;
        hideThreshold = 30f;
    }

    /**
     * onShow fires only when the header was partly or fully hidden, so repeated idle events never
     * call it twice in a row.
     */
    private void show() {
        if (offset > 0) {
            if (isEnabled()) onShow();
            offset = 0;
        }
        visible = true;
    }


    private void hide() {
        if (offset < getMaxOffset()) {
            if (isEnabled()) onHide();
            offset = getMaxOffset();
        }
        visible = false;
    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract int getHeaderHeight();

    public abstract void onOffsetChanged(int offset);

    public abstract boolean isEnabled();

    private int getMaxOffset() {
        return isEnabled() ? getHeaderHeight() : 0;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int state) {
        super.onScrollStateChanged(rv, state);

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (tracking)
                    ImageLoader.getInstance().resume();
                // Within the first header height of total scroll, the header is always shown.
                // Example with a 100-pixel header: when visible, an offset of 40 (more than 30)
                // hides it. When hidden, an offset of 20 shows it because 100 minus 20 is 80,
                // which is more than 70; an offset of 50 keeps it hidden.
                if (totalScroll < getMaxOffset()) {
                    show();
                } else if (visible) {
                    if (offset > hideThreshold) {
                        hide();
                    } else {
                        show();
                    }
                } else {
                    if ((getMaxOffset() - offset) > showThreshold) {
                        show();
                    } else {
                        hide();
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (tracking)
                    ImageLoader.getInstance().pause();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (tracking)
                    ImageLoader.getInstance().pause();
                break;
        }
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);

        // The offset is clamped before this call's dy is added, so the value reported to
        // onOffsetChanged is the previous one, and the stored offset can go past a bound until the
        // next call.
        if (offset > getMaxOffset()) {
            offset = getMaxOffset();
        } else if (offset < 0) {
            offset = 0;
        }
        if (isEnabled()) onOffsetChanged(offset);
        // dy is added only while moving toward a bound not yet reached: down while not fully
        // hidden, or up while not fully shown.
        if ((offset < getMaxOffset() && dy > 0) || (offset > 0 && dy < 0)) {
            offset += dy;
        }

        // A negative total is reset to 0, and that call's dy is dropped instead of added.
        if (totalScroll < 0) {
            totalScroll = 0;
        } else {
            totalScroll += dy;
        }
    }


    /**
     * Works only while enabled. It calls onShow regardless of the current state and clears offset
     * and totalScroll, so the next scroll starts from a fully shown header.
     */
    public final void reset() {
        if (isEnabled()) {
            onShow();
            visible = true;
            offset = 0;
            totalScroll = 0;
        }

    }
}
