/*
 * RecyclerView adapter that lists ThemeApp entries as cards with a preview image, a formatted
 * name, hot and new badges, and a status label of Using, Apply or Instal. The host supplies an
 * IThemeAdapter, which must be set before the first bind because bindData asks it for the screen
 * width. Card clicks go to useTheme for installed themes not in use and to openMaket for themes
 * not installed. addThemeApp appends a theme only when checkTheme finds no entry with the same
 * package name.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.theme;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; addThemeApp appends to this same list.
     */
    private List<ThemeApp> themeApps;

    private IThemeAdapter iThemeAdapter;

    public ThemeAdapter(List<ThemeApp> themeApps) {
        this.themeApps = themeApps;
    }

    /**
     * -1 means not fetched yet; the first bind stores the host's width and later binds reuse it.
     */
    private int screenWidth = -1;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private UtilShareFrefence utilShareFrefence;
        private ImageView imageView;
        private TextView name, type;
        private View iconCanel;
        private ImageView iconDown, hotTheme, newTheme;
        private View layoutImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            utilShareFrefence = UtilShareFrefence.getInstance(itemView.getContext());
            imageView = itemView.findViewById(R.id.image_theme);
            name = itemView.findViewById(R.id.name_theme);
            type = itemView.findViewById(R.id.type_theme);
            iconCanel = itemView.findViewById(R.id.icon_used);
            iconDown = itemView.findViewById(R.id.icon_download);
            hotTheme = itemView.findViewById(R.id.btn_theme_hot);
            newTheme = itemView.findViewById(R.id.btn_theme_new);
            layoutImage = itemView.findViewById(R.id.layout_image);
        }

        /**
         * Fills one card from themeApps at the given position and rebuilds its click listener.
         */
        public void bindData(int position) {
            if (screenWidth == -1) {
                screenWidth = iThemeAdapter.getWithScreen();

            }
            // Preview height is half the screen width: 1080 px wide gives 540 px.
            layoutImage.getLayoutParams().height = (int) (screenWidth / 2.0f);
            ThemeApp themeApp = themeApps.get(position);
            if (themeApp.isHotTheme()) {
                hotTheme.setVisibility(View.VISIBLE);
            } else {
                hotTheme.setVisibility(View.GONE);
            }

            if (themeApp.isNewTheme()) {
                newTheme.setVisibility(View.VISIBLE);
            } else {
                newTheme.setVisibility(View.GONE);
            }

            this.name.setText(convertName(themeApp.getName()));
            this.name.setSelected(true);

            // Three fixed package names, including this app's own, use bundled drawables; all
            // other themes load pathImage through Glide.
            boolean themedf = themeApp.getPackageName().equals(itemView.getContext().getPackageName());
            boolean themeios = themeApp.getPackageName().equals("com.zentarel.contacts.contacts.contacts.contacts.contacts.contacts.contacts.iosthemeforcontact");
            boolean themess = themeApp.getPackageName().equals("com.zentarel.contacts.contacts.contacts.contacts.contacts.contacts.contacts.ssthemeforcontact");
            if (themedf || themeios || themess) {
                int id = 0;
                if (themedf) {
                    id = R.drawable.theme_default;
                } else if (themeios) {
                    id = R.drawable.theme_ios;
                } else if (themess) {
                    id = R.drawable.theme_ss;
                }
                Glide.with(this.itemView.getContext()).load(id).into(this.imageView);
            } else {
                UtilLog.log("image theme: " + themeApp.getPathImage());
                if (themeApp.getPathImage().contains("https://")) {
                    Glide.with(this.itemView.getContext()).load(Uri.parse(themeApp.getPathImage())).placeholder(R.color.colorBlack10).error(R.color.colorBlack10).into(this.imageView);
                } else {
                    Glide.with(this.itemView.getContext()).load(themeApp.getPathImage()).placeholder(R.color.colorBlack10).error(R.color.colorBlack10).into(this.imageView);
                }
            }

            // Both icons are reset first because holders are recycled and may still show another
            // theme's state.
            iconCanel.setVisibility(View.GONE);
            iconDown.setVisibility(View.GONE);
            // isInstal checks files on disk and isUsing reads preferences, so every bind repeats
            // those checks.
            if (themeApp.isInstal()) {
                if (themeApp.isUsing()) {
                    iconCanel.setVisibility(View.VISIBLE);
                    type.setText("Using");
                    type.setTextColor(Color.GREEN);
                } else {
                    type.setText("Apply");
                    type.setTextColor(Color.BLUE);
                }
            } else {
                type.setText("Instal");
                type.setTextColor(Color.RED);
                iconDown.setVisibility(View.VISIBLE);
            }
            // The click handler reads isInstal and isUsing again, so a change made after binding
            // is respected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (themeApp.isInstal()) {
                        if (themeApp.isUsing()) {
                            Toast.makeText(itemView.getContext(), "Theme is being used", Toast.LENGTH_SHORT).show();
                        } else {
                            iThemeAdapter.useTheme(themeApp);
                        }
                    } else {
                        iThemeAdapter.openMaket(themeApp);
                    }
                }
            });
        }
    }

    /**
     * Linear scan with exact package-name match; returns on the first hit.
     */
    public boolean checkTheme(String key_them) {
        for (ThemeApp themeApp : themeApps) {
            if (themeApp.getPackageName().equals(key_them)) {
                UtilLog.log("ThemeAdapter: checkTheme: " + themeApp.getPackageName() + ": " + key_them);
                return true;
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindData(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return this.themeApps.size();
    }

    /**
     * Duplicate package names are logged and dropped; a new item is announced at its final index,
     * size - 1.
     */
    public void addThemeApp(ThemeApp themeApp) {
        if (!checkTheme(themeApp.getPackageName())) {
            UtilLog.log("ThemeContactUtils: addThemeApp: " + themeApp.getName() + " ADD");
            themeApps.add(themeApp);
            notifyItemInserted(themeApps.size() - 1);
        } else {
            UtilLog.log("ThemeContactUtils: addThemeApp: " + themeApp.getName() + " EXIT");
        }
    }

    /**
     * "Theme_DARK_blue" loses "Theme_" to become "DARK_blue", underscores turn into spaces ("DARK
     * blue"), the string is lowercased with a capital first letter ("Dark blue"), and the loop
     * capitalises each letter after a space, giving "Dark Blue". One-character names skip the case
     * step.
     */
    private String convertName(String s) {
        UtilLog.log("convertName start: " + s);
        String name = s;
        if (name.contains("Theme_")) {
            name = name.replace("Theme_", "");
        }
        while (name.contains("_"))
            name = name.replace("_", " ");

        if (name.length() > 1) {
            name = name.toLowerCase();
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
        }
        for (int i = 0; i < name.length(); i++) {
            if (i > 0) {
                if (name.charAt(i - 1) == ' ') {
                    name = name.substring(0, i) + ("" + name.charAt(i)).toUpperCase() + name.substring(i + 1);
                }
            }
        }
        return name;
    }

    public void setiThemeAdapter(IThemeAdapter iThemeAdapter) {
        this.iThemeAdapter = iThemeAdapter;
    }

    /**
     * getWithScreen must return the width in pixels used to size the card image.
     */
    public interface IThemeAdapter {
        void openMaket(ThemeApp themeApp);
        void useTheme(ThemeApp themeApp);
        int getWithScreen();
    }
}
