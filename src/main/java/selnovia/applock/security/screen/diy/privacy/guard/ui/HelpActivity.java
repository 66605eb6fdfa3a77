/*
 * Loads activity_help and fills its one text view according to the intent's "id" extra.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import selnovia.applock.security.screen.diy.privacy.guard.R;

/**
 * Shows the help text (extra "id" "2") or the privacy policy ("1").
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TextView text = (TextView) findViewById(R.id.txt_help);
        // The literal comes first, so a missing extra (null) simply fails the test. Any value
        // other than "1", including none, shows the help text.
        if ("1".equals(getIntent().getStringExtra("id")))
            text.setText(R.string.privacy_text);
        else
            text.setText(R.string.help_text);
    }
}
