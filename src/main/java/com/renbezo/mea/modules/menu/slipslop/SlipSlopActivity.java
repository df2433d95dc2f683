package com.renbezo.mea.modules.menu.slipslop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

/**
 * Shows a SlipSlopFragment login teaser for a menu entry that needs a login. The extras are the
 * SlipSlopArguments plus the class name of the screen behind the teaser, which is opened once the
 * login started from the teaser succeeds.
 */
public class SlipSlopActivity extends MeaBaseActivity {

    private static final String TAG = SlipSlopActivity.class.getSimpleName();

    /**
     * Extra with the class name of the activity the teaser stands for.
     */
    public static final String EXTRA_TARGET = "com.renbezo.mea.SlipSlopActivity.target";

    /**
     * The request code SlipSlopFragment uses for a login started for result.
     */
    static final int REQUEST_LOGIN = 7353;

    /**
     * Builds the intent for a teaser with the given texts in front of the given screen.
     */
    public static Intent createIntent(final Activity activity, final SlipSlopArguments arguments, final Class<? extends Activity> target) {
        arguments.arguments.putBoolean("com.renbezo.mea.SlipSlopFragment.start_for_result", true);
        return new Intent(activity, SlipSlopActivity.class)
                .putExtras(arguments.arguments)
                .putExtra(EXTRA_TARGET, target.getName());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_fragment_container);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            showTeaser(getIntent());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Another menu entry's teaser replaces the one shown.
        setIntent(intent);
        showTeaser(intent);
    }

    private void showTeaser(final Intent intent) {
        final SlipSlopFragment fragment = new SlipSlopFragment();
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, SlipSlopFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the teaser gives way to the screen it stands for.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            final String target = getIntent().getStringExtra(EXTRA_TARGET);
            if (target != null) {
                startActivity(new Intent().setClassName(this, target));
            }
            finish();
        }
    }
}
