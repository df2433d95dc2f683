package com.renbezo.mea.modules.search.items;

import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.modules.search.dialogs.LocationSelection;

import java.io.Serializable;

public final class LocationItem implements IdentifiableItem, Serializable {
	public LocationSelection location;
	public boolean selected = false;

	/**
	 * Builds an item for one scope and marks whether it is the current selection.
	 */
	public static LocationItem create(LocationSelection location, boolean selected) {
		LocationItem locationItem = new LocationItem();
		locationItem.location = location;
		locationItem.selected = selected;
		return locationItem;
	}

	/**
	 * Equality compares only the location, so two items for the same scope are equal whatever
	 * their selected flag.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LocationItem that = (LocationItem) o;

		if (location != that.location) return false;

		return true;
	}

	@Override
	public String getMeaBaseArrayAdapterId() {
		// Uses the scope's string resource id as the adapter id; the two scopes have different
		// resources, so their ids differ.
		return String.valueOf(location.getStringResourceId());
	}

	@Override
	public int hashCode() {
		// Hashes on the same resource id, so items equal by location hash the same, as equals
		// requires.
		return location.getStringResourceId();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("LocationItem");
		sb.append("{stringResourceId=").append(location.getStringResourceId());
		sb.append(", selected=").append(selected);
		sb.append('}');
		return sb.toString();
	}
}
