package com.renbezo.mea.modules.premium.fragments;

/**
 * Mutable result: withTranslation changes this instance and returns it instead of making a copy.
 */
public final class FooterTranslation {
	// whether the footer has to be animated
	public boolean animate;
	// target translation of the footer
	public int translationY;

	/**
	 * The expanded parameter only sets animate; translationY starts at 0.
	 */
	public FooterTranslation(boolean expanded) {
		this.animate = expanded;
		this.translationY = 0;
	}

	public FooterTranslation withTranslation(boolean expanded, final int value) {
		this.animate = expanded;
		this.translationY = value;
		return this;
	}
}
