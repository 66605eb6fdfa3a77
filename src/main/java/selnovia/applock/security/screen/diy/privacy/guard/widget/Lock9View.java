package selnovia.applock.security.screen.diy.privacy.guard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;

/**
 * Pattern pad of nine nodes in a 3x3 grid, numbered 1 to 9 row by row. A finger that goes down
 * and moves over nodes connects each one once, in the order reached. Lifting the finger reports
 * the connected numbers, e.g. "1235", and clears the grid.
 */
public class Lock9View extends View {

    /**
     * Receives the drawn pattern when the finger is lifted.
     */
    public interface CallBack {
        void onFinish(String password);
    }

    private CallBack callBack;
    private PINPreferences preferences;
    private Paint freePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint connectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Node centres and radius, set in onSizeChanged. Index i holds node i + 1.
     */
    private float[] nodeX = new float[9];
    private float[] nodeY = new float[9];
    private float radius;

    /**
     * Connected node indexes in order, and the finger position while it is down.
     */
    private StringBuilder path = new StringBuilder();
    private boolean[] connected = new boolean[9];
    private float fingerX, fingerY;
    private boolean fingerDown;

    public Lock9View(Context context) {
        super(context);
        init();
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        preferences = new PINPreferences(getContext());
        freePaint.setColor(Color.WHITE);
        connectedPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        linePaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each node sits at the centre of its third of the width and height. The circle radius, which
     * is also the touch radius (a touch strictly inside hits), is a quarter of the smaller cell
     * side.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cellW = w / 3f;
        float cellH = h / 3f;
        for (int i = 0; i < 9; i++) {
            nodeX[i] = (i % 3 + 0.5f) * cellW;
            nodeY[i] = (i / 3 + 0.5f) * cellH;
        }
        radius = Math.min(cellW, cellH) / 4f;
        linePaint.setStrokeWidth(radius / 3f);
    }

    /**
     * Down and move connect the free node under the finger, if any; a touch that starts off every
     * node connects nothing until the finger reaches one. Up calls onFinish with the connected
     * numbers, but only when at least one node was connected, so a touch that never reaches a
     * node reports nothing. Cancel clears without reporting.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                fingerDown = true;
                // fall through: the down point can hit a node too
            case MotionEvent.ACTION_MOVE:
                fingerX = event.getX();
                fingerY = event.getY();
                connectAt(fingerX, fingerY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                String password = path.toString();
                clear();
                invalidate();
                if (password.length() > 0 && callBack != null) {
                    callBack.onFinish(password);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clear();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void connectAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - nodeX[i];
            float dy = y - nodeY[i];
            if (!connected[i] && dx * dx + dy * dy < radius * radius) {
                connected[i] = true;
                path.append(i + 1);
            }
        }
    }

    private void clear() {
        path.setLength(0);
        connected = new boolean[9];
        fingerDown = false;
    }

    /**
     * Free nodes are white circles and connected ones green. The line through the connected nodes,
     * and on to the finger, is drawn only while "switch_pattern" is "1".
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (preferences.getPreference("switch_pattern", "1").equals("1") && path.length() > 0) {
            for (int k = 1; k < path.length(); k++) {
                int from = path.charAt(k - 1) - '1';
                int to = path.charAt(k) - '1';
                canvas.drawLine(nodeX[from], nodeY[from], nodeX[to], nodeY[to], linePaint);
            }
            if (fingerDown) {
                int last = path.charAt(path.length() - 1) - '1';
                canvas.drawLine(nodeX[last], nodeY[last], fingerX, fingerY, linePaint);
            }
        }
        for (int i = 0; i < 9; i++) {
            Paint paint = connected[i] ? connectedPaint : freePaint;
            canvas.drawCircle(nodeX[i], nodeY[i], radius, paint);
        }
    }
}
