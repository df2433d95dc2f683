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
	 * The animate parameter only sets the animate field; translationY starts at 0.
	 */
	public FooterTranslation(boolean animate) {
		this.animate = animate;
		this.translationY = 0;
	}

	public FooterTranslation withTranslation(boolean animate, final int value) {
		this.animate = animate;
		this.translationY = value;
		return this;
	}
}
