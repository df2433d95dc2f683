/*
 * Shows a confirmation dialog with a logout button and a cancel button. A tap on logout calls the
 * listener the caller assigned to the public field. Any other click dismisses the dialog.
 */
package com.renbezo.mea.modules.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.R;

/**
 * Fragment with dialog for logout confirmation
 */
public final class LogoutDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Listener for logout
     */
    public LogoutListener listener;

    /**
     * Returns new instance of fragment
     * @return fragment
     */
    public static LogoutDialogFragment newInstance() {
        LogoutDialogFragment dialog = new LogoutDialogFragment();
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.confirm_dialog, container);

        view.findViewById(R.id.logout_button).setOnClickListener(this);
        view.findViewById(R.id.cancel_button).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.logout_button:
                // The listener must be assigned before the user taps. This branch calls only the
                // listener and does not call dismiss itself.
                listener.onLogout();
                break;

            default:
                // Reached by the cancel button and any other view wired to this listener.
                dismiss();
                break;
        }
    }

}
