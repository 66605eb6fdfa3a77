/*
 * Previews a lock theme and, on Apply, either commits it or opens a lock setup screen. Three
 * extras steer it: "id1" chooses pattern ("1") or PIN (anything else), "position" chooses one of
 * eight thumbnails, and "get" is compared with "10" and "11". With "10" and pattern, or "11" and
 * PIN, Apply copies the previewed position to the applied one and notifies ThemeFragment through a
 * listener read at creation. The other two pairings open PatternLockActivity or PINLockActivity,
 * and any other "get" only closes the screen.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

public class ThemeDisplay extends AppCompatActivity {
    Button btnApply;
    RelativeLayout main;
    private String id1;
    private String get;
    ImageView themepreviw;
    private Bundle extras;
    PINPreferences preferences;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_display);
        // Read before any click can happen, so Apply notifies whichever listener ThemeFragment
        // held when this screen opened; the field itself is declared at the end of the class.
        themeSelectionListener= ThemeFragment.themeSelectionListener;
        bindControl();
        clickMethod();

        extras = getIntent().getExtras();
        // Without extras the screen falls back to PIN thumbnails at position 0 and an empty get,
        // so Apply only closes it.
        if (extras == null) {
            id1 = "";
            get ="";
            position =0;

        } else {
            id1 = extras.getString("id1");
            get = extras.getString("get");
            position = extras.getInt("position", 0);
            Log.d("ThemeDisplay Position",""+position);
            Log.d("ThemeDisplay get",""+get);
            Log.d("ThemeDisplay id1",""+id1);
        }

        // Both get branches choose the same image. id1 "1" selects pattern thumbnails and any
        // other value selects PIN ones. Positions 0 to 6 map to thumbnails 1 to 7, and any other
        // value falls through to the 8th; for example, position 9 or -1 shows thumbnail 8.
        if (get.equals("10")) {
            if (id1.equals("1")) {
                if (position==0){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_1);
                }
                else  if (position==1){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_2);
                }
                else  if (position==2){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_3);
                }
                else  if (position==3){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_4);
                }
                else  if (position==4){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_5);
                }
                else  if (position==5){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_6);
                }
                else if (position==6){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_7);
                }

                else {
                    themepreviw.setImageResource(R.drawable.pattern_thumb_8);
                }

            } else {

                if (position==0){

                    themepreviw.setImageResource(R.drawable.pin_thumb_1);
                }
                else  if (position==1){

                    themepreviw.setImageResource(R.drawable.pin_thumb_2);
                }
                else  if (position==2){

                    themepreviw.setImageResource(R.drawable.pin_thumb_3);
                }
                else  if (position==3){

                    themepreviw.setImageResource(R.drawable.pin_thumb_4);
                }
                else  if (position==4){

                    themepreviw.setImageResource(R.drawable.pin_thumb_5);
                }
                else  if (position==5){

                    themepreviw.setImageResource(R.drawable.pin_thumb_6);
                }
                else if (position==6){

                    themepreviw.setImageResource(R.drawable.pin_thumb_7);
                }

                else {
                    themepreviw.setImageResource(R.drawable.pin_thumb_8);
                }

            }
        }

        else {

            // Same mapping as above, used for any get other than "10".
            if (id1.equals("1")) {

                if (position==0){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_1);
                }
                else  if (position==1){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_2);
                }
                else  if (position==2){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_3);
                }
                else  if (position==3){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_4);
                }
                else  if (position==4){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_5);
                }
                else  if (position==5){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_6);
                }
                else if (position==6){

                    themepreviw.setImageResource(R.drawable.pattern_thumb_7);
                }

                else {
                    themepreviw.setImageResource(R.drawable.pattern_thumb_8);
                }


            } else {

                if (position==0){

                    themepreviw.setImageResource(R.drawable.pin_thumb_1);
                }
                else  if (position==1){

                    themepreviw.setImageResource(R.drawable.pin_thumb_2);
                }
                else  if (position==2){

                    themepreviw.setImageResource(R.drawable.pin_thumb_3);
                }
                else  if (position==3){

                    themepreviw.setImageResource(R.drawable.pin_thumb_4);
                }
                else  if (position==4){

                    themepreviw.setImageResource(R.drawable.pin_thumb_5);
                }
                else  if (position==5){

                    themepreviw.setImageResource(R.drawable.pin_thumb_6);
                }
                else if (position==6){

                    themepreviw.setImageResource(R.drawable.pin_thumb_7);
                }

                else {
                    themepreviw.setImageResource(R.drawable.pin_thumb_8);
                }


            }
        }

    }

    private void clickMethod() {

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get "10" with a pattern preview applies the theme at once; with a PIN preview,
                // the PIN setup screen opens instead.
                if (get.equals("10")) {
                    if (id1.equals("1")) {

                        // position123 holds the previewed theme. Copying it to position_final,
                        // which PatternUnlockActivity reads, applies it; "500" is used if nothing
                        // was previewed.
                        preferences.setPrefrence("position_final", preferences.getPreference("position123", "500"));
                        themeSelectionListener.onApplyTheme();

                        Toast.makeText(ThemeDisplay.this, "Theme set", Toast.LENGTH_LONG).show();
                    } else {
                        startActivity(new Intent(ThemeDisplay.this, PINLockActivity.class));
                        finish();
                    }

                } else if (get.equals("11")) {
                    if (id1.equals("1")) {

                        startActivity(new Intent(ThemeDisplay.this, PatternLockActivity.class));
                        finish();

                    } else {

                        preferences.setPrefrence("position_final", preferences.getPreference("position123", "500"));
                        themeSelectionListener.onApplyTheme();
                        Toast.makeText(ThemeDisplay.this, "Theme set", Toast.LENGTH_LONG).show();

                    }

                }
                // Reached on every path, so the preview always closes after Apply; in the two
                // setup branches it follows their own finish call.
                finish();

            }
        });
    }

    /**
     * Also creates preferences, which the Apply handler reads and writes when clicked.
     */
    private void bindControl() {

        main = (RelativeLayout) findViewById(R.id.main);
        btnApply = (Button) findViewById(R.id.btnApply);
        themepreviw = (ImageView) findViewById(R.id.themepreview);

        preferences = new PINPreferences(getApplicationContext());
    }

    public ThemeDisplay.ThemeSelectionListener themeSelectionListener;

    /**
     * Only onApplyTheme is called from this class.
     */
    public interface ThemeSelectionListener{
        void onCancelTheme();
        void onApplyTheme();
    }


}
