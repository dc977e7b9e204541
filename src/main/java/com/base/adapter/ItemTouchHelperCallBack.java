/*
 * Bridges ItemTouchHelper to an ItemTouchHelperAdapter. The enable checks and the move and dismiss
 * results are passed on with adapter positions. Each drawing hook asks the adapter for a sub-view:
 * it draws or resets that view through the default UI util when one is given, and otherwise falls
 * back to the whole row. The adapter is fixed at construction and shared by every callback.
 */
package com.base.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * Passes ItemTouchHelper's drag (up/down) and swipe (left/right) gestures to the adapter.
 */
public class ItemTouchHelperCallBack extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter adapter;

    public ItemTouchHelperCallBack(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.isItemViewSwipeEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every row gets the same flags; whether long-press drag and swipe start at all is decided
        // by the two enable checks above.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // START and END follow layout direction, so in a right-to-left layout START is the right
        // side.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Either position may be RecyclerView.NO_POSITION (-1) while adapter updates are pending;
        // both are passed on unchanged, and true reports the move as done.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // direction is ignored, so a swipe either way dismisses the row at its adapter position.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View view = adapter.getChilDraw(viewHolder);
        if (view != null) {
            // The default UI util applies dX and dY as the given view's translation.
            getDefaultUIUtil().onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View view = adapter.getChilDrawOver(viewHolder);
        if (view != null) {
            getDefaultUIUtil().onDrawOver(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View view = adapter.getClearOver(viewHolder);
        if (view != null) {
            // The view moved in onChildDraw is reset only if it is this view or lies in the whole
            // row reset by super.
            getDefaultUIUtil().clearView(view);
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }
}
