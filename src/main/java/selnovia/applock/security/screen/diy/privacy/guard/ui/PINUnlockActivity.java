/*
 * Shows a full-screen PIN keypad in the stored theme and acts on the result. onCreate binds the
 * views and touch listeners, reads the stored theme, and loads that theme's PNG assets into the
 * static data list. The touch listeners later swap each key's image from that same list on press
 * and release, so they rely on onCreate having filled it first. PinViewImage reports the entered
 * PIN through onPinCorrect and onPinWrong, and what those do depends on the static
 * LaunchActivity.state. A popup menu behind the forgot button opens a security question dialog; a
 * matching answer clears the stored PIN and starts PINLockActivity.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.SettingFragment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.pinimage.views.PinEntryAuthenticationListener;
import selnovia.applock.security.screen.diy.privacy.guard.pinimage.views.PinViewImage;

/**
 * Acts as the PinEntryAuthenticationListener for the PinViewImage it binds, so the PIN view calls
 * back into this activity's onPinCorrect and onPinWrong.
 */
public class PINUnlockActivity extends AppCompatActivity implements
		PinEntryAuthenticationListener {

	// Member Variable

	private Bundle extras;
	/**
	 * Holds the id1 intent extra on a fresh start, or an empty string when the intent has no
	 * extras; on a recreated instance it is never assigned and stays null.
	 */
	private String id1;
	public static List<String> data = new ArrayList<>();
	// Cutom Pin variables
	PINPreferences prefs;
	/**
	 * main is the root layout that receives the theme background.
	 */
	LinearLayout pinLayout, main;
	PinViewImage pinview;
	/**
	 * Static flag set to 1 once the security answer matches; this class only writes it.
	 */
	public static int forgotPassword = 0;
	/**
	 * Screen size in pixels, captured in onCreate; a height of 900 or less shrinks the app icon.
	 */
	int height, width;
	ImageView btn_forgot_pwd, app;
	TextView txtmsg, txtdelete;
	/**
	 * The ten keypad key images, indexed 0 to 9 in the order of R.id.imgview1 to imgview10.
	 */
	private ImageView imageview[] = new ImageView[10];
	/**
	 * The four entry indicator images, which all show the same asset.
	 */
	ImageView pinEntry[] = new ImageView[4];
	public static String themePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call and the fullscreen
		// flag come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.theme7);
		// BindControl runs right after setContentView so findViewById can find the theme7 views;
		// its listeners read themePosition and data, which are filled later in this method before
		// any touch can arrive.
		BindControl();
		
		// Pretend there is no hardware menu key so the overflow menu is shown
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				// Any failure here, such as the private field not existing, falls into the empty
				// catch and leaves the platform default in place.
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
		}
		// prefs is created after BindControl, so nothing BindControl runs at bind time may read
		// it; only DisplayAlert uses it, and that runs later.
		prefs = new PINPreferences(getApplicationContext());

		try {
			// Shows the icon of the package named by LaunchActivity.pacname; if no such package is
			// installed, the exception is logged and the app view keeps its layout image.
			Drawable icon = getPackageManager().getApplicationIcon(
					LaunchActivity.pacname);
			app.setImageDrawable(icon);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		Log.e("width:height", height + "--" + width);
		// Screens 900 pixels tall or shorter get an 80 by 80 pixel icon, in raw pixels rather than
		// dp. Setting the params directly works here without requestLayout because the view has
		// not been laid out yet.
		if (height <= 900) {

			app.getLayoutParams().height = 80;
			app.getLayoutParams().width = 80;

		}
		// Extras are read only on a fresh start, not when the activity is recreated from saved
		// state.
		if (savedInstanceState == null) {
			extras = getIntent().getExtras();
			if (extras == null) {
				id1 = "";

			} else {
				id1 = extras.getString("id1");
				Log.e("id", id1);
			}

		}

		// themePosition is static because the touch listeners read it. It is set here in onCreate
		// before the view can receive touches, so every listener sees the current theme. With none
		// stored yet, it is "7", the theme that PIN setup stores when none was chosen.
		themePosition = prefs.getPreference("position_final", "7");

        Log.e("themePosition",themePosition);
        // Positions "0" to "7" map to pin_bg1 to pin_bg8 and pintheme1 to pintheme8, one number
        // higher than the position; any other value keeps the layout's own background and text
        // colors.
        if (themePosition.equals("0")) {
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
        }


        else if (themePosition.equals("4")) {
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
            main.setBackgroundResource(R.drawable.pin_bg8);
            txtmsg.setTextColor(getResources().getColor(R.color.pintheme8));
            txtdelete.setTextColor(getResources().getColor(R.color.pintheme8));
        }

		// Clearing first means that if the asset listing fails, data is left empty rather than
		// holding the previous theme's files.
		data.clear();

		// Theme folders are numbered from 1, so position "3" reads assets/theme4; parseInt throws
		// NumberFormatException on a non-numeric stored value.
		int folderNumber = Integer.parseInt(themePosition) + 1;
		try {
			// listFiles returns a new list, so data now refers to a fresh object rather than the
			// one just cleared.
			data = listFiles("theme" + folderNumber);
            Log.e("size", ""+data.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
        for (int i = 0 ; i < data.size() ; i++)
        {
            Log.e("img", data.get(i));
        }
		// For themes 3 and 4, key i shows data[i]. For the others, k advances by two, so key i
		// shows data[2i]; for example, key 3 shows data[6], which leaves the odd entries for the
		// pressed images.
		int k = 0;
		for (int i = 0; i < imageview.length; i++) {
			if (themePosition.equals("3") || themePosition.equals("4"))
			{
				// Every display call in this class first runs init on the shared ImageLoader
				// singleton with a default configuration.
				final ImageLoader imageLoader = ImageLoader
						.getInstance();
				imageLoader
						.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
				imageLoader.displayImage(data.get(i), imageview[i]);

			}else{

			// k starts at 0 and grows only in this branch, so here it always equals 2i.
			final ImageLoader imageLoader = ImageLoader
					.getInstance();
			imageLoader
					.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
			imageLoader.displayImage(data.get(k), imageview[i]);
			k += 2 ;}
		}

		// All four indicators show the second-to-last listed PNG, so the list needs at least two
		// entries; with 20 entries that is data[18].
		for (int i = 0; i < pinEntry.length; i++) {
			final ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getApplicationContext()));
			imageLoader.displayImage(data.get(data.size()-2), pinEntry[i]);

		}

	}

	public List<String> listFiles(String dir) throws IOException {
		String[] list = getResources().getAssets().list(dir);
		ArrayList<String> gridViewItems = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].contains(".png")
				// Checking if is an image
				)
					gridViewItems.add("assets://" + dir + File.separator
							+ list[i]);
				Log.d("", list[i]);
			}
		}
		return gridViewItems;
	}

	/**
	 * Looks up every view of the theme7 layout, registers this activity with the PIN view, and
	 * installs one touch listener per key plus a click listener on the forgot button. The arrays
	 * are filled before the listeners refer to them by index.
	 */
	private void BindControl() {
		app = (ImageView) findViewById(R.id.app);
		app.setVisibility(View.VISIBLE);
		pinLayout = (LinearLayout) findViewById(R.id.pin_layout);
		main = (LinearLayout) findViewById(R.id.main12);

		pinview = (PinViewImage) findViewById(R.id.pinView1);
		// Puts the PIN view in authentication mode with this activity as the listener, so entry
		// results arrive at onPinCorrect and onPinWrong.
		pinview.setModeAuthenticate(this);
		txtmsg = (TextView) findViewById(R.id.tvMessage);
		txtdelete= (TextView) findViewById(R.id.pindelete1);
		btn_forgot_pwd = (ImageView) findViewById(R.id.btn_forgot_pwd);

		imageview[0] = (ImageView) findViewById(R.id.imgview1);
		imageview[1] = (ImageView) findViewById(R.id.imgview2);
		imageview[2] = (ImageView) findViewById(R.id.imgview3);
		imageview[3] = (ImageView) findViewById(R.id.imgview4);
		imageview[4] = (ImageView) findViewById(R.id.imgview5);
		imageview[5] = (ImageView) findViewById(R.id.imgview6);
		imageview[6] = (ImageView) findViewById(R.id.imgview7);
		imageview[7] = (ImageView) findViewById(R.id.imgview8);
		imageview[8] = (ImageView) findViewById(R.id.imgview9);
		imageview[9] = (ImageView) findViewById(R.id.imgview10);

		pinEntry[0] = (ImageView) findViewById(R.id.pe0);
		pinEntry[1] = (ImageView) findViewById(R.id.pe1);
		pinEntry[2] = (ImageView) findViewById(R.id.pe2);
		pinEntry[3] = (ImageView) findViewById(R.id.pe3);

		// images

		imageview[0].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// On press, the key shows data[10] for themes 3 and 4, and otherwise data[2i+1],
				// here data[1]. On release it shows its resting image, data[i] or data[2i]. For
				// key 0 both of those are data[0], which is why the release branch below has no
				// theme check.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[0]);



					}else
						{


					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(1), imageview[0]);
				}}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(0), imageview[0]);
				}
				// Returning false leaves the event unconsumed, so the view's default touch
				// handling still runs; whether the release reaches this listener depends on that
				// handling taking the gesture.
				return false;
			}
		});
		// Key 1 follows the same pattern: pressed data[10] or data[3], released data[1] or
		// data[2].
		imageview[1].setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[1]);



					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(3), imageview[1]);
				}}

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(1), imageview[1]);



					}else{final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(2), imageview[1]);



				}}

				return false;
			}
		});
		// Key 2: pressed data[10] or data[5], released data[2] or data[4].
		imageview[2].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[2]);



					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(5), imageview[2]);
				}}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(2), imageview[2]);



					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(4), imageview[2]);
				}}
				return false;
			}
		});
		// Key 3: pressed data[10] or data[7], released data[3] or data[6].
		imageview[3].setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[3]);



					}else
						{
					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(7), imageview[3]);
				}}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(3), imageview[3]);



					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(6), imageview[3]);


				}}

				return false;
			}
		});
		// Key 4: pressed data[10] or data[9], released data[4] or data[8].
		imageview[4].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[4]);




					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(9), imageview[4]);
				}}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(4), imageview[4]);




					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(8), imageview[4]);
				}}

				return false;
			}
		});
		// Key 5: pressed data[10] or data[11], released data[5] or data[10]. In most themes
		// data[10] is key 5's resting image, while in themes 3 and 4 it is the shared pressed
		// image.
		imageview[5].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[5]);

					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(11), imageview[5]);
				}}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(5), imageview[5]);

					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(10), imageview[5]);
				}}

				return false;
			}
		});
		// Key 6: pressed data[10] or data[13], released data[6] or data[12].
		imageview[6].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[6]);


					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(13), imageview[6]);
				}}

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(6), imageview[6]);


					}else{
					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(12), imageview[6]);}
				}

				return false;
			}
		});
		// Key 7: pressed data[10] or data[15], released data[7] or data[14].
		imageview[7].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[7]);


					}else{
					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(15), imageview[7]);}
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(7), imageview[7]);


					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(14), imageview[7]);}
				}

				return false;
			}
		});
		// Key 8: pressed data[10] or data[17], released data[8] or data[16].
		imageview[8].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {


				if (themePosition.equals("3") || themePosition.equals("4"))
				{
					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(10), imageview[8]);


				}else{


					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(17), imageview[8]);}}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(8), imageview[8]);

					}else{
					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(16), imageview[8]);}
					}

				return false;
			}
		});
		// Key 9: pressed data[10] or data[19], released data[9] or data[18]. data[19] is the
		// highest index any key uses, which is why most themes need 20 listed PNGs.
		imageview[9].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(10), imageview[9]);


					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(19), imageview[9]);
				}}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (themePosition.equals("3") || themePosition.equals("4"))
					{
						final ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));
						imageLoader.displayImage(data.get(9), imageview[9]);


					}else{

					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(getApplicationContext()));
					imageLoader.displayImage(data.get(18), imageview[9]);}
				}
				return false;
			}
		});

		// Opens a popup menu anchored to the forgot button; whichever item is chosen, the click
		// opens the security question dialog with id 2.
		btn_forgot_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Log.d("openOptionsMenu","openOptionsMenu");
				// Create and show the PopupMenu
				PopupMenu popup = new PopupMenu(PINUnlockActivity.this,btn_forgot_pwd);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.menu, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						PINUnlockActivity.this.DisplayAlert(2);
						return true;
					}
				});
				popup.show();
			}
		});
	}

	/**
	 * The meaning of LaunchActivity.state decides the outcome. A value of 1 closes the whole task,
	 * 10 opens MainActivity, and any other value leaves this screen open after a correct PIN. state
	 * is reset to 0 first, so a later unlock does not repeat the action.
	 */
	@Override
	public void onPinCorrect() {

		// intent to go to main screen
		if (LaunchActivity.state == 1) {// if finish this unlock activity

			LaunchActivity.state = 0;

			// finishAndRemoveTask exists only from Lollipop onward. finishAffinity and finish run
			// on every version, so older devices still close this activity and those below it in
			// the task that share its affinity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// This call Activity Manager to finish this task entire

				finishAndRemoveTask();
			}
			finishAffinity();
			finish();
		} else

			if (LaunchActivity.state == 10) {
			LaunchActivity.state = 0;

	
			// MainActivity is started before finish, so the user lands there rather than on
			// whatever lies under this screen.
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
		
			startActivity(intent);

			finish();

		}

	}

	/**
	 * A wrong PIN causes no action in this activity.
	 */
	@Override
	public void onPinWrong() {
	}

	@Override
	public void onBackPressed() {
		// When state is 1, back sends the user to the home screen in a new task instead of revealing
		// what is under this screen.
		if (LaunchActivity.state == 1) {
			LaunchActivity.state = 0;

			// ACTION_MAIN with CATEGORY_HOME starts the home screen, and NEW_TASK launches it as
			// its own task.
			Intent startMain = new Intent(Intent.ACTION_MAIN, null);

			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(startMain);
			// super.onBackPressed then finishes this screen behind the home screen.
			super.onBackPressed();

		} else
		{
			// In any other case, back resets SettingFragment.changePassword to 0 and sets
			// ThemeFragment.pinUsesAppliedTheme to 10 before leaving.
			SettingFragment.changePassword=0;
            ThemeFragment.pinUsesAppliedTheme =10;


			super.onBackPressed();
		}
	}

