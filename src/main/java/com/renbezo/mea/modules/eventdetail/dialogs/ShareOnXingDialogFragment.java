package com.renbezo.mea.modules.eventdetail.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.R;

/**
 * Asks for confirmation before the event is shared on the network. The buttons only report to
 * the listener; the listener decides when the dialog closes.
 */
public final class ShareOnXingDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set by the creator before the dialog is shown.
     */
    public ShareOnXingDialogListener listener;

    public static ShareOnXingDialogFragment newInstance() {
        ShareOnXingDialogFragment dialog = new ShareOnXingDialogFragment();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eventdetail_share_on_xing_dialog, container, false);

        view.findViewById(R.id.share_ok_button).setOnClickListener(this);
        view.findViewById(R.id.share_cancel_button).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(final View v) {
        // A dialog restored by the system has no listener any more; it just closes.
        if (listener == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.share_ok_button) {
            listener.onOK();
        } else {
            listener.onCancel();
        }
    }

    /**
     * Closes the dialog.
     *
     * @param allowStateLoss true to close it even after the activity saved its state
     */
    public void close(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
