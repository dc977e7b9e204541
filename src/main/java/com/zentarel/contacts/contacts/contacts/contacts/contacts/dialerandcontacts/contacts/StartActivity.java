/*
 * First-run onboarding that walks the user through permission steps before opening MainActivity.
 * Once any path reaches startApp, the "ENABLE_PERMISSION" flag is saved, and later launches go
 * straight to MainActivity. Until then the steps appear in turn by swapping visible layouts:
 * contacts permissions, phone permissions, drawing over other apps, notification access, and an
 * auto-start step on devices where UtilsPermission.isAutoStart is true. Each step's button checks
 * the current state and then either advances or asks the system; answers come back through
 * onRequestPermissionsResult for runtime permissions or onActivityResult for settings screens,
 * matched by the request codes below.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.NotificationService;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilDialog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("Duplicates")
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each request code is distinct so the two result callbacks can tell the steps apart.
     */
    private static final int REQEST_PERMISSION = 1999;
    private static final int DRAW_PERMISSION = 1998;
    private static final int REQUEST_NOTIFICATION = 1997;
    private static final int REQUEST_AUTO = 1996;
    private static final int READ_PHONE_STATE = 1995;
    private TextView btnGrant, btnGrantDraw, btnGrantNoti, btnGrantAuto, btnGrantPhone;
    private RelativeLayout layoutPermission, layoutAutoStart, layoutDrawApp, layoutNotification,
            layoutPermissionPhone;
    private UtilShareFrefence utilShareFrefence;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        utilShareFrefence = UtilShareFrefence.getInstance(this);
        // Views are looked up only in loadView; on the startApp path those fields stay null.
        if (utilShareFrefence.getBoolen("ENABLE_PERMISSION", false)) {
            startApp();
        } else {
            loadView();
        }

    }

    private void loadView() {

        btnGrant = (TextView) findViewById(R.id.btn_start);
        layoutPermission = (RelativeLayout) findViewById(R.id.layout_permission);
        layoutAutoStart = (RelativeLayout) findViewById(R.id.layout_auto_start);
        layoutDrawApp = (RelativeLayout) findViewById(R.id.layout_draw_app);
        layoutNotification = (RelativeLayout) findViewById(R.id.layout_notification);

        btnGrantDraw = (TextView) findViewById(R.id.btn_start_draw);
        btnGrantNoti = (TextView) findViewById(R.id.btn_start_notifi);
        btnGrantAuto = (TextView) findViewById(R.id.btn_start_auto);
        layoutPermissionPhone = (RelativeLayout) findViewById(R.id.layout_permission_phone);
        btnGrantPhone = (TextView) findViewById(R.id.btn_start_phone);

        btnGrantPhone.setOnClickListener(this);
        btnGrantAuto.setOnClickListener(this);
        btnGrantNoti.setOnClickListener(this);
        btnGrantDraw.setOnClickListener(this);
        btnGrant.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each button maps to one onboarding step; ids not listed are ignored.
        switch (view.getId()) {

            case R.id.btn_start:
                requestPermission();
                break;
            case R.id.btn_start_auto:
                requestPermissionAuto();
                break;
            case R.id.btn_start_draw:
                requestPermissionDraw();
                break;
            case R.id.btn_start_notifi:
                requestPerNotification();
                break;
            case R.id.btn_start_phone:
                requestPermissionPhone();
                break;

        }
    }

    private void requestPermissionPhone() {
        // When a phone permission is missing, checkPermissionPhone starts the request and returns
        // false, so moving on waits for onRequestPermissionsResult with READ_PHONE_STATE.
        if (checkPermissionPhone()) {
            showLayoutDraw();
        }
    }

    private void requestPermissionAuto() {
        // The app opens directly when auto-start is already on or requestAutoStart returns false;
        // otherwise onActivityResult with REQUEST_AUTO opens it.
        if (UtilsPermission.checkAutoStart(StartActivity.this)) {
            startApp();
        } else {
            if (!UtilsPermission.requestAutoStart(StartActivity.this, REQUEST_AUTO)) {
                startApp();
            }
        }
    }

    private void requestPerNotification() {
        // If access is already granted the flow advances. If startNotificationListener returns
        // false, because the service is running or opening settings threw, it also advances
        // without waiting. Otherwise the answer arrives under REQUEST_NOTIFICATION.
        if (checkPerNotification()) {
            showLayoutAutoStart();
        } else {
            if (!startNotificationListener()) {
                showLayoutAutoStart();
            }
        }
    }

    private void showLayoutAutoStart() {
        // Where isAutoStart is false, the auto-start step is skipped and the app opens at once.
        if (UtilsPermission.isAutoStart()) {
            layoutAutoStart.setVisibility(View.VISIBLE);
            layoutDrawApp.setVisibility(View.GONE);
            layoutNotification.setVisibility(View.GONE);
        } else {
            startApp();
        }
    }

    private void startApp() {
        // The flag is saved before launching so a later launch skips onboarding; the flags make
        // MainActivity the root of a fresh task.
        utilShareFrefence.putBoolean("ENABLE_PERMISSION", true);
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }


    private boolean startNotificationListener() {
        // The toast shows on every call, including calls that return false.
        Toast.makeText(StartActivity.this, "Enable " + getString(R.string.app_name) + " setting", Toast.LENGTH_LONG).show();
        if (!NotificationService.isNotificationServiceRunning) {
            try {
                // The listener component is disabled and then enabled again, with DONT_KILL_APP
                // keeping the process alive, before the listener settings screen opens for a
                // result; any exception falls through to false.
                getPackageManager().setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                getPackageManager().setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivityForResult(intent, REQUEST_NOTIFICATION);
                return true;
            } catch (Exception e) {

            }
        }
        return false;

    }

    private boolean checkPerNotification() {
        // Notification access is granted when the app's own package appears in the set of enabled
        // listener packages.
        Set<String> sets = NotificationManagerCompat.getEnabledListenerPackages(StartActivity.this);
        for (String pkName : sets) {
            if (pkName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void requestPermission() {
        // Same pattern as the phone step: a false result means a request is pending and the
        // REQEST_PERMISSION branch of onRequestPermissionsResult moves on.
        if (checkPermission()) {
            showLayoutPhone();
        }
    }

    private void showLayoutPhone() {
        layoutPermissionPhone.setVisibility(View.VISIBLE);
        layoutPermission.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQEST_PERMISSION) {
            // The first denied entry shows a dialog and stops. Only when every entry is granted
            // does showLayoutPhone follow. An empty array, as on a cancelled request, does nothing.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    UtilDialog.getInstance().showAlerDialogRequired(StartActivity.this, getString(R.string.arlert_permission), new UtilDialog.IshowAlerDialogRequired() {
                        @Override
                        public void okOnClick() {
                        }
                    });
                    return;
                }
            }
            if (grantResults.length > 0) showLayoutPhone();
        }
        if (requestCode == READ_PHONE_STATE) {
            // Same rule for the phone permissions: the first denial stops the flow, and only a full
            // grant advances to the draw step.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    UtilDialog.getInstance().showAlerDialogRequired(StartActivity.this, getString(R.string.arlert_permission_phone), new UtilDialog.IshowAlerDialogRequired() {
                        @Override
                        public void okOnClick() {

                        }
                    });
                    return;
                }
            }
            if (grantResults.length > 0) showLayoutDraw();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Drawing over apps is granted on a settings screen, so the permission is re-checked here.
        // A denial shows the dialog and stays on the step so the button can be tapped again.
        if (requestCode == DRAW_PERMISSION) {
            if (UtilsPermission.checkDrawPermission(StartActivity.this)) {
                showLayoutNotification();
            } else {
                UtilDialog.getInstance().showAlerDialogRequired(StartActivity.this, getString(R.string.arlert_permission_draw), new UtilDialog.IshowAlerDialogRequired() {
                    @Override
                    public void okOnClick() {
                    }
                });
            }
        }
        if (requestCode == REQUEST_NOTIFICATION) {
            // The listener set is read again because the settings screen's resultCode does not
            // reflect the user's choice.
            if (checkPerNotification()) {
                showLayoutAutoStart();
            } else {
                UtilDialog.getInstance().showAlerDialogRequired(StartActivity.this, getString(R.string.arlert_permission_noti), new UtilDialog.IshowAlerDialogRequired() {
                    @Override
                    public void okOnClick() {
                    }
                });
            }
        }
        if (requestCode == REQUEST_AUTO) {
            // The auto-start setting cannot be verified, so any return from that screen opens the
            // app.
            startApp();
        }
    }



    private void showLayoutDraw() {
        layoutDrawApp.setVisibility(View.VISIBLE);
        layoutPermissionPhone.setVisibility(View.GONE);
    }


    private void requestPermissionDraw() {
        // If already granted, the flow skips ahead; otherwise the request returns through
        // onActivityResult with DRAW_PERMISSION.
        if (UtilsPermission.checkDrawPermission(StartActivity.this)) {
            showLayoutNotification();
        } else {
            UtilsPermission.requestDrawPermission(StartActivity.this, DRAW_PERMISSION);
        }
    }

    private void showLayoutNotification() {
        layoutNotification.setVisibility(View.VISIBLE);
        layoutDrawApp.setVisibility(View.GONE);
    }


    private boolean checkPermission() {
        // Below API 23, runtime permissions do not exist, so the step counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> listPermission = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.READ_CONTACTS);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.GET_ACCOUNTS);
        }
        // Only missing permissions are requested, in check order. For example, with READ_CONTACTS
        // granted the array is WRITE_CONTACTS, GET_ACCOUNTS, and grantResults has two entries.
        // False means a request is pending.
        if (listPermission.size() != 0) {
            String[] strPers = new String[listPermission.size()];
            int index = 0;
            for (String per : listPermission) {
                strPers[index] = per;
                index++;
            }
            ActivityCompat.requestPermissions(this, strPers, REQEST_PERMISSION);
            return false;
        }
        return true;
    }

    private boolean checkPermissionPhone() {

        // Same rules as checkPermission, over the five phone and call-log permissions, with
        // answers routed by READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> listPermission = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.CALL_PHONE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.READ_CALL_LOG);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.WRITE_CALL_LOG);
        }

        // Copies the missing permissions into an array in list order and asks for all of them in
        // one request, returning false while it is pending.
        if (listPermission.size() != 0) {
            String[] strPers = new String[listPermission.size()];
            int index = 0;
            for (String per : listPermission) {
                strPers[index] = per;
                index++;
            }
            ActivityCompat.requestPermissions(this, strPers, READ_PHONE_STATE);
            return false;
        }
        return true;
    }
}
