/*
 * A vertical RecyclerView grid that fits as many columns as the width allows. The constructor
 * reads the optional spanSize attribute as a pixel width per column (48 dp when missing or not
 * positive), installs a DefaultAdapter, and turns off item animations. The inner layout manager
 * computes the column count on the first layout with a known size, and again only after a
 * different column width is set. The adapter is removed on detach.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DefaultAdapter;

public class GridListView extends RecyclerView {

    public GridListView(Context context) {
        this(context, null);
    }

    public GridListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray defaultStyle = null;
        int spanSize = -1;
        if (attrs != null) {
            // Read only when XML attributes are present; the TypedArray is recycled right after
            // the value is read.
            defaultStyle = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GridListView, defStyle, 0);
        }

        if (defaultStyle != null) {
            spanSize = defaultStyle.getDimensionPixelSize(R.styleable.GridListView_spanSize, -1);
            defaultStyle.recycle();
        }

        setHasFixedSize(true);


        setAdapter(new DefaultAdapter());

        GridAutofitLayoutManager layoutManger = new GridAutofitLayoutManager(getContext(), spanSize);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);

        setLayoutManager(layoutManger);
        setItemAnimator(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the adapter when the view leaves the window; a DefaultAdapter is installed only
        // by the constructor.
        setAdapter(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    public class GridAutofitLayoutManager extends GridLayoutManager {
        /**
         * Set when the column width changes and cleared after one recalculation, so later width
         * changes alone do not recompute the column count.
         */
        private boolean needsSpanUpdate = true;
        private int spanWidth;

        public GridAutofitLayoutManager(Context context, int spanSize) {
            // Starts with one column until the first layout with a known size.
            super(context, 1);
            spanSize = resolveSpanSize(context, spanSize);
            setSpanSize(spanSize);
        }

        private int resolveSpanSize(Context context, int spanSize) {
            return spanSize <= 0 ? (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics()) : spanSize;
        }


        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            int width = getWidth();
            int height = getHeight();
            // Waits until both a column width and a non-zero view size are known.
            if (needsSpanUpdate && spanWidth > 0 && width > 0 && height > 0) {
                int totalSpace = 0;
                if (getOrientation() == VERTICAL) {
                    totalSpace = width - getPaddingLeft() - getPaddingRight();
                } else {
                    totalSpace = height - getPaddingTop() - getPaddingBottom();
                }
                // At least one column, e.g. 1080 px with no padding and 144 px columns gives 7.
                setSpanCount(Math.max(1, totalSpace / spanWidth));
                needsSpanUpdate = false;
            }
            super.onLayoutChildren(recycler, state);
        }


        public void setSpanSize(int newSpanWidth) {
            // Ignores non-positive and unchanged widths, so only a real change triggers a
            // recalculation.
            if (newSpanWidth > 0 && newSpanWidth != spanWidth) {
                spanWidth = newSpanWidth;
                needsSpanUpdate = true;
            }
        }
    }
}
