/*
 * Hosts every screen of the contacts and dialer app and routes navigation, calls and system
 * intents among them. onCreate either redirects to StartActivity when the saved permission flag is
 * off, or loads the UtilsContacts helper in the background and then builds the fragments in
 * setLayout, shows MainFragment, starts and binds CallingService, and handles a launching
 * add-contact, dial or view intent. Fragments call back through the IControlMain methods; most of
 * them build or reuse a fragment and swap it into the content container with addFragment, which
 * also pushes it onto the back stack. Calls go through showLayoutCall, which parks the number in
 * saveNumber while phone-state and record-audio permissions are requested and resumes from
 * onRequestPermissionsResult. The shared rate flag decides whether a back press offers the rating
 * dialog or pops screens.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.NotificationService;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatFragmentMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.dialog.DialogSelectSim;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.AllContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.BaseFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.CallHistoryFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ChangeFlashColorFrament;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ChangeThemeFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ContactHistoryFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.CreatContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.DialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.EditFavoritesFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.FavoritesFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.GroupFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.InfoCalldetailFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.MainFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.NumberDialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.OptionFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SelectContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingThemeFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ShowListGroupFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.Thunt_CreateContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlBackPress;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactGroup;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.SimInfo;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service.CallingService;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilCheckSim;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsPermission;
import com.runstronger.build.RateDialog;
import com.runstronger.build.Wallpaper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements IControlMain, CallingService.ICallingService, View.OnClickListener {


    /**
     * Yêu cầu quyền đọc thông báo
     */
    private int REQUEST_NOTIFICATION = 4545;

    private int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 2222;

    /**
     * Request code for a contact pick; a RESULT_OK return with this code refreshes the returned
     * contact URI through utilsContacts.
     */
    private int PICK_CONTACT_REQUEST = 4546;
    /**
     * Edit contact.
     */
    private int EDIT_CONTACT_RESULT = 4547;

    /**
     * Cho phép gọi điện thoại.
     */
    private static final int READ_PHONE_TO_CALL = 9996;
    /**
     * Cho phép ghi âm
     */
    private static final int RECODER = 9895;
    /**
     * Gọi đến số điện thoại
     */
    private static final int CALL_TO_NUMBER = 9997;
    /**
     * Cho phép truy cập bộ nhớ ngoài
     * Read external
     */
    private static final int READ_EXTERNAL = 998;

    /**
     * Danh sách cá màn hình
     */
    private List<BaseFragment> baseFragments = new ArrayList<>();


    /**
     * Found in setLayoutMenu; the methods that use it check for null first.
     */
    private DrawerLayout drawer;
    private NavigationView navigationView;


    private View btnShowTheme;
    private View btnShowSetting;
    private View btnRateApp;
    private View btnShareApp;


    /**
     * The screen fragments below are created once in setLayout, after the contact helper loads,
     * and stay null until then; the IControlMain methods that reuse them rely on setLayout having
     * run.
     */
    private GroupFragment groupFragment;
    private SettingFragment settingFragment;
    private ShowListGroupFragment showListGroupFragment;
    private AllContactFragment allContactFragment;
    private OptionFragment optionFragment;
    private CreatContactFragment creatContactFragment;
    private FavoritesFragment favoritesFragment;
    private DialerFragment dialerFragment;
    private CallHistoryFragment callHistoryFragment;
    /**
     * Built only in creatTheme, when a theme path is saved; it fills baseFragments from the
     * theme's layout file.
     */
    private CreatFragmentMain creatFragmentMain;
    /**
     * Assigned on the AsyncTask's background thread in initViews; setLayout runs only after that
     * assignment, so fragment callbacks that reach it come later.
     */
    private UtilsContacts utilsContacts;
    private ImageView imageBackground;
    private FrameLayout frameLayout;
    private MainFragment mainFragment;

    /**
     * Source of theme images, loaded only when USE_THEME is set and PATH_THEME is non-empty; it
     * stays null otherwise or when loading throws, and setLayout then skips the themed background.
     */
    private CreatImage creatImage;

    /**
     * Holds the most recent instance from showDialerNumberFragment, so onBackPressed asks that
     * latest keypad screen to consume the back press.
     */
    private NumberDialerFragment numberDialerFragment;
    private EditFavoritesFragment editFavoritesFragment;

    /**
     * The shared dialerFragment seen through its back-press interface; onBackPressed lets it
     * consume a back press before any screen is popped.
     */
    private IControlBackPress iBackDialer;

    /**
     * Full-screen loading overlay shown in onCreate and faded out by setLayout when the contact
     * helper is ready.
     */
    private View layoutLoading;
    private UtilShareFrefence utilShareFrefence;

    /**
     * Startup runs in a fixed order: window flags and layout, the loading overlay, wallpaper init,
     * then either the permission redirect or the background load, and finally the drawer menu.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        layoutLoading = findViewById(R.id.layout_loadding);
        showLoadding(true);


        // A failure in Wallpaper.Init is only printed so that the rest of startup still runs.
        try {
            Wallpaper.Init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        utilShareFrefence = UtilShareFrefence.getInstance(this);

        // Until ENABLE_PERMISSION is saved as true, the app goes to StartActivity; the clear-task
        // flags start it in a new task and drop this one, and initViews is skipped, so no fragment
        // or service binding is created in that case.
        if (!utilShareFrefence.getBoolen("ENABLE_PERMISSION", false)) { //chưa bật quyền, chuyển qua phần bật quyền.
            Intent intent = new Intent(this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {

            initViews();
        }

        // Runs on both branches, so the drawer buttons are wired even when the permission redirect
        // is taken.
        setLayoutMenu();
    }

    /**
     * Cài đặt menu.
     */
    private void setLayoutMenu() {
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        /*
         * Nếu update theme không cho phép mở drawer
         * */
        if (utilShareFrefence.getBoolen("USE_THEME", false)) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }


        btnShowTheme = findViewById(R.id.btn_show_theme);
        btnShowSetting = findViewById(R.id.btn_show_setting);
        btnRateApp = findViewById(R.id.btn_rate_app);
        btnShareApp = findViewById(R.id.btn_share_app);

        // Each drawer button is wired only if the layout contains it, because findViewById returns
        // null for a missing id.
        if (btnShowSetting != null) {
            btnShowSetting.setOnClickListener(this);
        }
        if (btnShowTheme != null) {
            btnShowTheme.setOnClickListener(this);
        }
        if (btnRateApp != null) {
            btnRateApp.setOnClickListener(this);
        }
        if (btnShareApp != null) {
            btnShareApp.setOnClickListener(this);
        }
    }


    /**
     * Fades the loading overlay in or out over 300 ms. Showing clears any listener left by an
     * earlier fade-out, so that listener cannot set the view GONE after it has been shown again;
     * hiding sets GONE only once the fade ends.
     */
    private void showLoadding(boolean isShow) {

        if (isShow) {
            layoutLoading.setVisibility(View.VISIBLE);
            layoutLoading.animate().alpha(1).setDuration(300).setListener(null).start();
        } else {
            layoutLoading.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    layoutLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Dispatches activity results by request code; several codes can be tested in one pass, but
     * each block guards its own code and result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns no data; the shared form, made once loading ends, gets it only
        // once its view exists.
        if (requestCode == CreatContactFragment.PICK_IMAGE && data != null && creatContactFragment != null && creatContactFragment.getView() != null) {
            creatContactFragment.setData(data.getData());
        }

        // The contact refresh is posted to the main thread's queue, so it runs after this callback
        // returns; data is non-null here because only RESULT_OK reaches it.
        if (requestCode == PICK_CONTACT_REQUEST && resultCode == RESULT_OK) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    utilsContacts.updateContact(data.getData());
                }
            });
        }

        if (requestCode == EDIT_CONTACT_RESULT && resultCode == RESULT_OK) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    utilsContacts.updateContact(data.getData());
                }
            });

        }


        // On return from the notification-listener settings screen, the service flag is checked
        // 400 ms later; if it is still false, a dialog offers OK, which reopens settings through
        // startNotificationListener, or Later, which does nothing.
        if (requestCode == REQUEST_NOTIFICATION) {
            new Handler().postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {

                    if (!NotificationService.isNotificationServiceRunning) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("This app need to read notification to be used")
                                .setTitle("Notification permission require")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startNotificationListener();

                                    }
                                })
                                .setNegativeButton("Later", null)
                                .create()
                                .show();
                    }
                }
            }, 400);


        }

        // Both theme entry points request storage with READ_EXTERNAL, and a return with read/write
        // access granted always opens the theme options screen.
        if (requestCode == READ_EXTERNAL && UtilsPermission.checkReadWriteExternal(this)) {
            showOptionThemeFragment();
        }
    }

    /**
     * Resumes work that was paused for a permission; a denied request does nothing and leaves
     * saveNumber as it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Trace: showLayoutCall("123") lacks phone-state access, saves "123" and asks with
        // READ_PHONE_TO_CALL; on grant "123" is taken, saveNumber cleared, and the call resumes,
        // which may then save "123" again while it asks for record-audio access.
        if (requestCode == READ_PHONE_TO_CALL) {
            if (UtilsPermission.checkReadPhoneState(this)) {
                // Cleared before the call resumes, so the record-audio request it may make next
                // keeps the number it saves.
                String number = saveNumber;
                saveNumber = "";
                showLayoutCall(number);
            }
        } else if (requestCode == RECODER) {

            // The record-audio grant resumes the call with the saved number, then clears it.
            if (UtilsPermission.checkRecoder(this)) {
                showLayoutCall(saveNumber);
                saveNumber = "";
            }
        } else if (requestCode == 3654 && UtilsPermission.checkReadAcount(this)) {
            // The groups screen asked for account access to create a group.
            groupFragment.createGroup();
        }
    }

    /*
     * Check xem có cho phép overlay
     *
     * */
    public static boolean isFloatWindowOptionAllowed(Context context) {
        // Reports whether the app may draw over other apps. AppOpsManager.checkOp(int, int,
        // String) is looked up by reflection and invoked with the overlay op code, the calling uid
        // and this package; only MODE_ALLOWED gives true, and any exception (missing method,
        // failed invoke or cast) leaves the result false.
        boolean isAllowed = false;

        int OP_SYSTEM_ALERT_WINDOW = 24;

        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Class<?> aClass = manager.getClass();

        Class[] argsClass = new Class[3];
        argsClass[0] = int.class;
        argsClass[1] = int.class;
        argsClass[2] = String.class;
        try {

            Method checkOp = aClass.getMethod("checkOp", argsClass);

            if (checkOp != null) {

                Object[] args = new Object[3];
                args[0] = OP_SYSTEM_ALERT_WINDOW;
                args[1] = Binder.getCallingUid();
                args[2] = context.getPackageName();

                // The reflective call returns an Object, which is unboxed here; a null result
                // would throw and fall into the catch, giving false.
                int Mode = (Integer) checkOp.invoke(manager, args);

                isAllowed = Mode == AppOpsManager.MODE_ALLOWED;

            }
        } catch (Exception ignored) {

        }

        return isAllowed;

    }

    /**
     * Obtains the UtilsContacts singleton off the main thread, then builds the screens in
     * onPostExecute on the main thread, so setLayout always sees utilsContacts assigned.
     */
    private void initViews() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                utilsContacts = UtilsContacts.getInstance(MainActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (MainActivity.this != null) {
                    setLayout();
                }
            }
        }.execute();

    }

    /**
     * Builds the whole UI once the contact helper exists: hides the overlay, loads any theme,
     * creates the shared fragments, fills baseFragments, shows MainFragment, starts the calling
     * service and handles the launching intent.
     */
    private void setLayout() {

        showLoadding(false);

        utilShareFrefence = UtilShareFrefence.getInstance(this);

        // A theme is used only when USE_THEME is true and PATH_THEME is non-empty; an exception
        // while loading it leaves creatImage null.
        if (utilShareFrefence.getBoolen("USE_THEME", false)
                && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        frameLayout = findViewById(R.id.content_main);
        imageBackground = findViewById(R.id.image_background);


        // Each fragment gets this activity as its IControlMain, which is how its buttons reach the
        // show and call methods below.
        groupFragment = new GroupFragment();
        groupFragment.setiControlMain(this);

        settingFragment = new SettingFragment();
        settingFragment.setiControlMain(this);

        showListGroupFragment = new ShowListGroupFragment();
        showListGroupFragment.setiControlMain(this);

        allContactFragment = new AllContactFragment();
        allContactFragment.setiControlMain(this);

        optionFragment = new OptionFragment();
        optionFragment.setiControlMain(this);

        creatContactFragment = new CreatContactFragment();
        creatContactFragment.setiControlMain(this);

        favoritesFragment = new FavoritesFragment();
        favoritesFragment.setiControlMain(this);

        dialerFragment = new DialerFragment();
        dialerFragment.setiControlMain(this);

        iBackDialer = dialerFragment;

        callHistoryFragment = new CallHistoryFragment();
        callHistoryFragment.setiControlMain(this);

        mainFragment = new MainFragment();
        mainFragment.setiControlMain(this);

        editFavoritesFragment = new EditFavoritesFragment();
        editFavoritesFragment.setiControlMain(this);

        // The same theme test picks the tab set: creatTheme builds it from the theme files and
        // falls back to creatDefault when that throws, otherwise the three default tabs are used.
        if (utilShareFrefence.getBoolen("USE_THEME", false)
                && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            creatTheme(utilShareFrefence.getString("PATH_THEME", ""));
        } else {
            creatDefault();
        }


        if (creatImage != null) {
            imageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(creatImage.getIcon("image_background")).into(imageBackground);
        }

        // baseFragments must be filled before MainFragment receives it and is shown.
        mainFragment.addBaseFragments(baseFragments);
        showMainFragment();

        // The service is started as well as bound, so it keeps running after onDestroy unbinds it;
        // the binding itself is what lets it call back into this activity.
        Intent intent = new Intent(this, CallingService.class);
        startService(intent);
        bindServiceCalling();

        // ACTION_ADD_CONTACT with NUMBER_NEW opens contact creation. DIAL or VIEW opens the dialer
        // with the number decoded from the data URI.
        Intent intentMain = getIntent();
        // Trace: a VIEW intent with data "tel:12345" gives the scheme-specific part "12345", which
        // opens the dialer in DIAL_TO_CALL mode; an ACTION_ADD_CONTACT intent with no NUMBER_NEW
        // extra does nothing.
        if (intentMain.getAction() != null) {
            if (intentMain.getAction().equals("ACTION_ADD_CONTACT")) {

                String number = intentMain.getStringExtra("NUMBER_NEW");
                if (number != null) {
                    showCreatContact(number);
                }
            }

            if (intentMain.getAction().equals(Intent.ACTION_DIAL) || intentMain.getAction().equals(Intent.ACTION_VIEW)) {
                Uri dataUri = intentMain.getData();
                String number = dataUri != null ? dataUri.getSchemeSpecificPart() : null;
                if (number != null) {
                    // Removes every "tel:" occurrence left in the number.
                    if (number.contains("tel:")) {
                        number = number.replace("tel:", "");
                    }

                    showDialerFragmentToCall(number);
                }
            }
        }
    }


    /**
     * Hands the shared tab fragments to CreatFragmentMain, which adds the ones named in the
     * theme's data/viewpager_main.xml under PATH_THEME to baseFragments; any exception switches to
     * the default tab set.
     */
    private void creatTheme(String path) {
        try {
            creatFragmentMain = new CreatFragmentMain(this);
            creatFragmentMain.setFavoritesFragment(favoritesFragment);
            creatFragmentMain.setCallHistoryFragment(callHistoryFragment);
            creatFragmentMain.setAllContactFragment(allContactFragment);
            creatFragmentMain.setOptionFragment(optionFragment);
            creatFragmentMain.setDialerFragment(dialerFragment);
            creatFragmentMain.setGroupFragment(groupFragment);
            creatFragmentMain.setSettingFragment(settingFragment);
            creatFragmentMain.creatViewPagerMain(baseFragments,
                    utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data/viewpager_main.xml");
        } catch (Exception e) {
            creatDefault();
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }


    /**
     * Appends favorites, call history and all contacts, in that order, as the default tabs; the
     * list is not cleared first.
     */
    private void creatDefault() {
        baseFragments.add(favoritesFragment);
        baseFragments.add(callHistoryFragment);
        baseFragments.add(allContactFragment);

    }

    /**
     * Check Service is running.
     */

    public static boolean isMyServiceRunning(Context context) {
        // Scans every running service, as the limit is Integer.MAX_VALUE, and returns true only
        // for one whose class is CallingService and whose package matches this app, compared
        // without case.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (CallingService.class.getName().equals(service.service.getClassName()) && service.service.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Start notification listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startNotificationListener() {
        // Does nothing when the listener already reports running. Otherwise the listener component
        // is disabled and re-enabled without killing the app, then the listener settings screen
        // opens; its return arrives in onActivityResult as REQUEST_NOTIFICATION, which checks the
        // flag again.
        if (!NotificationService.isNotificationServiceRunning) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, NotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, NotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivityForResult(intent, REQUEST_NOTIFICATION);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void showGroupFragment() {
        rate = false;
        addFragment(groupFragment, GroupFragment.class.getName());
    }


    private void showMainFragment() {
        // MainFragment replaces the container without a back-stack entry, so a back press on it
        // reaches onBack and finishes instead of popping a screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, mainFragment, MainFragment.class.getName()).commit();
    }


    private void showListGroupFragment() {
        rate = false;
        addFragment(showListGroupFragment, ShowListGroupFragment.class.getName());
    }

    private void showCreatContactFragment() {
        showCreatContact("");
    }

    @Override
    public void showListGroup(ContactGroup contactGroup) {
        showListGroupFragment.setContactGroup(contactGroup);
        showListGroupFragment();
    }


    @Override
    public void onBackPress() {
        // Called by fragments to close themselves: clearing rate makes onBackPressed pop the
        // screen instead of offering the rating dialog.
        UtilLog.log("MAINonBackPress");
        rate = false;
        onBackPressed();
    }

    /**
     * An open drawer takes the back press first; otherwise the default handling pops the back
     * stack or finishes the activity.
     */
    private void onBack() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True while the main screen is showing. addFragment and the navigation methods clear it, and
     * onBackPressed sets it again when MainFragment is visible after a pop.
     */
    boolean rate = true;

    /**
     * With rate set, RateDialog decides: when showRateNew returns false or throws, a normal back
     * follows. Otherwise the visible keypad screen, then the shared dialer, may consume the press
     * before onBack runs, and rate is restored if MainFragment is then visible.
     */
    @Override
    public void onBackPressed() {

        if (rate) {

            try {
                if (!RateDialog.build(this).showRateNew(this)) {
                    onBack();
                }
            } catch (Exception e) {

                e.printStackTrace();
                onBack();
            }
        } else {
            rate = false;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(NumberDialerFragment.class.getName());
            if (fragment != null && fragment.isVisible()) {
                if (numberDialerFragment != null && numberDialerFragment.onBack()) {
                    return;
                }
                UtilLog.log("ChooKeyNumberFragment");

            }
            if (iBackDialer != null && iBackDialer.onBackPress()) {
                return;
            }

            onBack();

            fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
            if (fragment != null && fragment.isVisible()) {
                rate = true;
            }
        }


    }

    /**
     * Opens a new CreatContactFragment in SEEN mode for the given contact; the shared
     * creatContactFragment field is not used here.
     */
    @Override
    public void showInforContact(Contact contact) {
        CreatContactFragment creatContactFragment = new CreatContactFragment();
        creatContactFragment.setiControlMain(this);
        creatContactFragment.setContact(contact);
        creatContactFragment.setACTION(CreatContactFragment.SEEN);
        addFragment(creatContactFragment, CreatContactFragment.class.getName());
    }


    @Override
    public void creatContact() {
        showCreatContactFragment();
    }

    /**
     * Opens the system contact editor for the contact's row id; Long.parseLong throws if the ID is
     * not numeric. The extra asks the editor to return on save, and RESULT_OK then refreshes the
     * contact in onActivityResult.
     */
    @Override
    public void showEditContact(Contact contact) {
        /*
         * Mở phần mặc định
         * */
        Intent editIntent = new Intent(Intent.ACTION_EDIT);
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact.getID()));
        editIntent.setData(contactUri);
        editIntent.putExtra("finishActivityOnSaveCompleted", true);
        startActivityForResult(editIntent, EDIT_CONTACT_RESULT);
    }

    /**
     * Chọn danh bạ để thêm vào nhóm.
     */
    @Override
    public void showSelectContackFragment(final ContactGroup contactGroup) {

        // The selection screen starts from the group's current members. On confirm, a progress
        // dialog stays up until UtilsContacts reports the add finished, then a toast shows and
        // onBackPress closes the selection screen.
        final SelectContactFragment selectContactFragment = new SelectContactFragment();
        selectContactFragment.setContactList(contactGroup.getContactList());
        selectContactFragment.setiControlMain(this);

        selectContactFragment.setiSelectContactFragment(new SelectContactFragment.ISelectContactFragment() {
            @Override
            public void returnListContactSelected(List<Contact> contacSelected) {
                UtilLog.log("returnListContactSelected START");
                final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                dialog.setMessage("Saving...");
                dialog.show();
                utilsContacts.addContactToGroup(contactGroup, contacSelected, new UtilsContacts.IaddContactToGroup() {
                    @Override
                    public void onComplete() {
                        UtilLog.showToast(MainActivity.this, "Save complete!", false);
                        dialog.dismiss();
                        onBackPress();

                    }
                });
            }
        });

        addFragment(selectContactFragment, SelectContactFragment.class.getName());

    }

    @Override
    public void showEditFavorites() {

        EditFavoritesFragment editFavoritesFragment = new EditFavoritesFragment();
        editFavoritesFragment.setiControlMain(this);
        addFragment(editFavoritesFragment, EditFavoritesFragment.class.getName());
    }

    @Override
    public void showSelectContackFavorites() {
        // Same flow as group selection, but the list starts from the current favorites and the
        // chosen contacts are saved as favorites.
        SelectContactFragment selectContactFragment = new SelectContactFragment();
        selectContactFragment.setContactList(utilsContacts.getListFavorites());
        selectContactFragment.setiControlMain(this);
        selectContactFragment.setiSelectContactFragment(new SelectContactFragment.ISelectContactFragment() {
            @Override
            public void returnListContactSelected(List<Contact> contactSelected) {

                final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                dialog.setMessage("Saving...");
                dialog.show();
                utilsContacts.addContactToFavorites(contactSelected, new UtilsContacts.IaddContactToFavorites() {
                    @Override
                    public void onComplete() {
                        UtilLog.showToast(MainActivity.this, "Save complete!", false);
                        dialog.dismiss();
                        onBackPress();
                    }
                });
            }
        });

        addFragment(selectContactFragment, SelectContactFragment.class.getName());

    }

    @Override
    public void showCreatContact(String number) {
        // A blank number, as passed by creatContact, opens an empty form; the launching
        // ACTION_ADD_CONTACT intent passes its number here.
        Thunt_CreateContactFragment creatContactFragment = new Thunt_CreateContactFragment();
        creatContactFragment.setiControlMain(this);
        creatContactFragment.setNumber(number);
        addFragment(creatContactFragment, Thunt_CreateContactFragment.class.getName());
    }

    @Override
    public void sentSms(String number) {
        // Uri.fromParts encodes the number as the sms URI's scheme-specific part, so characters
        // such as '#' stay intact.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)));
    }

    /**
     * Intent extra keys that callToNumberWithSim each sets to the chosen SIM slot index.
     */
    private static final String[] simSlotName = {
            "extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "subscription",
            "Subscription",
            "phone",
            "com.android.phone.DialingMode",
            "simSlot",
            "slot_id",
            "simId",
            "simnum",
            "phone_type",
            "slotId",
            "slotIdx"
    };

    /**
     * Number kept while a call waits on a permission dialog; onRequestPermissionsResult reads it
     * and resets it to "".
     */
    private String saveNumber = "";

    /**
     * Requests phone-state and then record-audio permission if missing, saving the number each
     * time and returning early. Once both are held, the number is encoded and called on the only
     * ready SIM, through a plain call intent when no SIM is listed, or via a SIM picker dialog.
     */
    @Override
    public void showLayoutCall(final String number) {

        UtilLog.log("showLayoutCall: " + number);

        /* kiểm tra xem có cho phép gọi điện thoại ko.*/
        if (!UtilsPermission.checkReadPhoneState(this)) {
            UtilsPermission.requestReadPhoneState(this, READ_PHONE_TO_CALL);
            UtilLog.log("showLayoutCall: request permission");
            saveNumber = number;
            return;
        }

        /*
         * Kiểm tra ghi âm
         * */
        if (!UtilsPermission.checkRecoder(this)) {
            UtilLog.log("showLayoutCall: request permission");
            UtilsPermission.requestRecoder(this, RECODER);
            saveNumber = number;
            return;
        }

        // Every '#' is percent-encoded so the tel: URI keeps it: "12#3" becomes "12%233". The loop
        // ends after one pass because "%23" holds no '#'.
        String convertNumber = number;

        UtilLog.log("showLayoutCall: call");

        // Mã hoá ký tự '#' trong số điện thoại
        for (; convertNumber.contains("#"); convertNumber = convertNumber.replace("#", Uri.encode("#"))) {
        }

        List<SimInfo> listSim = UtilCheckSim.getReadySim(this);


        // With no SIM reported, a plain ACTION_CALL is sent without any slot extras.
        if (listSim == null || listSim.size() == 0) {
            Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(Uri.parse("tel:" + convertNumber));
            startActivity(callIntent);
            return;
        }

        // A single ready SIM is called on its own index, with no dialog.
        if (listSim.size() == 1) {
            callToNumberWithSim(convertNumber, listSim.get(0).getIndex());
            return;
        }

        /*
         * Num sim>1
         * */


        String[] chooseSim = new String[listSim.size()];
        // Trace: with three ready SIMs all three labels are collected, but only the first two
        // reach the dialog, and its buttons call fixed slots 0 and 1 rather than the SimInfo
        // indexes.
        for (int i = 0; i < listSim.size(); i++) {
            chooseSim[i] = listSim.get(i).getContent();
        }

        final String finalNumber = convertNumber;

        DialogSelectSim dialogSelectSim = new DialogSelectSim(this);
        if (chooseSim.length >= 2) {
            dialogSelectSim.setSim1(chooseSim[0]);
            dialogSelectSim.setSim2(chooseSim[1]);

        }

        dialogSelectSim.setiDialogSelectSim(new DialogSelectSim.IDialogSelectSim() {
            @Override
            public void callToSim1() {
                callToNumberWithSim(finalNumber, 0);
            }

            @Override
            public void callToSim2() {
                callToNumberWithSim(finalNumber, 1);
            }
        });

        // The dialog receives the number as passed in, before the '#' encoding.
        dialogSelectSim.showDialog(number);

    }

    /**
     * Gọi đến số điện thoại với sim bất kì .
     */
    private void callToNumberWithSim(final String number, int position) {
        // Builds an ACTION_CALL for the number and sets every key in simSlotName, plus the forcing
        // flags, to the chosen slot. Launch exceptions, such as a missing call handler, are only
        // logged.
        Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(Uri.parse("tel:" + number));
        callIntent.putExtra("com.android.phone.force.slot", true);
        callIntent.putExtra("Cdma_Supp", true);
        UtilLog.log("com.android.phone.extra.slot: " + position);
        //Add all slots here, according to device.
        for (String s : simSlotName)
            callIntent.putExtra(s, position); //1 = second sim
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", " here You have to get phone account handle list by using telecom manger for both sims:- using this method getCallCapablePhoneAccounts()");
        }

        try {
            startActivityForResult(callIntent, CALL_TO_NUMBER);
        } catch (Exception e) {
            UtilLog.log("callToNumberWithSim: " + e.getMessage());
        }
    }

    @Override
    public void showCalldetailInfor(String number) {

        // The same string is passed as both the phone and the number of the detail screen.
        InfoCalldetailFragment infoCalldetailFragment = new InfoCalldetailFragment();
        infoCalldetailFragment.setPhone(number);
        infoCalldetailFragment.setNumber(number);
        infoCalldetailFragment.setiControlMain(this);
        addFragment(infoCalldetailFragment, InfoCalldetailFragment.class.getName());
    }

    @Override
    public void showSettingFragment() {
        addFragment(settingFragment, SettingFragment.class.getName());
    }

    @Override
    public void showChangeThemeFragment() {
        // Without read access to storage, the permission is requested under READ_EXTERNAL, the
        // code whose return opens the theme options screen rather than this one.
        if (UtilsPermission.checkReadExternal(this)) {
            ChangeThemeFragment changeThemeFragment = new ChangeThemeFragment();
            changeThemeFragment.setiControlMain(this);
            addFragment(changeThemeFragment, ChangeThemeFragment.class.getName());
        } else {
            UtilsPermission.requestReadExternal(this, MainActivity.READ_EXTERNAL);
        }
    }

    @Override
    public void showRecentFragment() {
        // Reuses the shared history instance, the one updateLayout refreshes.
        addFragment(callHistoryFragment, CallHistoryFragment.class.getName());
    }

    @Override
    public void showFavoritesFragment() {
        addFragment(favoritesFragment, FavoritesFragment.class.getName());
    }

    @Override
    public void showChangeFlashFragment() {
        ChangeFlashColorFrament changeFlashColorFrament = new ChangeFlashColorFrament();
        changeFlashColorFrament.setiControlMain(this);
        addFragment(changeFlashColorFrament, ChangeFlashColorFrament.class.getName());
    }


    @Override
    public void showDialerNumberFragment() {
        // The new instance replaces the field, so onBackPressed always asks the most recently
        // opened keypad screen.
        numberDialerFragment = new NumberDialerFragment();
        numberDialerFragment.setiControlMain(this);
        addFragment(numberDialerFragment, NumberDialerFragment.class.getName());
    }

    @Override
    public void showOptionThemeFragment() {

        // Also reached from onActivityResult after storage access is granted; without read/write
        // access it requests it instead of opening.
        if (UtilsPermission.checkReadWriteExternal(this)) {
            SettingThemeFragment settingThemeFragment = new SettingThemeFragment();
            settingThemeFragment.setiControlMain(this);
            addFragment(settingThemeFragment, SettingThemeFragment.class.getName());
        } else {
            UtilsPermission.requestReadWriteExternal(this, READ_EXTERNAL);
        }
    }

    @Override
    public void showMenuDrawer() {

        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void showHistoryFor(ContactPhone contactPhone) {
        ContactHistoryFragment contactHistoryFragment = new ContactHistoryFragment();
        contactHistoryFragment.setiControlMain(this);
        contactHistoryFragment.setContactPhone(contactPhone);
        addFragment(contactHistoryFragment, ContactHistoryFragment.class.getName());
    }

    @Override
    public void showDialerFragment(final boolean isSearch) {
        // The dialer's mode is set before the shared instance is added, so it starts in search or
        // dial mode.
        if (isSearch) {
            dialerFragment.setACTION(DialerFragment.SEARCH);
        } else {
            dialerFragment.setACTION(DialerFragment.DIAL);
        }
        addFragment(dialerFragment, DialerFragment.class.getName());
    }

    /**
     * Show dialerFragment với số incom
     */
    private void showDialerFragmentToCall(final String number) {
        // The fragment transaction commits later, so setNumber reaches the shared instance before
        // its view exists; the mode is set first, as in showDialerFragment.
        dialerFragment.setACTION(DialerFragment.DIAL_TO_CALL);
        addFragment(dialerFragment, DialerFragment.class.getName());
        dialerFragment.setNumber(number);
    }

    @Override
    public void updateLayout() {

        // Exceptions from the history refresh are ignored, so a call arriving before the fragment
        // is ready has no effect.
        try {
            callHistoryFragment.updateLayout();
        } catch (Exception e) {

        }

    }

    /**
     * Every pushed screen replaces the container with the given enter and exit animations and is
     * added to the back stack under its tag; replacing also clears rate so back presses pop
     * screens.
     */
    private void addFragment(Fragment fragment, String tag) {

        rate = false;

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exits, R.anim.pop_fragment_enter, R.anim.pop_fragment_exits)
                .replace(R.id.content_main, fragment, tag).addToBackStack(tag).commit();

    }


    @Override
    public void onClick(View v) {
        // Each drawer button closes the drawer before acting, so the chosen screen or intent is
        // not covered by it.
        switch (v.getId()) {
            case R.id.btn_rate_app:

                closeDrawerLayout();
                rateApp();

                break;
            case R.id.btn_share_app:
                closeDrawerLayout();
                shareApp();

                break;
            case R.id.btn_show_setting:

                closeDrawerLayout();
                showSettingFragment();
                break;
            case R.id.btn_show_theme:
                closeDrawerLayout();
                showOptionThemeFragment();

                break;
        }
    }

    /*
        Đóng drawerLayout
    * */

    private void closeDrawerLayout() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Rate app in google play if have.
     */
    private void rateApp() {
        // Opens the app's store page through the market scheme as a separate document task that
        // leaves no history; if no app handles that scheme, the web page for the same package id
        // opens instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Share app with another app if have.
     */
    private void shareApp() {
        // Shares plain text made of the app name and its store link through a chooser, with the
        // app name as subject.
        final String appName = getString(R.string.app_name);
        String shareBody = appName + "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
    }


    /**
     * The bound CallingService, set once the binding connects; it stays set after a disconnect.
     */
    private CallingService mService;

    /**
     * On connect, the binder is cast to CallingService.MyBind, which only works for a service in
     * the same process; this activity is registered as the service's callback and the service
     * applies the theme.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Cast the IBinder and get the CallingService instance
            CallingService.MyBind binder = (CallingService.MyBind) service;
            mService = binder.getService();
            mService.setiCallingService(MainActivity.this);

            mService.updateTheme();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed; called only from setLayout, after
     * startService.
     */
    private void bindServiceCalling() {
        Intent intent = new Intent();
        intent.setClass(this, CallingService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    @Override
    protected void onDestroy() {
        // unbindService throws if the connection was never bound, as when onCreate redirected to
        // StartActivity, so the failure is ignored and super.onDestroy still runs.
        try {
            unbindService(connection);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

}
