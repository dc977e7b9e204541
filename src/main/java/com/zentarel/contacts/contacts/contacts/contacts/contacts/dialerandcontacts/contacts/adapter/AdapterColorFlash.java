/*
 * Shows the color-flash call themes held by the shared UtilsColorFlash instance as a RecyclerView
 * list. The constructor starts loading that list from the server and refreshes every row when the
 * load reports back. Each row's holder sizes its image area, marks the theme saved under
 * "USE_COLOR_FLASH", and shows the theme image. Taps start a download, which refreshes just that
 * row when it succeeds, or open PreviewActivity once the theme is downloaded. The holders share
 * the adapter's item list and its cached screen width.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.PreviewActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallSource;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilDownLoadSource;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsColorFlash;

public class AdapterColorFlash extends RecyclerView.Adapter<AdapterColorFlash.ItemViewHolder> {

    private Context context;
    private UtilsColorFlash utilsColorFlash;
    private int screenWidth = -1;
    /**
     * Supplies the width that sizes every row. It stays null until setiAdapterColorFlash is
     * called, and bindData dereferences it on the first bind.
     */
    private IAdapterColorFlash iAdapterColorFlash;

    public AdapterColorFlash(Context context) {
        this.context = context;
        utilsColorFlash = UtilsColorFlash.getInstance(context);
        UtilLog.log("AdapterColorFlash loadDataFromserver");
        // The list may still be empty or partial when the adapter is first attached. When the load
        // calls updateData, notifyDataSetChanged makes the RecyclerView ask getItemCount again and
        // rebind all rows.
        utilsColorFlash.loadDataFromserver(new UtilsColorFlash.IUtilsColorFlash() {
            @Override
            public void updateData() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_flash, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // The count is read from the utility's list on each call, so it follows whatever that list
        // holds when the RecyclerView asks.
        return utilsColorFlash.getCallSourcesList().size();
    }

    public void setiAdapterColorFlash(IAdapterColorFlash iAdapterColorFlash) {
        this.iAdapterColorFlash = iAdapterColorFlash;
    }

    /**
     * Lets the host report the width used to size each row's image area. The adapter asks for it
     * only once.
     */
    public interface IAdapterColorFlash {
        int getWithScreen();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private ImageView btnDownload;
        private View iconApply;
        private LinearLayout layoutInfo;
        private View layoutImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_flash);
            name = (TextView) itemView.findViewById(R.id.name_flash);
            btnDownload = (ImageView) itemView.findViewById(R.id.btn_download);
            iconApply = itemView.findViewById(R.id.btn_apply);
            layoutInfo = (LinearLayout) itemView.findViewById(R.id.layout_info);
            layoutImage = itemView.findViewById(R.id.layout_image);
        }

        public void bindData(final int position) {
            // The width is read from the listener once, on the first bind, and cached for later
            // rows, with -1 meaning not read yet. So setiAdapterColorFlash must be called before
            // the first row binds.
            if (screenWidth == -1) {
                screenWidth = iAdapterColorFlash.getWithScreen();
            }
            // The image area is half the width high, so the rows keep a 2:1 shape. For example, a
            // width of 1081 gives 540.5, which is truncated to 540.
            layoutImage.getLayoutParams().height = (int)(screenWidth/2.0f);
            final CallSource callSource = utilsColorFlash.getCallSourcesList().get(position);
            // The applied marker shows only when the saved theme name equals this theme's name
            // exactly.
            String currentFlash = UtilShareFrefence.getInstance(itemView.getContext()).getString("USE_COLOR_FLASH","");
            if(currentFlash.equals(callSource.getNameTheme())){
                iconApply.setVisibility(View.VISIBLE);
            }else{
                iconApply.setVisibility(View.GONE);
            }
            // A downloaded theme is drawn from getView and hides the download button. Any other
            // theme is drawn from getLinkView, with a dark color shown while it loads or if it
            // fails, and keeps the button visible.
            if (callSource.isDownload()) {
                UtilLog.log("IMAGE FLASH" + callSource.getView());
                Glide.with(itemView.getContext())
                        .load(callSource.getView()).into(image);
                btnDownload.setVisibility(View.GONE);
            } else {
                UtilLog.log("IMAGE FLASH" + callSource.getLinkView());
                Glide.with(itemView.getContext())
                        .load(callSource.getLinkView()).placeholder(R.color.colorBlack10)
                        .error(R.color.colorBlack10)
                        .into(image);
                btnDownload.setVisibility(View.VISIBLE);
            }
            name.setText(callSource.getNameTheme());
            // A TextView only runs marquee scrolling while it is selected, so this lets a
            // marquee-ellipsized name scroll.
            name.setSelected(true);
            // Listeners are set again on every bind, so a recycled holder's handlers use this
            // row's callSource and position. On success, notifyItemChanged rebinds the row at the
            // position captured here, which then shows the downloaded state.
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilDownLoadSource utilDownLoadSource = new UtilDownLoadSource();
                    utilDownLoadSource.downLoadSource(context, callSource, new UtilDownLoadSource.IUtilDownLoadSource() {
                        @Override
                        public void sucess(String linkFile) {
                            notifyItemChanged(position);
                        }
                    });
                }
            });
            // A tap on the name only starts a download for a theme not yet downloaded. For a
            // downloaded theme it does nothing.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!callSource.isDownload()) {
                        UtilDownLoadSource utilDownLoadSource = new UtilDownLoadSource();
                        utilDownLoadSource.downLoadSource(context, callSource, new UtilDownLoadSource.IUtilDownLoadSource() {
                            @Override
                            public void sucess(String linkFile) {
                                notifyItemChanged(position);
                            }
                        });
                    }
                }
            });
            // Only a downloaded theme opens the preview. An undownloaded one starts its download
            // instead.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callSource.isDownload()) {
                        Intent intent = new Intent(itemView.getContext(), PreviewActivity.class);
                        Bundle b = new Bundle();
                        // The extra's key tells default themes apart from the others, and the same
                        // CallSource object goes under whichever key applies.
                        if (callSource.isDefaultFlash()) {
                            b.putSerializable("PREVIEW_CALLSOURCE_RAW", callSource);
                        } else {
                            b.putSerializable("PREVIEW_CALLSOURCE", callSource);
                        }
                        intent.putExtras(b);
                        itemView.getContext().startActivity(intent);
                    } else {
                        if (!callSource.isDownload()) {
                            UtilDownLoadSource utilDownLoadSource = new UtilDownLoadSource();
                            utilDownLoadSource.downLoadSource(context, callSource, new UtilDownLoadSource.IUtilDownLoadSource() {
                                @Override
                                public void sucess(String linkFile) {
                                    notifyItemChanged(position);
                                }
                            });
                            // The toast appears as soon as the download starts, not when it
                            // finishes. The row only changes later, through the success callback.
                            Toast.makeText(itemView.getContext(), "Please watting download this theme!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
}
