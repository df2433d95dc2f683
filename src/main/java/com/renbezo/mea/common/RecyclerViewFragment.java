package com.renbezo.mea.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbezo.mea.common.adapter.ListAdapterBase;
import com.renbezo.mea.common.listeners.LastItemListener;

/**
 * This base class should be used to get rid of the repetitive creation of the recycler view and layout manager.
 *
 * @param <A> Your adapter specialization
 */
public abstract class RecyclerViewFragment<A extends ListAdapterBase> extends MeaBaseFragment implements LastItemListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private A mAdapter;

    /**
     * Stores the three objects and wires them together. The getters return null until this has
     * run.
     */
    private void setRecyclerViewLayout(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, A adapter) {
        mRecyclerView = recyclerView;
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
        // Uses the paging slop, which needs a longer drag before scrolling starts.
        mRecyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        // Tells RecyclerView that adapter changes never change its own size, so it does not
        // re-measure itself on item updates.
        mRecyclerView.setHasFixedSize(true);
    }

    public final RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public final RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public final A getRecyclerViewAdapter() {
        return mAdapter;
    }

    /**
     * Overriding is optional.
     */
    @Override
    public void onLastItemReached(int position) {
        // empty so that subclasses don't need to implement it
    }

    /**
     * Sets the configuration of the RecyclerView, LayoutManager and adapter.
     *
     * @param view            the view that contains the RecyclerView object
     * @param recyclerViewId  the ID of the RecyclerView
     * @param layoutManager   the layout manager for the RecyclerView
     * @param adapter         the adapter for the RecyclerView
     */
    public final void setRecyclerViewLayout(View view, int recyclerViewId, RecyclerView.LayoutManager layoutManager, A adapter) {
        // A missing id fails immediately with a message that names this fragment.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(recyclerViewId);
        if (recyclerView == null) {
            throw new NullPointerException(this.toString() + " must contain a RecyclerViewLayout");
        }
        setRecyclerViewLayout(recyclerView, layoutManager, adapter);
    }

}
