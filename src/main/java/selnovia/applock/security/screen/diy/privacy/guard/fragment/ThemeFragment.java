/*
 * Shows a two-tab theme picker, Pattern and Number, each tab a grid of eight preview images;
 * tapping an image records its position in PIN preferences and opens a preview or lock-setup
 * screen chosen by the saved lock type. The outer fragment builds the ViewPager and tab indicator,
 * and stores itself in three static listener fields. Each apply callback loads an interstitial ad
 * and shows it after a short loading dialog. The nested grid fragment rebuilds its adapter on
 * every resume, so the check marks follow whatever the preferences hold when the tab comes back.
 */
package selnovia.applock.security.screen.diy.privacy.guard.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.HelperUtils;

import java.util.ArrayList;
import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.Application;
import selnovia.applock.security.screen.diy.privacy.guard.model.DBHelper;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PINLockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PatternLockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.ThemeDisplay;
import selnovia.applock.security.screen.diy.privacy.guard.widget.LineFadeIndicator;

/**
 * Implements three listener interfaces, but only the apply callbacks act, and each starts the same
 * ad flow; the cancel callbacks log or do nothing.
 */
public class ThemeFragment extends Fragment implements ThemeDisplay.ThemeSelectionListener, PatternLockActivity.ThemeSelectionListener, PINLockActivity.ThemeSelectionListener {

