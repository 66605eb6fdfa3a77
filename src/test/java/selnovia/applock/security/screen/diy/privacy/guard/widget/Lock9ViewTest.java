/*
 * Tests the nine-dot view on its own, with no activity. A fresh view is laid out at 300x300 before
 * each test, and its CallBack adds each reported pattern to reported. Touches go straight to the
 * view, and node colours are read by a Canvas that keeps the paint of the circle drawn at a given
 * centre. The tests check that each node joins once in the order reached, that lifting reports and
 * clears the grid, and that touches missing every node report nothing.
 */
package selnovia.applock.security.screen.diy.privacy.guard.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Lock9ViewTest {
    private final List<String> reported = new ArrayList<>();
    private Lock9View view;

    @Before
    public void layOut() {
        view = new Lock9View(RuntimeEnvironment.getApplication());
        view.setCallBack(new Lock9View.CallBack() {
            public void onFinish(String password) { reported.add(password); }
        });
        // Called with no nodes, only the layout happens; no up is sent, so nothing is reported.
        draw(view); // lays it out
    }

    /** Lays the view out at 300x300 if it has no size yet, then touches down on the first node,
     *  moves over the others and lifts: nodes 1..9 row by row. */
    private static void draw(Lock9View view, int... nodes) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        for (int i = 0; i < nodes.length; i++)
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    ((nodes[i] - 1) % 3 + 0.5f) * view.getWidth() / 3, ((nodes[i] - 1) / 3 + 0.5f) * view.getHeight() / 3);
        // The lift is sent at (0, 0); the expected reports show it adds no node.
        if (nodes.length > 0) touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The colour of the node circle drawn with its centre at (x, y). */
    private int colourAt(final int x, final int y) {
        final int[] colour = {0};
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Matches the centre exactly as a float, which works because centres land on whole
                // pixels at this size.
                if (cx == x && cy == y) colour[0] = paint.getColor();
            }
        });
        // Stays 0 when no circle is drawn at that centre.
        return colour[0];
    }

    @Test
    public void connectsEachNodeOnceInTheOrderReached() {
        // Passing 5 again and ending on 7 again adds nothing, so the report is 7539.
        draw(view, 7, 5, 3, 5, 9, 7);
        // A second gesture starts with an empty path, unaffected by the first.
        draw(view, 2, 1, 4);
        assertEquals(asList("7539", "214"), reported);
    }

    @Test
    public void liftReportsAndClearsTheGrid() {
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        int connected = colourAt(50, 50);
        // A touched node is drawn in a colour that is neither white nor 0, the value colourAt
        // gives when no circle matches.
        assertNotEquals(Color.WHITE, connected);
        assertNotEquals(0, connected);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(asList("1"), reported);
        assertEquals(Color.WHITE, colourAt(50, 50));
        touch(view, MotionEvent.ACTION_MOVE, 150, 50); // a move with no new down starts afresh
        touch(view, MotionEvent.ACTION_UP, 150, 50);
        assertEquals(asList("1", "2"), reported);
    }

    @Test
    public void touchThatHitsNoNodeReportsNothing() {
        touch(view, MotionEvent.ACTION_DOWN, 100, 100); // between nodes 1, 2, 4 and 5
        // (200, 100) is likewise the point between nodes 2, 3, 5 and 6, so the move touches no
        // node either.
        touch(view, MotionEvent.ACTION_MOVE, 200, 100);
        touch(view, MotionEvent.ACTION_UP, 200, 100);
        assertTrue(reported.isEmpty());
    }
}
