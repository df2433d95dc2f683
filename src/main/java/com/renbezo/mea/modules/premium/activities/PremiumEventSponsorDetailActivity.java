/*
 * Shows the detail screen for one premium event sponsor: a cursor loader fetches the row whose id
 * matches the "sponsor_id" extra, onLoadFinished maps it into the sponsor field, and bindContent
 * fills the title, logo, description, link and further-information sections from it. Clicks on the
 * description, link and further-information wrappers open the HTML description, the sponsor's web
 * link or its document download. The PDF download helper is created in onCreate after
 * initializeScreen, and its receivers stay registered until onDestroy.
 */
package com.renbezo.mea.modules.premium.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.common.ui.PdfDownloadHelper;
import com.renbezo.mea.db.dao.SponsorDao;
import com.renbezo.mea.db.models.PremiumEventSponsor;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDescriptionWebViewActivity;
import com.renbezo.mea.modules.premium.activities.sections.DefaultDescriptionPresenter;
import com.renbezo.mea.modules.premium.activities.sections.DescriptionPresenter;
import com.renbezo.mea.modules.premium.activities.sections.FurtherInformationPresenter;
import com.renbezo.mea.modules.userprofile.callbacks.UserIdDelegate;

import java.sql.SQLException;
import java.util.Arrays;

public class PremiumEventSponsorDetailActivity extends PremiumBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, UserIdDelegate {
    private static final String TAG = PremiumEventSponsorDetailActivity.class.getSimpleName();
    private PremiumEventSponsor sponsor;
    /**
     * Set from the saved bundle in onCreate; they stay 0 on a fresh start.
     */
    private int savedScrollX;
    private int savedScrollY;
    private PdfDownloadHelper detailsPresenter;
    private String sponsorId;
    private SponsorDao sponsorDao;
    /**
     * Holds the loader most recently built by onCreateLoader.
     */
    private OrmLiteCursorLoader<PremiumEventSponsor> cursorLoader;
    private ScrollView scrollView;
    private PreparedQuery<PremiumEventSponsor> sponsorQuery = null;

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Needs sponsorDao from loadData and the query from setupPreparedQuery; the id and bundle
        // arguments are not used.
        this.cursorLoader = new OrmLiteCursorLoader<>(this, this.sponsorDao, this.sponsorQuery, SponsorDao.uri);
        return this.cursorLoader;
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected final void setupViews() {
    }

    @Override
    protected final void setupListeners() {
        this.viewFinder.registerIds(Arrays.asList(new Integer[]{Integer.valueOf(R.id.scroll_view), Integer.valueOf(R.id.premium_sponsoring_partner_detail_title), Integer.valueOf(R.id.premium_sponsoring_partner_detail_logo), Integer.valueOf(R.id.descriptionWrapper), Integer.valueOf(R.id.description_text), Integer.valueOf(R.id.description_image), Integer.valueOf(R.id.linkWrapper), Integer.valueOf(R.id.link), Integer.valueOf(R.id.link_disclosure), Integer.valueOf(R.id.furtherInformationWrapper), Integer.valueOf(R.id.furtherInforamationWrapperSeparator), Integer.valueOf(R.id.further_information_text)}));
        // Binds the registered ids by searching the window's decor view, which setContentView in
        // onCreate has already filled.
        this.viewFinder.bindView(getWindow().getDecorView());
        this.scrollView = (ScrollView) this.viewFinder.getView(R.id.scroll_view);
        this.views = Arrays.asList(new View[]{this.viewFinder.getView(R.id.descriptionWrapper), this.viewFinder.getView(R.id.linkWrapper), this.viewFinder.getView(R.id.furtherInformationWrapper)});
    }

    @Override
    protected final void bindContent() {
        StringBuilder sb = new StringBuilder("currentSponsorId=");
        sb.append(this.sponsorId);
        ViewCache titleViews = this.viewFinder;
        PremiumEventSponsor currentSponsor = this.sponsor;
        TextView titleView = (TextView) titleViews.getView(R.id.premium_sponsoring_partner_detail_title);
        ImageView logoView = (ImageView) titleViews.getView(R.id.premium_sponsoring_partner_detail_logo);
        // Name and logo URL default to empty strings when no sponsor is loaded, so the title and
        // logo views still receive a value.
        String name = "";
        String logoUrl = "";
        if (currentSponsor != null) {
            name = currentSponsor.getName();
            logoUrl = currentSponsor.getLogoUrl();
        }
        CommonUtils.setTextOrHide(titleView, name);
        ImageLoader.getInstance().displayImage(logoUrl, logoView, CommonUtils.sponsorOptions);
        // Lazily create the shared presenter instance.
        if (DefaultDescriptionPresenter.defaultInstance == null) {
            DefaultDescriptionPresenter.defaultInstance = new DefaultDescriptionPresenter();
        }
        DescriptionPresenter.bind(this.viewFinder, this.sponsor, this);
        ViewCache linkViews = this.viewFinder;
        PremiumEventSponsor linkSponsor = this.sponsor;
        TextView linkView = (TextView) linkViews.getView(R.id.link);
        View disclosureView = linkViews.getView(R.id.link_disclosure);
        View linkWrapper = linkViews.getView(R.id.linkWrapper);
        // The link row is shown only for a loaded sponsor with a non-empty link; otherwise its
        // text is cleared, its click listener removed and the wrapper set to GONE, so a link from
        // an earlier bind cannot be tapped.
        if (linkSponsor != null && CommonUtils.isNotEmptyString(linkSponsor.getLink())) {
            CommonUtils.setTextOrHide(linkView, linkSponsor.getLink());
            linkWrapper.setOnClickListener(this);
            linkWrapper.setVisibility(View.VISIBLE);
            disclosureView.setVisibility(View.VISIBLE);
        } else {
            CommonUtils.setTextOrHide(linkView, "");
            linkWrapper.setOnClickListener(null);
            linkWrapper.setVisibility(View.GONE);
        }
        FurtherInformationPresenter.bind(this.viewFinder, this.sponsor, this);
    }

