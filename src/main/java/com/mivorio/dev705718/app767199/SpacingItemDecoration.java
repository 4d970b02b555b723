/*
 * An item decoration that turns a spacing in dp into pixels once, at construction. It then gives
 * every item the same half-spacing inset on all four sides.
 */
package com.mivorio.dev705718.app767199;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Gives each item half the spacing on every side, so neighbours are a whole spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float dp) {
        // The cast truncates after halving: 8dp at density 2.0 gives 16 px and 8 per side, while
        // 5dp at 1.5 gives 7.5 px and 3 per side, so neighbours are 6 px apart.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Edge items get the same inset, so the grid's outer margin is half a spacing.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
