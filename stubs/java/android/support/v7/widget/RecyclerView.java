// Stand-in for recyclerview-v7's RecyclerView: binds a holder per item only as far as its viewport (or, with unbounded height, the screen) reaches, lays the rows out as a scrolling list or grid, and rebinds on notifyDataSetChanged.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Each item is bound once into its own holder, and that holder stays for as long as the data
 * allows; rows scrolled out of sight are never recycled into new positions, unlike the real
 * RecyclerView, which reuses off-screen holders.
 */
public class RecyclerView extends ViewGroup {

    public static final long NO_ID = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    // Holders of positions 0..size-1, in order; rows are only ever added at the end.
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private boolean dataChanged;
    // Size along the scrolling axis that the last measure pass left unbounded.
    private boolean unbounded;
    // Size of the scrolling axis inside the padding, when bounded.
    private int viewport;
    private int contentExtent;

    // Set on scrolling ancestors: a scroll may reveal room below the rows of an unbounded RecyclerView.
    private static final View.OnScrollChangeListener PARENT_SCROLLED = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            checkRoomIn(v);
        }
    };

    private static void checkRoomIn(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.unbounded && recyclerView.adapter != null
                    && recyclerView.holders.size() < recyclerView.adapter.getItemCount()
                    && recyclerView.contentExtent < recyclerView.neededExtent()) {
                recyclerView.requestLayout();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                checkRoomIn(group.getChildAt(i));
            }
        }
    }

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        clearRows();
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.onAttachedToRecyclerView(this);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        clearRows();
        requestLayout();
    }

    // Rows appear and change without animation.
    public void setItemAnimator(ItemAnimator animator) {
    }

    // Sizing always follows the bound rows and the layout parameters.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    private void clearRows() {
        removeAllViews();
        holders.clear();
        dataChanged = false;
        super.scrollTo(0, 0);
    }

    void onDataSetChanged() {
        dataChanged = true;
        requestLayout();
    }

    private boolean vertical() {
        return layoutManager == null || layoutManager.orientation == LinearLayoutManager.VERTICAL;
    }

    private int spanCount() {
        return layoutManager == null ? 1 : layoutManager.spanCount;
    }

    private int displayExtent() {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        return vertical() ? metrics.heightPixels : metrics.widthPixels;
    }

    // How far along the scrolling axis the rows have to reach to cover what can be seen.
    private int neededExtent() {
        if (!unbounded) {
            return (vertical() ? getScrollY() : getScrollX()) + viewport;
        }
        int needed = displayExtent();
        if (isAttachedToWindow() && isLaidOut()) {
            int[] location = new int[2];
            getLocationInWindow(location);
            View root = getRootView();
            int visibleEnd = vertical() ? root.getHeight() - location[1] : root.getWidth() - location[0];
            // Once the parent has scrolled the last bound row into view, the next screenful is bound.
            needed = visibleEnd >= contentExtent ? visibleEnd + needed : Math.max(needed, visibleEnd);
        }
        return needed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            // `setOnScrollChangeListener` keeps a single listener, so this replaces any listener
            // the app set on that ScrollView; the real RecyclerView sets no listener on its
            // ancestors.
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView) {
                ((View) parent).setOnScrollChangeListener(PARENT_SCROLLED);
            }
        }
    }

    private int crossSpace(int crossSpec) {
        int padding = vertical() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        return Math.max(0, MeasureSpec.getSize(crossSpec) - padding);
    }

    private void measureRow(View child, int crossSpec) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int cell = crossSpace(crossSpec) / spanCount();
        int cellMode = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, cellMode);
        if (vertical()) {
            child.measure(getChildMeasureSpec(cellSpec, lp.leftMargin + lp.rightMargin, lp.width),
                    mainSpec(lp.height));
        } else {
            child.measure(mainSpec(lp.width),
                    getChildMeasureSpec(cellSpec, lp.topMargin + lp.bottomMargin, lp.height));
        }
    }

    private static int mainSpec(int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private int mainSize(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return vertical() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int crossSize(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return vertical() ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    // Sum of the line sizes; a line holds spanCount rows side by side.
    private int computeExtent() {
        int extent = 0;
        int span = spanCount();
        for (int line = 0; line * span < holders.size(); line++) {
            int size = 0;
            for (int i = line * span; i < Math.min(holders.size(), (line + 1) * span); i++) {
                size = Math.max(size, mainSize(holders.get(i).itemView));
            }
            extent += size;
        }
        return extent;
    }

    // Rebinds after a data change, then binds new rows until they reach the needed extent.
    private void fill(int crossSpec) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (dataChanged) {
            dataChanged = false;
            while (holders.size() > count) {
                ViewHolder gone = holders.remove(holders.size() - 1);
                removeViewInLayout(gone.itemView);
            }
            for (int i = 0; i < holders.size(); i++) {
                adapter.onBindViewHolder(holders.get(i), i);
            }
        }
        for (ViewHolder holder : holders) {
            measureRow(holder.itemView, crossSpec);
        }
        contentExtent = computeExtent();
        int needed = neededExtent();
        int span = spanCount();
        // The adapter may change the list while binding (the next page), so the count is read again.
        while (adapter != null && holders.size() < adapter.getItemCount()
                && (contentExtent < needed || holders.size() % span != 0)) {
            int position = holders.size();
            // The view type is always 0 here, whereas the real RecyclerView passes
            // `getItemViewType(position)`, a method this stub's Adapter does not have.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            LayoutParams lp = holder.itemView.getLayoutParams();
            if (!checkLayoutParams(lp)) {
                lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            }
            addViewInLayout(holder.itemView, -1, lp, true);
            adapter.onBindViewHolder(holder, position);
            measureRow(holder.itemView, crossSpec);
            contentExtent = computeExtent();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int mainSpec = vertical() ? heightSpec : widthSpec;
        int crossSpec = vertical() ? widthSpec : heightSpec;
        int mainPadding = vertical() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossPadding = vertical() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        unbounded = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED;
        viewport = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPadding);
        fill(crossSpec);
        int cross = 0;
        for (ViewHolder holder : holders) {
            cross = Math.max(cross, crossSize(holder.itemView));
        }
        int main = resolveSize(contentExtent + mainPadding, mainSpec);
        int crossResolved = resolveSize(cross * spanCount() + crossPadding, crossSpec);
        if (vertical()) {
            setMeasuredDimension(crossResolved, main);
        } else {
            setMeasuredDimension(main, crossResolved);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int span = spanCount();
        int crossStart = vertical() ? getPaddingLeft() : getPaddingTop();
        int cell = ((vertical() ? r - l : b - t) - crossStart
                - (vertical() ? getPaddingRight() : getPaddingBottom())) / span;
        int offset = vertical() ? getPaddingTop() : getPaddingLeft();
        for (int line = 0; line * span < holders.size(); line++) {
            int size = 0;
            for (int i = line * span; i < Math.min(holders.size(), (line + 1) * span); i++) {
                View child = holders.get(i).itemView;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cross = crossStart + (i - line * span) * cell;
                if (vertical()) {
                    int left = cross + lp.leftMargin;
                    int top = offset + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                } else {
                    int left = offset + lp.leftMargin;
                    int top = cross + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                }
                size = Math.max(size, mainSize(child));
            }
            offset += size;
        }
    }

    // Scrolls inside a bounded size, binding the rows the scroll reveals, clamped to the content.
    @Override
    public void scrollTo(int x, int y) {
        // The real RecyclerView ignores `scrollTo` and only logs a warning suggesting
        // `scrollToPosition`; this stub moves the rows by the pixel offset, clamped to the
        // content, and binds any rows the move reveals.
        int target = Math.max(0, vertical() ? y : x);
        if (!unbounded && adapter != null) {
            super.scrollTo(vertical() ? 0 : target, vertical() ? target : 0);
            int before = holders.size();
            fill(MeasureSpec.makeMeasureSpec(vertical() ? getWidth() : getHeight(), MeasureSpec.EXACTLY));
            if (holders.size() != before) {
                onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            }
        }
        int size = vertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        target = Math.max(0, Math.min(target, contentExtent - size));
        super.scrollTo(vertical() ? 0 : target, vertical() ? target : 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        boolean grid = layoutManager instanceof GridLayoutManager;
        int cross = grid ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        return vertical() ? new MarginLayoutParams(cross, LayoutParams.WRAP_CONTENT)
                : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, cross);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp) : new MarginLayoutParams(lp);
    }

    /**
     * Any MarginLayoutParams is accepted, whereas the real RecyclerView requires its own
     * `RecyclerView.LayoutParams`, which this stub does not define.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams;
    }

    /**
     * `notifyDataSetChanged` is the only change notice; the real Adapter also has
     * `getItemViewType` and the item-range notifications such as `notifyItemChanged`.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return NO_ID;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.onDataSetChanged();
            }
        }
    }

    /**
     * Only `itemView` is kept; the real ViewHolder also reports its position, for example through
     * `getAdapterPosition`.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Holds only the orientation and span count for RecyclerView to read; the real LayoutManager
     * measures and places the rows itself, which this stub does in RecyclerView.
     */
    public abstract static class LayoutManager {
        int orientation = LinearLayoutManager.VERTICAL;
        int spanCount = 1;
    }

    public abstract static class ItemAnimator {
    }
}