    @Override
    protected final int getScreenId() {
        return 333333;
    }

    @Override
    protected final void setupPreparedQuery() {
        try {
            // Matches the "id" column against sponsorId; if preparation throws, sponsorQuery keeps
            // its previous value.
            this.sponsorQuery = this.sponsorDao.queryBuilder().where().eq("id", this.sponsorId).prepare();
        } catch (SQLException e) {
            Log.e(TAG, "setupPreparedQuery: error=" + e.getMessage());
        }
    }

    @Override
    public final String getProfileUserId() {
        // Always null on this screen.
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            new StringBuilder("onClick: before ").append(CommonUtils.describeView(view));
            // The tapped view is disabled before dispatch, for every id including the ones the
            // switch does not handle.
            CommonUtils.setEnabledAndClickable(view, false);
            switch (view.getId()) {
                case R.id.descriptionWrapper:
                    if (this.sponsor != null) {
                        Intent intent = new Intent(this, EventDetailDescriptionWebViewActivity.class);
                        intent.putExtra("event_title", this.sponsor.getName());
                        intent.putExtra("html_description", this.sponsor.getDescription());
                        startActivity(intent);
                        return;
                    }
                    return;
                case R.id.linkWrapper:
                    if (this.sponsor != null) {
                        // Opens the sponsor's link; the link row is clickable only when
                        // bindContent found a non-empty link.
                        CommonUtils.openWebUrl(this, this.sponsor.getLink());
                        return;
                    }
                    return;
                case R.id.furtherInformationWrapper:
                    // Downloads the document of the sponsor assigned as delegate in
                    // onLoadFinished.
                    this.detailsPresenter.downloadDocument();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.premium_sponsor_detail_wrapper);
        getActionBar().setTitle(getResources().getString(R.string.eventdetail_premium_sponsor_title));
        getActionBar().setDisplayShowTitleEnabled(true);
        // getExtras() is dereferenced directly, so the intent must carry an extras bundle; the id
        // is matched in setupPreparedQuery.
        this.sponsorId = getIntent().getExtras().getString("sponsor_id");
        if (bundle != null) {
            // The scroll view is looked up later in setupListeners(), so it may not exist yet.
            this.savedScrollX = bundle.getInt("scrollViewX", this.scrollView != null ? this.scrollView.getScrollX() : 0);
            this.savedScrollY = bundle.getInt("scrollViewY", this.scrollView != null ? this.scrollView.getScrollY() : 0);
        }
        setupListeners();
        initializeScreen();
        // Receivers registered here are unregistered in onDestroy.
        this.detailsPresenter = new PdfDownloadHelper(this, this.databaseHelper.getDocumentDao());
        this.detailsPresenter.registerReceivers();
    }

    @Override
    public void onDestroy() {
        this.detailsPresenter.unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        AndroidDatabaseResults androidDatabaseResults = new AndroidDatabaseResults(cursor, null);
        try {
            // An empty cursor clears sponsor; otherwise only the first row is mapped. If mapping
            // throws, sponsor keeps its earlier value.
            if (cursor.getCount() <= 0) {
                this.sponsor = null;
            } else {
                cursor.moveToFirst();
                this.sponsor = this.sponsorQuery.mapRow(androidDatabaseResults);
            }
        } catch (SQLException e) {
            Log.e(TAG, "onLoadFinished: error=" + e.getMessage());
        }
        // Outside the try block, so the delegate and the sections are updated even when mapping
        // failed.
        this.detailsPresenter.furtherInformationDelegate = this.sponsor;
        bindContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // scrollView must already have been looked up in setupListeners.
        bundle.putInt("scrollViewX", this.scrollView.getScrollX());
        bundle.putInt("scrollViewY", this.scrollView.getScrollY());
    }

    @Override
    protected final void refreshData() {
        // initLoader(333333, ...) is called only when getLoader(333333) returns null, so repeated
        // refreshes do not call it again.
        if (getSupportLoaderManager().getLoader(333333) == null) {
            getSupportLoaderManager().initLoader(333333, null, this);
        }
    }

    @Override
    protected final void loadData() {
        this.sponsorDao = this.databaseHelper.getSponsoringPartnerDao();
    }
}
