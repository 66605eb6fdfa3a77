/*
 * Lets the user set a PIN on a full-screen keypad whose keys are images from a theme folder in the
 * assets, then records the PIN and moves on. onCreate reads the stored theme indices from
 * PINPreferences, colours the layout, and loads key images through listFiles into the static data
 * list. BindControl wires the views and gives each of the ten keys a touch listener that swaps its
 * image out of data according to the static themePosition. The PinViewImage gets this activity as
 * its setup listener, and onPinSet stores "get_lock", "position_final" and "old_pass". It then
 * uses static flags from SettingFragment, ThemeFragment and LaunchActivity to choose between
 * finishing, applying a theme, asking for a security question or opening MainActivity. The
 * security question dialog built by DisplayAlert shares spinner, list, listFinal and
 * selectedQuestion with getSpinnerData and CustomOnItemSelectedListener, and a saved answer leads
 * to AddApp.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.SettingFragment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.pinimage.views.PinEntrySetupListener;
import selnovia.applock.security.screen.diy.privacy.guard.pinimage.views.PinViewImage;

/**
 * Serves as its own PinEntrySetupListener. BindControl passes this to the PIN view, so the
 * callbacks near the end of the class are the hooks that view can reach.
 */
public class PINLockActivity extends AppCompatActivity implements
        PinEntrySetupListener {

    /**
     * Ten key images, filled by BindControl from imgview1 to imgview10 in that order. Index i is
     * both the key's slot here and the number its touch listener uses to pick images out of data.
     */
    private ImageView[] imageview = new ImageView[10];
    /**
     * Four entry slots from pe0 to pe3. onCreate gives all of them the same image, the
     * second-to-last entry of data.
     */
    ImageView[] pinEntry = new ImageView[4];

    /**
     * Asset URIs of the current key theme, replaced on every onCreate. It is static, so every
     * instance and all touch listeners read the same list, and a newer instance overwrites what an
     * older one loaded.
     */
    public static List<String> data = new ArrayList<>();
    public static String themePosition;

    /**
     * The PIN view that reports entry events back through the PinEntrySetupListener methods.
     */
    PinViewImage pinview;
    TextView txtmsg, txtdelete;
    ImageView app, btn_forgot_pwd;
    /**
     * Assigned twice: onCreate first builds it with the application context, then BindControl
     * replaces it with one built on this activity.
     */
    PINPreferences preferences;
    Spinner spinner;

    /**
     * Public and taken from ThemeFragment at creation. onPinSet uses it only on the theme-chosen
     * path.
     */
    public ThemeSelectionListener themeSelectionListener;

    /**
     * main receives the theme background. pinLayout is looked up in BindControl but not otherwise
     * used in this class.
     */
    LinearLayout main, pinLayout;
    /**
     * Built-in security questions from R.array.que_arrays. DisplayAlert assigns a fixed-size
     * Arrays.asList view, so getSpinnerData only copies it and never changes it.
     */
    List<String> list = new ArrayList<String>();
    /**
     * The spinner text last reported to onItemSelected. The save button reads it, so it holds the
     * sentinel text whenever "Create a Question?" is the current selection.
     */
    String selectedQuestion;
    /**
     * The spinner's current items: built-in questions, then saved ones, then the sentinel.
     * getSpinnerData replaces it with a new list on each call.
     */
    List<String> listFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created before setContentView so the theme lookups below can use it. BindControl later
        // replaces it.
        preferences = new PINPreferences(getApplicationContext());


        // The layout must be set before BindControl, because every findViewById there searches
        // this content view.
        setContentView(R.layout.theme7);

        // Read once at creation. onPinSet calls it when ThemeFragment.themeChosen is 1, so it must
        // be non-null by then.
        themeSelectionListener = ThemeFragment.themeSelectionListener3;

        // Must come after setContentView and before the theme branch, which colours main, txtmsg
        // and txtdelete and would fail on unbound fields.
        BindControl();


        // themePosition is static and shared with the touch listeners. It is "7" when nothing is
        // stored. Values outside "0" to "7" leave the layout's own background and colours.
        themePosition = preferences.getPreference("position123", "7");

        if (themePosition.equals("0")) {

            // Each branch uses the resource numbered one above the index, so "0" takes pin_bg1 and
            // pintheme1, and the default "7" takes pin_bg8 and pintheme8.
            main.setBackgroundResource(R.drawable.pin_bg1);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme1));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme1));

        } else if (themePosition.equals("1")) {

            main.setBackgroundResource(R.drawable.pin_bg2);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme2));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme2));

        } else if (themePosition.equals("2")) {

            main.setBackgroundResource(R.drawable.pin_bg3);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme3));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme3));

        } else if (themePosition.equals("3")) {

            main.setBackgroundResource(R.drawable.pin_bg4);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme4));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme4));

        } else if (themePosition.equals("4")) {

            main.setBackgroundResource(R.drawable.pin_bg5);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme5));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme5));

        } else if (themePosition.equals("5")) {

            main.setBackgroundResource(R.drawable.pin_bg6);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme6));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme6));

        } else if (themePosition.equals("6")) {

            main.setBackgroundResource(R.drawable.pin_bg7);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme7));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme7));

        } else if (themePosition.equals("7")) {

            // Without a stored "position123" the default "7" lands here. A stored value outside
            // "0" to "7" skips every branch.
            main.setBackgroundResource(R.drawable.pin_bg8);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme8));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme8));

        }

        // The background and text colours above always come from "position123". The key images
        // come from "position_final" when ThemeFragment.pinUsesAppliedTheme is set, so the two can
        // belong to different themes. The flag is cleared here, so it affects only this one
        // creation. Whatever themePosition holds after this branch is what the touch listeners
        // compare against.
        if (ThemeFragment.pinUsesAppliedTheme != 0) {

            ThemeFragment.pinUsesAppliedTheme = 0;
            // The two keys have different defaults. A missing "position_final" gives "0" (folder
            // theme1), while a missing "position123" gives "7" (folder theme8).
            themePosition = preferences.getPreference("position_final", "0");
        } else {

            themePosition = preferences.getPreference("position123", "7");
        }

        // The asset folder number is the theme index plus one, so themePosition "2" loads folder
        // "theme3". A stored value that is not a whole number makes parseInt throw
        // NumberFormatException.
        int folderNumber = Integer.parseInt(themePosition);
        folderNumber++;
        String folderName = "theme" + folderNumber;

        try {
            // If list throws, the catch only prints the trace, and data keeps the list a previous
            // instance left behind, which starts out empty. The loops below index into data, so
            // the folder must hold enough PNG entries for them.
            data = listFiles(folderName) ;
            // Logs the entry count and then each URI, which makes it possible to check the order
            // the index mapping below relies on.
            Log.e("size", "" + data.size());
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < data.size(); i++) {
            Log.e("img", data.get(i));
        }

        // i walks the ten keys. In themes "3" and "4" key i gets data[i]. In every other theme k
        // steps by two, so keys take the even entries 0, 2, 4 up to 18. For example, in theme "2"
        // key 3 rests on data[6], and its listener shows data[7] while pressed.
        for (int i = 0,k=0; i < imageview.length; i++) {

            // Themes "3" and "4" hold one resting image per key at indices 0 to 9, plus a single
            // pressed image at index 10 that the listeners share.
            if (themePosition.equals("3") || themePosition.equals("4")) {

                // getInstance returns the process-wide Universal Image Loader instance, the same
                // one the touch listeners use.
                ImageLoader imageLoader = ImageLoader.getInstance();

                imageLoader.init(ImageLoaderConfiguration
                        .createDefault(getApplicationContext()));

                imageLoader.displayImage(data.get(i), imageview[i]);
            } else {

                ImageLoader imageLoader = ImageLoader.getInstance();

                imageLoader.init(ImageLoaderConfiguration
                        .createDefault(getApplicationContext()));

                // k stays at an even index, so the odd index right after it is free to serve as
                // this key's pressed image.
                imageLoader.displayImage(data.get(k), imageview[i]);
                k += 2;
            }
        }

        // Every slot gets the same image, so this needs at least two entries in data.
        for (int i = 0; i < pinEntry.length; i++) {

            ImageLoader imageLoader = ImageLoader.getInstance();

            imageLoader.init(ImageLoaderConfiguration
                    .createDefault(getApplicationContext()));

            // size minus two picks the second-to-last entry; with 22 entries that is data[20].
            // Which file that is depends on the order the folder lists.
            imageLoader.displayImage(data.get(data.size() - 2), pinEntry[i]);
        }

    }

    public List<String> listFiles(String dir) throws IOException {
        AssetManager assetManager = getResources().getAssets();
        // Throws IOException when the asset listing fails, and onCreate catches it.
        String[] fileList = assetManager.list(dir);
        ArrayList<String> gridViewItems = new ArrayList<String>();
        // A null listing leaves the result empty. The method returns an empty list rather than
        // null.
        if (fileList != null)
            for (int i = 0; i < fileList.length; i++) {
                // A plain substring test, so any name containing ".png" anywhere is accepted, not
                // just names ending in it.
                if (fileList[i].contains(".png"))
                    gridViewItems.add("assets://" + dir + File.separator
                            + fileList[i]);

                // Logs every name, including the ones skipped because they are not PNGs.
                Log.d("", fileList[i]);
            }
        return gridViewItems;
    }

    /**
     * Binds the views, hides or shows the fixed controls, and attaches the key touch listeners.
     * Call it only after setContentView; onCreate does so.
     */
    public void BindControl() {

        main = (LinearLayout) findViewById(R.id.main12);
        pinview = (PinViewImage) findViewById(R.id.pinView1);
        pinLayout = (LinearLayout) findViewById(R.id.pin_layout);
        // Registers this activity as the PIN view's setup listener, the path by which onPinSet
        // gets called.
        pinview.setModeSetup(this);
        txtmsg = (TextView) findViewById(R.id.tvMessage);
        txtdelete = (TextView) findViewById(R.id.pindelete1);
        app = (ImageView) findViewById(R.id.app);
        // In this screen the app icon is shown and the forgot-password button is removed from the
        // layout.
        app.setVisibility(View.VISIBLE);

        btn_forgot_pwd = (ImageView) findViewById(R.id.btn_forgot_pwd);
        btn_forgot_pwd.setVisibility(View.GONE);
        // Replaces the application-context instance created in onCreate. From here on every
        // preference read and write goes through this activity-context instance.
        preferences = new PINPreferences(this);
        // The array order must match the layout ids, because each listener's index is also its
        // position in the image mapping.
        this.imageview[0] = (ImageView) findViewById(R.id.imgview1);
        this.imageview[1] = (ImageView) findViewById(R.id.imgview2);
        this.imageview[2] = (ImageView) findViewById(R.id.imgview3);
        this.imageview[3] = (ImageView) findViewById(R.id.imgview4);
        this.imageview[4] = (ImageView) findViewById(R.id.imgview5);
        this.imageview[5] = (ImageView) findViewById(R.id.imgview6);
        this.imageview[6] = (ImageView) findViewById(R.id.imgview7);
        this.imageview[7] = (ImageView) findViewById(R.id.imgview8);
        this.imageview[8] = (ImageView) findViewById(R.id.imgview9);
        this.imageview[9] = (ImageView) findViewById(R.id.imgview10);

        // Entry slots, filled with images at the end of onCreate.
        this.pinEntry[0] = (ImageView) findViewById(R.id.pe0);
        this.pinEntry[1] = (ImageView) findViewById(R.id.pe1);
        this.pinEntry[2] = (ImageView) findViewById(R.id.pe2);
        this.pinEntry[3] = (ImageView) findViewById(R.id.pe3);

        // The listeners read the static themePosition and data when a touch happens, not when they
        // are bound. This way they see the values onCreate sets after BindControl returns.
        imageview[0].setOnTouchListener(new View.OnTouchListener() {

            // Key 0 follows the same rule as the others. Its resting image is data[0] in both
            // theme groups, so its ACTION_UP needs no theme check.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN and ACTION_UP change the image. Moves and cancels leave
                // whichever image is showing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Checked on every touch, so the listener follows whatever themePosition
                    // onCreate settled on, including the "position_final" case.
                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        // Themes "3" and "4" share the single pressed image at index 10.
                        imageLoader.displayImage(data.get(10), imageview[0]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(1), imageview[0]);
                    }

                }
                // Releasing restores the resting image that onCreate set for this key.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    ImageLoader imageLoader = ImageLoader.getInstance();

                    imageLoader.init(ImageLoaderConfiguration
                            .createDefault(getApplicationContext()));

                    imageLoader.displayImage(data.get(0), imageview[0]);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the image swap.
                return false;
            }
        });

        // From here on each listener follows one rule for key j. Outside themes "3" and "4" it
        // shows data[2j+1] while pressed and data[2j] on release; inside them it shows data[10]
        // and data[j]. Key 1 therefore uses 3 and 2, or 10 and 1.
        imageview[1].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same event handling as key 0. Only the indices differ.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[1]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        // Odd index, the pressed image for key 1 outside themes "3" and "4".
                        imageLoader.displayImage(data.get(3), imageview[1]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(1), imageview[1]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        // Even index 2, matching the resting image onCreate gave key 1 through k.
                        imageLoader.displayImage(data.get(2), imageview[1]);
                    }

                }
                return false;
            }
        });

        // Key 2: pressed data[5] and released data[4] outside themes "3" and "4", data[10] and
        // data[2] inside them.
        imageview[2].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[2]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(5), imageview[2]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(2), imageview[2]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(4), imageview[2]);
                    }

                }
                return false;
            }
        });

        // Key 3: data[7] and data[6], or data[10] and data[3].
        imageview[3].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[3]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(7), imageview[3]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(3), imageview[3]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(6), imageview[3]);
                    }

                }
                return false;
            }
        });

        // Key 4: data[9] and data[8], or data[10] and data[4].
        imageview[4].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[4]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(9), imageview[4]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(4), imageview[4]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(8), imageview[4]);
                    }

                }
                return false;
            }
        });

        // Index 10 plays two roles here. In themes "3" and "4" it is the shared pressed image,
        // while elsewhere it is key 5's resting image.
        imageview[5].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[5]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        // 2 × 5 + 1 gives 11, key 5's pressed image outside themes "3" and "4".
                        imageLoader.displayImage(data.get(11), imageview[5]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(5), imageview[5]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        // Key 5 resting outside themes "3" and "4" is data[10], the same index
                        // those two themes use for pressing.
                        imageLoader.displayImage(data.get(10), imageview[5]);
                    }

                }
                return false;
            }
        });

        // Key 6: data[13] and data[12], or data[10] and data[6].
        imageview[6].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[6]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(13), imageview[6]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(6), imageview[6]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(12), imageview[6]);
                    }

                }
                return false;
            }
        });

        // Key 7: data[15] and data[14], or data[10] and data[7].
        imageview[7].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[7]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(15), imageview[7]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(7), imageview[7]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(14), imageview[7]);
                    }

                }
                return false;
            }
        });

        // Key 8: data[17] and data[16], or data[10] and data[8].
        imageview[8].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[8]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(17), imageview[8]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(8), imageview[8]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(16), imageview[8]);
                    }

                }
                return false;
            }
        });

        // Key 9 reaches the highest index, so themes other than "3" and "4" need at least 20
        // entries in data.
        imageview[9].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(10), imageview[9]);
                    } else {
                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        // 2 × 9 + 1 gives 19, the largest index any listener reads.
                        imageLoader.displayImage(data.get(19), imageview[9]);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (themePosition.equals("3") || themePosition.equals("4")) {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(9), imageview[9]);
                    } else {

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.init(ImageLoaderConfiguration
                                .createDefault(getApplicationContext()));

                        imageLoader.displayImage(data.get(18), imageview[9]);
                    }

                }
                // Like the others, leaves the event for the view's own handling.
                return false;
            }
        });
    }

    /**
     * Left empty, so a confirmation report from the PIN view causes no action in this activity.
     */
    @Override
    public void onPinConfirmed(String pin) {
    }

    /**
     * Left empty; entered digits are not handled here.
     */
    @Override
    public void onPinEntered(String pin) {

    }

    /**
     * Left empty; a mismatch produces no message from this activity.
     */
    @Override
    public void onPinMismatch() {

    }

    /**
     * Stores the PIN and theme, then chooses the next screen. The checks run in a fixed order:
     * password change, then theme choice, then LaunchActivity.state 10, otherwise MainActivity.
     * The first match wins, so a pending password change takes precedence over a pending theme
     * choice.
     */
    @Override
    public void onPinSet(String pin) {

        // Written on every path, before any branch is taken.
        preferences.setPrefrence("get_lock", "3");
        // Copies the index whose background was shown into "position_final". A later creation with
        // ThemeFragment.pinUsesAppliedTheme set then loads key images from that same theme.
        preferences.setPrefrence("position_final", preferences.getPreference("position123", "7"));

        // The PIN and the number 3 joined by "--", so PIN "1234" is stored as "1234--3".
        preferences.setPrefrence("old_pass", pin + "--" + "3");
        if (SettingFragment.changePassword == 1) {
            // Each flag is cleared before acting, so it does not carry over to the next PIN set.
            SettingFragment.changePassword = 0;
            finish();
        } else if (ThemeFragment.themeChosen == 1) {
            // Cleared before the listener runs, so the flag is already reset by the time
            // onApplyThemeFromPIN executes.
            ThemeFragment.themeChosen = 0;
            themeSelectionListener.onApplyThemeFromPIN();
            Toast.makeText(this, "Theme set", Toast.LENGTH_LONG).show();
            finish();
        } else if (LaunchActivity.state == 10) {

            // This path does not finish. The activity stays underneath until the dialog's save
            // button finishes it.
            DisplayAlert();
            Log.d("DisplayAlert", "Alert Dialog Open");

        } else {
            // Default path: open MainActivity and drop this screen from the back stack.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    /**
     * Backing out clears only changePassword. The other flags keep their values.
     */
    @Override
    public void onBackPressed() {
        // Resets the flag first, so a later PIN set is not taken as a password change.
        SettingFragment.changePassword = 0;
        super.onBackPressed();
    }

    /**
     * Shows the security question dialog: a spinner of questions, an answer field and a save
     * button. A successful save stores both values and moves on to AddApp.
     */
    private void DisplayAlert() {

        // A plain Dialog bound to this activity. The views below are looked up inside its content,
        // not the activity's.
        final Dialog dialog = new Dialog(PINLockActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);

        // Kept in a field because getSpinnerData and the listener class both work on this spinner.
        spinner = (Spinner) dialog.findViewById(R.id.spinQue);
        spinner.setVisibility(View.VISIBLE);
        // Attached before the adapter, so any selection reported when getSpinnerData sets the
        // adapter reaches the listener and sets selectedQuestion.
        spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
        String[] questionmsg = this.getResources().getStringArray(R.array.que_arrays);
        // list must be set before getSpinnerData, which copies it first.
        list = Arrays.asList(questionmsg);

        // Fills the spinner: built-in questions, then saved ones, then the sentinel last.
        getSpinnerData();

        final EditText ans = (EditText) dialog.findViewById(R.id.edit_ans);

        dialog.show();

        // Looked up after show; the dialog's content view is already set, so the lookup finds it.
        Button btnsave = (Button) dialog.findViewById(R.id.btnsave);

        btnsave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs before validation, so the keyboard is hidden even when an error is shown.
                hideSoftKeyboard(ans);
                // The empty check uses the trimmed text, so an answer of only spaces is rejected.
                if (ans.getText().toString().trim().isEmpty()) {

                    ans.setError("Required");
                    ans.requestFocus();

                } else if ("Create a Question?".equals(selectedQuestion)) {

                    // The create dialog closed without a question: the entry itself is none.
                    ((TextView) spinner.getSelectedView()).setError("Required");

                } else {

                    // Stores the question text as the spinner shows it, which can be a built-in
                    // question or a saved custom one.
                    preferences.setPrefrence("Question", selectedQuestion);
                    // Saved untrimmed: "  blue " passes the check above and is stored with its
                    // spaces.
                    preferences.setPrefrence("Answer", ans.getText().toString());
                    dialog.dismiss();
                    // Clearing the state means a later onPinSet no longer takes the security
                    // question path.
                    LaunchActivity.state = 0;

                    // The next screen is started before finish, so the move happens in one step.
                    startActivity(new Intent(PINLockActivity.this,
                            AddApp.class));

                    finish();
                }
            }
        });
    }

    /**
     * The last spinner entry, "Create a Question?", is a sentinel. Choosing it opens a dialog to
     * add a custom question. If that dialog closes without saving, the sentinel stays selected and
     * its text stays in selectedQuestion, and saving the answer is refused.
     */
    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Records every selection in selectedQuestion. Only the sentinel also opens the custom
         * question dialog.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            // Set for every choice, the sentinel included. The save button's sentinel check
            // depends on that.
            selectedQuestion = parent.getItemAtPosition(pos).toString();

            Log.e("que", selectedQuestion);

            // This literal must stay identical to the one getSpinnerData appends and the one the
            // save button compares against, or the sentinel stops working.
            if (selectedQuestion.equals("Create a Question?")) {

                LinearLayout layout = new LinearLayout(PINLockActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);

                // One params object is shared by the title, field and button, so all three get the
                // full width, centring and top margin.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Margins and padding are raw pixels, while setTextSize with one argument uses
                // scaled pixels.
                params.setMargins(0,6,0,0);
                /**
                 * Dialog Title
                 */
                TextView title = new TextView(PINLockActivity.this);
                title.setText("Enter security Que");
                title.setTextSize(20);
                title.setLayoutParams(params);
                title.setPadding(6,6,6,6);

                /**
                 * Dialog EditText for Input
                 */
                final EditText questionField = new EditText(PINLockActivity.this);
                questionField.setTextSize(20);
                questionField.setLayoutParams(params);
                questionField.setPadding(6,6,6,6);
                /**
                 * Dialog Button
                 */
                Button saveButton = new Button(PINLockActivity.this);
                saveButton.setText("Save");
                saveButton.setTextSize(20);
                saveButton.setLayoutParams(params);
                saveButton.setPadding(6,6,6,6);

                layout.addView(title);
                layout.addView(questionField);
                layout.addView(saveButton);
                // A MaterialDialog with this layout as its only content, separate from the Dialog
                // that is already showing.
                final MaterialDialog mMaterialDialog = new MaterialDialog(PINLockActivity.this).setView(layout);
                // Tapping outside closes it without saving, which leaves the sentinel selected.
                mMaterialDialog.setCanceledOnTouchOutside(true);
                /**
                 * Save button clicked
                 */
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimmed check, but the untrimmed text is what gets saved and then
                        // searched for.
                        if (!questionField.getText().toString().trim().isEmpty()) {
                            // Empties the current backing list just before getSpinnerData builds a
                            // new list and adapter.
                            listFinal.clear();
                            // Persists the question through PINPreferences. getSpinnerData then
                            // reads it back with getFavorites.
                            preferences.addFavorite(PINLockActivity.this, questionField.getText().toString());
                            mMaterialDialog.dismiss();
                            // Rebuilds listFinal and sets a new adapter, so the spinner now holds
                            // the new question before the sentinel.
                            getSpinnerData();
                            // Looks for the first exact match; if none is found, pos stays 0, the
                            // first built-in question. A question equal to a built-in one matches
                            // the built-in entry first.
                            int pos = 0;
                            for(int i=0; i<listFinal.size();i++){
                                if (listFinal.get(i).equals(questionField.getText().toString())){
                                    pos = i;
                                    Log.e("pos", String.valueOf(pos));
                                    break;
                                }
                            }
                            // selectedQuestion changes only in onItemSelected, so the new question
                            // counts only once the spinner reports this selection.
                            spinner.setSelection(pos);
                        }
                        else {
                            questionField.setError("Required");
                        }
                    }
                });

                // Shown on top of the security dialog, which stays open underneath.
                mMaterialDialog.show();

            }
        }

        /**
         * Nothing to do; selectedQuestion keeps its last value.
         */
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Rebuilds the spinner items and sets a fresh adapter each time. Needs spinner and list to be
     * set first, as DisplayAlert does before calling it.
     */
    private void getSpinnerData() {

        // May return null, which the check below handles.
        List<String> savedQuestions = preferences.getFavorites(PINLockActivity.this);

        // A new list each call, so an adapter set earlier keeps its old list and never sees these
        // items.
        listFinal = new ArrayList<>();

        // Built-in questions come first, so their positions are the same whatever has been saved.
        listFinal.addAll(list);

        // With nothing saved, the spinner holds only the built-in questions and the sentinel.
        // Duplicates are not removed.
        if (savedQuestions != null) {

            listFinal.addAll(savedQuestions);
        }

        // Always last, so it comes after every built-in and saved question.
        listFinal.add("Create a Question?");

        // simple_spinner_item is a single TextView, which is why the save button can cast
        // getSelectedView to TextView.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PINLockActivity.this, android.R.layout.simple_spinner_item, listFinal);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter replaces the spinner's items with this list.
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Callbacks that let the theme screen react to this activity. onPinSet calls
     * onApplyThemeFromPIN only when ThemeFragment.themeChosen is 1.
     */
    public interface ThemeSelectionListener {
        /**
         * Runs just before the "Theme set" toast and finish.
         */
        void onApplyThemeFromPIN();

        void onCancelThemeFromPIN();
    }

    /**
     * Hides the soft keyboard attached to the given field's window; a null field is ignored.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Uses the field's window token, so it closes the keyboard opened for the dialog that
            // holds the field.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
