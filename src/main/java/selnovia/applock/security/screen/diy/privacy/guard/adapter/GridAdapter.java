/*
 * Fills a grid with app icons, one cell per Application in the list it is given, looked up by
 * package name through the PackageManager. Cells are recycled through a ViewHolder kept in the
 * view's tag, so only a new cell is inflated and searched for its ImageView; a reused cell just
 * gets its icon replaced.
 */
package selnovia.applock.security.screen.diy.privacy.guard.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.Application;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

public class GridAdapter extends BaseAdapter {

    PackageManager pm;
    int index;
    public int res;
    PINPreferences prefs;
    private LayoutInflater inflater = null;
    private Context context;
    private List<Application> list;

    public GridAdapter(Context context,List<Application> list) {
        this.context = context;
        this.list=list;
        pm = context.getPackageManager();
        prefs=new PINPreferences(context);
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the Application at that position;
        // callers that need the app must index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridAdapter.ViewHolder holder;
        // With no recycled cell, a new one is inflated against the parent for layout params, but
        // not attached, and its holder is stored in the tag; otherwise the holder is read back
        // from the tag.
        if (convertView == null) {

            holder = new GridAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.xtra, parent, false);
            holder.info = ((ImageView) convertView
                    .findViewById(R.id.myImageView));
            holder.info.setDrawingCacheEnabled(true);

            convertView.setTag(holder);
        } else {
            holder = (GridAdapter.ViewHolder) convertView.getTag();
        }

        try {
            // A package that is no longer installed throws here; the error is printed, and a
            // reused cell keeps the icon it showed before.
            Drawable icon = context.getPackageManager().getApplicationIcon(list.get(position).getApppackage());
            holder.info.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return convertView;
    }
   
   /**
    * Caches a cell's image views so a recycled cell skips the findViewById lookup.
    */
   public class ViewHolder {
        public ImageView info;
        public ImageView checked;
    }

}
