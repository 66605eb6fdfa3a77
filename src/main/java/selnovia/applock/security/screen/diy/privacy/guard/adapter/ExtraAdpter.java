/*
 * Shows installed apps as rows of name, icon and a lock toggle, with each row's lock state kept in
 * the database through DBHelper. Each time a row is drawn, getView reads the package's status row
 * and caches it in itemChecked by position. A tap on the row's lock area writes the opposite
 * status back, flips the cached flag and swaps the lock image, so the database and the row stay in
 * step without a redraw.
 */
package selnovia.applock.security.screen.diy.privacy.guard.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.Application;
import selnovia.applock.security.screen.diy.privacy.guard.model.DBHelper;

public class ExtraAdpter extends ArrayAdapter<Application> {
    /**
     * One flag per app position, sized once from the list given to the constructor, so it covers
     * only positions that existed at construction.
     */
    DBHelper db;    public boolean[] itemChecked;
    int id;
    private List<Application> appsList = null;
    private Context context;


    public ExtraAdpter(Context context, List<Application> apps, int id) {
        // The layout resource passed here is never used, because getView inflates its own layout
        // and never calls the superclass version; getCount and getItem likewise read appsList, not
        // the base adapter's storage.
        super(context, Integer.MIN_VALUE);
        this.context = context;
        this.appsList = apps;
        this.id=id;
        db = new DBHelper(getContext());
        itemChecked = new boolean[apps.size()];
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view draws nothing rather than failing.
        return (null != appsList ? appsList.size() : 0);
    }

    @Override
    public Application getItem(int position) {
        return (null != appsList ? appsList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when no recycled row is given; a recycled row is rebound in full
            // below, so no state from its previous position carries over.
            view = layoutInflater.inflate(R.layout.snippet_list_row, null);
        }
        final TextView appName = (TextView) view.findViewById(R.id.app_name);
        ImageView iconview = (ImageView) view.findViewById(R.id.app_icon);
        final ImageView lock = (ImageView) view.findViewById(R.id.lockimg1);
        LinearLayout lockimg = (LinearLayout) view.findViewById(R.id.lockimg);

        appName.setText(appsList.get(position).getAppname());
        try {
            // The lookup throws when the package is no longer installed; the error is printed and
            // the row still shows, with the name but no fresh icon.
            Drawable icon = getContext().getPackageManager().getApplicationIcon(appsList.get(position).getApppackage());
            iconview.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (id == 1)
            lock.setImageResource(R.drawable.lock_btn);
        else
            lock.setImageResource(R.drawable.unlock_btn);

        // Status "1" on the first row returned for this package means locked; any other string
        // counts as unlocked. The call expects at least one row for the package.
        if (db.getDatarestrict(appsList.get(position).getApppackage()).get(0).getStatus().equals("1"))
            itemChecked[position] = true;
        else
            itemChecked[position] = false;


        if (itemChecked[position])
            lock.setImageResource(R.drawable.lock_btn);
        else
            lock.setImageResource(R.drawable.unlock_btn);

        lockimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored status is written as the opposite of the cached flag before the flag
                // is flipped, so one tap moves both from "1" to "0" or back together.
                if (itemChecked[position])
                    db.updateStatus(appsList.get(position).getApppackage(), "0");

                else
                    db.updateStatus(appsList.get(position).getApppackage(), "1");

                itemChecked[position] = !itemChecked[position];
                lock.setImageResource(itemChecked[position] ? R.drawable.lock_btn
                        : R.drawable.unlock_btn);
            }
        });
        return view;
    }
}
