/*
 * A RecyclerView grid decoration that reserves a gap to the right of and below each item and
 * paints the divider drawable into those gaps. onDraw runs two passes over the attached children:
 * one draws vertical strips on the right side of each child, and the other draws horizontal strips
 * under each child. The view-based getItemOffsets reserves the divider's intrinsic width and
 * height for every item. The position-based overload instead drops the right gap for the last grid
 * column and the bottom gap for the last grid row, using isLastColumn and isLastRow.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws dividers to the right of and below each visible child.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public LineItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Both passes run in onDraw, so the dividers are painted beneath the children's own
        // content.
        drawVerticalDividers(c, parent);
        drawHorizontalDividers(c, parent);
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            //获取child的位置信息
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分割线左上角的x值
            final int left = child.getRight() + params.rightMargin;
            //分割线左上角的y值
            final int top = child.getTop() - params.topMargin;
            //分割线右下角的x值
            final int right = left + divider.getIntrinsicWidth();
            //分割线右下角的y值
            final int bottom = child.getBottom() + params.bottomMargin;
            // Example: a child with right 300, top 100, bottom 250, zero margins and a divider 2
            // px wide gives a strip from (300,100) to (302,250).
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int right = child.getRight() + params.rightMargin;
            // The horizontal strip spans the child's full width, margins included, and its height
            // comes from getMinimumHeight rather than the intrinsic height used for the offsets.
            final int bottom = top + divider.getMinimumHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //这里的四个参数指的是每个Item的left、top、right、bottom
        //即对应分割线的宽和高
        outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    /**
     * 最后一列不留右侧分割线, 最后一行不留底部分割线
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);
        final int dividerWidth = divider.getIntrinsicWidth();
        final int dividerHeight = divider.getIntrinsicHeight();
        // Example with span 3: position 5 is the last column, so its right inset is 0 while its
        // bottom inset stays the divider height.
        outRect.set(
                0,
                0,
                isLastColumn(itemPosition, parent) ? 0 : dividerWidth,
                isLastRow(itemPosition, parent) ? 0 : dividerHeight);
    }

    //判断是不是最后一行
    public boolean isLastRow(int itemPosition, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Counts the items after this one. Example: 9 items, span 3, position 6 gives 2, which
            // is below 3, so it is the last row; position 5 gives 3, so it is not.
            int itemCount = parent.getAdapter().getItemCount()-itemPosition-1;
            if (itemCount < manager.getSpanCount() ) {
                return true;
            }
        }

        // Layout managers other than GridLayoutManager are never treated as the last row, so both
        // gaps are kept.
        return false;
    }

    //判断是不是最后一列
    public boolean isLastColumn(int itemPosition, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Example with span 3: positions 2, 5 and 8 satisfy (position+1) % 3 == 0 and count as
            // the last column.
            if ((itemPosition+1) % manager.getSpanCount() == 0) {
                return true;
            }
        }

        return false;
    }
}
