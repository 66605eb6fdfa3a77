/*
 * Shows launchable installed apps in two swipeable tabs: one lists apps stored with status "0",
 * the other apps stored with status "1". It also adds each newly seen package to the app database.
 * onCreate binds views, builds the pager and starts a background task that filters installed apps
 * and stores the missing ones, then asks the visible tab to reload. Each tab fragment reads its
 * list from the database in onResume, so page selection and the end of seeding reload a tab by
 * calling onResume directly. onCreate also asks for usage access and starts or stops BackService
 * according to the "switch_state" preference.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.HelperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.adapter.ExtraAdpter;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.HomeFrgment;
import selnovia.applock.security.screen.diy.privacy.guard.model.Application;
import selnovia.applock.security.screen.diy.privacy.guard.model.DBHelper;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.service.BackService;
import selnovia.applock.security.screen.diy.privacy.guard.widget.LineFadeIndicator;

public class AddApp extends AppCompatActivity {
    /**
     * Replaced as a whole on the worker thread in doInBackground with the filtered, launchable app
     * list.
     */
    public List<ApplicationInfo> applist = new ArrayList<>();
    Toolbar toolbar;
    PackageManager packageManager;
    LineFadeIndicator lineFadeIndicator;
    DBHelper db;
    PINPreferences pinPreferences;
    /**
     * Its length sets the page count, and each index matches the fragment built in getItem: 0 is
     * the status "0" list, 1 the status "1" list.
     */
    private static final String[] TAB_TITLES = new String[]{
            "UnLock", "lock"
    };
    FragmentPagerAdapter mAdapter;
    public ThemeSelectionListener themeSelectionListener;
    public AddApp() {
    }

    private DachshundTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addapp);
        // Order matters: initView uses the views found by bindControl and creates pinPreferences,
        // which the switch check below reads.
        bindControl();
        initView();
        clickMethod();
        // Usage access is checked on API 21 and up, where the inner version check always holds.
        // Any mode other than MODE_ALLOWED opens the system usage access settings screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = AppOpsManager.MODE_ALLOWED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            }
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;

            if (!granted) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }
        }
        // The default "1" means BackService is started when the preference was never written.
        if (pinPreferences.getPreference("switch_state", "1").equals("1")) {
            Intent bckintent = new Intent(this, BackService.class);
            this.startService(bckintent);
        } else {
            stopService(new Intent(this, BackService.class));
        }
    }


    /**
     * Registers only a page listener; selecting a page re-runs that fragment's onResume so its
     * list re-reads the database and picks up changes made on the other tab.
     */
    private void clickMethod() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = ((FragmentPagerAdapter)
                        viewPager.getAdapter()).getFragment(position);
                fragment.onResume();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getTitle());
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        // The adapter records fragment tags as pages are built, which is what lets getFragment
        // find live fragments later.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setAnimatedIndicator(lineFadeIndicator);
        // HelperUtils converts the 2 dp indicator height to pixels for this screen's density.
        lineFadeIndicator.setSelectedTabIndicatorHeight(HelperUtils.dpToPx(2));
        lineFadeIndicator.setEdgeRadius(2);
        packageManager = getPackageManager();
        // db must exist before LoadApplications runs, because checkForLaunchIntent writes through
        // it; the fragments open their own DBHelper.
        db = new DBHelper(getApplicationContext());
        pinPreferences = new PINPreferences(getApplicationContext());
        // Builds the app list and seeds the database off the main thread. The tab fragments read
        // the database themselves when they resume, and the shown one again once seeding is done.
        new LoadApplications().execute();

    }

    private void bindControl() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        lineFadeIndicator = new LineFadeIndicator(tabLayout);
    }

    /**
     * Only doInBackground and onPostExecute do work; the other overrides just call super.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {


        /**
         * Runs off the main thread, so the package scan and the database inserts in
         * checkForLaunchIntent do not block the UI.
         */
        protected Void doInBackground(Void... params) {

            applist = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));


            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // getFragment returns null until the pager has instantiated that page; in that case
            // the fragment loads the seeded data in its own onResume.
            Fragment shown = mAdapter.getFragment(viewPager.getCurrentItem());
            if (shown != null)
                shown.onResume();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Keeps only apps with a launch intent, except the package named by the pac_name resource. For
     * each kept app not yet found by Exists (label plus package), it inserts a row: status "1" for
     * five hard-coded package names, "0" for any other. Example: a launchable, unstored app
     * outside those five is returned and stored as "0", so it shows on the first tab. Apps already
     * stored are returned but not inserted again. An exception on one app is printed and only that
     * app is skipped.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : list) {
            try {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                    boolean stored = db.Exists(String.valueOf(info.loadLabel(packageManager)), info.packageName);
                    if (!info.packageName.equals(getResources().getString(R.string.pac_name))) {
                        applist.add(info);
                        if (!stored) {
                            Log.e("app", "" + info.loadLabel(packageManager));
                            if (info.packageName.equals("com.whatsapp")) {
                                db.addAppInfo(new Application(info.loadLabel(packageManager).toString(), info.packageName, "1"));
                            } else if (info.packageName.equals("com.facebook.katana")) {
                                db.addAppInfo(new Application(info.loadLabel(packageManager).toString(), info.packageName, "1"));
                            } else if (info.packageName.equals("com.google.android.talk")) {
                                db.addAppInfo(new Application(info.loadLabel(packageManager).toString(), info.packageName, "1"));

                            } else if (info.packageName.equals("com.google.android.gm")) {
                                db.addAppInfo(new Application(info.loadLabel(packageManager).toString(), info.packageName, "1"));

                            } else if (info.packageName.equals("com.google.android.youtube")) {
                                db.addAppInfo(new Application(info.loadLabel(packageManager).toString(), info.packageName, "1"));

                            } else {
                                db.addAppInfo(new Application(info.loadLabel(packageManager).toString(), info.packageName, "0"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and reports the event as handled; any other id is passed to
        // super.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(AddApp.this, MainActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * The tab fragments take their instance from HomeFrgment's static field and call onApplyLock
     * from the Done button; onCancelLock is not called in this code.
     */
    public interface ThemeSelectionListener {
        void onApplyLock();

        void onCancelLock();
    }

    /**
     * FragmentPagerAdapter only calls getItem when the fragment manager has no fragment for a
     * position, so references kept from getItem can go stale. Tags recorded in instantiateItem let
     * getFragment return the fragment actually attached.
     */
    public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        Context context;
        FragmentManager mFragmentManager;
        private Map<Integer, String> mFragmentTags;


        public FragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mFragmentManager = fm;
            mFragmentTags = new HashMap<Integer, String>();
            this.context = context;
        }


        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 build a fragment; getCount keeps the pager within that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new UnLockFrgment();
                    break;
                case 1:
                    fragment = new LockFrgment();
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either the fragment the manager already holds or a new one from
            // getItem; the tag is recorded in both cases.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        /**
         * Returns null for a position that has not been instantiated yet.
         */
        public Fragment getFragment(int position) {
            String tag = mFragmentTags.get(position);
            if (tag == null)
                return null;
            return mFragmentManager.findFragmentByTag(tag);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }

    /**
     * First tab: lists status "0" apps with ExtraAdpter mode 0. On the first ever Done press, when
     * "firstlaunch" is absent in "JsonData", it marks the key and opens MainActivity. On later
     * presses it calls onApplyLock. Either way the activity finishes.
     */
    public static class UnLockFrgment extends Fragment {
        ListView listapp;
        Button btn_done;
        public ThemeSelectionListener themeSelectionListener;
        DBHelper db1;
        ExtraAdpter listAdapter;
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        List<Application> lockData = new ArrayList<>();

        public UnLockFrgment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.activity_listapp, container, false);
            themeSelectionListener = HomeFrgment.themeSelectionListener;
            listapp = v.findViewById(R.id.listapp);
            btn_done = v.findViewById(R.id.btn_done);
            db1 = new DBHelper(getContext());
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pref = getActivity().getSharedPreferences("JsonData", Context.MODE_PRIVATE);
                    edit = pref.edit();
                    if (pref.getString("firstlaunch", "").equals("")) {

                        edit.putString("firstlaunch", "secondtime");
                        edit.commit();
                        Intent in = new Intent(getActivity(), MainActivity.class);
                        startActivity(in);
                        getActivity().finish();
                    } else {
                        themeSelectionListener.onApplyLock();
                        getActivity().finish();
                    }

                }
            });
            return v;
        }

        @Override
        public void onResume() {
            // Rebuilds the list and adapter on every resume, including the direct calls from
            // AddApp, so the tab always shows the current database rows.
            lockData.clear();
            lockData = db1.getAppsWithStatus("0");
            listAdapter = new ExtraAdpter(getContext(), lockData, 0);
            listapp.setAdapter(listAdapter);
            super.onResume();
        }
    }

    /**
     * Second tab: same flow as UnLockFrgment, but it lists status "1" apps with ExtraAdpter mode
     * 1.
     */
    public static class LockFrgment extends Fragment {
        ListView listapp;
        Button btn_done;
        public ThemeSelectionListener themeSelectionListener;
        DBHelper db1;
        ExtraAdpter listAdapter;
        SharedPreferences pref;
        SharedPreferences.Editor edit;
        List<Application> lockData = new ArrayList<>();

        public LockFrgment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.activity_listapp, container, false);
            themeSelectionListener = HomeFrgment.themeSelectionListener;
            listapp = v.findViewById(R.id.listapp);
            btn_done = v.findViewById(R.id.btn_done);

            db1 = new DBHelper(getContext());
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pref = getActivity().getSharedPreferences("JsonData", Context.MODE_PRIVATE);
                    edit = pref.edit();
                    if (pref.getString("firstlaunch", "").equals("")) {

                        edit.putString("firstlaunch", "secondtime");
                        edit.commit();
                        Intent in = new Intent(getActivity(), MainActivity.class);
                        startActivity(in);
                        getActivity().finish();
                    } else {
                        themeSelectionListener.onApplyLock();
                        getActivity().finish();
                    }
                }
            });
            return v;
        }

        @Override
        public void onResume() {
            lockData.clear();
            lockData = db1.getAppsWithStatus("1");
            listAdapter = new ExtraAdpter(getContext(), lockData, 1);
            listapp.setAdapter(listAdapter);
            super.onResume();
        }
    }
}
