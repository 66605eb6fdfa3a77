/*
 * Gate screen for a locked app. It shows that app's icon, themes itself from the applied position,
 * and checks a drawn pattern against the stored "pass" preference. After a correct pattern, the
 * shared LaunchActivity.state decides the next step: state 1 closes the whole task, state 10 opens
 * MainActivity, and anything else just closes this screen. A forgot-password menu opens a
 * security-question dialog. On the right answer, that dialog clears the stored pattern and moves
 * on to PINLockActivity. Pressing back when the state is 1 sends the user to the home screen.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.SettingFragment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.widget.Lock9View;

public class PatternUnlockActivity extends AppCompatActivity {
    /**
     * Set to 1 only after a correct security answer; other code reads it.
     */
    public static int forgotPassword = 0;
    ImageView app;
    Lock9View lock9View;
    ImageView btn_forgot_pwd;
    PINPreferences preferences;
    private Bundle extras;
    private String id1;
    LinearLayout main;
    private TextView name_lock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passcode);
        // BindControl has to run first because InitView fills the app ImageView. InitView creates
        // preferences, which the theme lookup below needs.
        BindControl();
        ClickMethod();
        InitView();
        // Extras are read only on a fresh start; after recreation id1 keeps its default value.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            if (extras == null) {
                id1 = "";

            } else {
                id1 = extras.getString("id1");

            }
        }
        // Reads the applied theme ("position_final"), not the previewed one. "0" to "7" select the
        // eight themes, and the default "600" or any other value leaves the layout unchanged.
        String themePosition= preferences.getPreference("position_final", "600");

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
        main = (LinearLayout) findViewById(R.id.main_Layout);
        app = (ImageView) findViewById(R.id.app);
        name_lock = (TextView) findViewById(R.id.name_lock);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/FTLTLT.TTF");
        name_lock.setTypeface(custom_font);
        btn_forgot_pwd = (ImageView) findViewById(R.id.btn_forgot_pwd);
        btn_forgot_pwd.setVisibility(View.VISIBLE);

        // Every item in the popup menu opens the same security-question dialog with id 2.
        btn_forgot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d("openOptionsMenu", "openOptionsMenu");
                //creating a popup menu
                PopupMenu popup = new PopupMenu(PatternUnlockActivity.this, btn_forgot_pwd);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        DisplayAlert(2);
                        return true;
                    }
                });

                //displaying the popup
                popup.show();
            }
        });
    }


    private void ClickMethod() {


        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // Defaults to "" when no pattern is stored.
                String savedPassword = preferences.getPreference("pass", "");


                if (password.equals(savedPassword)) {
                    // State 1 closes the task entirely. finishAndRemoveTask exists only from
                    // Lollipop, so older devices rely on finishAffinity and finish. The state is
                    // reset to 0 first so that later screens do not act on it again.
                    if (LaunchActivity.state == 1) {
                        LaunchActivity.state = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAndRemoveTask();
                        }
                        finishAffinity();
                        finish();
                    }
                    else if (LaunchActivity.state == 10) {
                        LaunchActivity.state = 0;
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }
                    else {
                        finish();
                    }
                } else {
                    // A wrong pattern keeps the screen open for another try.
                    Toast.makeText(PatternUnlockActivity.this, "Pattern doesn't match,try again", Toast.LENGTH_LONG).show();
                }


            }
        });
    }


    private void InitView() {

        preferences = new PINPreferences(getApplicationContext());
        try {

            // Shows the icon of the package named by LaunchActivity.pacname. If that package is
            // not found, the exception is only logged and the image from the layout remains.
            Drawable appIcon = this.getPackageManager().getApplicationIcon(LaunchActivity.pacname);

            app.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // With state 1, back resets the state and launches the home screen as a new task before
        // finishing, so back lands on the home screen.
        if (LaunchActivity.state == 1) {
            LaunchActivity.state = 0;
            Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);

            homeIntent.addCategory(Intent.CATEGORY_HOME);

            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            startActivity(homeIntent);


            super.onBackPressed();
            return;
        }
        // In every other state, the change-password and applied-theme flags shared with the
        // fragments are cleared before the normal back handling.
        SettingFragment.changePassword=0;
        ThemeFragment.patternUsesAppliedTheme=0;
        super.onBackPressed();
    }

    /**
     * id chooses what happens after a correct answer. Only 2 is handled; for any other value, a
     * correct answer just closes the dialog.
     */
    private void DisplayAlert(final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        // Both question and answer default to "0" when they were never saved.
        String question = preferences.getPreference("Question", "0");
        final String answer = preferences.getPreference("Answer", "0");

        //----------------Question------------
        final TextView text = (TextView) dialog.findViewById(R.id.txt_que);
        text.setVisibility(View.VISIBLE);
        text.setText(question);

        //----------------Answer-----------
        final EditText ans = (EditText) dialog.findViewById(R.id.edit_ans);


        dialog.show();

        Button btnsave = (Button) dialog.findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The emptiness check trims the input, but the answer is compared untrimmed and
                // case-sensitive, so "abc " does not match a saved "abc".
                if (ans.getText().toString().trim().isEmpty()) {
                    ans.setError("Required");
                    ans.requestFocus();


                } else {
                    hideSoftKeyboard(ans);
                    if (ans.getText().toString().equals(answer)) {
                        // Clears the stored pattern, resets "Identify1" and the launch state, then
                        // hands over to PINLockActivity and finishes before the dialog is
                        // dismissed.
                        if (id == 2) {
                            forgotPassword = 1;
                            preferences.setPrefrence("pass", "");
                            preferences.setPrefrence("Identify1", "0");
                            LaunchActivity.state = 0;
                            startActivity(new Intent(PatternUnlockActivity.this, PINLockActivity.class));
                            finish();
                        }
                        dialog.dismiss();
                    } else {
                        Toast.makeText(PatternUnlockActivity.this, "Enter correct ans", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

    }

    /**
     * Does nothing for null; otherwise hides the keyboard tied to that field's window.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
