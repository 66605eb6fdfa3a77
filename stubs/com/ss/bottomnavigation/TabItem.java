// Stand-in written for this project for the com.ss.bottomnavigation library.
package com.ss.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a BottomNavigation: its icon above its text. When selected, icon and text take
 * tab_text_color; otherwise unselected_tab_text_color (default_text_color if not given) and
 * unselected_tab_icon if one is given.
 */
public class TabItem extends FrameLayout {
    private ImageView icon;
    private TextView text;
    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    private int selectedColor;
    private int unselectedColor;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.tab_item_icon_size);
        float textSize = getResources().getDimension(R.dimen.tab_item_text_size);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabItem, defStyleAttr, 0);
        try {
            selectedIcon = a.getDrawable(R.styleable.TabItem_tab_icon);
            unselectedIcon = a.getDrawable(R.styleable.TabItem_unselected_tab_icon);
            CharSequence label = a.getText(R.styleable.TabItem_tab_text);
            selectedColor = a.getColor(R.styleable.TabItem_tab_text_color, accentColor(context));
            unselectedColor = a.getColor(R.styleable.TabItem_unselected_tab_text_color,
                    ContextCompat.getColor(context, R.color.default_text_color));

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);

            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            column.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER);
            text.setText(label);
            column.addView(text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            addView(column, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } finally {
            a.recycle();
        }
        setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.bottom_navigation_min_width));
        setForeground(ContextCompat.getDrawable(context, R.drawable.tab_forground));
        setClickable(true);
        showState(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        showState(selected);
    }

    private void showState(boolean selected) {
        if (icon == null) {
            return; // called from a super constructor
        }
        int color = selected ? selectedColor : unselectedColor;
        Drawable d = !selected && unselectedIcon != null ? unselectedIcon : selectedIcon;
        icon.setImageDrawable(d);
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        text.setTextColor(color);
    }

    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF000000;
    }
}
