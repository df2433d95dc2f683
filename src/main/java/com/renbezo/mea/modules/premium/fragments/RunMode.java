/*
 * Two ways PremiumSpeakerSessionsFragment sets up its session list.
 */
package com.renbezo.mea.modules.premium.fragments;

enum RunMode {
	AS_LIST_VIEW, FULL_EXPANDED
}
