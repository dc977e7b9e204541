/*
 * Turns a list of items of type D into RecyclerView rows; subclasses supply the row layout, the
 * holder and the binding for each row. Each add, remove, move, replace or list swap changes the
 * list held here, posts the matching RecyclerView notification, then calls the onDataChanged hook.
 * Holders are inner instances, so they share the adapter's expand fields, which by default keeps
 * one row open at a time. Drag and swipe turn on only after setItemTouchHelper attaches an
 * ItemTouchHelper built around a callback that is given this adapter.
 */
package com.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.base.view.ExpandableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseAdapter<T extends BaseAdapter.BaseHolder, D>
        extends RecyclerView.Adapter<BaseAdapter.BaseHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Stays null until setItemTouchHelper gets a non-null view, and its being set is what turns on
     * long-press drag and swipe below.
     */
    private RecyclerView recyclerView;//keo tha item
    /**
     * Never null. A caller's list is kept by reference, not copied, so edits made here show in the
     * caller's list and the reverse.
     */
    private List<D> listData;

    /**
     * Layout of the row last opened through onExpanView, shared by every holder so that a newly
     * opened row can close it.
     */
    private ExpandableLayout expandableLayoutSave;
    /**
     * Position of that open row, or -1 when no row is open.
     */
    private int positionExpan = -1;
    protected ItemTouchHelper itemTouchHelper;//keo tha item
    private ItemTouchHelperCallBack itemTouch;//keo tha item

    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected View root;
        private ExpandableLayout expandableLayout;
        /**
         * Adapter position recorded at the last bind; it changes only when the row is bound again.
         */
        private int position;

        public BaseHolder(View itemView) {
            super(itemView);
            root = itemView;
        }

        protected void toast(String s, boolean timeLong) {
            Toast.makeText(root.getContext(), s, timeLong ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT).show();
        }

        protected int getCurentPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        protected abstract void bindData(int position);

        /**
         * Registers the row's expandable part and sets its starting state. When isSaveExpan is
         * true, the row at the saved position is expanded and the others collapsed; otherwise
         * every row starts collapsed.
         */
        protected void setViewExpan(ExpandableLayout viewExpan) {
            if (viewExpan != null) {
                this.expandableLayout = viewExpan;
                if (this.isSaveExpan()) {// lưu frame trước đó
                    if (position == positionExpan) {
                        expandableLayout.expand(false);
                    } else {
                        expandableLayout.collapse(false);
                    }
                } else {
                    expandableLayout.collapse(false);
                }
            }
        }

        /**
         * With isClose true, which is the default, the saved layout from another position is
         * collapsed first, so opening row 4 while row 2 is open closes row 2. Then this row
         * toggles: expanding saves its layout and position, and collapsing resets them to null and
         * -1.
         */
        protected void onExpanView() {
            if (expandableLayout != null) {
                if (isClose()) {
                    if (expandableLayoutSave != null
                            && position != positionExpan) {
                        expandableLayoutSave.collapse();
                    }
                }

                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse(true);
                    expandableLayoutSave = null;
                    positionExpan = -1;
                } else {
                    expandableLayout.expand(true);
                    expandableLayoutSave = expandableLayout;
                    positionExpan = position;
                }
            }
        }

        protected boolean isSaveExpan() {
            return false;
        }

        protected boolean isClose() {
            return true;
        }
    }

    public BaseAdapter(List<D> listData) {
        if (listData == null) {
            this.listData = new ArrayList<>();
        } else {
            this.listData = listData;
        }
        // Runs during construction, before any subclass field initializers, so an override must
        // not depend on the subclass's own fields.
        onDataChanged();
    }

    protected void onDataChanged() {

    }

    protected abstract int getItemLayout();

    protected abstract T onCreatView(View view);

    protected D getData(int position) {
        return listData.get(position);
    }

    /**
     * The stored view doubles as the flag checked by isLongPressDragEnabled and
     * isItemViewSwipeEnabled, so it is set together with the helper.
     */
    public void setItemTouchHelper(RecyclerView recycleView) {
        if (recycleView != null) {
            this.recyclerView = recycleView;
            itemTouch = new ItemTouchHelperCallBack(this);
            itemTouchHelper = new ItemTouchHelper(itemTouch);
            itemTouchHelper.attachToRecyclerView(recycleView);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return recyclerView != null;//drag
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return recyclerView != null;//swipe
    }

    protected void startDrag(BaseHolder baseHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(baseHolder);
        }
    }

    @Override
    public View getChilDraw(RecyclerView.ViewHolder viewHolder) {
        return null;
    }

    @Override
    public View getChilDrawOver(RecyclerView.ViewHolder viewHolder) {
        return null;
    }

    @Override
    public View getClearOver(RecyclerView.ViewHolder viewHolder) {
        return null;
    }

    //********DrapReycler

    @Override
    public void onItemDismiss(int position) {
        removeData(position);
    }

    /**
     * Moves the item by adjacent swaps: moving 1 to 3 in [a,b,c,d] swaps 1 and 2, then 2 and 3,
     * giving [a,c,d,b], with each item in between shifted one place toward the start.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(getListData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(getListData(), i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        onDataChanged();
    }

    public List<D> getListData() {
        return listData;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView adds the view itself; the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        return onCreatView(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseHolder holder, int position) {
        // Stored before bindData so that getCurentPosition and the expand logic see the row being
        // bound.
        holder.setPosition(position);
        holder.setViewExpan(null);
        holder.bindData(position);
    }

    public void setListData(List<D> listData) {
        if (listData == null) {
            this.listData = new ArrayList<>();
        } else {
            this.listData = listData;
        }
        notifyDataSetChanged();
        onDataChanged();
    }

    public void addData(int position, D product) {
        // Any position outside 0 to size-1 appends instead. With 3 items, position 5 or -1 puts
        // the item at index 3.
        if (position >= 0 && position < listData.size()) {
            listData.add(position, product);
            notifyItemInserted(position);
        } else {
            listData.add(product);
            notifyItemInserted(listData.size() - 1);
        }
        onDataChanged();
    }

    public void removeData(int position) {
        if (position >= 0 && position < listData.size()) {
            listData.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed index onward so that each holder's stored position
            // follows the shift.
            notifyItemRangeChanged(position, listData.size());
            onDataChanged();
        }
    }

    public void moveData(int fromPosition, int toPosition) {
        // Both indices are checked against the size before the removal. With [a,b,c], moving 0 to
        // 2 removes a to give [b,c], then inserts it at 2, giving [b,c,a].
        if (fromPosition >= 0 && fromPosition < listData.size() && toPosition >= 0 && toPosition < listData.size()) {
            D prod = listData.get(fromPosition);
            listData.remove(fromPosition);
            listData.add(toPosition, prod);
            notifyItemMoved(fromPosition, toPosition);
            onDataChanged();
        }
    }

    public void changeData(int position, D prod) {
        if (position >= 0 && position < listData.size()) {
            // Replaces the item in place by removing it and adding the new one at the same index.
            // An out-of-range position is ignored and sends no notification.
            listData.remove(position);
            listData.add(position, prod);
            notifyItemChanged(position);
            onDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
