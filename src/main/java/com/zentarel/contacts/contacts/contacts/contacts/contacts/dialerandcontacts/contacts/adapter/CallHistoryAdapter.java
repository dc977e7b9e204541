/*
 * Shows call-log entries (CallDetail) in a RecyclerView, grouped under sticky headers whose id and
 * text come from each entry. The full list given by the caller is kept in callDetailListSave.
 * setTYPE rebuilds callDetailList from it as the whole list, a filter by CallLog call type, or one
 * row per number, then refreshes the view. Only one row can be expanded at a time; positionExpan
 * and expandableLayout track which one, across rebinds and clicks. Every user action goes out
 * through the ICallHistoryAdapter callback. Row and header layouts are read from a theme folder
 * when the USE_THEME preference is on and PATH_THEME is set; otherwise the built-in resources are
 * used.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallDetail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.CircleTransform;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilTime;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.base.view.ExpandableLayout;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers and rows both read callDetailList at the same position, so a header always belongs to
 * the filtered or grouped list that is currently shown.
 */
public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.ItemViewHolder>
        implements StickyRecyclerHeadersAdapter<CallHistoryAdapter.HeaderViewHolder> {
    // Type of list call detail
    public static final int LAST_NUMBER = 11;
    /**
     * These six codes belong to the adapter and select a view of the data. They are separate from
     * the CallLog.Calls type values that the filters compare against.
     */
    public static final int LAST_NUMBER_MISS = 10;
    public static final int INCOMING = 12;
    public static final int MISSED = 13;
    public static final int OUTGOING = 14;
    public static final int ALL = 15;
    /**
     * Adapter position of the expanded row, or -1 for none. setTYPE resets it because positions in
     * a rebuilt list no longer match.
     */
    private int positionExpan = -1;
    /**
     * When true, bindData shows each row's remove button.
     */
    private boolean DELETE = false;
    private UtilShareFrefence utilShareFrefence;
    // Default type is ALL
    private int TYPE = ALL;
    private Context mContext;
    /**
     * callDetailListSave holds the caller's list reference as passed. callDetailList is either
     * that same reference (ALL) or a new list built from it.
     */
    private List<CallDetail> callDetailList, callDetailListSave;
    private ICallHistoryAdapter iCallHistoryAdapter;
    /**
     * ExpandableLayout of the row that is currently open, kept so that opening another row can
     * collapse this one first.
     */
    private ExpandableLayout expandableLayout;

    // Constructor
    public CallHistoryAdapter(Context context, List<CallDetail> list) {
        this.callDetailList = list;
        this.callDetailListSave = list;
        this.mContext = context;
        // Builds the view for the default ALL type and notifies the RecyclerView.
        setTYPE(TYPE);
    }

    // Set new data for list call history
    public void setCallDetailList(List<CallDetail> callDetailList) {
        this.callDetailList = callDetailList;
        this.callDetailListSave = callDetailList;
        // Keeps the current view type, so new data is regrouped or refiltered the same way.
        setTYPE(TYPE);
    }

    public int getTYPE() {
        return TYPE;
    }

    /**
     * Update GUI
     *
     * @param DELETE
     */
    public void setDELETE(boolean DELETE) {
        this.DELETE = DELETE;
        notifyDataSetChanged();
    }

    public boolean isDELETE() {
        return DELETE;
    }

    /**
     * Choice type list call detail -> Update GUI
     */
    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
        // Cleared before rebuilding because the old expanded position would point at a different
        // call in the new list.
        positionExpan = -1;
        getCallDetailList(this.TYPE);
        notifyDataSetChanged();
    }

    /**
     * Built data for list
     */
    private void getCallDetailList(int type) {
        // LAST_NUMBER keeps one row per number: the newest call, with sumMiss holding the missed
        // calls counted for that number. Example: for one number, a missed call at t=1 and an
        // outgoing call at t=2 give one outgoing row with sumMiss 1, shown as "number (1)".
        if (type == LAST_NUMBER) {
            // Each number is compared against every kept row, so this grouping costs time
            // proportional to input size times the number of distinct numbers.
            List<CallDetail> tempList = new ArrayList<>();
            for (int i = 0; i < callDetailListSave.size(); i++) {
                CallDetail tempCallDetail = callDetailListSave.get(i);
                // Set when the number already has a kept row. If it stays false, the call becomes
                // that number's first row.
                boolean exits = false;
                for (int j = 0; j < tempList.size(); j++) {
                    // Numbers are matched by exact string equality, so different formattings of
                    // one number give separate rows.
                    if (tempList.get(j).getNumber().equals(tempCallDetail.getNumber())) {
                        exits = true;
                        // A newer call replaces the kept row and takes over its count. A call
                        // older than the kept row is dropped, and a missed one is counted on it.
                        if (tempList.get(j).getDate().getTime() < tempCallDetail.getDate().getTime()) {
                            if (tempCallDetail.getType() == CallLog.Calls.MISSED_TYPE) {
                                // Counts are written onto the shared CallDetail objects from
                                // callDetailListSave, not onto copies, so only the grouped types
                                // show them, and each grouping sets them afresh.
                                tempCallDetail.setSumMiss(tempList.get(j).getSumMiss() + 1);
                            } else {
                                tempCallDetail.setSumMiss(tempList.get(j).getSumMiss());
                            }
                            // Removing and then appending moves the replaced row to the end, so
                            // grouped order follows when each number's row was last replaced, not
                            // input order.
                            tempList.remove(j);
                            tempList.add(tempCallDetail);
                            // Stopping is correct because tempList never holds two rows for one
                            // number.
                            break;
                        } else if (tempCallDetail.getType() == CallLog.Calls.MISSED_TYPE) {
                            // Equal timestamps also land here: the kept row stays, and a missed
                            // call still increments its count.
                            tempList.get(j).setSumMiss(tempList.get(j).getSumMiss() + 1);
                        }
                    }
                }
                if (!exits) {
                    // The first call seen for a number starts its count at 1 if it was missed,
                    // else 0. This resets any value left on the object by an earlier grouping.
                    tempCallDetail.setSumMiss(tempCallDetail.getType() == CallLog.Calls.MISSED_TYPE ? 1 : 0);
                    tempList.add(tempCallDetail);
                }
            }

            // The grouped list replaces the shown list; callDetailListSave is left as it was.
            this.callDetailList = tempList;
        }
        // This branch and the ones below test the field TYPE, not the parameter. setTYPE assigns
        // the field before calling, so both hold the same value.
        if (TYPE == ALL) {
            // ALL shows the saved list object itself, in input order.
            this.callDetailList = callDetailListSave;
        }
        if (TYPE == INCOMING) {
            // The three type filters keep input order and one entry per call, with no grouping by
            // number.
            List<CallDetail> tempList = new ArrayList<>();
            for (CallDetail callDetail : callDetailListSave) {
                if (callDetail.getType() == CallLog.Calls.INCOMING_TYPE) {
                    tempList.add(callDetail);
                }
            }
            this.callDetailList = tempList;
        }
        if (TYPE == MISSED) {
            List<CallDetail> tempList = new ArrayList<>();
            for (CallDetail callDetail : callDetailListSave) {
                if (callDetail.getType() == CallLog.Calls.MISSED_TYPE) {
                    tempList.add(callDetail);
                }
            }
            this.callDetailList = tempList;
        }
        if (TYPE == OUTGOING) {
            List<CallDetail> tempList = new ArrayList<>();
            for (CallDetail callDetail : callDetailListSave) {
                if (callDetail.getType() == CallLog.Calls.OUTGOING_TYPE) {
                    tempList.add(callDetail);
                }
            }
            this.callDetailList = tempList;
        }
        // This is the same grouping as LAST_NUMBER, restricted to missed calls
        // (CallLog.Calls.MISSED_TYPE), so the type check inside is always true here.
        if (TYPE == LAST_NUMBER_MISS) {
            List<CallDetail> tempList = new ArrayList<>();
            for (int i = 0; i < callDetailListSave.size(); i++) {
                CallDetail tempCallDetail = callDetailListSave.get(i);
                if (tempCallDetail.getType() == CallLog.Calls.MISSED_TYPE) {
                    boolean exits = false;
                    for (int j = 0; j < tempList.size(); j++) {
                        if (tempList.get(j).getNumber().equals(tempCallDetail.getNumber())) {
                            exits = true;
                            if (tempList.get(j).getDate().getTime() < tempCallDetail.getDate().getTime()) {
                                if (tempCallDetail.getType() == CallLog.Calls.MISSED_TYPE) {
                                    // Every missed call is counted, whatever its order. Example
                                    // for one number: missed at t=1 gives count 1; missed at t=3
                                    // replaces it with count 2; missed at t=2 is older and raises
                                    // the kept row to 3.
                                    tempCallDetail.setSumMiss(tempList.get(j).getSumMiss() + 1);
                                } else {
                                    tempCallDetail.setSumMiss(tempList.get(j).getSumMiss());
                                }
                                tempList.remove(j);
                                tempList.add(tempCallDetail);
                                break;
                            } else {
                                tempList.get(j).setSumMiss(tempList.get(j).getSumMiss() + 1);
                            }
                        }
                    }
                    if (!exits) {
                        // First missed call for this number, so its count starts at 1.
                        if (tempCallDetail.getType() == CallLog.Calls.MISSED_TYPE) tempCallDetail.setSumMiss(1);
                        tempList.add(tempCallDetail);
                    }
                }
            }
            this.callDetailList = tempList;

        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Theme preferences are read again for each new holder, so a theme change affects holders
        // created after it.
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        View view;
        // The built-in row layout is used when theming is off or no theme path is stored.
        if (!utilShareFrefence.getBoolen("USE_THEME", false) ||
                utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_detail, parent, false);
        } else {
            try {
                // The themed row is built from PATH_THEME/data/item_call_detail.xml. Any exception
                // falls back to the built-in layout, which stays visible.
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "")
                        + File.separator + "data" + File.separator + "item_call_detail.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_detail, parent, false);
            }
        }
        // A themed layout may lack some views, such as the expandable panel. bindData checks for
        // that case before using them.
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public long getHeaderId(int position) {
        UtilLog.log("getHeaderId: " + callDetailList.get(position).getHeaderId());
        // Adjacent rows with the same header id share a single header.
        return callDetailList.get(position).getHeaderId();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // Headers follow the same theme choice as rows, using view_header_history.xml from the
        // theme folder.
        utilShareFrefence = UtilShareFrefence.getInstance(viewGroup.getContext());
        View view;
        if (!utilShareFrefence.getBoolen("USE_THEME", false) ||
                utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header, viewGroup, false);
        } else {
            try {
                CreateView createView = new CreateView(viewGroup.getContext(), utilShareFrefence.getString("PATH_THEME", "")
                        + File.separator + "data" + File.separator + "view_header_history.xml");
                view = createView.getView();
            } catch (Exception e) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header, viewGroup, false);
                // Unlike the row fallback, a header that failed to load from the theme is hidden.
                // HeaderViewHolder then gives it zero height.
                view.setVisibility(View.GONE);
            }
        }
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {
        viewholder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so the count changes with the view type.
        return callDetailList.size();
    }

    /**
     * Opens an action menu near the tapped view. mContext must be an Activity, because it is cast
     * to one to read screen size. The callback must be set before any button is pressed.
     */
    public void onShowPopupWindow(View view, final CallDetail callDetail) {
        final PopupWindow popup = new PopupWindow(view.getContext());

        View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_call_detail, null);
        popup.setContentView(layout);
        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        int[] positionView = new int[2];
        // Fills positionView with the view's x and y in window coordinates.
        view.getLocationInWindow(positionView);
        int X = positionView[0];
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenH = displaymetrics.heightPixels;
        int screenW = displaymetrics.widthPixels;
        // A view in the upper two-thirds gets the popup below it; otherwise the popup goes above.
        // Example: with screenH 1920 the limit is 1280. A 60px view at y=900 gives Y=900+40=940,
        // and at y=1500 gives Y=1500-102=1398.
        if (positionView[1] < screenH / 1.5f) {
            // The popup is shifted left by a quarter of the screen width, for example 270px on a
            // 1080px-wide screen.
            X = X - screenW / 4;
            int Y = positionView[1] + (int) (view.getHeight() / 1.5f);
            popup.showAtLocation(view, Gravity.TOP | Gravity.START, X, Y);
        } else {
            X = X - screenW / 4;
            int Y = positionView[1] - (int) (view.getHeight() * 1.7f);
            popup.showAtLocation(view, Gravity.TOP | Gravity.START, X, Y);
        }

        View btnCreateNew = layout.findViewById(R.id.action_creat);
        View btnDelete = layout.findViewById(R.id.action_delete);
        View btnCall = layout.findViewById(R.id.action_call);
        View btnSendSms = layout.findViewById(R.id.action_sms);
        View editContact = layout.findViewById(R.id.action_edit);
        // A number with no linked contact offers Create; a linked one offers Edit instead.
        if (callDetail.getContact() == null) {
            btnCreateNew.setVisibility(View.VISIBLE);
            editContact.setVisibility(View.GONE);
        } else {
            btnCreateNew.setVisibility(View.GONE);
            editContact.setVisibility(View.VISIBLE);
        }
        btnCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action dismisses the popup before calling the host, so the menu does not
                // stay open over whatever the host shows.
                popup.dismiss();
                iCallHistoryAdapter.creatContact(callDetail);
            }
        });
        editContact.setOnClickListener(new View.OnClickListener() {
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
        btnSendSms.setOnClickListener(new View.OnClickListener() {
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
                // Only LAST_NUMBER sends the whole number to deleteAllCalDetail here. Every other
                // type, LAST_NUMBER_MISS included, deletes the single call.
                if (TYPE == LAST_NUMBER) {
                    iCallHistoryAdapter.deleteAllCalDetail(callDetail);
                } else {
                    iCallHistoryAdapter.deleteCalDetail(callDetail);
                }
            }
        });
    }

    /**
     * Every click handler calls this callback without a null check, so it must be set before rows
     * can be tapped.
     */
    public void setiCallHistoryAdapter(ICallHistoryAdapter iCallHistoryAdapter) {
        this.iCallHistoryAdapter = iCallHistoryAdapter;
    }

    /**
     * Implemented by the host screen. The adapter only reports the chosen CallDetail, or a
     * looked-up Contact for showInfoContact, and performs no call-log, contact or messaging action
     * itself.
     */
    public interface ICallHistoryAdapter {
        void creatContact(CallDetail callDetail);

        void editContact(CallDetail callDetail);

        void smsToNumber(CallDetail callDetail);

        void callToNumber(CallDetail callDetail);

        void deleteCalDetail(CallDetail callDetail);

        void showInfoContact(Contact contact);

        void deleteAllCalDetail(CallDetail callDetail);

        void itemClicked(CallDetail callDetail);

        void itemClickedLastNumber(CallDetail callDetail);
    }

    /**
     * Recycled row holder. It also acts as the click listener for the expand-panel buttons, which
     * act on whichever call was bound last.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvPhone, tvTime, tvDuration, contactKey;
        private ImageView imageTypeCall, imageContact;
        private View btnOption, btnRemove, btnExInfo, btnExCall, btnExSms, btnExDelete, btnExAddNew;
        /**
         * The call bound by the latest bindData. The listeners read it when clicked, not when they
         * were set.
         */
        private CallDetail callDetail;
        private ExpandableLayout expandableView;
        private UtilShareFrefence utilShareFrefence;
        private CreatImage creatImage;
        boolean test = true;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.call_detail_name);
            tvPhone = (TextView) itemView.findViewById(R.id.call_detail_number);
            tvTime = (TextView) itemView.findViewById(R.id.call_detail_date);
            imageTypeCall = (ImageView) itemView.findViewById(R.id.image_type_call);
            imageContact = (ImageView) itemView.findViewById(R.id.image_contact);
            tvDuration = (TextView) itemView.findViewById(R.id.call_detail_duration);
            btnOption = itemView.findViewById(R.id.btn_show_option);
            btnRemove = itemView.findViewById(R.id.btn_remove);
            contactKey = (TextView) itemView.findViewById(R.id.contact_key);
            // Null when the row layout has no expanded_view. The expand buttons are then unused,
            // and a row tap goes to itemClicked.
            expandableView = (ExpandableLayout) itemView.findViewById(R.id.expanded_view);
            // Expand view
            btnExCall = itemView.findViewById(R.id.btn_ex_call);
            btnExSms = itemView.findViewById(R.id.btn_ex_sms);
            btnExInfo = itemView.findViewById(R.id.btn_ex_info);
            btnExDelete = itemView.findViewById(R.id.btn_ex_delete);
            btnExAddNew = itemView.findViewById(R.id.btn_ex_add_new);
        }

        public void bindData(final int position) {
            // Recycled holders are rebound to other positions, so every view state below is set
            // again on each bind.
            callDetail = callDetailList.get(position);
            if (DELETE) btnRemove.setVisibility(View.VISIBLE);
            else btnRemove.setVisibility(View.GONE);
            // The listener is reset on every bind so that the view type it checks is the current
            // one.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row of the grouped types stands for all calls of its number, so only
                    // those route the remove button to deleteAllCalDetail.
                    if (TYPE != LAST_NUMBER && TYPE != LAST_NUMBER_MISS) {
                        iCallHistoryAdapter.deleteCalDetail(callDetail);
                    } else {
                        iCallHistoryAdapter.deleteAllCalDetail(callDetail);
                    }
                }
            });
            // When theming is off, creatImage is not assigned here. Wherever it is null, the code
            // below uses built-in drawables and colors.
            utilShareFrefence = UtilShareFrefence.getInstance(itemView.getContext());
            if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                try {
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (expandableView != null) {
                btnExSms.setOnClickListener(this);
                btnExDelete.setOnClickListener(this);
                btnExCall.setOnClickListener(this);
                btnExInfo.setOnClickListener(this);
                btnExAddNew.setOnClickListener(this);
                // Restores the open row without animation after recycling, and records its view so
                // the next expansion can collapse it.
                if (position == positionExpan) {
                    expandableView.expand(false);
                    expandableLayout = expandableView;
                } else {
                    expandableView.collapse(false);
                }
            }

            // The time text is computed relative to the current clock at bind time.
            tvTime.setText(UtilTime.getTimeLine(System.currentTimeMillis(), callDetail.getDate().getTime()));
            // Call types other than these three leave imageTypeCall with whatever it showed from
            // an earlier bind.
            switch (callDetail.getType()) {
                case CallLog.Calls.INCOMING_TYPE:
                    if (creatImage != null) {
                        // The themed icon file is resolved by name from the theme and loaded
                        // through Picasso, scaled to fit 200 by 200.
                        Picasso.with(itemView.getContext())
                                .load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_incoming_call")))
                                .resize(200, 200)
                                .centerInside()
                                .into(imageTypeCall);
                    } else {
                        imageTypeCall.setImageResource(R.drawable.incomming_call);
                    }
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    if (creatImage != null) {
                        Picasso.with(itemView.getContext())
                                .load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_outgoing_call")))
                                .resize(200, 200)
                                .centerInside()
                                .into(imageTypeCall);
                    } else {
                        imageTypeCall.setImageResource(R.drawable.outgoing_call);
                    }
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    if (creatImage != null) {
                        Picasso.with(itemView.getContext())
                                .load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_missed_call")))
                                .resize(200, 200)
                                .centerInside()
                                .into(imageTypeCall);
                    } else {
                        imageTypeCall.setImageResource(R.drawable.missed_call);
                    }
                    break;
            }
            // Grouped rows with missed calls show the count after the number, for example "0123
            // (2)", in the theme's missed-call color or red.
            if ((TYPE == LAST_NUMBER || TYPE == LAST_NUMBER_MISS) && callDetail.getSumMiss() > 0) {
                tvPhone.setText(callDetail.getNumber() + " (" + callDetail.getSumMiss() + ")");
                if (creatImage != null && creatImage.getNameIcon(Const.COLOR_MISS_CALL) != null) {
                    tvPhone.setTextColor(Color.parseColor(creatImage.getNameIcon(Const.COLOR_MISS_CALL)));
                } else {
                    tvPhone.setTextColor(Color.RED);
                }
            } else {
                tvPhone.setText(callDetail.getNumber());
                // Elsewhere only the number is shown, in the missed color for missed calls and in
                // the theme's incoming color or gray for the rest.
                if (callDetail.getType() == CallLog.Calls.MISSED_TYPE) {
                    if (creatImage != null && creatImage.getNameIcon(Const.COLOR_MISS_CALL) != null) {
                        tvPhone.setTextColor(Color.parseColor(creatImage.getNameIcon(Const.COLOR_MISS_CALL)));
                    } else {
                        tvPhone.setTextColor(Color.RED);
                    }
                } else {
                    if (creatImage != null && creatImage.getNameIcon(Const.COLOR_INCOM_CALL) != null) {
                        tvPhone.setTextColor(Color.parseColor(creatImage.getNameIcon(Const.COLOR_INCOM_CALL)));
                    } else {
                        tvPhone.setTextColor(Color.GRAY);
                    }
                }
            }

            // The default avatar is the theme's shape drawable. If that fails, or there is no
            // theme, the built-in background is tinted with the call's color.
            if (creatImage != null) {
                try {
                    imageContact.setImageDrawable(creatImage.getShapeDrawable(creatImage.getNameIcon("icon_contact_default")));
                } catch (Exception e) {
                    imageContact.setImageResource(R.drawable.bg_contact_default);
                    imageContact.setColorFilter(callDetail.getColor());
                    e.printStackTrace();
                }
            } else {
                imageContact.setImageResource(R.drawable.bg_contact_default);
                imageContact.setColorFilter(callDetail.getColor());
            }

            if (callDetail.getContact() != null) {
                Contact contact = callDetail.getContact();
                tvName.setText(contact.getName());
                // A photo counts as missing when its URI is null, empty or the literal text
                // "null". The initial letter is shown over the avatar instead.
                if (contact.getPhotoUri() == null || contact.getPhotoUri().equals("") || contact.getPhotoUri().equals("null")) {
                    contactKey.setVisibility(View.VISIBLE);
                } else {
                    // Picasso replaces the avatar with the circle-cropped photo. The transparent
                    // color filter clears the tint set above.
                    Picasso.with(itemView.getContext()).load(contact.getPhotoUri()).transform(new CircleTransform()).into(imageContact);
                    imageContact.setColorFilter(Color.TRANSPARENT);
                    contactKey.setVisibility(View.GONE);
                }
                if (contact.getNameSearch() != null && contact.getNameSearch().length() > 0) {
                    // The letter is the uppercased first character of the search name, so "anna"
                    // shows "A", and an empty name shows "#".
                    contactKey.setText(contact.getNameSearch().substring(0, 1).toUpperCase());
                } else {
                    contactKey.setText("#");
                }
                if (btnExAddNew != null) btnExAddNew.setVisibility(View.GONE);
                if (btnExInfo != null) btnExInfo.setVisibility(View.VISIBLE);
            } else {
                // Calls with no linked contact show "?" and "Unknown", and the panel offers Add
                // New instead of Info.
                contactKey.setText("?");
                contactKey.setVisibility(View.VISIBLE);
                tvName.setText("Unknown");
                if (btnExAddNew != null) btnExAddNew.setVisibility(View.VISIBLE);
                if (btnExInfo != null) btnExInfo.setVisibility(View.GONE);
            }

            // The popup is anchored to the options button itself, so its placement depends on
            // where that button sits on screen.
            btnOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShowPopupWindow(btnOption, callDetail);
                }
            });
            // Duration in seconds is shown as minutes:seconds, so 125 gives "2:05".
            tvDuration.setText((callDetail.getDuration() / 60) + (callDetail.getDuration() % 60 < 10 ? ":0" : ":") + ((callDetail.getDuration()) % 60));
            // In LAST_NUMBER a tap goes to the host. Other types, LAST_NUMBER_MISS included,
            // toggle the row's panel, or call itemClicked when the row has none.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TYPE == LAST_NUMBER) {
                        iCallHistoryAdapter.itemClickedLastNumber(callDetail);
                    } else {
                        if (expandableView != null) {
                            // Closes the other open row with animation first, so at most one row
                            // stays expanded.
                            if ((expandableLayout != null) && (expandableView != expandableLayout))
                                expandableLayout.collapse(true);
                            if (expandableView.isExpanded()) {
                                expandableView.collapse(true);
                                expandableLayout = null;
                                positionExpan = -1;
                            } else {
                                expandableView.expand(true);
                                expandableLayout = expandableView;
                                // Records the current adapter position rather than the bind
                                // argument, which can be stale if items moved after binding.
                                positionExpan = getAdapterPosition();
                            }
                        } else {
                            iCallHistoryAdapter.itemClicked(callDetail);
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Dispatches the expand-panel buttons by view id. All of them act on the bound call.
            switch (view.getId()) {
                case R.id.btn_ex_add_new:
                    iCallHistoryAdapter.creatContact(callDetail);
                    break;
                case R.id.btn_ex_call:
                    iCallHistoryAdapter.callToNumber(callDetail);
                    break;
                case R.id.btn_ex_delete:
                    // The panel always deletes just this call, even in the grouped views.
                    iCallHistoryAdapter.deleteCalDetail(callDetail);
                    break;
                case R.id.btn_ex_info:
                    UtilsContacts utilsContacts = UtilsContacts.getInstance(itemView.getContext());
                    // Info looks the contact up again by phone number instead of using the linked
                    // contact, and does nothing when none is found.
                    Contact contact = utilsContacts.getContactWithNumberPhone(callDetail.getNumber());
                    if (contact != null) {
                        iCallHistoryAdapter.showInfoContact(contact);
                    }
                    break;
                case R.id.btn_ex_sms:
                    iCallHistoryAdapter.smsToNumber(callDetail);
                    break;
            }
        }
    }

    /**
     * Holder for sticky headers, filled from the row at the position the library asks for.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
            // Header is hidden when the themed header could not be loaded
            if (itemView.getVisibility() == View.GONE) {
                // A hidden fallback header still keeps its layout height, so the height is set to
                // zero to stop it taking space.
                itemView.getLayoutParams().height = 0;
            }
        }

        public void bindData(int position) {
            // The header text is taken from the row at this position in the shown list.
            CallDetail callDetail = callDetailList.get(position);
            tvHeader.setText(callDetail.getHeaderData());
        }
    }
}
