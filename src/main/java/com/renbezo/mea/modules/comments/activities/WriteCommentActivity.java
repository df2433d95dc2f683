package com.renbezo.mea.modules.comments.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.comments.requests.PostCommentRequest;

/**
 * Posts one comment for the event named by the "event_id" extra, then returns RESULT_OK to the
 * caller and closes.
 */
public class WriteCommentActivity extends MeaBaseActivity implements RequestListener {

    EditText messageField;

    Switch bottomSwitch;

    private String eventId;

    /**
     * Post a comment or post an announcement.
     *
     * @param text
     * @param isAnnouncement
     */
    private void postComment(final String text, final boolean isAnnouncement) {
        // This activity is the listener, so onRequestSuccess below is what ends the screen.
        spiceManager.execute(new PostCommentRequest(eventId, text, isAnnouncement), this);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // Set the view to the layout to post a comment.
        setContentView(R.layout.comments_add_comment);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(R.string.comments_add_comment_title);

        // Get the id of the event.
        eventId = getIntent().getStringExtra("event_id");
        // Boolean if the user is the organiser of the event.
        final boolean isOrganiser = getIntent().getBooleanExtra("is_organizer", false);

        // If a user is not organizer, then hide the switch.
        bottomSwitch = (Switch) this.findViewById(R.id.switchBottom);
        // Only organisers can mark a post as an announcement. For others the switch is hidden but
        // is still read on send, so its checked state decides the type.
        bottomSwitch.setVisibility(isOrganiser ? View.VISIBLE : View.GONE);

        // Init the text field to enter the comment.
        messageField = (EditText) this.findViewById(R.id.editTextMessage);
        messageField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(final TextView textView, final int actionID, final KeyEvent keyEvent) {
                // The keyboard send key posts the same way as the ok_button menu entry. Returning
                // true consumes the action, and every other action gets the default handling.
                if(actionID == EditorInfo.IME_ACTION_SEND) {
                    postComment(messageField.getText().toString(), bottomSwitch.isChecked());
                    return true;
                }
                return false;
            }
        });
        messageField.setHint(R.string.comments_add_comment_hint);
        // With no horizontal scrolling and no line limit, long comments wrap onto as many lines as
        // needed.
        messageField.setHorizontallyScrolling(false);
        messageField.setMaxLines(Integer.MAX_VALUE);
        // Set the focus to the field.
        messageField.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.common_write_msg_menu, menu);
        return true;
    }

    /**
     * Check the menu entries for selection.
     *
     * @param item Item selected.
     * @return True if the item selected is handled, otherwise false.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.ok_button:
                postComment(messageField.getText().toString(), bottomSwitch.isChecked());
                handled = true;
                break;
        }
        if(handled) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Method will be invoked when a failure occurred.
     *
     * @param spiceException The Exception.
     */
    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        // The screen stays open with the typed text, so the user can try sending again.
        showError(spiceException, R.string.error_on_sending);
    }

    /**
     * Method will be invoked when the request is executed successfully.
     *
     * @param result The Result of the request.
     */
    @Override
    public void onRequestSuccess(final Object result) {
        // The launching intent goes back unchanged; the caller checks only the result code.
        final Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
