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
        outRect.left = (itemIndex % column) * space;
    }
}
