/*
 * Chooses a lock screen on every resume from PINPreferences, then finishes. The "Identify" marker
 * picks the branch, and the static state records which branch ran: 1 for the marked path, 10
 * otherwise. pacname is set from the "Package" preference. "get_lock" selects the screen, and both
 * branches set a ThemeFragment static flag to 10 before opening the pattern or PIN unlock screen.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

public class LaunchActivity extends AppCompatActivity {
    private PendingIntent pendingIntent;
    static int state = 0;
    public static String pacname="";
    PINPreferences pinPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        pinPreferences=new PINPreferences(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        String identify = pinPreferences.getPreference("Identify", "0");
        // Refreshed on each resume, so pacname tracks the latest "Package" value stored by other
        // code.
        pacname = pinPreferences.getPreference("Package", "0");
        Log.e("start", identify);
        // "Identify" equal to "110" (set by BackService) takes the first branch once: the marker is
        // consumed, PIN1 is cleared and state is set to 1 before the unlock screen for "get_lock"
        // opens: "2" for pattern, "3" for PIN.
        if (identify.equals("110")) {
            pinPreferences.setPrefrence("Identify", "0");
            pinPreferences.clearPIN1();
            state = 1;
            // A value other than "2" or "3" starts nothing in this branch, and the activity stays
            // on activity_home.
            String lockType = pinPreferences.getPreference("get_lock", "0");
            Log.e("id", lockType);
            if (lockType.equals("2")) {
                ThemeFragment.patternUsesAppliedTheme=10;
                Intent in = new Intent(LaunchActivity.this, PatternUnlockActivity.class);
                startActivity(in);
                finish();
            } else if (lockType.equals("3")) {
                ThemeFragment.pinUsesAppliedTheme=10;
                Intent in = new Intent(LaunchActivity.this, PINUnlockActivity.class);
                startActivity(in);
                finish();
            }
        } else {
            // Unmarked path: "0" is also the default when "get_lock" was never set, and it opens
            // PINLockActivity; "2" and "3" open the unlock screens as above.
            state = 10;
            String lockType = pinPreferences.getPreference("get_lock", "0");
            if (lockType.equals("0")) {
                startActivity(new Intent(getApplicationContext(), PINLockActivity.class));
                finish();
            } else if (lockType.equals("2")) {
                ThemeFragment.patternUsesAppliedTheme=10;
                startActivity(new Intent(getApplicationContext(), PatternUnlockActivity.class));
                finish();
            } else if (lockType.equals("3")) {
                ThemeFragment.pinUsesAppliedTheme=10;
                startActivity(new Intent(getApplicationContext(), PINUnlockActivity.class));
                finish();
            }
        }

    }
}
