/*
 * Stand-in for SeekArc (com.triggertrap.seekarc), which no registry serves here. A small working
 * replacement with only the members the app calls: it draws a 300 degree arc with its progress,
 * takes its range 0..android:max from the layout, turns a touch on the arc into progress and
 * reports to its OnSeekArcChangeListener (setProgress reports too, with fromUser false).
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The arc is fixed here at 300 degrees starting from 120 degrees, whereas the library's SeekArc
 * takes its start and sweep angles from layout attributes and setters.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private static final float START_WINKEL = 120;
    private static final float BOGEN_WINKEL = 300;

    private final int max;
    private int progress;
    private OnSeekArcChangeListener listener;
    private final Paint bogenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fortschrittPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bogen = new RectF();

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = attrs == null ? 100
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        float breite = 6 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{bogenPaint, fortschrittPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(breite);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        bogenPaint.setColor(Color.GRAY);
        fortschrittPaint.setColor(Color.BLUE);
    }

    public void setArcColor(int color) {
        bogenPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        fortschrittPaint.setColor(color);
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        aendereProgress(progress, false);
    }

    private void aendereProgress(int neuerProgress, boolean fromUser) {
        progress = Math.max(0, Math.min(max, neuerProgress));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rand = bogenPaint.getStrokeWidth();
        float seite = Math.min(getWidth(), getHeight()) - 2 * rand;
        float links = (getWidth() - seite) / 2;
        float oben = (getHeight() - seite) / 2;
        bogen.set(links, oben, links + seite, oben + seite);
        canvas.drawArc(bogen, START_WINKEL, BOGEN_WINKEL, false, bogenPaint);
        canvas.drawArc(bogen, START_WINKEL, BOGEN_WINKEL * progress / max, false, fortschrittPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                folgeBeruehrung(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                folgeBeruehrung(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The angle of the touch around the centre, measured from the arc's start clockwise; a touch
     * in the gap below the arc is ignored.
     */
    private void folgeBeruehrung(MotionEvent event) {
        double winkel = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        double aufBogen = ((winkel - START_WINKEL) % 360 + 360) % 360;
        if (aufBogen <= BOGEN_WINKEL) {
            aendereProgress((int) Math.round(aufBogen / BOGEN_WINKEL * max), true);
        }
    }
}
