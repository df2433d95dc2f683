package com.renbezo.mea.modules.menu.slipslop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;

/**
 * SlipSlop fragment. You have to set a headline, body and footer. You can create this fragment
 * using an instance of SlipSlopArguments as well.
 */
public class SlipSlopFragment extends MeaBaseFragment implements View.OnClickListener {

  /**
   * Logging tag.
   */
  private static final String TAG = SlipSlopFragment.class.getSimpleName();

  /**
   * The view to be returned in onCreateView.
   */
  private View rootView;

  /**
   * The headline view.
   */
  private TextView headlineView;

  /**
   * The body view.
   */
  private TextView bodyView;

  /**
   * The footer view.
   */
  private TextView footerView;

  /**
   * The login view.
   */
  private TextView loginView;

  /**
   * The register view.
   */
  private TextView registerView;

  /**
   * The resource id for the footer string.
   */
  private int footerResId = -1;

  /**
   * The resource id for the body string.
   */
  private int bodyResId = -1;

  /**
   * The resource id for the headline string.
   */
  private int headlineResId = -1;

  /**
   * The resource id for the action bar title string.
   */
  private int actionBarTitleResId;

  /**
   * Used for starting activity for result.
   */
  private boolean startForResult = false;

  @Override
  public void onClick(View v) {

    // Only login and register are handled. Clicks on any other view are ignored.
    switch (v.getId()) {
      case R.id.login:

        Intent intent = new Intent(getActivity(), XingWebOAuthActivity.class);
        if (startForResult) {
          // This goes through the hosting activity, so its onActivityResult receives request code
          // 7353, not this fragment's.
          getActivity().startActivityForResult(intent, SlipSlopActivity.REQUEST_LOGIN);
        } else {
          startActivity(intent);
        }
        break;
      case R.id.register:

        // Hands the signup page to whatever app handles ACTION_VIEW for that URL, usually a
        // browser.
        Intent registerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/app/signup"));
        startActivity(registerIntent);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Did we get the (minimal) arguments?
    if (getArguments() == null || getArguments() != null && (getArguments().getInt("com.renbezo.mea.SlipSlopFragment.headline_res_id", -1) == -1 || getArguments().getInt("com.renbezo.mea.SlipSlopFragment.body_res_id", -1) == -1 || getArguments().getInt("com.renbezo.mea.SlipSlopFragment.footer_res_id", -1) == -1 || getArguments().getInt("com.renbezo.mea.SlipSlopFragment.action_bar_title_res_id", -1) == -1)) {
      // Each required id reads as -1 when its key is missing, so -1 marks an absent argument.
      // start_for_result is optional and defaults to false.
      throw new IllegalArgumentException("Fragment " + TAG + " was created with an illegal argument. Minimal required: resource identifier for the headline, the body as well as the footer");
    }

    // Set the desired property.
    this.headlineResId = getArguments().getInt("com.renbezo.mea.SlipSlopFragment.headline_res_id", -1);
    this.bodyResId = getArguments().getInt("com.renbezo.mea.SlipSlopFragment.body_res_id", -1);
    this.footerResId = getArguments().getInt("com.renbezo.mea.SlipSlopFragment.footer_res_id", -1);
    this.actionBarTitleResId = getArguments().getInt("com.renbezo.mea.SlipSlopFragment.action_bar_title_res_id", -1);
    startForResult = getArguments().getBoolean("com.renbezo.mea.SlipSlopFragment.start_for_result", false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager attaches the returned view itself.
    rootView = inflater.inflate(R.layout.slipslop_fragment, container, false);

    // Headline
    this.headlineView = (TextView) rootView.findViewById(R.id.headline);
    // setText(int) treats the value as a string resource id. onCreate has already rejected -1.
    headlineView.setText(headlineResId);

    // Body
    this.bodyView = (TextView) rootView.findViewById(R.id.body);
    bodyView.setText(bodyResId);

    // Footer
    this.footerView = (TextView) rootView.findViewById(R.id.footer);
    footerView.setText(footerResId);

    // Login view
    this.loginView = (TextView) rootView.findViewById(R.id.login);
    // Login and register share this listener, and onClick tells them apart by view id.
    loginView.setOnClickListener(this);

    // Register view
    this.registerView = (TextView) rootView.findViewById(R.id.register);
    registerView.setOnClickListener(this);

    // Action bar
    getActivity().getActionBar().setDisplayShowTitleEnabled(true);

    // Passed as a resource id, like the other texts. It was validated in onCreate.
    getActivity().getActionBar().setTitle(actionBarTitleResId);

    return rootView;
  }

}
