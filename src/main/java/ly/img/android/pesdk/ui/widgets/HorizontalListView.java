/*
 * A horizontally scrolling RecyclerView for option lists. The constructor installs a
 * DefaultAdapter, reads the animateItems attribute, and sets up a horizontal LinearLayoutManager
 * with prefetching. It then either installs a ListItemAnimator or turns item animation off. The
 * scroll methods turn a ListItem into an index through OptionAdapter.indexOf and pass it to one of
 * two smooth scrollers: one centers the target, the other uses a fixed time per scroll. Touch
 * input is dropped when its event time equals the static lastEventTime or when more than one
 * pointer is down, and horizontal flings run at half speed.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DefaultAdapter;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.animation.ListItemAnimator;
import ly.img.android.pesdk.util.DebugLog;

@SuppressWarnings("CanBeFinal")
public class HorizontalListView extends RecyclerView {
    /**
     * Touch events with this event time are ignored.
     */
    public static long lastEventTime = -1;
    /**
     * The same instance that the constructor hands to setLayoutManager; scrollToItemWithOffset
     * calls it directly instead of going through getLayoutManager().
     */
    public LinearLayoutManager layoutManager;
    /**
     * Read from XML only in the constructor, so changing it afterwards has no effect; call
     * applyItemAnimator instead.
     */
    private boolean animateItems = false;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The list has an adapter from construction on. The scroll methods do nothing until an
        // OptionAdapter replaces it, because they check the adapter with instanceof.
        super.setAdapter(new DefaultAdapter());

        if (attrs != null) {
            // The TypedArray must be recycled after the single read below.
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HorizontalListView, defStyle, 0);

            animateItems = ta.getBoolean(R.styleable.HorizontalListView_animateItems, animateItems);
            ta.recycle();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setInitialPrefetchItemCount(6);

        setNestedScrollingEnabled(true);

        this.layoutManager = layoutManager;
        setLayoutManager(layoutManager);

        // When animation is off the item animator is null, so adds, moves and removals show at
        // once.
        if (animateItems) {
            applyItemAnimator();
        } else {
            setItemAnimator(null);

        }
    }

    public void scrollToItem(ListItem option) {
        scrollToItemAnimated(option, false);
    }

    public void scrollToItemWithOffset(ListItem option, int offset) {
        RecyclerView.Adapter adapter = getAdapter();

        // With any adapter other than an OptionAdapter this method does nothing.
        if (adapter instanceof OptionAdapter) {

            int index = ((OptionAdapter) adapter).indexOf(option);
            // Jumps without animation and places the item offset pixels from the list's start
            // edge.
            layoutManager.scrollToPositionWithOffset(index, offset);
        }
    }

    /**
     * Scrolls to a given ListItem.
     *
     * @param option             the ListItem to which you would like to scroll
     * @param animateSmoothScrol = true: the ListItem is scrolled to the center of the view<br> = false: the list is scrolled until the item after the ListItem is visible.
     */
    public void scrollToItemAnimated(ListItem option, boolean animateSmoothScrol) {
        RecyclerView.Adapter adapter = getAdapter();

        if (adapter instanceof OptionAdapter) {

            int index = ((OptionAdapter) adapter).indexOf(option);
            if (animateSmoothScrol) {
                startScrollToPosition(index, true);
            } else if (getChildCount() > 0) {
                // Targets the item after the chosen one so that it also comes into view, clamped
                // to the last index: item 4 of 6 targets 5, and item 5 targets min(6, 5) = 5.
                index++;
                startScrollToPosition(Math.min(index, ((OptionAdapter) adapter).getItemCount() - 1), false);
            }
        }


    }

    /**
     * Centers the position when animateSmoothScrol is true; otherwise it only brings the position
     * into view using the fixed-time scroller.
     */
    public void startScrollToPosition(int position, boolean animateSmoothScrol) {
        RecyclerView.SmoothScroller smoothScroller;

        if (animateSmoothScrol) {
            smoothScroller = new CenterSmoothScroller(getContext());
        } else {
            smoothScroller = new FixedTimeScroller(getContext());
        }

        smoothScroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(smoothScroller);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the horizontal velocity is halved (4000 px/s becomes 2000); the result is whatever
        // RecyclerView.fling reports.
        boolean hasOverScolled = super.fling((int) (velocityX * 0.5), velocityY);


        return hasOverScolled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The adapter is dropped on detach, so after reattaching the list shows nothing until
        // setAdapter is called again.
        setAdapter(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        DebugLog.logValues("NestedScroll", target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        DebugLog.logValues("NestedScrollAccepted", child, target, axes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // An event is passed on only if its time differs from lastEventTime and exactly one
        // pointer is down; every other event returns false and is not consumed.
        if (lastEventTime != e.getEventTime()) {
            if (e.getPointerCount() == 1) {
                return super.onTouchEvent(e);
            }
        }

        return false;
    }

    @Override
    @Deprecated
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Chosen over the deprecated overload whenever the argument's static type is OptionAdapter,
     * including a literal null.
     */
    public void setAdapter(OptionAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void applyItemAnimator() {

        ListItemAnimator itemAnimator = new ListItemAnimator();
        itemAnimator.setAddDuration(300);
        // Change duration 0 makes content updates swap instantly, while adds, moves and removes
        // animate for 300 ms.
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(300);
        itemAnimator.setRemoveDuration(300);


        setItemAnimator(itemAnimator);
    }

    /**
     * Scroll time does not depend on distance: any step of one pixel or more takes 60 ms, and a
     * step under one pixel takes 5 ms.
     */
    private static class FixedTimeScroller extends LinearSmoothScroller {
        FixedTimeScroller(Context context) {
            super(context);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            return dx < 1 ? 5 : 60;
        }
    }

    /**
     * Keeps the fixed timing of its parent but aligns the middle of the target view with the
     * middle of the list, ignoring snapPreference. For a box from 0 to 1000 (middle 500) and a
     * view from 700 to 900 (middle 800), it returns -300 and the view moves 300 px left.
     */
    private static class CenterSmoothScroller extends FixedTimeScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            int boxSize = boxEnd - boxStart;
            int boxMiddle = boxStart + (boxSize / 2);
            int viewSize = viewEnd - viewStart;
            int viewMiddle = viewStart + (viewSize / 2);
            return boxMiddle - viewMiddle;
        }
    }
}
