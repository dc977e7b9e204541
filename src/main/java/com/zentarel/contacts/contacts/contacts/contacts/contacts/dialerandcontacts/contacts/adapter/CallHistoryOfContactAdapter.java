/*
 * Feeds a RecyclerView with a contact's call log entries under sticky headers, holding the full
 * list and a filtered list chosen by a filter code. setTYPE rebuilds the shown list from the saved
 * full list through getCallDetailList and refreshes the view; the constructor and
 * setCallDetailList both go through it, so the current filter carries over to new data. Row views
 * come from a theme file when a theme is on, otherwise from the bundled layout. Row taps and popup
 * menu choices go to the listener set with setiCallHistoryAdapter. Rows and headers both read
 * callDetailList by position, so each header comes from the shown entry at that position.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallDetail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilTime;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CallHistoryOfContactAdapter extends RecyclerView.Adapter<CallHistoryOfContactAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<CallHistoryOfContactAdapter.HeaderViewHolder> {

    /**
     * Receives user actions. The adapter calls itemClicked on a row tap, and the contact, call,
     * SMS and delete methods from the popup menu.
     */
    public interface ICallHistoryAdapter {
        void itemClicked(CallDetail callDetail);

        void itemClickedLastNumber(CallDetail callDetail);

        void deleteCalDetail(CallDetail callHistory);

        void deleteAllCalDetail(CallDetail callHistory);

        void callToNumber(CallDetail callHistory);

        void smsToNumber(CallDetail callHistory);

        void creatContact(CallDetail callHistory);

        void editContact(CallDetail callHistory);
    }

    /**
     * Filter codes passed to setTYPE, each matched by its own branch in getCallDetailList; a code
     * matching none leaves callDetailList as it was.
     */
    public static final int INCOMING = 12;
    public static final int MISSED = 13;
    public static final int OUTGOING = 14;
    public static final int ALL = 15;
    public static final int LAST_NUMBER = 11;

    /**
     * Current filter, ALL at start, reapplied each time the list is replaced.
     */
    private int TYPE = ALL;

    /**
     * List actually displayed: the saved list itself under ALL, otherwise a new ArrayList built
     * from it.
     */
    private List<CallDetail> callDetailList;
    private Context mContext;

    /**
     * Unfiltered source. Every filter reads from here, so switching from MISSED back to ALL brings
     * back all entries.
     */
    private List<CallDetail> callDetailListSave;

    private ICallHistoryAdapter iCallHistoryAdapter;
    private UtilShareFrefence utilShareFrefence;

    public CallHistoryOfContactAdapter(Context context, List<CallDetail> callDetailList) {
        this.callDetailList = callDetailList;
        this.mContext = context;
        // Both fields point at the same list until setTYPE builds a filtered copy.
        callDetailListSave = callDetailList;
        setTYPE(TYPE);
    }

    /**
     * Replaces the data and reapplies the current filter, so the user's filter choice survives a
     * reload.
     */
    public void setCallDetailList(List<CallDetail> list) {
        this.callDetailList = list;
        callDetailListSave = list;
        setTYPE(TYPE);
    }

    public int getTYPE() {
        return TYPE;
    }

    /**
     * Filtering must run before notifyDataSetChanged, or the view would redraw with the old list
     * and item count.
     */
    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
        getCallDetailList(TYPE);
        notifyDataSetChanged();
    }

    /**
     * Builds callDetailList for the given code from callDetailListSave. The four type filters keep
     * the saved order. The last-number branch keeps one entry per number and carries a missed-call
     * count.
     */
    private void getCallDetailList(int TYPE) {
        if (TYPE == LAST_NUMBER) {
            // Example: saved [A 10:00 missed, B 10:05, A 10:10 outgoing] gives A with sumMiss 1
            // and then B. The 10:10 A is newer, so it takes sumMiss 1 and replaces the first A at
            // the end, giving [B, A 10:10].
            List<CallDetail> newListCallDetail = new ArrayList<>();
            for (int i = 0; i < callDetailListSave.size(); i++) {
                CallDetail detail = callDetailListSave.get(i);
                boolean isExits = false;
                // Each number appears at most once in newListCallDetail, so at most one match is
                // found. The break only skips the rest after a replacement.
                for (int j = 0; j < newListCallDetail.size(); j++) {
                    if (newListCallDetail.get(j).getNumber().equals(detail.getNumber())) {
                        isExits = true;
                        // An entry older than the kept one sets isExits but is dropped, and its
                        // missed type is not added to the count.
                        if (newListCallDetail.get(j).getDate().getTime() < detail.getDate().getTime()) {
                            if (detail.getType() == CallLog.Calls.MISSED_TYPE) {
                                // setSumMiss changes the CallDetail objects themselves, and these
                                // are shared with callDetailListSave.
                                detail.setSumMiss(newListCallDetail.get(j).getSumMiss() + 1);
                            } else {
                                detail.setSumMiss(newListCallDetail.get(j).getSumMiss());
                            }
                            // Removing and appending moves the newer entry to the end, so the
                            // result is ordered by when each number was last replaced.
                            newListCallDetail.remove(j);
                            newListCallDetail.add(detail);
                            break;
                        }
                    }
                }
                if (!isExits) {
                    // A first entry that is not missed keeps whatever sumMiss it already has.
                    if (detail.getType() == CallLog.Calls.MISSED_TYPE) {
                        detail.setSumMiss(1);
                    }
                    newListCallDetail.add(detail);
                }
            }
            callDetailList = newListCallDetail;
        }
        if (TYPE == ALL) {
            callDetailList = callDetailListSave;
        }
        if (TYPE == INCOMING) {
            List<CallDetail> newListCallDetail = new ArrayList<>();
            for (CallDetail call : callDetailListSave) {
                if (call.getType() == CallLog.Calls.INCOMING_TYPE) {
                    newListCallDetail.add(call);
                }
            }
            callDetailList = newListCallDetail;
        }
        if (TYPE == MISSED) {
            List<CallDetail> newListCallDetail = new ArrayList<>();
            for (CallDetail call : callDetailListSave) {
                if (call.getType() == CallLog.Calls.MISSED_TYPE) {
                    newListCallDetail.add(call);
                }
            }
            callDetailList = newListCallDetail;
        }
        if (TYPE == OUTGOING) {
            List<CallDetail> newListCallDetail = new ArrayList<>();
            for (CallDetail call : callDetailListSave) {
                if (call.getType() == CallLog.Calls.OUTGOING_TYPE) {
                    newListCallDetail.add(call);
                }
            }
            callDetailList = newListCallDetail;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Read again for each new holder, so a theme change applies to views created afterwards.
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        View v;
        // The themed view is used only when USE_THEME is true and PATH_THEME is non-empty.
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                // Loads the row layout from data/item_list_call_detail.xml under the theme folder.
                // The themed layout must hold the same ids that ItemViewHolder looks up.
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME","") + File.separator + "data" + File.separator + "item_list_call_detail.xml");
                v = createView.getView();
            } catch (Exception ex) {
                // Any failure in building the themed view falls back to the bundled layout, so a
                // row view is always returned.
                ex.printStackTrace();
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_detail_ofcontact, parent, false);
            }
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_detail_ofcontact, parent, false);
        }
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky headers library groups neighbouring rows with equal ids under one header, so
        // entries with the same header id should sit together in the list.
        return callDetailList.get(position).getHeaderId();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return callDetailList.size();
    }

    /**
     * Shows the header text of the shown entry at the given position, in a fixed header colour.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
            tvHeader.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_header_history));
        }

        public void bindData(int position) {
            CallDetail callDetail = callDetailList.get(position);
            tvHeader.setText(callDetail.getHeaderData());
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned only while USE_THEME is on and never cleared. Once set, this holder keeps
         * loading themed icons even if the theme is later turned off.
         */
        private CreatImage creatImage;
        private TextView tvPhone;
        private TextView tvTime;
        private ImageView imageTypeCall;
        private ImageView imageContact;
        private ImageView btnOption;
        private TextView tvDuration;
        private TextView tvTypeCall;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvPhone = (TextView) itemView.findViewById(R.id.call_detail_number);
            tvTime = (TextView) itemView.findViewById(R.id.call_detail_date);
            imageTypeCall = (ImageView) itemView.findViewById(R.id.image_type_call);
            imageContact = (ImageView) itemView.findViewById(R.id.image_contact);
            tvDuration = (TextView) itemView.findViewById(R.id.call_detail_duration);
            btnOption = (ImageView) itemView.findViewById(R.id.btn_show_option);
            tvTypeCall = (TextView) itemView.findViewById(R.id.call_detail_type);
        }

        public void bindData(int position) {
            // Reads the theme flag on every bind, not once per holder.
            utilShareFrefence = UtilShareFrefence.getInstance(itemView.getContext());
            if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                try {
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception ex) {
                    // If the theme folder cannot be loaded, creatImage keeps its earlier value and
                    // the built-in icons are used while it is null.
                    ex.printStackTrace();
                }
            }
            final CallDetail callDetail = callDetailList.get(position);
            // Time is shown relative to the current clock, so the text depends on when the row is
            // bound.
            tvTime.setText(UtilTime.getTimeLine(System.currentTimeMillis(), callDetail.getDate().getTime()));
            tvPhone.setText(callDetail.getNumber());
            // A type other than incoming, outgoing or missed sets neither text nor icon, so a
            // recycled row keeps what it showed before.
            switch (callDetail.getType()) {
                case CallLog.Calls.INCOMING_TYPE:
                    tvTypeCall.setText("Incomming call");
                    if (creatImage != null) {
                        // Loads the themed icon file through Picasso, scaled to fit within 200 by
                        // 200 pixels.
                        Picasso.with(itemView.getContext()).load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_incoming_call"))).resize(200, 200).centerInside().into(imageTypeCall);
                    } else {
                        imageTypeCall.setImageResource(R.drawable.incomming_call);
                    }
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    tvTypeCall.setText("Outgoing call");
                    if (creatImage != null) {
                        Picasso.with(itemView.getContext()).load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_outgoing_call"))).resize(200, 200).centerInside().into(imageTypeCall);
                    } else {
                        imageTypeCall.setImageResource(R.drawable.outgoing_call);
                    }
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    tvTypeCall.setText("Missed call");
                    if (creatImage != null) {
                        Picasso.with(itemView.getContext()).load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_missed_call"))).resize(200, 200).centerInside().into(imageTypeCall);
                    } else {
                        imageTypeCall.setImageResource(R.drawable.missed_call);
                    }
                    break;
            }
            btnOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is opened only when a listener is set, because its actions call
                    // the listener without a null check.
                    if (iCallHistoryAdapter != null) {
                        onShowPopupWindow(btnOption, callDetail);
                    }
                }
            });

            // This prints minutes and seconds, the seconds in two digits, so 125 becomes "2:05".
            tvDuration.setText(callDetail.getDuration() / 60 + (callDetail.getDuration() % 60 < 10 ? ":0" : ":") + callDetail.getDuration() % 60);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens on a row tap until setiCallHistoryAdapter has been called.
                    if (iCallHistoryAdapter != null) {
                        iCallHistoryAdapter.itemClicked(callDetail);
                    }
                }
            });
        }
    }

    /**
     * Shows the action menu for one entry near the given view, below it when it sits in the upper
     * two thirds of the screen and above it otherwise.
     */
    public void onShowPopupWindow(View view, final CallDetail callDetail) {

        final PopupWindow popup = new PopupWindow(view.getContext());
        // Inflated with no parent because the popup window hosts the layout.
        View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_call_detail, null);
        popup.setContentView(layout);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        // Uses window coordinates, which showAtLocation with START and TOP gravity reads as
        // offsets.
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Example: with a 1920 pixel tall, 1080 pixel wide screen and a 96 pixel button, a button
        // at y 600 (below 1280) puts the popup at x minus 270 and y plus 64. A button at y 1500
        // puts it at y minus 163.
        if (location[1] < height / 1.5f) {
            x -= width / 4;
            y += (int) (view.getHeight() / 1.5f);
            popup.showAtLocation(view, Gravity.START | Gravity.TOP, x, y);
        } else {
            x -= width / 4;
            y -= (int) (view.getHeight() * 1.7f);
            popup.showAtLocation(view, Gravity.START | Gravity.TOP, x, y);
        }

        TableRow btnCreat = (TableRow) layout.findViewById(R.id.action_creat);
        TableRow btnEdit = (TableRow) layout.findViewById(R.id.action_edit);
        TableRow btnCall = (TableRow) layout.findViewById(R.id.action_call);
        TableRow btnSMS = (TableRow) layout.findViewById(R.id.action_sms);
        TableRow btnDelete = (TableRow) layout.findViewById(R.id.action_delete);

        // An entry with no saved contact offers creating one; an entry with a contact offers
        // editing it.
        if (callDetail.getContact() == null) {
            btnCreat.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.GONE);
        } else {
            btnCreat.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
        }

        btnCreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action closes the popup before calling the listener.
                popup.dismiss();
                iCallHistoryAdapter.creatContact(callDetail);
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                iCallHistoryAdapter.editContact(callDetail);
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                iCallHistoryAdapter.callToNumber(callDetail);
            }
        });

        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                iCallHistoryAdapter.smsToNumber(callDetail);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // A last-number row stands for every call from that number, so deleting it asks
                // the listener to delete all of them.
                if (TYPE == LAST_NUMBER) {
                    iCallHistoryAdapter.deleteAllCalDetail(callDetail);
                } else {
                    iCallHistoryAdapter.deleteCalDetail(callDetail);
                }
            }
        });
    }

    /**
     * Must be called before rows are tapped or the menu button does anything, and before any popup
     * action is used.
     */
    public void setiCallHistoryAdapter(ICallHistoryAdapter iCallHistoryAdapter) {
        this.iCallHistoryAdapter = iCallHistoryAdapter;
    }
}
