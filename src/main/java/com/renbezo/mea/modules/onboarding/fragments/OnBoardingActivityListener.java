/*
 * Callback the hosting activity implements to learn that onboarding has ended.
 */
package com.renbezo.mea.modules.onboarding.fragments;

public interface OnBoardingActivityListener {

	public void onFlowFinished();
}
