package com.zoho.creator.ui.report.listreport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The sheet that holds a record's summary in the table view: from the bottom in portrait, from the
 * side (the end, or the start in RTL) in landscape. Its state is 0 closed or 1 open. Dragged by its
 * edge, it grows or shrinks between its size and its maximum size (setBottomSheetConfigs), and
 * tells its listener.
 */
public class BottomSheetLayout extends FrameLayout {

    interface BottomSheetInterface {
        void onDragStart();

        void onDragEnd();

        void onDrag();
    }

    private static final int EDGE_DP = 24;

    private BottomSheetInterface bottomSheetListener;
    private int bottomSheetState = 0;
    private int sheetSize;
    private int maxSheetSize;
    private boolean isLandscapeMode = false;
    private boolean isRTLMode = false;
    private boolean isDragging = false;
    private float lastTouch;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomSheetListener(BottomSheetInterface bottomSheetListener) {
        this.bottomSheetListener = bottomSheetListener;
    }

    public void setBottomSheetConfigs(int sheetSize, int maxSheetSize) {
        this.sheetSize = sheetSize;
        this.maxSheetSize = maxSheetSize;
    }

    public int getBottomSheetHeight() {
        return sheetSize;
    }

    public int getBottomSheetWidth() {
        return sheetSize;
    }

    public int getBottomSheetState() {
        return bottomSheetState;
    }

    public void setBottomSheetState(int bottomSheetState) {
        this.bottomSheetState = bottomSheetState;
    }

    public void setIsLandscapeMode(boolean isLandscapeMode) {
        this.isLandscapeMode = isLandscapeMode;
    }

    public boolean isRTLMode() {
        return isRTLMode;
    }

    public void setRTLMode(boolean isRTLMode) {
        this.isRTLMode = isRTLMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnEdge(ev)) {
            isDragging = true;
            lastTouch = isLandscapeMode ? ev.getRawX() : ev.getRawY();
            if (bottomSheetListener != null) {
                bottomSheetListener.onDragStart();
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging) {
            return super.onTouchEvent(ev);
        }
        float touch = isLandscapeMode ? ev.getRawX() : ev.getRawY();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Towards the sheet's open side it grows: up in portrait, to the start in landscape.
            float delta = lastTouch - touch;
            if (isLandscapeMode && isRTLMode) {
                delta = -delta;
            }
            lastTouch = touch;
            int size = (int) Math.max(0, Math.min(maxSheetSize, (isLandscapeMode ? getWidth() : getHeight()) + delta));
            if (isLandscapeMode) {
                getLayoutParams().width = size;
            } else {
                getLayoutParams().height = size;
            }
            requestLayout();
            if (bottomSheetListener != null) {
                bottomSheetListener.onDrag();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            isDragging = false;
            if (bottomSheetListener != null) {
                bottomSheetListener.onDragEnd();
            }
        }
        return true;
    }

    private boolean isOnEdge(MotionEvent ev) {
        float edge = EDGE_DP * getResources().getDisplayMetrics().density;
        if (!isLandscapeMode) {
            return ev.getY() < edge;
        }
        return isRTLMode ? ev.getX() > getWidth() - edge : ev.getX() < edge;
    }
}
