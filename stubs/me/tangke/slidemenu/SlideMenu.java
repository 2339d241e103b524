/*
 * Stand-in for the SlideMenu library, which no registry serves: only the members the app calls.
 * The content (role 0) fills the view; open() shows the primary menu (role 1) on the left at its
 * own width over the content, close() hides it again. No animation and no shadow.
 */
package me.tangke.slidemenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One open flag shows or hides each role 1 child, on open or close and as such a child is added;
 * every visible child sits at the top left.
 */
public class SlideMenu extends ViewGroup {

    private static final int ROLE_PRIMARY_MENU = 1;

    private boolean open;

    public SlideMenu(Context context) {
        super(context);
    }

    public void setPrimaryShadowWidth(int width) {
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Both flags are ignored here, so the menu appears at once.
     */
    public void open(boolean isSlideLeft, boolean isAnimated) {
        setOpen(true);
    }

    public void close(boolean isAnimated) {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        this.open = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).role == ROLE_PRIMARY_MENU) {
                child.setVisibility(open ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (((LayoutParams) params).role == ROLE_PRIMARY_MENU) {
            child.setVisibility(open ? VISIBLE : GONE);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getLayoutParams().width > 0 ? Math.min(child.getLayoutParams().width, width) : width;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int role;

        public LayoutParams(int width, int height, int role) {
            super(width, height);
            this.role = role;
        }
    }
}
