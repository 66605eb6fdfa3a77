/*
 * Runs a started service that checks once a second which package is in the foreground, records it
 * through DBHelper and, when that package is stored as restricted with status "1", starts this
 * app's own launch activity. On API 22 and above the package comes from usage stats of the last
 * two seconds, with the first running process as the starting guess; on older versions it comes
 * from the top running task. callApp suppresses a relaunch while the package recorded before the
 * current one is the same package. Setting "switch_state" to anything other than "1" stops the
 * service.
 */
package selnovia.applock.security.screen.diy.privacy.guard.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import selnovia.applock.security.screen.diy.privacy.guard.model.Application;
import selnovia.applock.security.screen.diy.privacy.guard.model.DBHelper;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.model.RunApp;

public class BackService extends Service {
    /**
     * Both fields are written from the timer thread: foregroundapppac holds the latest detected
     * package and status the restriction status last read, which carries over between ticks.
     */
    String foregroundapppac,status=null;
    List<String> tracks;
    DBHelper db;
    List<RunApp> getdata;
    PINPreferences preferences;
    /**
     * Only one timer runs at a time: onStartCommand cancels the previous one and onDestroy cancels
     * the current one.
     */
    Timer timer;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command rebuilds these objects, so state from earlier starts is dropped.
        tracks = new ArrayList<String>();
        db=new DBHelper(this);
        getdata=new ArrayList<>();
        preferences=new PINPreferences(getApplicationContext());
            // Every onStartCommand replaces the timer with a new one, with a 0 ms delay and a
            // 1000 ms period. START_STICKY asks the system to recreate the service after it is killed.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Ticks run on the Timer's own background thread, not the main thread. At a fixed
            // rate, a slow tick makes later ticks run back to back to catch up.
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // API 22 and above use usage stats; API 21 and below read the top running
                    // task.
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                        // Starting guess from the first running process; it is replaced below
                        // whenever the usage stats window has any entry.
                        foregroundapppac = procInfos.get(0).processName;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
                                long time = System.currentTimeMillis();

                                // We get usage stats for the last 2 seconds
                                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 2000, time);
                                // Sort the stats by the last time used
                                if (stats != null) {
                                    // Keyed by last-used time, so lastKey gives the most recently
                                    // used package. Entries with equal times overwrite each other,
                                    // and the later one in the list wins.
                                    SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                                    for (UsageStats usageStats : stats) {

                                        mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                                    }
                                    // An empty window, with no usage in the last two seconds,
                                    // leaves the process-based guess in place.
                                    if (mySortedMap != null && !mySortedMap.isEmpty()) {
                                        foregroundapppac = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }else {

                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        // getRunningTasks(1) returns at most the top task, and get(0) expects one
                        // to exist.
                        ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
                        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();

                        PackageManager pm = BackService.this.getPackageManager();
                        PackageInfo foregroundAppPackageInfo = null;
                        try {
                            foregroundAppPackageInfo = pm.getPackageInfo(foregroundTaskPackageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String foregroundTaskAppName = foregroundAppPackageInfo.applicationInfo.loadLabel(pm).toString();
                        foregroundapppac = foregroundTaskPackageName;

                    }
                    // Monitoring runs while "switch_state" is "1", which is also its default.
                    // stopSelf leads to onDestroy, which cancels this timer.
                    String switchState=preferences.getPreference("switch_state","1");
                    if(switchState.equals("1")) {
                        List<RunApp> runApps = db.dataRun();
                        // With more than 21 rows, the first half of the list from dataRun is
                        // deleted by id. For example, 22 rows delete indices 0 to 10, leaving 11
                        // before the new row is added.
                        if (runApps.size() > 21) {
                            for (int i = 0; i < runApps.size() / 2; i++) {
                                db.deleteRunApp(runApps.get(i).getId());
                            }
                        }
                        // This app's own package is neither recorded nor checked.
                        if (!foregroundapppac.equals(getApplicationContext().getPackageName())) {
                            db.addRunApp(foregroundapppac);
                            if (db.Exists(foregroundapppac)) {
                                List<Application> rows = db.getDatarestrict(foregroundapppac);
                                for (int i = 0; i < rows.size(); i++) {
                                    status = rows.get(i).getStatus();
                                }
                                // Only status "1" starts the lock; any other value leaves the app
                                // alone.
                                if (status.equals("1")) {
                                    callApp();
                                }
                            }
                        }
                    }else{
                        stopSelf();
                    }
                }
            }, 0, 1000);

        return Service.START_STICKY;
    }

    /**
     * Decides whether to launch using the rows from dataRun after this tick's row was added. A
     * single row always launches. Otherwise the row before the last is compared with the current
     * package: with [..., X, X] for current X nothing happens, and with [..., Y, X] the lock
     * starts.
     */
    private void callApp(){
        getdata = db.dataRun();
        if(getdata.size()==1){
            LaunchApp();
        }
        else{
            String secondLast=getdata.get(getdata.size()-2).getPacname();
            if(secondLast.equals(foregroundapppac)){
                Log.e("enter in if","part");
            }else{
                Log.e("enter in else","part");
                LaunchApp();
            }
        }
    }
    private void LaunchApp() {
        // Starts this app's own launch intent, not the foreground package's. A null intent means
        // nothing is launched and no preference is written.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
                getApplicationContext().getPackageName());
        if (launchIntent != null) {
            // Stores the marker "110" under "Identify" and the triggering package under "Package"
            // before startActivity, so both are set when the activity starts.
            preferences.setPrefrence("Identify", "110");
            preferences.setPrefrence("Package", foregroundapppac);
            startActivity(launchIntent);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service: binding is not supported and returns null.
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling is required because a Timer thread keeps running its task after the service
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }

    }
}
