/*
 * Checks MainActivity's tab indicator by recording the rounded rectangles the tab layout draws
 * onto a capturing Canvas. Before the selection changes, one opaque line sits under the first tab.
 * Part way through the 500 ms transition, two lines are drawn, one under each tab, with alphas
 * that share 255. Once the animation has run out, only the new tab's opaque line remains.
 */
package selnovia.applock.security.screen.diy.privacy.guard.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LineFadeIndicatorTest {

    /** Records each line drawn as {left, right, bottom, alpha}. */
    private static List<int[]> lines(View view) {
        final List<int[]> lines = new ArrayList<>();
        // The override records each rounded rectangle instead of painting it; all other drawing
        // goes to a bitmap the size of the view.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF r, float rx, float ry, Paint paint) {
                // Truncated to int so the values compare directly with tab bounds.
                lines.add(new int[]{(int) r.left, (int) r.right, (int) r.bottom, paint.getAlpha()});
            }
        });
        return lines;
    }

    private static void assertLine(View tab, int bottom, int[] line) {
        assertEquals(tab.getLeft(), line[0]);
        assertEquals(tab.getRight(), line[1]);
        assertEquals(bottom, line[2]);
    }

    /** The Theme tab's line sits under the selected tab and fades from the old tab to the new one. */
    @Test
    public void lineFollowsSelectedTabAndFades() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click shows the Theme screen; idle runs the posted work so its tab layout is
        // inflated and laid out.
        main.findViewById(R.id.tab_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DachshundTabLayout tabs = (DachshundTabLayout) main.findViewById(R.id.tab_layout);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        View pattern = strip.getChildAt(0), number = strip.getChildAt(1);
        // The expected bottom of every line is the layout's full height.
        int bottom = tabs.getHeight();
        // The tabs must not overlap, so the two lines' bounds can be told apart.
        assertTrue(number.getLeft() >= pattern.getRight());

        List<int[]> before = lines(tabs);
        assertEquals(1, before.size());
        assertLine(pattern, bottom, before.get(0));
        assertEquals(255, before.get(0)[3]);

        tabs.getTabAt(1).select();
        // idle() would play the whole 500 ms at once: run the animation frames up to about half of it.
        long half = SystemClock.uptimeMillis() + 250;
        // Each task advances the clock to the next frame. The loop is capped at 50 tasks so it
        // ends even if the clock never reaches the halfway time.
        for (int frame = 0; frame < 50 && SystemClock.uptimeMillis() < half; frame++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        List<int[]> midway = lines(tabs);
        assertEquals(2, midway.size());
        assertLine(pattern, bottom, midway.get(0));
        assertLine(number, bottom, midway.get(1));
        int fadingOut = midway.get(0)[3], fadingIn = midway.get(1)[3];
        // A cross-fade: both lines are partly visible, and their alphas add up to 255 within one
        // for rounding.
        assertTrue(fadingOut > 0 && fadingIn > 0 && Math.abs(fadingOut + fadingIn - 255) <= 1);

        // Runs the rest of the animation, after which the old tab's line is no longer drawn.
        shadowOf(Looper.getMainLooper()).idle();
        List<int[]> after = lines(tabs);
        assertEquals(1, after.size());
        assertLine(number, bottom, after.get(0));
        assertEquals(255, after.get(0)[3]);
    }
}
