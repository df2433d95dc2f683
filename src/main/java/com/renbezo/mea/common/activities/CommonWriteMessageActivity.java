/*
 * Collects a free-text message and hands it back to the activity that launched this one. onCreate
 * reads the title, hint, user id and position from the launching intent's extras. The keyboard's
 * send action and the ok menu item both call returnResult. returnResult puts the typed text on the
 * intent, together with the echoed user id and position, and finishes with RESULT_OK.
 */
package com.renbezo.mea.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

public class CommonWriteMessageActivity extends MeaBaseActivity {

    private EditText messageEditText;
    private String xingUserId;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_write_msg_activity);
        // The title and hint extras are string resource ids, read with 0 as the default when the
        // extra is absent.
        int title = getIntent().getIntExtra("arg_title", 0);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(title);
        int hint = getIntent().getIntExtra("arg_message_hint", 0);
        xingUserId = getIntent().getStringExtra("arg_xing_user_id");
        position = getIntent().getIntExtra("arg_position", 0);
        messageEditText = (EditText) findViewById(R.id.editTextMessage);
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed; for any other action this returns false, so
                // the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    returnResult();
                    handled = true;
                }
                return handled;
            }
        });
        messageEditText.setHint(hint);
        // Turning off horizontal scrolling and lifting the line limit make long messages wrap over
        // as many lines as needed.
        messageEditText.setHorizontallyScrolling(false);
        messageEditText.setMaxLines(Integer.MAX_VALUE);
        messageEditText.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_write_msg_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.ok_button:
                returnResult();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    final void returnResult() {
        // The launching intent is reused as the result, so the caller gets back the extras it
        // sent, with arg_message added and the id and position rewritten.
        Intent result = getIntent();
        result.putExtra("arg_message", messageEditText.getText().toString());
        result.putExtra("arg_xing_user_id", xingUserId);
        result.putExtra("arg_position", position);
        setResult(RESULT_OK, result);
        finish();
    }

}
