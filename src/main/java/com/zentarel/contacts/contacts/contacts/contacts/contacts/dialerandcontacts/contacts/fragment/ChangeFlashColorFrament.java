/*
 * Settings screen for the incoming-call flash, showing a three-column grid of flash colors and an
 * on/off switch backed by the FLASH_CALL preference. initViews wires the back actions, the grid
 * and the switch image, which starts out matching the stored flag. The color adapter asks this
 * fragment for the screen width through a callback. For icon and title values the fragment returns
 * 0 or null.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.AdapterColorFlash;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

public class ChangeFlashColorFrament extends BaseFragment implements View.OnClickListener {
    private ImageView btnBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private AdapterColorFlash adapterColorFlash;
    private ImageView btnEnableCallScreen;
    private UtilShareFrefence utilShareFrefence;

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    private IControlMain iControlMain;


    @Override
    protected void initViews(View view) {
        btnBack = view.findViewById(R.id.btn_back);
        tvTitle = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recycle_view);

        // The back arrow and the title both lead back through the host.
        btnBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapterColorFlash = new AdapterColorFlash(getContext());
        recyclerView.setAdapter(adapterColorFlash);

        btnEnableCallScreen = view.findViewById(R.id.btn_flash);
        btnEnableCallScreen.setOnClickListener(this);

        // The switch is set from the stored value on each view creation, not from any state kept
        // in the fragment.
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        // FLASH_CALL defaults to false here and in onClick, as the settings screen and the incoming
        // call read it. With no stored value the switch shows off.
        if(utilShareFrefence.getBoolen("FLASH_CALL", false)){
            btnEnableCallScreen.setImageResource(R.drawable.btn_turn_on);
        }else btnEnableCallScreen.setImageResource(R.drawable.btn_turn_off);

        // The adapter gets the screen width in pixels from the activity's default display, so the
        // fragment must be attached when the adapter asks.
        adapterColorFlash.setiAdapterColorFlash(new AdapterColorFlash.IAdapterColorFlash() {
            @Override
            public int getWithScreen() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                return displayMetrics.widthPixels;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every color cell on each resume; the null check covers a resume that comes
        // before initViews has run.
        if(adapterColorFlash!=null) adapterColorFlash.notifyDataSetChanged();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_change_flash;
    }

    @Override
    public int getIcon1() {
        return 0;
    }

    @Override
    public int getIcon2() {
        return 0;
    }

    @Override
    public String getPathIcon1() {
        return null;
    }

    @Override
    public String getPathIcon2() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                if(iControlMain!=null) iControlMain.onBackPress();
                break;
            case R.id.tv_title:
                if(iControlMain!=null) iControlMain.onBackPress();
                break;
            case R.id.btn_flash:
                // The toggle reads the stored flag, not the image, so image and preference stay in
                // step: a stored true gives the off image and saves false, and a stored false
                // gives the on image and saves true.
                if(utilShareFrefence.getBoolen("FLASH_CALL", false)){
                    btnEnableCallScreen.setImageResource(R.drawable.btn_turn_off);
                    utilShareFrefence.putBoolean("FLASH_CALL", false);
                }else{
                    btnEnableCallScreen.setImageResource(R.drawable.btn_turn_on);
                    utilShareFrefence.putBoolean("FLASH_CALL", true);
                }
                break;
        }
    }
}
