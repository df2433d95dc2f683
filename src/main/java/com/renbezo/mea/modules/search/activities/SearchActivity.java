/*
 * Search screen: the query field lives in the action bar, and results are shown by a
 * SearchFragment placed in the fragment wrapper. onCreate builds the action bar and sends a
 * tracking call. onResume attaches the fragment once. The keyboard's search action and the search
 * menu item both end in performSearch, which runs the query only while the side menu is closed. A
 * new intent clears the query text.
 */
package com.renbezo.mea.modules.search.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.modules.menu.views.MenuDrawerLayout;
import com.renbezo.mea.modules.search.fragments.SearchFragment;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

public class SearchActivity extends MeaBaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Set in setupActionBar during onCreate. onNewIntent and performSearch use it and assume
     * onCreate has run.
     */
    EditText searchEditText;

    private FragmentManager fragmentManager;
    private MenuItem searchItem;
    /**
     * Null until the first onResume, and performSearch skips the query while it is null.
     */
    SearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_events_activity);
        getActionBar().setTitle(R.string.search_title);
        setupActionBar();
        OmnitureTracker.trackSearchIndex();
    }

    private void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        final View customNav = View.inflate(this, R.layout.search_overlay, null);
        searchEditText = (EditText) customNav.findViewById(R.id.search_bar_edit_text);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtils.hideKeyboard(SearchActivity.this, getCurrentFocus());
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
        actionBar.setCustomView(customNav);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        searchItem = menu.findItem(R.id.search);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        searchEditText.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ViewUtils.hideKeyboard(this, getCurrentFocus());
        // If the drawer layout reports the item as handled, true is returned and nothing else
        // runs. Otherwise the search item runs performSearch and other ids go to the superclass.
        if (!menuDrawerLayout.onHomeItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.search:
                    performSearch();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * With the side menu open, no search happens: once the menu closes, focus returns to the text
     * field and the user must search again.
     */
    final void performSearch() {

        final View menuView = menuDrawerLayout.menuView;

        if (!MenuDrawerLayout.isMenuOpen(menuView)) {
            // runOnUiThread runs the block at once when already on the UI thread. The query text
            // is read when the block runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (searchFragment != null) {
                        searchFragment.search(searchEditText.getText().toString());
                    }
                }
            });
        } else {
            runAfterMenuClosed(new Runnable() {
                @Override
                public void run() {
                    searchEditText.requestFocus();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        // The fragment is created and committed once per activity instance. After recreation the
        // field is null again, so a new fragment replaces whatever the manager restored in the
        // wrapper.
        if (searchFragment == null) {
            final String fragmentTag = SearchFragment.class.getSimpleName();
            searchFragment = SearchFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fragment_wrapper, searchFragment, fragmentTag).commit();
        }
        super.onResume();
    }
}
