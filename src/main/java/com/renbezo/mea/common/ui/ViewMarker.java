package com.renbezo.mea.common.ui;

/**
 * Marker interface.
 */
public interface ViewMarker {
}
