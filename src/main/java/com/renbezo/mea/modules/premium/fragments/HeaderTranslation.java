package com.renbezo.mea.modules.premium.fragments;

/**
 * Same shape as FooterTranslation: withTranslation mutates and returns this instance.
 */
public final class HeaderTranslation {
	public HeaderTranslation(boolean animate) {
		super();
		this.animate = animate;
		this.translationY = 0;
	}

	// whether the header has to be animated
	public boolean animate = false;
	// target translation of the header
	public int translationY = 0;

	public HeaderTranslation withTranslation(boolean animate, final int value) {
		this.animate = animate;
		this.translationY = value;
		return this;
	}

}
