/*
 * Lets the user set a new lock pattern in two passes. The first instance takes a drawing and
 * relaunches itself with it in the "pattern_pass" extra, and the second instance asks for the same
 * drawing again. On a match it writes the pattern and lock type into PINPreferences and copies the
 * previewed theme position ("position123") into the applied one ("position_final"). It then either
 * shows a confirmation or calls back into the theme screen through a listener read from
 * ThemeFragment. The screen's own colours follow "position123".
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.SettingFragment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.widget.Lock9View;

public class PatternLockActivity extends AppCompatActivity {


    Lock9View lock9View;
    TextView name_lock;
    PINPreferences preferences;
    ImageView btn_forgot_pwd;
    LinearLayout textLayout;
    LinearLayout main;
    private String id;
    private Bundle extras;
    /**
     * Copied from ThemeFragment's static field when onCreate runs, so the confirm pass calls
     * whichever listener was set at that moment.
     */
    public PatternLockActivity.ThemeSelectionListener themeSelectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_passcode);
        themeSelectionListener= ThemeFragment.themeSelectionListener2;

        // BindControl must come before InitView, which resizes textLayout, and InitView must come
        // before the theme lookup below because it creates preferences.
        BindControl();
        ClickMethod();
        InitView();
        extras = getIntent().getExtras();
        // Without extras this is the first pass and id stays empty; with extras, id holds the
        // first drawing and the heading asks for confirmation.
        if (extras == null) {
            id = "";
        } else {
            id = extras.getString("pattern_pass");
            name_lock.setText("Confirm Lock Pattern");
        }

        // Positions "0" to "7" pick the eight backgrounds and text colours; the default "600" or
        // any other value matches no branch, so the layout keeps its own look.
        String themePosition= preferences.getPreference("position123", "600");

        if(themePosition.equals("0")){

            main.setBackgroundResource(R.drawable.p_theme1_bg);
            name_lock.setTextColor(getResources().getColor(R.color.theme1));

        }

        else if(themePosition.equals("1")){

            main.setBackgroundResource(R.drawable.p_theme2_bg);
            name_lock.setTextColor(getResources().getColor(R.color.theme2));
        }

        else  if(themePosition.equals("2")){

            main.setBackgroundResource(R.drawable.p_theme3_bg);
            name_lock.setTextColor(getResources().getColor(R.color.theme3));
        }

        else if(themePosition.equals("3")){

            main.setBackgroundResource(R.drawable.p_theme4_bg);
            name_lock.setTextColor(getResources().getColor(R.color.theme4));
        }

        else if(themePosition.equals("4")){

            main.setBackgroundResource(R.drawable.p_theme5_bg);
            name_lock.setTextColor(getResources().getColor(R.color.theme5));
        }

        else  if(themePosition.equals("5")) {

            main.setBackgroundResource(R.drawable.p_theme6_bg);
            name_lock.setTextColor(getResources().getColor(R.color.theme6));
        }

        else if(themePosition.equals("6")){

            main.setBackgroundResource(R.drawable.p_theme7_bg);
            name_lock.setTextColor(getResources().getColor(R.color.theme7));
        }

        else if(themePosition.equals("7")){

            main.setBackgroundResource(R.drawable.p_theme8_bg);
            name_lock.setTextColor(getResources().getColor(R.color.theme8));
        }

    }

    private void BindControl() {
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        name_lock = (TextView) findViewById(R.id.name_lock);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/FTLTLT.TTF");
        name_lock.setTypeface(custom_font);
        main = (LinearLayout) findViewById(R.id.main_Layout);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);
        btn_forgot_pwd = (ImageView) findViewById(R.id.btn_forgot_pwd);
        // Hidden here, since this screen sets a pattern rather than checking one.
        btn_forgot_pwd.setVisibility(View.GONE);
    }

    private void ClickMethod() {
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // A non-empty id marks the confirm pass; the theme flag is cleared whether or not
                // the drawing matches.
                if (!id.equals("")) {
                    ThemeFragment.themeChosen=0;
                    if (id.equals(password)) {
                        // Stores lock type "2" and the pattern. It copies the previewed theme
                        // position into the applied one, using "500" if none is set, and saves the
                        // pattern with "--2" appended as "old_pass".
                        preferences.setPrefrence("get_lock", "2");
                        preferences.setPrefrence("pass", password);
                        preferences.setPrefrence("position_final", preferences.getPreference("position123", "500"));
                        preferences.setPrefrence("old_pass", password + "--2");

                        // A value of 1 means the change was started from settings, so only a toast
                        // is shown; otherwise the theme screen's listener applies the theme. The
                        // flag is cleared either way before the screen closes.
                        if(SettingFragment.changePassword==1){
                            Toast.makeText(PatternLockActivity.this, "set sucessfully", Toast.LENGTH_LONG).show();
                        }
                        else{

                            themeSelectionListener.onApplyThemeFromPattern();
                            Toast.makeText(PatternLockActivity.this, "Theme set", Toast.LENGTH_LONG).show();
                        }

                        SettingFragment.changePassword=0;

                        finish();

                    } else {
                        Toast.makeText(PatternLockActivity.this, "Pattern doesn't match,try again", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // The drawing must be longer than 3 characters. A 3-character result only
                    // shows the toast and leaves this pass open for another try.
                    if (password.length() > 3) {
                        // restart this screen to confirm the pattern
                        Intent i1 = new Intent(PatternLockActivity.this, PatternLockActivity.class);
                        i1.putExtra("pattern_pass", password);
                        startActivity(i1);
                        finish();
                    } else {
                        Toast.makeText(PatternLockActivity.this, "select atleast 4 dots", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

    }

    private void InitView() {
        preferences = new PINPreferences(getApplicationContext());
        // LayoutParams height is in pixels, so this is 200 px on every screen density.
        textLayout.getLayoutParams().height = 200;
    }

    @Override
    public void onBackPressed() {
        // Clears the change-from-settings flag so that a later opening of this screen takes the
        // theme path.
        SettingFragment.changePassword=0;
        super.onBackPressed();
    }

    public interface ThemeSelectionListener{

        void onApplyThemeFromPattern();
        void onCancelThemeFromPattern();
    }
}
