// Stand-in written for this project for the com.ss.bottomnavigation library.
package com.ss.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ss.bottomnavigation.events.OnSelectedItemChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of TabItem children sharing the width equally (a column with app:mode="tablet").
 * One tab is selected (the first unless setDefaultItem says otherwise); tapping another tab
 * selects it and tells the listener its view id.
 */
public class BottomNavigation extends LinearLayout {
    private static final int MODE_TABLET = 1;

    private int selectedPosition = 0;
    private OnSelectedItemChangeListener listener;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigation, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.BottomNavigation_mode)) {
                int mode = a.getInt(R.styleable.BottomNavigation_mode, 0);
                setOrientation(mode == MODE_TABLET ? VERTICAL : HORIZONTAL);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * All addView forms (and the layout inflater) end here: tabs get an equal share of the bar
     * and a click listener.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TabItem) {
            LayoutParams lp = getOrientation() == VERTICAL
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            super.addView(child, index, lp);
            final TabItem tab = (TabItem) child;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tabs().indexOf(tab));
                }
            });
            showSelection();
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Selects the tab at this position (0 = first). If a listener is set and the selection
     * changes, the listener is told.
     */
    public void setDefaultItem(int position) {
        select(position);
    }

    /**
     * The listener is told at once which tab is selected, then about every tab the user picks.
     */
    public void setOnSelectedItemChangeListener(OnSelectedItemChangeListener listener) {
        this.listener = listener;
        List<TabItem> tabs = tabs();
        if (listener != null && selectedPosition < tabs.size()) {
            listener.onSelectedItemChanged(tabs.get(selectedPosition).getId());
        }
    }

    private void select(int position) {
        List<TabItem> tabs = tabs();
        if (position < 0 || position >= tabs.size() && !tabs.isEmpty()) {
            return;
        }
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        showSelection();
        if (changed && listener != null && position < tabs.size()) {
            listener.onSelectedItemChanged(tabs.get(position).getId());
        }
    }

    /**
     * Tabs show their own state; the bar's selected state is not passed down to them.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
    }

    private List<TabItem> tabs() {
        List<TabItem> tabs = new ArrayList<TabItem>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TabItem) {
                tabs.add((TabItem) getChildAt(i));
            }
        }
        return tabs;
    }

    private void showSelection() {
        List<TabItem> tabs = tabs();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == selectedPosition);
        }
    }
}
