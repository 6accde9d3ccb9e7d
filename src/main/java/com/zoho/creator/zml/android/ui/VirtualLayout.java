package com.zoho.creator.zml.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.zml.android.util.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout without a View of its own: it stacks its children (Views, or other VirtualLayouts) one
 * under another or side by side, like a LinearLayout, and places them in the coordinates of the
 * ViewGroup that hosts it, a ZMLElementLayout, which holds every leaf View as its direct child.
 * Rows and columns of a ZML page cost no View this way.
 */
public class VirtualLayout implements IZMLViewGroup {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final List<IView> children = new ArrayList<>();
    private ViewGroup parent;
    private VirtualLayoutParams layoutParams;
    private int orientation = VERTICAL;
    private int gravity = Gravity.START | Gravity.TOP;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int measuredWidth;
    private int measuredHeight;
    private boolean rtlSupported;

    public VirtualLayout(Context context) {
    }

    /**
     * A vertical layout gives its children its whole width, a horizontal one their own width.
     */
    @Override
    public VirtualLayoutParams getDefaultLayoutParams() {
        if (orientation == HORIZONTAL) {
            return new VirtualLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Where the children sit in the layout's space (Gravity flags); a child's own gravity in its
     * VirtualLayoutParams wins across the stack.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int getInternalChildCount() {
        return children.size();
    }

    public IView getInternalChildAt(int index) {
        return children.get(index);
    }

    public IView getChildAt(int index) {
        return getInternalChildAt(index);
    }

    /**
     * Only the layout's own list changes: the host attaches the leaf Views when the layout is
     * added to it.
     */
    @Override
    public void addView(IView view) {
        children.add(view);
        if (view instanceof VirtualLayout && parent != null) {
            ((VirtualLayout) view).setParent(parent);
        }
        if (view instanceof VirtualLayout && rtlSupported) {
            ((VirtualLayout) view).setRTLSupported(true);
        }
    }

    @Override
    public void updateChild(IView newChild, IView oldChild) {
        replaceChild(newChild, oldChild);
    }

    private boolean replaceChild(IView newChild, IView oldChild) {
        int index = children.indexOf(oldChild);
        if (index >= 0) {
            children.set(index, newChild);
            if (newChild instanceof VirtualLayout && parent != null) {
                ((VirtualLayout) newChild).setParent(parent);
            }
            if (newChild instanceof VirtualLayout && rtlSupported) {
                ((VirtualLayout) newChild).setRTLSupported(true);
            }
            return true;
        }
        for (IView child : children) {
            if (child instanceof VirtualLayout && ((VirtualLayout) child).replaceChild(newChild, oldChild)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ViewGroup that hosts this layout and, through it, the VirtualLayouts inside it.
     */
    public void setParent(ViewGroup parent) {
        this.parent = parent;
        for (IView child : children) {
            if (child instanceof VirtualLayout) {
                ((VirtualLayout) child).setParent(parent);
            }
        }
    }

    @Override
    public VirtualLayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void setLayoutParams(VirtualLayoutParams params) {
        this.layoutParams = params;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * With support on, a host laid out right to left mirrors the layout: side-by-side children run
     * from the right, and start and end gravities swap.
     */
    public void setRTLSupported(boolean supported) {
        rtlSupported = supported;
        for (IView child : children) {
            if (child instanceof VirtualLayout) {
                ((VirtualLayout) child).setRTLSupported(supported);
            }
        }
    }

    /**
     * A VirtualLayout is always shown; a View in it may be gone.
     */
    @Override
    public int getVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getMeasuredWidth() {
        return measuredWidth;
    }

    @Override
    public int getMeasuredHeight() {
        return measuredHeight;
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == HORIZONTAL) {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureVertical(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = paddingLeft + paddingRight;
        int verticalPadding = paddingTop + paddingBottom;
        int availableWidth = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding);
        int totalHeight = 0;
        int maxWidth = 0;
        for (IView child : children) {
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            VirtualLayoutParams lp = paramsOf(child);
            int childWidthSpec = getChildWidthSpec(widthMeasureSpec, availableWidth, horizontalPadding, 0, lp);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                    verticalPadding + totalHeight + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            totalHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        measuredWidth = View.resolveSize(maxWidth + horizontalPadding, widthMeasureSpec);
        measuredHeight = View.resolveSize(totalHeight + verticalPadding, heightMeasureSpec);
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            // The width is known only now: children that fill it are measured again to it.
            int innerWidth = measuredWidth - horizontalPadding;
            for (IView child : children) {
                VirtualLayoutParams lp = paramsOf(child);
                if (child.getVisibility() != View.GONE && (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.widthPercent > 0)) {
                    int width = lp.widthPercent > 0 ? (int) (innerWidth * lp.widthPercent) : innerWidth;
                    child.measure(exactly(width - lp.leftMargin - lp.rightMargin), exactly(child.getMeasuredHeight()));
                }
            }
        }
    }

    /**
     * Children of a fixed, own or percent width are measured first; those that fill the row share
     * what is left of it equally.
     */
    private void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = paddingLeft + paddingRight;
        int verticalPadding = paddingTop + paddingBottom;
        int availableWidth = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding);
        boolean isWidthKnown = View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        int usedWidth = 0;
        int maxHeight = 0;
        List<IView> fillChildren = new ArrayList<>();
        for (IView child : children) {
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            VirtualLayoutParams lp = paramsOf(child);
            if (isWidthKnown && lp.width == ViewGroup.LayoutParams.MATCH_PARENT && lp.widthPercent <= 0) {
                fillChildren.add(child);
                usedWidth += lp.leftMargin + lp.rightMargin;
                continue;
            }
            child.measure(getChildWidthSpec(widthMeasureSpec, availableWidth, horizontalPadding, usedWidth, lp),
                    getChildHeightSpec(heightMeasureSpec, verticalPadding, lp));
            usedWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        if (!fillChildren.isEmpty()) {
            int share = Math.max(0, availableWidth - usedWidth) / fillChildren.size();
            for (IView child : fillChildren) {
                VirtualLayoutParams lp = paramsOf(child);
                child.measure(exactly(share), getChildHeightSpec(heightMeasureSpec, verticalPadding, lp));
                usedWidth += child.getMeasuredWidth();
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        measuredWidth = View.resolveSize(usedWidth + horizontalPadding, widthMeasureSpec);
        measuredHeight = View.resolveSize(maxHeight + verticalPadding, heightMeasureSpec);
        // Children that fill the height take the row's height, now that it is known.
        int innerHeight = measuredHeight - verticalPadding;
        for (IView child : children) {
            VirtualLayoutParams lp = paramsOf(child);
            int height = innerHeight - lp.topMargin - lp.bottomMargin;
            if (child.getVisibility() != View.GONE && lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                    && child.getMeasuredHeight() != height) {
                child.measure(exactly(child.getMeasuredWidth()), exactly(height));
            }
        }
    }

    private int getChildWidthSpec(int widthMeasureSpec, int availableWidth, int padding, int usedWidth, VirtualLayoutParams lp) {
        if (lp.widthPercent > 0 && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            return exactly((int) (availableWidth * lp.widthPercent) - lp.leftMargin - lp.rightMargin);
        }
        return ViewGroup.getChildMeasureSpec(widthMeasureSpec, padding + usedWidth + lp.leftMargin + lp.rightMargin, lp.width);
    }

    /**
     * In a row, a child that fills the height is first measured to its own height, unless the
     * row's height is fixed.
     */
    private int getChildHeightSpec(int heightMeasureSpec, int padding, VirtualLayoutParams lp) {
        int height = lp.height;
        if (height == ViewGroup.LayoutParams.MATCH_PARENT && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return ViewGroup.getChildMeasureSpec(heightMeasureSpec, padding + lp.topMargin + lp.bottomMargin, height);
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, size), View.MeasureSpec.EXACTLY);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        layout(true, l, t, r, b);
    }

    /**
     * Places the children in the given box, which is in the host's coordinates.
     */
    public void layout(boolean changed, int l, int t, int r, int b) {
        if (orientation == HORIZONTAL) {
            layoutHorizontal(changed, l, t, r, b);
        } else {
            layoutVertical(changed, l, t, r, b);
        }
    }

    private void layoutVertical(boolean changed, int l, int t, int r, int b) {
        int layoutDirection = getLayoutDirection();
        int innerWidth = r - l - paddingLeft - paddingRight;
        int contentHeight = 0;
        for (IView child : children) {
            if (child.getVisibility() != View.GONE) {
                VirtualLayoutParams lp = paramsOf(child);
                contentHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        int y = t + paddingTop + offset(gravity & Gravity.VERTICAL_GRAVITY_MASK, b - t - paddingTop - paddingBottom - contentHeight);
        for (IView child : children) {
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            VirtualLayoutParams lp = paramsOf(child);
            int childGravity = Gravity.getAbsoluteGravity(lp.gravity != -1 ? lp.gravity : gravity, layoutDirection);
            int width = child.getMeasuredWidth();
            int x = l + paddingLeft + lp.leftMargin
                    + offset(childGravity & Gravity.HORIZONTAL_GRAVITY_MASK, innerWidth - width - lp.leftMargin - lp.rightMargin);
            y += lp.topMargin;
            layoutChild(child, changed, x, y, x + width, y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    private void layoutHorizontal(boolean changed, int l, int t, int r, int b) {
        int layoutDirection = getLayoutDirection();
        int innerHeight = b - t - paddingTop - paddingBottom;
        int contentWidth = 0;
        for (IView child : children) {
            if (child.getVisibility() != View.GONE) {
                VirtualLayoutParams lp = paramsOf(child);
                contentWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        int horizontalGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x = l + paddingLeft + offset(horizontalGravity, r - l - paddingLeft - paddingRight - contentWidth);
        boolean isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            // Right to left, the first child takes the right end.
            IView child = children.get(isRtl ? count - 1 - i : i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            VirtualLayoutParams lp = paramsOf(child);
            int childGravity = lp.gravity != -1 ? lp.gravity : gravity;
            int height = child.getMeasuredHeight();
            int y = t + paddingTop + lp.topMargin
                    + offset(childGravity & Gravity.VERTICAL_GRAVITY_MASK, innerHeight - height - lp.topMargin - lp.bottomMargin);
            x += lp.leftMargin;
            layoutChild(child, changed, x, y, x + child.getMeasuredWidth(), y + height);
            x += child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    private static void layoutChild(IView child, boolean changed, int l, int t, int r, int b) {
        if (child instanceof VirtualLayout) {
            ((VirtualLayout) child).layout(changed, l, t, r, b);
        } else {
            child.layout(l, t, r, b);
        }
    }

    /**
     * How far a child moves into its free space for the given gravity (one axis of it).
     */
    private static int offset(int axisGravity, int freeSpace) {
        if (freeSpace <= 0) {
            return 0;
        }
        switch (axisGravity) {
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER_VERTICAL:
                return freeSpace / 2;
            case Gravity.RIGHT:
            case Gravity.BOTTOM:
                return freeSpace;
            default:
                return 0;
        }
    }

    private int getLayoutDirection() {
        if (rtlSupported && parent != null && parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return View.LAYOUT_DIRECTION_RTL;
        }
        return View.LAYOUT_DIRECTION_LTR;
    }

    private VirtualLayoutParams paramsOf(IView child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof VirtualLayoutParams) {
            return (VirtualLayoutParams) lp;
        }
        return lp == null ? getDefaultLayoutParams() : new VirtualLayoutParams(lp);
    }

    /**
     * The place of a child in a VirtualLayout: its size (MATCH_PARENT fills the layout's width, or
     * in a row shares what the other children leave), margins, an optional share of the layout's
     * width, and an optional gravity across the stack.
     */
    public static class VirtualLayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * Share (0 to 1) of the layout's width, without its padding; -1 for none.
         */
        public float widthPercent = -1f;

        /**
         * The child's own Gravity across the stack; -1 takes the layout's.
         */
        public int gravity = -1;

        public VirtualLayoutParams(int width, int height) {
            super(width, height);
        }

        public VirtualLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            if (source instanceof VirtualLayoutParams) {
                widthPercent = ((VirtualLayoutParams) source).widthPercent;
                gravity = ((VirtualLayoutParams) source).gravity;
            }
        }

        public VirtualLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
