package selnovia.applock.security.screen.diy.privacy.guard.widget;

import android.graphics.Canvas;
import android.support.annotation.ColorInt;

public interface AnimatedIndicatorInterface {


    /**
     * Default animation duration
     */
    long DEFAULT_DURATION = 500;

    void setSelectedTabIndicatorColor(@ColorInt int color);

    void setSelectedTabIndicatorHeight(int height);


    /**
     * set current play time of animation
     */
    void setCurrentPlayTime(long playTime);

    /**
     * get the duration of indicator transform animation
     *
     * @return long
     */

    long getDuration();

    void draw(Canvas canvas);

    /**
     * Sets the values before (pre) and after (post) a tab transition; setCurrentPlayTime then
     * selects a point between them.
     */
    void setIntValues(int transformPreLeft, int transformPreRight, int transformPostLeft, int transformPostRight,
                      int transformPreStart, int transformPostStart);
}
