/*
 * Shows the invitations screen by inflating the invitations_main layout over MeaBaseActivity's
 * setup.
 */
package com.renbezo.mea.modules.invitations.activities;

import android.os.Bundle;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

public class InvitationsActivity extends MeaBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitations_main);
	}
}
