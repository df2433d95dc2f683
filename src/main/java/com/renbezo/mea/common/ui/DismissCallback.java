/*
 * Receives the adapter position of a list item that was swiped off screen.
 */
package com.renbezo.mea.common.ui;

public interface DismissCallback {
    void onDismiss(int position);
}
