/*
 * Gives each grid item a left inset of its column index times the spacing, the column being its
 * adapter position modulo the column count.
 */
package com.obvivex.securitycenter.Itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/*GridLayoutManager 下 ItemDecoration 的使用*/
public class SpaceFItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private  final int column;

    public SpaceFItemDecoration(int space, int column) {
        this.space = space;
        this.column = column;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemIndex = parent.getChildAdapterPosition(view);
        // A child being removed has no adapter position and gets no offset.
        if (itemIndex == RecyclerView.NO_POSITION) return;
        // With column 3 and space 10, position 4 falls in column 1 and gets a left offset of 10,
        // while position 0 gets none.
        outRect.left = (itemIndex % column) * space;
    }
}
