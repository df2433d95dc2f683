/*
 * Shows the details of one exhibitor, chosen by the "exhibitor_id" extra of the starting Intent.
 * The exhibitor is read through an OrmLite cursor loader with id 444445, the same value
 * getScreenId returns. onLoadFinished maps the first row to the exhibitor field, hands it to the
 * PdfDownloadHelper as the further-information source, and then shows or hides each section.
 * onClick reads that same field to open web pages, the mail chooser, the dialer, the map, the full
 * description or the document download.
 */
package com.renbezo.mea.modules.premium.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.common.ui.PdfDownloadHelper;
import com.renbezo.mea.db.dao.ExhibitorDao;
import com.renbezo.mea.db.models.PremiumEventExhibitor;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDescriptionWebViewActivity;
import com.renbezo.mea.modules.premium.activities.sections.FurtherInformationPresenter;
import com.renbezo.mea.modules.premium.views.ExhibitorBinder;
import com.renbezo.mea.modules.premium.views.OptionalLinkBinder;

import org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Implements both the loader callbacks and the click listener, so the binders can be passed this
 * one instance as context and listener.
 */
public class PremiumEventExhibitorDetailsActivity extends PremiumBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

  private static final String TAG = PremiumEventExhibitorDetailsActivity.class.getSimpleName();

  /**
   * Used twice: to build the loader and to map the loaded row back to an entity in onLoadFinished.
   * It stays null if prepare threw.
   */
  private PreparedQuery<PremiumEventExhibitor> preparedQuery;

  private ExhibitorDao exhibitorDao;

  /**
   * Null until a load finishes with a row; onClick ignores every click while it is null.
   */
  private PremiumEventExhibitor exhibitor;

  private String exhibitorId;

  /**
   * Receivers are registered in onCreate and unregistered in onDestroy, so one helper spans the
   * whole lifetime of the activity.
   */
  private PdfDownloadHelper detailsHelper;

  // ///////////////////////////////////////////////////////////
  // life cycle callbacks
  // ///////////////////////////////////////////////////////////
  //@formatter:off
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.premium_exhibitor_detail_wrapper);

    // einen Eintrag im ActionBar des Geräts setzen
    if (getActionBar() != null) {
      getActionBar().setTitle(getResources().getString(R.string.premium_exhibitor_detail_title));
      getActionBar().setDisplayShowTitleEnabled(true);
    }

    //get the extras from the Intent
    final Bundle extras = getIntent().getExtras();
    // The extra is required, because getExtras() returns null when the starting Intent carries
    // none. setupPreparedQuery builds its query from this id.
    exhibitorId = extras.getString("exhibitor_id");

    //do all the preparation
    setupListeners();
    initializeScreen();

    // The helper is created after initializeScreen, but before any click can reach onClick's
    // downloadDocument case.
    detailsHelper = new PdfDownloadHelper(this, databaseHelper.getDocumentDao());
    detailsHelper.registerReceivers();
  }
  
  @Override
  public void onDestroy() {
    detailsHelper.unregisterReceivers();
    super.onDestroy();
  }
  
  @Override
  protected final void loadData() {
    // setupPreparedQuery and the loader both use this DAO, so it must be set before either of them
    // runs.
    exhibitorDao = databaseHelper.getExhibitorDao();
  }

  @Override
  protected final void refreshData() {
    // Create the Loader or reconnect if already there
    getSupportLoaderManager().initLoader(444445, null, this);
  }

  @Override
  protected final void setupViews() {
  }

  @Override
  protected final void setupPreparedQuery() {
    try {
      // Filters on the id column only, so at most the first matching row is used later. On
      // SQLException the error is only logged and preparedQuery keeps its old value.
      preparedQuery = exhibitorDao.queryBuilder().where().eq("id", this.exhibitorId).prepare();
    } catch (SQLException sqLException) {
      Log.e(TAG, "setupPreparedQuery: error=" + sqLException.getMessage());
    }
  }

  @Override
  protected final void setupListeners() {
    // Every id that onLoadFinished or ExhibitorBinder looks up must be registered here before
    // bindActivity, or viewFinder cannot return it.
    viewFinder.registerIds(
        Arrays.asList(
            R.id.logo,
            R.id.name,
            R.id.locationAddressWrapper,
            R.id.map_button,
            R.id.eventdetail_maininformation_location_details,
            R.id.eventdetail_maininformation_locationname,
            R.id.eventdetail_maininformation_postal_code,
            R.id.eventdetail_maininformation_city,
            R.id.eventdetail_maininformation_street,
            R.id.descriptionWrapper,
            R.id.description_title,
            R.id.description_text,
            R.id.description_image,
            R.id.furtherInformationWrapper,
            R.id.further_information_text,
            R.id.productsWrapper,
            R.id.products_text,
            R.id.categoriesWrapper,
            R.id.categories_text,
            R.id.contactWrapper,
            R.id.xingCompanyWrapper,
            R.id.xing_company_text,
            R.id.linkWrapper,
            R.id.link_text,
            R.id.emailWrapper,
            R.id.email_text,
            R.id.phoneWrapper,
            R.id.phone_text
        )
    ).bindActivity(this);
  }
  
  @Override
  protected final void bindContent() {

  }
  // ////////////////////////////////////////////////////////////
  // interface callbacks
  // ////////////////////////////////////////////////////////////
  @Override
  public void onClick(final View view) {
    // A click that arrives before the first load, or after a load with no row, does nothing.
    if (exhibitor != null) {
      switch (view.getId()) {
        case R.id.xingCompanyWrapper:
          CommonUtils.openWebUrl(this, exhibitor.getXingpage());
          break;

        case R.id.linkWrapper:
          CommonUtils.openWebUrl(this, exhibitor.getWebpage());
          break;

        case R.id.emailWrapper:
          CommonUtils.sendEmail(
              PremiumEventExhibitorDetailsActivity.this,
              exhibitor.getName(),
              "",
              getString(R.string.premium_exhibitor_detail_email_chooser_title),
              exhibitor.getEmail()
          );
          break;

        case R.id.phoneWrapper:
          // Devices without telephony ignore the tap. ACTION_DIAL only opens the dialer with the
          // number filled in and needs no call permission.
          if (CommonUtils.hasTelephony(this)) {
            startActivity(
                new Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + exhibitor.getPhone())
                )
            );
          }
          break;

        case R.id.locationAddressWrapper:
          CommonUtils.openAddressOnMap(this, exhibitor.getLocation());
          break;

        case R.id.descriptionWrapper:
          if (exhibitor != null) {
            Intent i = new Intent(this, EventDetailDescriptionWebViewActivity.class);
            i.putExtra("event_title", exhibitor.getName());
            i.putExtra("html_description", exhibitor.getDescription());
            startActivity(i);
          }
          break;
        case R.id.furtherInformationWrapper:
          // Downloads the document of the furtherInformationDelegate set in onLoadFinished.
          detailsHelper.downloadDocument();
          break;
      }
    }
  }

  @Override
  public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

    // The loader runs preparedQuery, so setupPreparedQuery must already have prepared it.
    return new OrmLiteCursorLoader<PremiumEventExhibitor>(PremiumEventExhibitorDetailsActivity.this, exhibitorDao, preparedQuery, ExhibitorDao.uri);
  }

  @Override
  public final void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
    // Wraps the cursor so OrmLite's mapRow can read it. The null argument means no object cache is
    // used.
    AndroidDatabaseResults
        databaseResults =
        new AndroidDatabaseResults(cursor, null);

    try {
      // An empty result clears the exhibitor, and with it the download delegate below.
      if (cursor.getCount() <= 0) {
        exhibitor = null;
      } else {
        // A new cursor sits before its first row, so it must be moved there before mapRow reads
        // the current row.
        cursor.moveToFirst();
        exhibitor = preparedQuery.mapRow(databaseResults);
      }
      // Inside the try: if mapRow throws, neither exhibitor nor the delegate is changed, and both
      // keep the values from the previous load.
      detailsHelper.furtherInformationDelegate = exhibitor;
    } catch (final SQLException sqLException) {
      Log.e(TAG, "onLoadFinished: error=" + sqLException.getMessage());
    }
    // Without a row there is nothing to bind; ExhibitorBinder needs an exhibitor.
    if (exhibitor == null) {
      return;
    }

    // Passes this activity as both context and click listener, so clicks on the views it binds end
    // up in onClick.
    ExhibitorBinder.bindExhibitor(this, viewFinder, exhibitor, this);

    // description
    TextView descriptionTitle = (TextView) viewFinder.getView(R.id.description_title);
    TextView descriptionText = (TextView) viewFinder.getView(R.id.description_text);
    View descriptionImage = viewFinder.getView(R.id.description_image);
    View descriptionWrapper = viewFinder.getView(R.id.descriptionWrapper);
    CommonUtils.setTextOrHide(descriptionTitle, exhibitor.getName());
    // A short description is shown untruncated: unlimited lines and no ellipsis.
    if (CommonUtils.isNotEmptyString(exhibitor.getShortDescription())) {
      descriptionText.setMaxLines(Integer.MAX_VALUE);
      descriptionText.setEllipsize(null);
      CommonUtils.setTextOrHide(descriptionText, StringUtils.trim(exhibitor.getShortDescription()));
      descriptionWrapper.setVisibility(View.VISIBLE);
      // the full description can only be opened when there is one
      if (CommonUtils.isNotEmptyString(exhibitor.getDescription())) {
        // The wrapper is clickable and shows its image only when a full description exists.
        // INVISIBLE keeps the image's space so the layout does not shift.
        descriptionWrapper.setOnClickListener(this);
        descriptionImage.setVisibility(View.VISIBLE);
      } else {
        descriptionWrapper.setOnClickListener(null);
        descriptionImage.setVisibility(View.INVISIBLE);
      }
    } else {
      // Without a short description the title and text are cleared and the whole section is
      // removed from the layout with GONE.
      CommonUtils.setTextOrHide(descriptionTitle, "");
      CommonUtils.setTextOrHide(descriptionText, "");
      descriptionWrapper.setOnClickListener(null);
      descriptionWrapper.setVisibility(View.GONE);
      descriptionImage.setVisibility(View.INVISIBLE);
    }

    // products
    TextView productsText = (TextView) viewFinder.getView(R.id.products_text);
    View productsWrapper = viewFinder.getView(R.id.productsWrapper);
    // StringUtils.isEmpty treats both null and "" as empty. For example, products "" hide the
    // section, while "Pumps" shows it.
    if (exhibitor != null && !StringUtils.isEmpty(exhibitor.getProducts())) {
      productsWrapper.setVisibility(View.VISIBLE);
      productsText.setText(exhibitor.getProducts());
    } else {
      productsWrapper.setVisibility(View.GONE);
    }

    // categories
    TextView categoriesText = (TextView) viewFinder.getView(R.id.categories_text);
    View categoriesWrapper = viewFinder.getView(R.id.categoriesWrapper);
    if (exhibitor != null && !StringUtils.isEmpty(exhibitor.getCategories())) {
      categoriesWrapper.setVisibility(View.VISIBLE);
      categoriesText.setText(exhibitor.getCategories());
    } else {
      categoriesWrapper.setVisibility(View.GONE);
    }

    // Binds the further-information row from the same exhibitor that the download helper received.
    FurtherInformationPresenter.bind(viewFinder,exhibitor,this);

    // contact
    View contactWrapper = viewFinder.getView(R.id.contactWrapper);
    // The contact header is visible when at least one of the four fields is non-empty. For
    // example, an exhibitor with only an email keeps it visible, and one with none of the four
    // hides it.
    if (exhibitor == null || (StringUtils.isEmpty(exhibitor.getXingpage())
        && StringUtils.isEmpty(exhibitor.getWebpage()) && StringUtils.isEmpty(exhibitor.getEmail())
        && StringUtils.isEmpty(exhibitor.getPhone()))) {
      contactWrapper.setVisibility(View.GONE);
    } else {
      contactWrapper.setVisibility(View.VISIBLE);
    }
    View xingCompanyWrapper = viewFinder.getView(R.id.xingCompanyWrapper);
    TextView xingCompanyText = (TextView) viewFinder.getView(R.id.xing_company_text);
    // Each contact row is bound on its own with this activity as listener; each wrapper id has a
    // matching case in onClick.
    OptionalLinkBinder.bindOptionalLink(exhibitor.getXingpage(), this, xingCompanyWrapper, xingCompanyText);
    View linkWrapper = viewFinder.getView(R.id.linkWrapper);
    TextView linkText = (TextView) viewFinder.getView(R.id.link_text);
    OptionalLinkBinder.bindOptionalLink(exhibitor.getWebpage(), this, linkWrapper, linkText);
    View emailWrapper = viewFinder.getView(R.id.emailWrapper);
    TextView emailText = (TextView) viewFinder.getView(R.id.email_text);
    OptionalLinkBinder.bindOptionalLink(exhibitor.getEmail(), this, emailWrapper, emailText);
    View phoneWrapper = viewFinder.getView(R.id.phoneWrapper);
    TextView phoneText = (TextView) viewFinder.getView(R.id.phone_text);
    OptionalLinkBinder.bindOptionalLink(exhibitor.getPhone(), this, phoneWrapper, phoneText);
  }

  @Override
  public final void onLoaderReset(final Loader<Cursor> loader) {
  }
  @Override
  protected final int getScreenId() {
    // Must equal the loader id used in refreshData.
    return 444445;
  }
}

;
