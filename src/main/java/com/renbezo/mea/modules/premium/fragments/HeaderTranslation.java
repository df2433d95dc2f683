package com.renbezo.mea.modules.premium.fragments;

/**
 * Same shape as FooterTranslation: withTranslation mutates and returns this instance.
 */
public final class HeaderTranslation {
	public HeaderTranslation(boolean expanded) {
		super();
		this.animate = expanded;
		this.translationY = 0;
	}

	// whether the header has to be animated
	public boolean animate = false;
	// target translation of the header
	public int translationY = 0;

	public HeaderTranslation withTranslation(boolean expanded, final int value) {
		this.animate = expanded;
		this.translationY = value;
		return this;
	}

}
