package com.renbezo.mea.modules.userprofile.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.renbezo.mea.R;

public final class ContactRequestDialog extends DialogFragment {

    public static ContactRequestDialog newInstance() {
        final ContactRequestDialog fragment = new ContactRequestDialog();
        final Bundle arguments = new Bundle();
        // Resource ids travel in the arguments bundle so onCreateDialog can read them back through
        // getArguments().
        arguments.putInt(ARG_ITEMS_ARRAY_RESOURCE, R.array.contact_request_choices);
        arguments.putInt(ARG_TITLE_RESOURCE, R.string.contact_request_choice_title);
        fragment.setArguments(arguments);
        return fragment;
    }
    private static final String ARG_ITEMS_ARRAY_RESOURCE = "arg_items_array_resource";
    private static final String ARG_TITLE_RESOURCE = "arg_title_resource";
    /**
     * Read once when onCreateDialog builds the dialog, so assigning it later does not reach a dialog already
     * built; if null, tapping an item just dismisses.
     */
    public DialogInterface.OnClickListener itemClickListener;

    /**
     * Builds the choice dialog from the item array and title passed in the arguments.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the arguments set by newInstance(); an absent key reads as 0.
        final int itemsResId = getArguments().getInt(ARG_ITEMS_ARRAY_RESOURCE);
        final int titleResId = getArguments().getInt(ARG_TITLE_RESOURCE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(titleResId).setItems(itemsResId, itemClickListener)
               .setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
