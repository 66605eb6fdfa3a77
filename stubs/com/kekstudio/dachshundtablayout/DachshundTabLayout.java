// Stand-in written for this project for the DachshundTabLayout library (com.kekstudio.dachshundtablayout).
package com.kekstudio.dachshundtablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import selnovia.applock.security.screen.diy.privacy.guard.widget.AnimatedIndicatorInterface;

/**
 * A TabLayout that can draw an AnimatedIndicatorInterface under the selected tab instead of the
 * design library's own indicator. When the selection changes, the indicator gets the old and new
 * tab bounds and is played from 0 to its duration; otherwise it is kept on the selected tab.
 */
public class DachshundTabLayout extends TabLayout {

    /**
     * The colour from app:tabIndicatorColor (the design library's default when unset); it is
     * handed to the animated indicator when that is set.
     */
    private final int indicatorColor;
    private AnimatedIndicatorInterface animatedIndicator;
    private ValueAnimator animator;
    private int selectedPosition = -1;

    public DachshundTabLayout(Context context) {
        this(context, null);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.design.R.attr.tabStyle);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.TabLayout,
                defStyleAttr, android.support.design.R.style.Widget_Design_TabLayout);
        indicatorColor = a.getColor(android.support.design.R.styleable.TabLayout_tabIndicatorColor, 0);
        a.recycle();
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                moveIndicator(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * Draws the given indicator instead of the built-in one (which is made transparent) and gives
     * it this layout's indicator colour.
     */
    public void setAnimatedIndicator(AnimatedIndicatorInterface animatedIndicator) {
        this.animatedIndicator = animatedIndicator;
        setSelectedTabIndicatorColor(Color.TRANSPARENT);
        animatedIndicator.setSelectedTabIndicatorColor(indicatorColor);
        showSelectedTab();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab views get their bounds here, so the indicator follows the selected tab once laid out.
        if (animator == null || !animator.isRunning()) {
            showSelectedTab();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animatedIndicator != null) {
            animatedIndicator.draw(canvas);
        }
    }

    /**
     * Plays the indicator from the previously selected tab to the tab at position; without a laid
     * out previous tab the indicator is simply put on the new one.
     */
    private void moveIndicator(int position) {
        View pre = getTabView(selectedPosition);
        View post = getTabView(position);
        selectedPosition = position;
        if (animatedIndicator == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        if (pre == null || post == null || pre.getWidth() == 0 || post.getWidth() == 0) {
            showSelectedTab();
            return;
        }
        long duration = animatedIndicator.getDuration();
        animatedIndicator.setIntValues(pre.getLeft(), pre.getRight(), post.getLeft(), post.getRight(),
                (pre.getLeft() + pre.getRight()) / 2, (post.getLeft() + post.getRight()) / 2);
        animatedIndicator.setCurrentPlayTime(0);
        animator = ValueAnimator.ofFloat(0, duration);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animatedIndicator != null) {
                    animatedIndicator.setCurrentPlayTime((long) (float) (Float) animation.getAnimatedValue());
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Puts the indicator at the end of a transition onto the selected tab (before and after bounds
     * both those of that tab).
     */
    private void showSelectedTab() {
        View tab = getTabView(getSelectedTabPosition());
        if (animatedIndicator == null || tab == null) {
            return;
        }
        int centre = (tab.getLeft() + tab.getRight()) / 2;
        animatedIndicator.setIntValues(tab.getLeft(), tab.getRight(), tab.getLeft(), tab.getRight(), centre, centre);
        animatedIndicator.setCurrentPlayTime(animatedIndicator.getDuration());
        invalidate();
    }

    /**
     * The tab view at position in the tab strip (this layout's first child), or null.
     */
    private View getTabView(int position) {
        ViewGroup strip = (ViewGroup) getChildAt(0);
        return position < 0 || strip == null ? null : strip.getChildAt(position);
    }
}
