package com.renbezo.mea.modules.menu.slipslop;

import android.os.Bundle;

/**
 * Holds the arguments for a SlipSlopFragment.
 */
public final class SlipSlopArguments {

  /**
   * The bundle with the arguments.
   */
  public final Bundle arguments = new Bundle();

  /**
   * Constructor. You have to set all properties handed in by constructor. They are mandatory.
   *
   * @param headlineResId The headline.
   * @param bodyResId The body.
   * @param footerResId The footer.
   * @param actionBarTitleResId The action bar title.
   */
  public SlipSlopArguments(int headlineResId, int bodyResId, int footerResId, int actionBarTitleResId) {
    // These key strings must match the ones SlipSlopFragment.onCreate reads, character for
    // character.
    arguments.putInt("com.renbezo.mea.SlipSlopFragment.headline_res_id", headlineResId);
    arguments.putInt("com.renbezo.mea.SlipSlopFragment.body_res_id", bodyResId);
    arguments.putInt("com.renbezo.mea.SlipSlopFragment.footer_res_id", footerResId);
    arguments.putInt("com.renbezo.mea.SlipSlopFragment.action_bar_title_res_id", actionBarTitleResId);
    // Always false here, so a fragment built from these arguments starts login with startActivity.
    arguments.putBoolean("com.renbezo.mea.SlipSlopFragment.start_for_result", false);
  }
}
