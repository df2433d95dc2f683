/*
 * Base fragment that connects to its host activity and shows load errors. `onAttach` requires the
 * host to implement both callback interfaces and fails fast otherwise. An optional swipe-refresh
 * layout, set through either `setSwipeRefreshLayout`, sends swipes to this fragment's `onRefresh`.
 * `handleFailure` maps an exception to a string resource and shows either a toast or an overlay
 * with a retry icon added to the fragment's root view.
 */
package com.renbezo.mea.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.renbezo.mea.R;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public abstract class MeaBaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MeaBaseFragment.class.getSimpleName();
    /**
     * Null until `setSwipeRefreshLayout` runs; the enable and disable methods check for null, but
     * the animation methods do not.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    public OnActivityListener mCallback;

    public OnShowRefreshViewWithTextDelegate mOnShowRefreshViewWithTextDelegate;

    /**
     * Both blocks the swipe gesture and hides the layout.
     */
    public void disableSwipeRefreshLayout() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void enableSwipeRefreshLayout() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public MeaBaseActivity getMeaBaseActivity() {
        return (MeaBaseActivity) getActivity();
    }

    public SpiceManager getSpiceManager() {
        // Valid only after `onAttach` has set `mCallback`.
        return mCallback.getSpiceManager();
    }

    /**
     * @param view the parent view of the SwipeRefreshLayout
     */
    public final void setSwipeRefreshLayout(View view, int swipeRefreshId) {
        // Throws with a message when the id is not found under `view`.
        SwipeRefreshLayout srl = (SwipeRefreshLayout) view.findViewById(swipeRefreshId);
        if (srl == null) {
            throw new NullPointerException(this.toString() + " must contains a SwipeRefreshLayout!");
        }

        setSwipeRefreshLayout(srl);
    }

    /**
     * @param swipeRefreshLayout the SwipeRefreshLayout itself
     */
    public final void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
        // The fragment itself is the listener, so swipes call its possibly overridden `onRefresh`.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.notifications,
                R.color.white,
                R.color.notifications,
                R.color.white);
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * @param forceToast        if false handleFailure calls {@link #showMessage(int, SwipeRefreshLayout.OnRefreshListener)} else if true a toast will be shown to the
     *                          user
     * @param spiceException    the exception that went wrong
     * @param onRefreshListener the listener that gets called when the user taps the refresh icon
     */
    public void handleFailure(boolean forceToast, Exception spiceException, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // Unlike the activity's `handleError`, a 403 cause always maps to the fixed
        // `error_not_accessible`. Exactly one of a toast or an overlay is shown.
        int errorTextResource = R.string.error_on_loading;
        if (spiceException instanceof NoNetworkException) {
            errorTextResource = R.string.error_no_internet_connection;
        } else if (spiceException.getCause() instanceof HttpClientErrorException && ((HttpClientErrorException) spiceException.getCause()).getStatusCode().equals(HttpStatus.FORBIDDEN)) {
            errorTextResource = R.string.error_not_accessible;
        }
        if (forceToast) {
            // Uses `getActivity()`, so the fragment must still be attached.
            final Toast t = Toast.makeText(getActivity(), getString(errorTextResource), Toast.LENGTH_SHORT);
            t.show();
        } else {
            showMessage(errorTextResource, onRefreshListener);
        }
    }

    public void hideSwipeRefreshAnimation() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface causes a `ClassCastException` whose
            // message names the missing interface.
            mCallback = (OnActivityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MeaBaseFragment.OnActivityListener");
        }

        try {
            mOnShowRefreshViewWithTextDelegate = (OnShowRefreshViewWithTextDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MeaBaseFragment.OnShowRefreshViewWithTextDelegate");
        }
    }

    @Override
    public void onRefresh() {
    }

    public void showMessage(int errorMessage, final SwipeRefreshLayout.OnRefreshListener listener) {

        // A new overlay is inflated on every call, so repeated calls stack overlays, and each tap
        // removes only its own. The root from `getView()` must be a `ViewGroup`.
        final View noDataView = View.inflate(getActivity(), R.layout.refresh_no_data_for_list_view_in_fragment, null);
        final ViewGroup viewGroup = (ViewGroup) getView();
        final View refresh = noDataView.findViewById(R.id.ic_refresh);
        TextView textView = (TextView) noDataView.findViewById(R.id.info_text);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText(errorMessage);

        // Hide swipeRefresh so no onRefresh is called when swiping down
        disableSwipeRefreshLayout();

        viewGroup.addView(noDataView);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enable swipeRefresh again
                enableSwipeRefreshLayout();

                // The tap re-enables swiping and removes the overlay before calling the listener,
                // so the listener sees the restored layout.
                viewGroup.removeView(noDataView);
                listener.onRefresh();
            }
        });
    }

    public void showSwipeRefreshAnimation() {
        // Posted for the same reason as in the activity; requires `mSwipeRefreshLayout` to be set.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

}
