package com.renbezo.mea.common.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.EndOfDataSetListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Simple drop-in replacement for the {@link android.widget.ArrayAdapter} but with ability to check if the end
 * of the paging ("data set") is reached (in a list or grid using the onscroll listener). This information is then
 * passed to the end-of-data-set delegate to load the next set of data.
 * <br />
 * Another difference is that the objects themselves need to implement {@link IdentifiableItem};
 * objects whose id is already contained are not added again.
 */
public class PagingArrayAdapter<T extends IdentifiableItem>
        extends BaseAdapter
        implements Filter, EndOfDataSetCheckable {

    private static final String TAG = PagingArrayAdapter.class.getSimpleName();

    /**
     * Lock used to modify the content of {@link #mObjects}. Any write operation
     * performed on the array should be synchronized on this lock. This lock is also
     * used by the filter ({@link ArrayAdapterFilter}) to make a synchronized copy of
     * the original array of data.
     */
    public final Object mLock = new Object();
    /**
     * Contains the list of objects that represent the data of this
     * ArrayAdapter. The content of this list is referred to as "the array" in
     * the documentation.
     */
    ArrayList<T> mObjects;
    /**
     * The delegate to be called when the end of the data-set is reached
     */
    protected EndOfDataSetListener endOfDataSetRequestedDelegate = null;
    /**
     * A copy of the original mObjects array, initialized from and then used
     * instead as soon as the filter is used. mObjects will then only contain the
     * filtered values.
     */
    ArrayList<T> mOriginalValues;
    private int mResource;
    private int mDropDownResource;
    /**
     * Ids of every item held, taken from the unfiltered list while a filter is active. add and
     * addAll skip any item whose id is already present, so repeated pages do not duplicate rows.
     */
    private TreeSet<String> ids = new TreeSet<>();
    private Context mContext;
    private ArrayAdapterFilter mFilter;
    private LayoutInflater mInflater;
    /**
     * The id of the TextView within the layout resource to be populated, 0 if the
     * whole resource is a TextView.
     */
    private int mFieldId = 0;

    /**
     * Indicates whether or not {@link #notifyDataSetChanged()} must be called
     * whenever {@link #mObjects} is modified.
     */
    private boolean mNotifyOnChange = true;
    /**
     * When false, checkEndOfDataSetRequested never calls the delegate.
     */
    private boolean checkEndOfDataSetEnabled = true;

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     */
    public PagingArrayAdapter(Context context, int resource) {
        init(context, resource, 0, new ArrayList<T>());
    }

    /**
     * Constructor
     *
     * @param context       The current context.
     * @param resource      The resource ID for a layout file containing a layout to use when
     *                      instantiating views.
     * @param textViewResId The id of the TextView within the layout resource to be populated
     */
    public PagingArrayAdapter(Context context, int resource, int textViewResId) {
        init(context, resource, textViewResId, new ArrayList<T>());
    }

    /**
     * Constructor
     *
     * @param context              The current context.
     * @param endofDataSetDelegate the callee to call for checking reaches the end of the data-set
     * @param resource             The resource ID for a layout file containing a TextView to use when
     *                             instantiating views.
     * @param objects              The objects to represent in the ListView.
     */
    public PagingArrayAdapter(Context context, EndOfDataSetListener endofDataSetDelegate, int resource, List<T> objects) {
        // Items passed to this constructor are not de-duplicated: each one is added even if its id
        // repeats, while the id set keeps one entry. A null or empty list gives an empty adapter.
        ArrayList<T> objectsArrayList = new ArrayList<>();
        if (CommonUtils.isNotEmptyCollection(objects)) {
            for (T o : objects) {
                ids.add(o.getMeaBaseArrayAdapterId());
                objectsArrayList.add(o);
            }
        }
        endOfDataSetRequestedDelegate = endofDataSetDelegate;
        init(context, resource, 0, objectsArrayList);
    }

    /**
     * Create a new ArrayAdapter from external resources. The content of the array is retrieved via {@link android.content.res.Resources#getTextArray(int)}.
     *
     * @param context       The application's environment.
     * @param textArrayResId The identifier of the array to use as the data source.
     * @param textViewResId   The identifier of the layout used to create views.
     * @return An ArrayAdapter<CharSequence>.
     */
    public static ArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId,
                                                                int textViewResId) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new ArrayAdapter<CharSequence>(context, textViewResId, strings);
    }

    /**
     * <p>Inflates a view using the id and data at <code>position</code>
     * and modifies the resulting view to render the data.</p>
     *
     * @param position    The position of the item within the adapter's data set whose view
     *                    we want.
     * @param convertView The view to recycle, if any.
     * @param parent      The parent that this view will eventually be attached to.
     * @param resource    The resource used to create the view.
     *
     * @return A view whose contents are the data at the specified position.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent,
                                        int resource) {
        View view;
        TextView textView;

        // Reuses the recycled view when one is given. Otherwise it inflates without attaching to
        // the parent, because the list attaches the view itself.
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        try {
            if (mFieldId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                textView = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                textView = (TextView) view.findViewById(mFieldId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }
        // CharSequence items are set as they are, which keeps any styling. Other items are shown
        // through toString.
        T item = getItem(position);
        if (item instanceof CharSequence) {
            textView.setText((CharSequence) item);
        } else {
            textView.setText(item.toString());
        }
        return view;
    }

    /**
     * The same layout serves as the drop-down resource until setDropDownViewResource changes it.
     * The list passed in becomes the backing list itself.
     */
    private void init(final Context context, int resource, int textViewResourceId, ArrayList<T> objects) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDropDownResource = mResource = resource;
        mObjects = objects;
        mFieldId = textViewResourceId;
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(T object) {
        // While a filter is active, new items go only into the unfiltered list and appear once the
        // filter is reapplied or removed.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                if (!ids.contains(object.getMeaBaseArrayAdapterId())) {
                    ids.add(object.getMeaBaseArrayAdapterId());
                    mOriginalValues.add(object);
                }
            } else {
                if (!ids.contains(object.getMeaBaseArrayAdapterId())) {
                    ids.add(object.getMeaBaseArrayAdapterId());
                    mObjects.add(object);
                }
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add at the end of the array.
     */
    public void addAll(Collection<? extends T> collection) {
        // A null or empty collection changes nothing and sends no notification.
        if (CommonUtils.isNotEmptyCollection(collection)) {
            synchronized (mLock) {
                if (mOriginalValues != null) {
                    for (T t : collection) {
                        if (!ids.contains(t.getMeaBaseArrayAdapterId())) {
                            ids.add(t.getMeaBaseArrayAdapterId());
                            mOriginalValues.add(t);
                        }
                    }
                } else {
                    for (T t : collection) {
                        if (!ids.contains(t.getMeaBaseArrayAdapterId())) {
                            ids.add(t.getMeaBaseArrayAdapterId());
                            mObjects.add(t);
                        }
                    }
                }
            }
            if (mNotifyOnChange) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Works like addAll, but always notifies after a non-empty add, whatever setNotifyOnChange was
     * set to.
     */
    public void addAllAndNotifyDataSetChanged(Collection<? extends T> collection) {
        new StringBuilder("addAllAndNotifyDataSetChanged: before ids#=").append(CommonUtils.sizeOf(ids))
                .append(", new values collection #=").append(CommonUtils.sizeOf(collection));
        if (CommonUtils.isNotEmptyCollection(collection)) {
            synchronized (mLock) {
                if (mOriginalValues != null) {
                    for (T t : collection) {
                        if (!ids.contains(t.getMeaBaseArrayAdapterId())) {
                            ids.add(t.getMeaBaseArrayAdapterId());
                            mOriginalValues.add(t);
                        }
                    }
                } else {
                    for (T t : collection) {
                        new StringBuilder("addAllAndNotifyDataSetChanged: new item id=")
                                .append(t.getMeaBaseArrayAdapterId());
                        // Check if the object is not already in the set
                        if (!ids.contains(t.getMeaBaseArrayAdapterId())) {
                            ids.add(t.getMeaBaseArrayAdapterId());
                            mObjects.add(t);
                        }
                    }
                }
            }
            new StringBuilder("addAllAndNotifyDataSetChanged: after ids#=").append(CommonUtils.sizeOf(ids));
            notifyDataSetChanged();
        }
    }

    /**
     * Check if the end of paging set is reached and the OnEndOfDataSetRequested callback needs to be called
     *
     * @param pos the position of the item which should be checked
     */
    public void checkEndOfDataSetRequested(int pos) {
        new StringBuilder("checkEndOfDataSetRequested=pos=").append(pos).append(", getCount()=").append(getCount());
        // Asks for the next page once the position is within the last three items. With 20 items,
        // positions 17 to 19 trigger it (pos > 16). This happens only while checking is enabled,
        // no filter is set and a delegate exists. Each qualifying call posts another request, so
        // the delegate must tolerate repeated calls for the same page.
        if (checkEndOfDataSetEnabled && mFilter == null && endOfDataSetRequestedDelegate != null && pos > getCount() - 4) {
            // The delegate is called on the main thread
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    endOfDataSetRequestedDelegate.onEndOfDataSetRequested();
                }
            });
        }
    }

    /**
     * Removes all elements from the list.
     */
    public void clear() {
        // With a filter active only the unfiltered list is cleared. The visible filtered list
        // keeps its items until the filter is reapplied.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                ids.clear();
            } else {
                ids.clear();
                mObjects.clear();
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the context in which this Adapter exists.
     *
     * @return The Context in which this Adapter exists.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * {@inheritDoc}
     */
    public int getCount() {
        // Counts the visible list, which holds only the filtered items while a filter is active.
        synchronized (mLock) {
            return mObjects.size();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    /**
     * Filtering is not supported: the end-of-data-set delegate is only called while no filter is set.
     */
    public android.widget.Filter getFilter() {
        throw new IllegalStateException("is case of using the filter the OnEndOfDataSetRequestedDelegate should only be called if no filter is set. See handling in GuestListAdapter");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getItem(int position) {
        synchronized (mLock) {
            return mObjects.get(position);
        }
    }

    /**
     * {@inheritDoc}
     */
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change when items are inserted or removed.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    /**
     * @return if the end-of data set reached checking is enabled or disabled
     */
    public boolean isCheckEndOfDataSetEnabled() {
        return checkEndOfDataSetEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLoggable(LogRecord r) {
        // Required by the java.util.logging.Filter interface the class implements; it rejects
        // every record.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(T object) {
        // The item is removed from the list by equals and its id from the set. With a filter
        // active, the visible list still shows the item until the filter is reapplied.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                ids.remove(object.getMeaBaseArrayAdapterId());
                mOriginalValues.remove(object);
            } else {
                ids.remove(object.getMeaBaseArrayAdapterId());
                mObjects.remove(object);
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces all content in one locked step. Unlike add, duplicates within the collection are
     * not skipped. A null collection simply empties the adapter.
     */
    public void removeAllAndAddAllAndNotifyDataSetChanged(Collection<? extends T> collection) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
                ids.clear();
                if (collection != null) {
                    for (T t : collection) {
                        ids.add(t.getMeaBaseArrayAdapterId());
                        mOriginalValues.add(t);
                    }
                }
            } else {
                mObjects.clear();
                ids.clear();
                if (collection != null) {
                    for (T t : collection) {
                        ids.add(t.getMeaBaseArrayAdapterId());
                        mObjects.add(t);
                    }
                }
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the object at the specified position of the (filtered) array.
     * Only has an effect while a filter is active (mOriginalValues is not null).
     *
     * @param position The index of the object to remove.
     */
    public void removeAtPosition(int position) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                // The position refers to the filtered list; the item is then removed from the
                // unfiltered list through remove. Taking mLock again inside remove works because
                // Java monitors are reentrant.
                IdentifiableItem maybe = mObjects.get(position);
                if (maybe != null) {
                    remove((T) maybe);
                }
            }
        }
    }

    /**
     * Restores the full list from the unfiltered copy, so mOriginalValues must be non-null, which
     * means a filter has run before. mOriginalValues stays set, so later adds still go to it.
     */
    public void removeFilterAndCallNotifyDataSetChanged() {
        synchronized (mLock) {
            mObjects.clear();
            mObjects.addAll(mOriginalValues);
            notifyDataSetChanged();
        }
        mFilter = null;
    }

    /**
     * @param checkEndOfDataSetEnabled enable or disable the checking of the end-of data set reached
     */
    @Override
    public void setCheckEndOfDataSetEnabled(boolean checkEndOfDataSetEnabled) {
        this.checkEndOfDataSetEnabled = checkEndOfDataSetEnabled;
    }

    /**
     * <p>Sets the layout resource to create the drop down views.</p>
     *
     * @param resource the layout resource defining the drop down views
     */
    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

    /**
     * Control whether methods that change the list ({@link #add},
     * {@link #remove}, {@link #clear}) automatically call
     * {@link #notifyDataSetChanged}.  If set to false, caller must
     * manually call notifyDataSetChanged() to have the changes
     * reflected in the attached view.
     * <p/>
     * The default is true, and calling notifyDataSetChanged()
     * resets the flag to true.
     *
     * @param notifyOnChange if true, modifications to the list will
     *                       automatically call {@link
     *                       #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }
}
