package com.renbezo.mea.modules.premium.fragments;

/**
 * Wraps handleTouchUpEvent as a Runnable so it can be posted or deferred.
 */
final class PremiumAgendaFragment$3 implements Runnable {

	final PremiumAgendaFragment fragment;

	PremiumAgendaFragment$3(final PremiumAgendaFragment agendaFragment) {
		fragment = agendaFragment;
	}

	public final void run() {
		fragment.handleTouchUpEvent();
	}
}