//DISPLAY POPUP

	private void DisplayAlert(final int id) {
		// Builds the security question dialog; the stored question and answer default to "0" when
		// none is saved. id selects the action taken on a correct answer, and only 2 has one.
		final Dialog dialog = new Dialog(PINUnlockActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.security_activity);

		String question = prefs.getPreference("Question", "0");
		final String answer = prefs.getPreference("Answer", "0");
		final TextView text = (TextView) dialog.findViewById(R.id.txt_que);
		text.setVisibility(View.VISIBLE);
		text.setText(question);
		final EditText ans = (EditText) dialog.findViewById(R.id.edit_ans);

		dialog.show();

		Button btnsave = (Button) dialog.findViewById(R.id.btnsave);

		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// An empty or all-space answer only marks the field with an error, and the dialog
				// stays open.
				if(ans.getText().toString().trim().isEmpty())
				{
					ans.setError("Required");
					ans.requestFocus();
				}
				else
				{
				    hideSoftKeyboard(ans);
					// The typed answer is compared untrimmed and case-sensitive with the stored
					// one, so "Blue " does not match "Blue".
					if (ans.getText().toString().equals(answer)) {

						// Clears the stored PIN, sets Identify1 to "0" and forgotPassword to 1, then
						// opens PINLockActivity so a new PIN can be set. This screen finishes, so back
						// does not return to it.
						if (id == 2) {
							forgotPassword = 1;
							prefs.setPrefrence("pass", "");
							prefs.setPrefrence("Identify1", "0");
							// state is reset to 0 so that a later onPinCorrect or back press does
							// not act on an old value.
							LaunchActivity.state = 0;
							startActivity(new Intent(PINUnlockActivity.this,
									PINLockActivity.class));
							finish();

						}
						// Runs for every matching answer, so with an id other than 2 a correct
						// answer only closes the dialog.
						dialog.dismiss();
					}
					else
						{
						// A wrong answer shows a toast and keeps the dialog open for another try.
						Toast.makeText(PINUnlockActivity.this,
								"Enter correct ans", Toast.LENGTH_LONG).show();
					}
				}

			}
		});




	}
	/**
	 * Hides the keyboard tied to the field's window and ignores a null field; flag 0 hides it
	 * whether it was shown implicitly or explicitly.
	 */
	public void hideSoftKeyboard(EditText editText) {
		if (editText != null) {
			InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

}
