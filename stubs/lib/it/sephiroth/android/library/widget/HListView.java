// Stand-in for it.sephiroth.android.library.widget.HListView (sephiroth HListView library, not served): a small horizontal list with single choice.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal list of the adapter's views in a scrolling row. All rows are built when the adapter
 * changes; with single choice mode a click checks the clicked row before the listener is called.
 */
public class HListView extends AdapterView<ListAdapter> {

    /**
     * Only the "none" and "single" choice modes exist in this stub, while the library's list also
     * offers multiple-choice modes.
     */
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int INVALID_POSITION = -1;

    private final LinearLayout row;
    private ListAdapter adapter;
    private int choiceMode = CHOICE_MODE_NONE;
    private int checkedPosition = INVALID_POSITION;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    public void setChoiceMode(int mode) {
        choiceMode = mode;
        if (mode == CHOICE_MODE_NONE) {
            checkedPosition = INVALID_POSITION;
            updateCheckedStates();
        }
    }

    /**
     * With single choice mode, checking a row unchecks the one checked before.
     */
    public void setItemChecked(int position, boolean value) {
        if (choiceMode != CHOICE_MODE_SINGLE) {
            return;
        }
        if (value) {
            checkedPosition = position;
        } else if (checkedPosition == position) {
            checkedPosition = INVALID_POSITION;
        }
        updateCheckedStates();
    }

    public int getCheckedItemPosition() {
        return choiceMode == CHOICE_MODE_SINGLE ? checkedPosition : INVALID_POSITION;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (choiceMode == CHOICE_MODE_SINGLE) {
            setItemChecked(position, true);
        }
        return super.performItemClick(view, position, id);
    }

    private void fillRow() {
        row.removeAllViews();
        final int count = adapter == null ? 0 : adapter.getCount();
        if (checkedPosition >= count) {
            checkedPosition = INVALID_POSITION;
        }
        for (int i = 0; i < count; i++) {
            // Every row is built at once, and getView always gets null as its recycled view,
            // unlike the library's list, which builds only the visible rows and hands scrapped
            // views back to the adapter.
            final View child = adapter.getView(i, null, row);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            row.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateCheckedStates();
    }

    private void updateCheckedStates() {
        for (int i = 0; i < row.getChildCount(); i++) {
            final View child = row.getChildAt(i);
            final boolean checked = i == checkedPosition;
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
            child.setActivated(checked);
        }
    }
}
