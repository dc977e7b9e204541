package com.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * What ItemTouchHelperCallBack asks of the adapter during drag and swipe.
 */
public interface ItemTouchHelperAdapter {

    boolean isLongPressDragEnabled();

    boolean isItemViewSwipeEnabled();

    /**
     * The view of the row moved while it is dragged or swiped; null moves the whole row.
     */
    View getChilDraw(RecyclerView.ViewHolder viewHolder);

    /**
     * The view drawn over the others during the gesture; null for the default.
     */
    View getChilDrawOver(RecyclerView.ViewHolder viewHolder);

    /**
     * The view reset when the gesture ends; null resets the whole row.
     */
    View getClearOver(RecyclerView.ViewHolder viewHolder);

    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
