/*
 * The same two constants as RunMode: list view or fully expanded.
 */
package com.renbezo.mea.modules.premium.fragments;

enum ViewMode {
	AS_LIST_VIEW, FULL_EXPANDED
}
