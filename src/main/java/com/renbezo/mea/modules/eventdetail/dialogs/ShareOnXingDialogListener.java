package com.renbezo.mea.modules.eventdetail.dialogs;

/**
 * Receives the answer of the share confirmation dialog.
 */
public interface ShareOnXingDialogListener {

    void onCancel();

    void onOK();
}
