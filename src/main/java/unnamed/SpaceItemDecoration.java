/*
 * Fills the offsets that RecyclerView asks for each item, using its adapter position and the
 * current item count.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a fixed gap between the items of a list: horizontalPx before each item and verticalPx above
 * it. With includeEdge the first item gets the gap too, and the last one gets it after as well.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalPx;
    private final int verticalPx;
    private boolean includeEdge;

    public SpaceItemDecoration(int horizontalPx, int verticalPx) {
        this.horizontalPx = horizontalPx;
        this.verticalPx = verticalPx;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION, -1, and then counts as a middle item,
        // except when the count is 0, where -1 also equals count - 1.
        int position = parent.getChildAdapterPosition(view);
        boolean first = position == 0;
        boolean last = position == state.getItemCount() - 1;
        // Example with 8 and 4 and no edge over three items: item 0 gets no offsets, items 1 and 2
        // get left 8 and top 4. With includeEdge, item 0 gets them too, and item 2 also gets right
        // 8 and bottom 4.
        outRect.left = first && !includeEdge ? 0 : horizontalPx;
        outRect.top = first && !includeEdge ? 0 : verticalPx;
        outRect.right = last && includeEdge ? horizontalPx : 0;
        outRect.bottom = last && includeEdge ? verticalPx : 0;
    }
}
