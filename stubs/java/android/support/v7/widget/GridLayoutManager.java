// Stand-in for recyclerview-v7's GridLayoutManager: tells the RecyclerView to lay its rows out vertically, spanCount to a line.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // The real class throws when spanCount is below 1; this stub clamps it to 1.
        this.spanCount = Math.max(1, spanCount);
    }
}
