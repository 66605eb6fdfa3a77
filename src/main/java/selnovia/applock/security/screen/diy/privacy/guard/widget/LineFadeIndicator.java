package selnovia.applock.security.screen.diy.privacy.guard.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;

/**
 * A line with rounded corners along the bottom of the tab layout, under the selected tab. During a
 * transition the old tab's line fades out while the new tab's fades in (alpha by play time over
 * duration); afterwards only the new tab's line shows.
 */
public class LineFadeIndicator implements AnimatedIndicatorInterface {
    private final DachshundTabLayout tabLayout;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int color;
    private int height;
    private int edgeRadius;
    private int preLeft, preRight, postLeft, postRight;
    private long playTime;

    public LineFadeIndicator(DachshundTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * Corner radius of the line, in pixels.
     */
    public void setEdgeRadius(int edgeRadius) {
        this.edgeRadius = edgeRadius;
        tabLayout.invalidate();
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        this.color = color;
        tabLayout.invalidate();
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        this.height = height;
        tabLayout.invalidate();
    }

    @Override
    public void setCurrentPlayTime(long playTime) {
        this.playTime = playTime;
        tabLayout.invalidate();
    }

    @Override
    public long getDuration() {
        return DEFAULT_DURATION;
    }

    @Override
    public void setIntValues(int transformPreLeft, int transformPreRight, int transformPostLeft, int transformPostRight,
                             int transformPreStart, int transformPostStart) {
        preLeft = transformPreLeft;
        preRight = transformPreRight;
        postLeft = transformPostLeft;
        postRight = transformPostRight;
        tabLayout.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = Math.max(0f, Math.min(1f, (float) playTime / getDuration()));
        if (preLeft == postLeft && preRight == postRight) {
            fraction = 1f;
        } else if (fraction < 1f) {
            drawLine(canvas, preLeft, preRight, 1f - fraction);
        }
        drawLine(canvas, postLeft, postRight, fraction);
    }

    /**
     * Draws the line from left to right with the colour's alpha scaled by the given opacity.
     */
    private void drawLine(Canvas canvas, int left, int right, float opacity) {
        paint.setColor(color);
        paint.setAlpha(Math.round(Color.alpha(color) * opacity));
        rect.set(left, tabLayout.getHeight() - height, right, tabLayout.getHeight());
        canvas.drawRoundRect(rect, edgeRadius, edgeRadius, paint);
    }
}
