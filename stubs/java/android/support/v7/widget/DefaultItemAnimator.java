// Stand-in for recyclerview-v7's DefaultItemAnimator: the stand-in RecyclerView does not animate rows.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
