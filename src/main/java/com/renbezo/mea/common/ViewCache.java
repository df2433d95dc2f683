package com.renbezo.mea.common;

import android.app.Activity;
import android.view.View;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps several views in a {@link HashMap} as a cache until the reference to
 * the {@link ViewCache} goes out of scope.
 */
public final class ViewCache {

    /**
     * Contains the views cached.
     */
    private final Map<Integer, View> views;

    public ViewCache() {
        views = new HashMap<>();
    }

    /**
     * @return the view that is referenced by the given id.
     */
    public final View getView(final int id) {
        // This returns null for unregistered ids, before binding, and after clearViews.
        return views.get(id);
    }

    /**
     * Sets every view in the cache to null that is registered by ids passed to
     * {@link #registerIds(Collection)}.
     * 
     * @return this
     */
    public final ViewCache clearViews() {
        // The keys stay, so the ids remain registered; only the view references are dropped.
        for (Map.Entry<Integer, View> view : views.entrySet()) {
            view.setValue(null);
        }
        return this;
    }

    /**
     * Registers view ids that will be bound when a bind method is called.
     * 
     * @param ids a {@link Collection} of view ids.
     * @return this
     */
    public final ViewCache registerIds(Collection<Integer> ids) {
        for (int id : ids) {
            // Registering an id again resets its view to null; duplicate ids collapse into one
            // entry.
            views.put(Integer.valueOf(id), null);
        }
        return this;
    }

    /**
     * Points for each registered id to its view for the given Activity.
     * 
     * @param activity an activity, must not be null
     */
    public final void bindActivity(final Activity activity) {
        // The search starts at the decor view so that the whole window hierarchy is covered.
        bindView(activity.getWindow().getDecorView());
    }

    /**
     * Points for each registered id to its view in the hierarchy.
     * 
     * @param baseView the view to use as a starting point, must not be null.
     */
    public final void bindView(final View baseView) {
        // The map is filled in place, so only registered ids are kept.
        CommonUtils.collectViewsById(baseView, views);
    }
}