    /**
     * Tab titles, also used as the page count: index 0 is the pattern grid and index 1 the PIN
     * grid.
     */
    private static final String[] TAB_TITLES = new String[]{"Pattern", "Number"};
    /**
     * Static flags shared across screens; a grid tap sets themeChosen to 1 and nothing in this
     * class resets it, while the other two are not written here.
     */
    public static int themeChosen = 0, patternUsesAppliedTheme = 0, pinUsesAppliedTheme = 0;
    /**
     * Point at the most recently created view of this fragment; onCreateView overwrites all three
     * each time, and nothing here clears them when the view goes away.
     */
    public static ThemeDisplay.ThemeSelectionListener themeSelectionListener;
    public static PatternLockActivity.ThemeSelectionListener themeSelectionListener2;
    public static PINLockActivity.ThemeSelectionListener themeSelectionListener3;
    LineFadeIndicator lineFadeIndicator;
    Toolbar toolbar;
    private InterstitialAd interstitial;
    private ViewPager viewPager;
    private DachshundTabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_addapp, container, false);
        themeSelectionListener = this;
        themeSelectionListener2 = this;
        themeSelectionListener3 = this;
        // bindControl must run before initView, which uses the pager, tab layout and indicator
        // that bindControl assigns.
        bindControl(v);
        initView();
        return v;
    }

    private void initView() {
        // setupWithViewPager reads titles from this adapter, so the adapter must be set first. The
        // pages live in this fragment's own manager, so they go and come back with this tab.
        viewPager.setAdapter(new PagerAdapter1(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setAnimatedIndicator(lineFadeIndicator);
        // Sets a 2 dp indicator height, converted to pixels for the screen density; the edge
        // radius of 0 gives square ends.
        lineFadeIndicator.setSelectedTabIndicatorHeight(HelperUtils.dpToPx(2));
        lineFadeIndicator.setEdgeRadius(0);
    }

    private void bindControl(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The inflated layout contains a toolbar, which is hidden here.
        toolbar.setVisibility(View.GONE);


        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(0);

        tabLayout = (DachshundTabLayout) v.findViewById(R.id.tab_layout);
        // The indicator wraps the tab layout and is attached to it in initView.
        lineFadeIndicator = new LineFadeIndicator(tabLayout);

    }


    @Override
    public void onApplyTheme() {
        Log.d("OnApplyTheme", "OK");
        displayInterstitialAds();
    }

    @Override
    public void onCancelTheme() {
        // Cancelling from the theme preview only logs, and no ad is requested.
        Log.d("OnCancelTheme", "CANCEL");

    }

    @Override
    public void onApplyThemeFromPattern() {
        displayInterstitialAds();
    }

    /**
     * Cancelling from pattern or PIN setup does nothing.
     */
    @Override
    public void onCancelThemeFromPattern() {

    }

    @Override
    public void onApplyThemeFromPIN() {
        displayInterstitialAds();
    }

    @Override
    public void onCancelThemeFromPIN() {

    }

    /**
     * Each call builds a fresh InterstitialAd and replaces the field, so the loaded callback below
     * reads whichever ad was requested last. Any exception, such as getResources failing while the
     * fragment is detached, is printed, and the apply flow continues without an ad.
     */
    private void displayInterstitialAds() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(getResources().getString(R.string.google_interstitial_ads));
            // The emulator is registered as a test device so that it receives test ads.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
            interstitial.loadAd(adRequest);
            // The listener is attached after loadAd; only onAdLoaded adds behaviour, while the
            // other overrides just call super.
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();

                }

                // Shows a full-screen "Loading Ads" dialog for 1000 ms before the ad. The ad is
                // shown only if the dialog is still on screen then, and none once the user has
                // left this screen.
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitial != null) {
                        if (interstitial.isLoaded() && isAdded()) {
                            final ProgressDialog pd = new ProgressDialog(getActivity());
                            // The full-screen flag on the dialog's window hides the status bar
                            // while the dialog is showing.
                            pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            pd.setMessage("Loading Ads");
                            pd.show();
                            // new Handler() binds to the looper of the thread running onAdLoaded,
                            // so the delayed task runs on that same thread.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A ProgressDialog can be cancelled with back by default; in
                                    // that case isShowing is false here and the ad is skipped.
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        interstitial.show();
                                    }
                                }
                            }, 1000);
                        }
                    }
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 0 gets grid id "1" (pattern images) and page 1 gets "0" (PIN images); the id is also
     * the status value used to filter in getAppsWithStatus.
     */
    public class PagerAdapter1 extends FragmentStatePagerAdapter {
        public PagerAdapter1(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Pages are built fresh on each request, because FragmentStatePagerAdapter destroys
            // off-screen pages and keeps only their saved state.
            if (position == 0) {

                fragment = ThemeFragment1.newInstance("1");
            } else {

                fragment = ThemeFragment1.newInstance("0");

            }

            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead of keeping
         * the existing fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Static nested class, so the framework can recreate it through the no-argument constructor;
     * its grid id therefore comes only from the arguments bundle.
     */
    public static class ThemeFragment1 extends Fragment {
        List<Application> lockData = new ArrayList<Application>();
        GridView gridApp;
        GridAdapterTheme listAdapter;
        DBHelper dbHelper;
        PINPreferences pinPreferences;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.activity_grid, container, false);
            gridApp = (GridView) v.findViewById(R.id.gridapp);
            // Two columns, so the eight images form four rows.
            gridApp.setNumColumns(2);
            // DBHelper and PINPreferences are created with the view. onResume and the adapter both
            // use them, so both rely on onCreateView having run first.
            dbHelper = new DBHelper(getContext());
            pinPreferences = new PINPreferences(getContext());
            return v;
        }

        /**
         * The id travels in the arguments under "msg", which survive recreation. onResume parses
         * it with Integer.parseInt, so only numeric strings work.
         */
        public static ThemeFragment1 newInstance(String text) {

            ThemeFragment1 f = new ThemeFragment1();
            Bundle b = new Bundle();
            b.putString("msg", text);

            f.setArguments(b);

            return f;
        }

        @Override
        public void onResume() {
            // lockData is cleared and then replaced by the rows whose Status equals the grid id,
            // for example "1" on the pattern page.
            lockData.clear();
            String id = getArguments().getString("msg");
            lockData = dbHelper.getAppsWithStatus(id);
            // A new adapter on each resume makes the grid redraw every cell, so the check marks
            // follow any preferences changed in the screens a tap opened.
            listAdapter = new GridAdapterTheme(getContext(), Integer.parseInt(id));
            gridApp.setAdapter(listAdapter);
            super.onResume();
        }

        /**
         * Adapter over a fixed image list: id 1 selects the pattern drawables, and any other id
         * selects the PIN drawables.
         */
        public class GridAdapterTheme extends BaseAdapter {

            private LayoutInflater inflater = null;
            private Context context;
            int[] pattern = {R.drawable.pattern_small_1, R.drawable.pattern_small_2, R.drawable.pattern_small_3,
                    R.drawable.pattern_small_4, R.drawable.pattern_small_5, R.drawable.pattern_small_6,
                    R.drawable.pattern_small_7, R.drawable.pattern_small_8};
            int[] pin = {R.drawable.pin_small_1, R.drawable.pin_small_2, R.drawable.pin_small_3, R.drawable.pin_small_4
                    , R.drawable.pin_small_5, R.drawable.pin_small_6, R.drawable.pin_small_7, R.drawable.pin_small_8};
            /**
             * Grid id, 1 for pattern and 0 for PIN; it decides both the images and which lock type
             * shows a check.
             */
            int id;
            public int res;

            public GridAdapterTheme(Context context, int id) {
                this.context = context;
                this.id = id;
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                // Both arrays hold eight drawables, so the count is 8 on either page.
                return id == 1 ? pattern.length : pin.length;
            }

            @Override
            public Object getItem(int position) {
                // Returns the boxed position, because no data object backs a cell.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            public class ViewHolder {
                public ImageView checked;
                public ImageView info;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View v = convertView;
                // A recycled cell keeps its old views, so every branch below sets the check
                // visibility to clear any state left from an earlier position.
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.xtra, parent, false);
                }
                // The lock type is read on every bind: "2" goes with the pattern grid and "3" with
                // the PIN grid.
                String lockType = pinPreferences.getPreference("get_lock", "0");
                ImageView image = (ImageView) v.findViewById(R.id.myImageView);
                final ImageView image_done = (ImageView) v.findViewById(R.id.checked);
                if (id == 1) {
                    // A cell is checked only when it is the saved position and the lock type
                    // matches this grid. The default "500" lies outside positions 0 to 7, so with
                    // nothing saved no cell is checked; a saved non-numeric value makes parseInt
                    // throw.
                    if (position == Integer.parseInt(pinPreferences.getPreference("position_final", "500")) && lockType.equals("2")) {
                        image_done.setVisibility(View.VISIBLE);
                    } else {
                        image_done.setVisibility(View.GONE);
                    }
                    image.setImageResource(pattern[position]);
                } else {
                    if (position == Integer.parseInt(pinPreferences.getPreference("position_final", "500")) && lockType.equals("3")) {
                        image_done.setVisibility(View.VISIBLE);
                    } else {
                        image_done.setVisibility(View.GONE);
                    }
                    image.setImageResource(pin[position]);
                }

                // The listener captures this cell's position and check view, so a new one is set
                // on each bind along with them.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("Select Position", position + "");
                        // The static flag themeChosen is set before any activity is started.
                        themeChosen = 1;
                        String val = pinPreferences.getPreference("get_lock", "0");
                        // The tapped position is stored under "position123", separate from
                        // "position_final", which drives the check marks.
                        pinPreferences.setPrefrence("position123", String.valueOf(position));
                        // Only this cell's check is shown; a previously checked cell keeps its
                        // check until the grid rebinds.
                        image_done.setVisibility(View.VISIBLE);
                        // Lock type "2" opens the preview with get "10", and type "3" opens it
                        // with "11". Both pass the grid id as a string and the position as an int
                        // extra.
                        if (val.equals("2")) {

                            Intent i1 = new Intent(getContext(), ThemeDisplay.class);
                            i1.putExtra("id1", String.valueOf(id));
                            i1.putExtra("get", "10");
                            i1.putExtra("position", position);
                            startActivity(i1);

                        } else if (val.equals("3")) {

                            Intent i1 = new Intent(getContext(), ThemeDisplay.class);
                            i1.putExtra("id1", String.valueOf(id));
                            i1.putExtra("get", "11");
                            i1.putExtra("position", position);
                            startActivity(i1);

                        } else {
                            // With lock type "0", the grid picks the setup screen: the PIN grid
                            // opens PINLockActivity and the pattern grid opens
                            // PatternLockActivity. Any other lock type starts nothing after the
                            // position is saved.
                            if (val.equals("0") && id == 0) {
                                startActivity(new Intent(getContext(), PINLockActivity.class));
                            } else if (val.equals("0") && id == 1) {
                                startActivity(new Intent(getContext(), PatternLockActivity.class));
                            }
                        }
                    }
                });
                return v;
            }
        }
    }
}
