/*
 * Builds the home tab's view, fills its grid with the database rows whose status is "1", and
 * starts AddApp from the add button. Each onCreateView stores this fragment in the static
 * themeSelectionListener. An onApplyLock call on that listener rebuilds the grid from the
 * database, and onCancelLock leaves it unchanged.
 */
package selnovia.applock.security.screen.diy.privacy.guard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.adapter.GridAdapter;
import selnovia.applock.security.screen.diy.privacy.guard.model.DBHelper;
import selnovia.applock.security.screen.diy.privacy.guard.ui.AddApp;

/**
 * Home tab: the locked apps in a grid and the way to AddApp, whose Done reports back through
 * themeSelectionListener.
 */
public class HomeFrgment extends Fragment implements AddApp.ThemeSelectionListener {
    /**
     * Static, so it holds whichever fragment created its view last, and it is null until any
     * onCreateView has run.
     */
    public static AddApp.ThemeSelectionListener themeSelectionListener;
    GridView gridApp;
    DBHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        themeSelectionListener = this;
        // Must be created before showLockedApps below, which reads from it.
        db = new DBHelper(getContext());
        gridApp = (GridView) v.findViewById(R.id.gridapp);
        Button addApp = (Button) v.findViewById(R.id.btn_add_app);
        addApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AddApp is started with no extras.
                startActivity(new Intent(getActivity(), AddApp.class));
            }
        });
        showLockedApps();
        return v;
    }

    private void showLockedApps() {
        // Each refresh sets a fresh adapter over a new query result rather than changing the old
        // adapter.
        gridApp.setAdapter(new GridAdapter(getContext(), db.getAppsWithStatus("1")));
    }

    @Override
    public void onApplyLock() {
        showLockedApps();
    }

    @Override
    public void onCancelLock() {
    }
}
