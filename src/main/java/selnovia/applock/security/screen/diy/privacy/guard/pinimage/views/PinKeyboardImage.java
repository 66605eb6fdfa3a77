/*
 * Builds an image-based PIN keypad as a LinearLayout. Each constructor runs init, which inflates
 * the keypad layout, picks a theme number from preferences, lists that theme's PNG assets into
 * data, looks up the ten digit images and the delete text, attaches click handlers and adds the
 * inflated view as a child. A tap vibrates when the user setting allows it and then passes the
 * matching PinButtons value to the PinEntryView given through setPinEntryView; until that view is
 * set, taps are dropped. LoadImges can show one listed theme image in an ImageView.
 */
package selnovia.applock.security.screen.diy.privacy.guard.pinimage.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

public class PinKeyboardImage extends LinearLayout {
    private PinKeyboardListener listener;
    /**
     * Target of key presses; it stays null until setPinEntryView is called, and sendKey skips
     * forwarding while it is null.
     */
    private PinEntryView pinEntryView;
    LinearLayout pinKey1,pinKey2,pinKey3,pinKey4,pinKey5,pinKey6,pinKey7,pinKey8,pinKey9,
            pinKey10,pinKey11,pinKey12,pinKey13;
    TextView pinDelete;
    /**
     * Asset URIs of the chosen theme's PNG images, in the order AssetManager.list gives the names;
     * after init it is the same list object as gridViewItems.
     */
    List<String> data;

        PINPreferences preferences;
        ImageView pin0,pin1,pin2,pin3,pin4,pin5,pin6,pin7,pin8,pin9;
    /**
     * Replaced by a new list on every listFiles call, so a second call does not change a list
     * already stored in data.
     */
    ArrayList<String> gridViewItems;

    public PinKeyboardImage(Context context) {
        super(context);
        init();
    }

    public PinKeyboardImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinKeyboardImage(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     *
     * Init all views
     */
    private void init() {
        //setup root layout params
        LinearLayout.LayoutParams reParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //Inflate layout file as our root view
        View v = inflate(getContext(), R.layout.pin_keyboard7, null);
        preferences = new PINPreferences(getContext());
        // Starts as an empty list so the logging loop and LoadImges see an empty list rather than
        // null when listFiles throws.
        data=new ArrayList<>();
        String position;
        // A nonzero ThemeFragment.pinUsesAppliedTheme picks the "position_final" theme index and is
        // reset to 0, so only one inflation uses it. Later inflations read "position123". Both keys
        // default to "600".
        if (ThemeFragment.pinUsesAppliedTheme != 0) {
            ThemeFragment.pinUsesAppliedTheme = 0;
            position = preferences.getPreference("position_final", "600");
        }
        else {
             position = preferences.getPreference("position123", "600");
        }
        // The stored value must be a decimal integer string, since parseInt throws
        // NumberFormatException otherwise and nothing here catches it.
        int pos=Integer.parseInt(position);
        // Asset folders are one-based: the default "600" gives pos 601 and the folder name
        // "theme601".
        pos=pos+1;
        String imgname="theme"+pos;
        try {
            data=listFiles(imgname);
            Log.e("size",""+data.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        for(int i=0;i<data.size();i++){
            Log.e("img",data.get(i));
        }
        v.setVisibility(VISIBLE);
        // Buttons must be looked up before listeners are attached, because setupListeners
        // dereferences the fields that setupButtons assigns.
        setupButtons(v);
        setupListeners();
        // The keypad is added with reParams, so it fills the width and wraps its content height.
        addView(v, reParams);
    }

    /**
     * Opens path relative to the assets root and decodes it into a Drawable. If opening or
     * decoding throws, it returns null, and the stream is closed in every case once it was opened.
     */
    public Drawable loadDrawableFromAssets(final Context context, final String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return Drawable.createFromStream(in, null);
        } catch (final Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

        /**
         * Displays data entry pos in img through the ImageLoader singleton, initialised with a
         * default configuration on each call. pos must lie within data's bounds, or get throws
         * IndexOutOfBoundsException.
         */
        private void LoadImges(ImageView img, int pos) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        imageLoader.displayImage(data.get(pos), img);

        }
  public List<String> listFiles(String dir) throws IOException {

      String[] imageFileNames = getResources().getAssets().list(dir);
      gridViewItems = new ArrayList<>();
      // A null listing leaves the result empty instead of failing.
      if (imageFileNames != null) {
          for (int j = 0; j < imageFileNames.length; j++) {
                  if (imageFileNames[j].contains(".png")) {
                      gridViewItems.add("assets://" + dir + File.separator + imageFileNames[j]);
                  }
                  Log.d("", imageFileNames[j]);
          }


      }


      return gridViewItems;

  }

    /**
     *
     * Setup all buttons using natively inflated root View
     *
     * @param v Root view inflated
     */
    private void setupButtons(View v) {
      // Digits 1 to 9 map to imgview1 to imgview9 in order.
      pin1 = (ImageView)v.findViewById(R.id.imgview1);
      pin2 = (ImageView)v.findViewById(R.id.imgview2);
      pin3 = (ImageView)v.findViewById(R.id.imgview3);
      pin4 = (ImageView)v.findViewById(R.id.imgview4);
      pin5 = (ImageView)v.findViewById(R.id.imgview5);
      pin6 = (ImageView)v.findViewById(R.id.imgview6);
      pin7 = (ImageView)v.findViewById(R.id.imgview7);
      pin8 = (ImageView)v.findViewById(R.id.imgview8);
      pin9 = (ImageView)v.findViewById(R.id.imgview9);
      // Digit 0 uses the tenth image slot, imgview10.
      pin0=(ImageView)v.findViewById(R.id.imgview10);
       // Delete is a TextView, not an image, so it takes no theme image.
       pinDelete = (TextView) v.findViewById(R.id.pindelete1);
    }

    /**
     *
     * Setup all button listeners
     */
    private void setupListeners() {
      // Each key vibrates first and then forwards its enum value. Ten digit keys and delete are
      // wired here; no key sends BUTTON_DOT.
      pin0.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              vibrate();
              sendKey(PinButtons.BUTTON_0);
          }
      });



        pin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_1);
            }
        });
        pin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_2);
            }
        });
        pin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_3);
            }
        });
        pin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_4);
            }
        });
        pin5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_5);
            }
        });
        pin6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_6);
            }
        });
        pin7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_7);
            }
        });
        pin8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_8);
            }
        });
        pin9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_9);
            }
        });
        pinDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                sendKey(PinButtons.BUTTON_DELETE);
            }
        });
    }
    /**
     * Reads "switch_vibrate" on every tap, so a changed setting applies without rebuilding the
     * view. Any value other than "1", including the "0" default, skips vibration.
     */
    public void vibrate(){
        if(preferences.getPreference("switch_vibrate","0").equals("1")){
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 20 milliseconds
        v.vibrate(20);
        }
    }

    /**
     *
     * Pass the clicked PIN button to the entry view
     *
     * @param pinButtons
     */
    private void sendKey(PinButtons pinButtons) {
        // Any exception raised by the entry view while it handles the key is printed and
        // swallowed, so a tap never passes a failure up to the click dispatcher.
        try {


            if (pinEntryView != null) {
                pinEntryView.sendKey(pinButtons);
                Log.d("Click", "" + pinButtons);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must be called before key presses have any effect; passing null disconnects the keypad
     * again.
     */
    public void setPinEntryView(PinEntryView pinEntryView) {
        this.pinEntryView = pinEntryView;
    }
}
