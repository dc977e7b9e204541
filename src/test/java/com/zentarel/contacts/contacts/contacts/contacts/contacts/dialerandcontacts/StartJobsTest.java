/*
 * Drives first-run onboarding in StartActivity, the main screen and its drawer, dial and
 * add-contact intents, and the storage gate in PerMissionActivity. Onboarding tests click each
 * panel's button and then feed back the system's answer: answerPermissions stands in for a runtime
 * permission dialog, and answerScreen returns from a settings screen started for a result. Each
 * step asserts which panel is visible and whether ENABLE_PERMISSION has been stored. drainTo
 * consumes the application's started-activity queue up to a given action or class, so intents
 * queued by earlier steps do not get mixed up with later ones. startWith prepares permissions, the
 * flag and the service binding before launching MainActivity with an intent.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.PerMissionActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.MainPagerAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.StartActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.DialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.MainFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingThemeFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.Thunt_CreateContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service.CallingService;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 onboarding, J2 main screen, J3 drawer, J4 dial intents, J5 storage gate. */
public class StartJobsTest extends AppTestBase {

    /**
     * The two storage permissions are always denied or granted together in the gate tests.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // ---- J1 onboarding

    @Test
    public void firstStartWalksThePanelsThenOpensMain() {
        addContact("Anna", "0901234567");
        // Robolectric keeps these host settings from test to test.
        ShadowSettings.setCanDrawOverlays(false);
        // An empty listener list means no notification listener counts as enabled, so the
        // notification panel is not skipped.
        Settings.Secure.putString(resolver, "enabled_notification_listeners", "");
        // setup() takes the activity through create, start and resume, so the first panel is
        // already laid out.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertShown(start, R.id.layout_permission);

        // Panels run in this order: permissions, phone, draw over apps, notification; each one
        // opens only after the previous one is answered.
        click(start, R.id.btn_start);
        answerPermissions(start, true);
        assertShown(start, R.id.layout_permission_phone);

        click(start, R.id.btn_start_phone);
        answerPermissions(start, true);
        assertShown(start, R.id.layout_draw_app);
        assertEquals(View.GONE, start.findViewById(R.id.layout_permission_phone).getVisibility());

        click(start, R.id.btn_start_draw);
        // The overlay flag is set before answerScreen delivers the result, because that is the
        // moment it is read.
        ShadowSettings.setCanDrawOverlays(true);
        answerScreen(start, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertShown(start, R.id.layout_notification);

        click(start, R.id.btn_start_notifi);
        // Registers this app's NotificationService as an enabled listener before returning from
        // the listener settings screen.
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        answerScreen(start, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

        // After the last panel is answered, onboarding is marked complete and MainActivity can
        // start from StartActivity.
        assertTrue(UtilShareFrefence.getInstance(app).getBoolen("ENABLE_PERMISSION", false));
        MainActivity main = startMainFrom(start);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()));
    }

    @Test
    public void autoStartPanelWhereTheMakerOffersIt() {
        // MANUFACTURER is a static field, so it is saved, overwritten by reflection and restored
        // in finally so that later tests see the original value.
        String maker = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            // A vendor auto-start activity is registered in the package manager so that
            // StartActivity's lookup finds it for this maker.
            ComponentName vendor = new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(vendor);
            // With everything granted, clicks on the first three panels need no answer; only the
            // notification screen's result is delivered.
            grantEverything();
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            for (int id : new int[]{R.id.btn_start, R.id.btn_start_phone, R.id.btn_start_draw, R.id.btn_start_notifi}) {
                click(start, id);
            }
            Settings.Secure.putString(resolver, "enabled_notification_listeners",
                    new ComponentName(app, NotificationService.class).flattenToString());
            answerScreen(start, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // Because the vendor screen exists, an extra auto-start panel follows the notification
            // panel, and onboarding is not yet marked complete.
            assertShown(start, R.id.layout_auto_start);
            assertFalse(UtilShareFrefence.getInstance(app).getBoolen("ENABLE_PERMISSION", false));

            click(start, R.id.btn_start_auto);
            ShadowActivity.IntentForResult vendorScreen = shadowOf(start).getNextStartedActivityForResult();
            assertEquals(vendor, vendorScreen.intent.getComponent());
            // Even a cancelled result from the vendor screen completes onboarding: the flag is
            // stored and MainActivity is started.
            shadowOf(start).receiveResult(vendorScreen.intent, Activity.RESULT_CANCELED, null);
            assertTrue(UtilShareFrefence.getInstance(app).getBoolen("ENABLE_PERMISSION", false));
            // drainTo skips the intents started earlier in the walk to reach the MainActivity
            // launch.
            assertEquals(MainActivity.class.getName(), drainTo(MainActivity.class.getName(), true).getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }

    @Test
    public void deniedRequestShowsRequiredAlertAndStaysOnPanel() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.btn_start);
        // A denial grants only the first requested permission, so a partial grant must still count
        // as refused.
        answerPermissions(start, false);
        assertRequiredAlert(start, R.string.arlert_permission);
        assertShown(start, R.id.layout_permission);
        assertEquals(View.GONE, start.findViewById(R.id.layout_permission_phone).getVisibility());

        // The overlay answer is read back in onActivityResult, not from a permission callback.
        grantEverything();
        ShadowSettings.setCanDrawOverlays(false);
        // With runtime permissions granted, these clicks reach the overlay panel and start its
        // settings screen.
        for (int id : new int[]{R.id.btn_start, R.id.btn_start_phone, R.id.btn_start_draw}) {
            click(start, id);
        }
        // Overlay access is still false when the result arrives, so the draw alert is shown and
        // the panel stays.
        answerScreen(start, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertRequiredAlert(start, R.string.arlert_permission_draw);
        assertShown(start, R.id.layout_draw_app);
        assertFalse(UtilShareFrefence.getInstance(app).getBoolen("ENABLE_PERMISSION", false));
    }

    @Test
    public void laterStartGoesStraightOnAndMainSendsNewUserToOnboarding() {
        MainActivity main = startMain();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()));

        // With the flag cleared, a new MainActivity must send the user to StartActivity, clearing
        // the task and adding no fragments.
        UtilShareFrefence.getInstance(app).putBoolean("ENABLE_PERMISSION", false);
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(fresh).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        idle();
        assertEquals(0, fresh.getSupportFragmentManager().getFragments().size());
    }

    // ---- J2 main screen

    @Test
    public void mainScreenShowsTabsAndStartsTheService() {
        MainActivity main = startMain();
        // Tabs are checked only after the loading layout is hidden.
        waitUntil(() -> main.findViewById(R.id.layout_loadding).getVisibility() == View.GONE);
        ViewPager pager = main.findViewById(R.id.view_pager);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Without a theme, the pager has three fixed tabs.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Favorites", pager.getAdapter().getPageTitle(0));
        assertEquals("Recents", pager.getAdapter().getPageTitle(1));
        assertEquals("Contacts", pager.getAdapter().getPageTitle(2));
        // The contacts tab is the one shown first: its selected icon, the others' plain ones.
        assertEquals(2, pager.getCurrentItem());
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        // Each tab's custom icon is compared by resource id: index 2 is selected and shows
        // getIcon1, while tabs 0 and 1 show getIcon2.
        for (int i = 0; i < 3; i++) {
            ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.image_tab);
            assertEquals("tab icon " + i, i == 2 ? adapter.getIcon1(i) : adapter.getIcon2(i),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // The main screen both starts CallingService and holds exactly one bound connection.
        assertEquals(CallingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void searchDialAndOptionMenuOpenTheirScreens() {
        MainActivity main = startMain();
        // The dial button pushes the dialer; popping it returns to the main screen for the next
        // check.
        main.findViewById(R.id.btn_show_dial).performClick();
        idle();
        assertTrue(shownFragment(main) instanceof DialerFragment);
        main.getSupportFragmentManager().popBackStackImmediate();

        // The main screen opens on the contacts tab, where search opens the inline field; on
        // another tab it opens the dialer's search.
        main.findViewById(R.id.btn_show_search).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.input_search).getVisibility());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0);
        idle();
        main.findViewById(R.id.btn_show_search).performClick();
        idle();
        assertTrue(shownFragment(main) instanceof DialerFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();

        main.findViewById(R.id.btn_option).performClick();
        idle();
        ListView menu = null;
        // The option menu is a popup window rather than part of the activity's view tree, so every
        // window root is searched for its ListView.
        for (View root : ((ShadowWindowManagerImpl) shadowOf((android.view.WindowManager) main.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            menu = findList(root);
            if (menu != null) break;
        }
        assertNotNull("option menu not shown", menu);
        // The first menu item opens settings.
        menu.performItemClick(null, 0, 0);
        idle();
        assertTrue(shownFragment(main) instanceof SettingFragment);
    }

    // ---- J3 drawer

    @Test
    public void drawerButtonsOpenThemesSettingsRateAndShare() {
        MainActivity main = startMain();
        View drawer = main.findViewById(R.id.nav_view);
        drawer.findViewById(R.id.btn_show_theme).performClick();
        idle();
        assertTrue(shownFragment(main) instanceof SettingThemeFragment);

        drawer.findViewById(R.id.btn_show_setting).performClick();
        idle();
        assertTrue(shownFragment(main) instanceof SettingFragment);

        // Share and rate are read from the application's started queue in the order they were
        // clicked.
        drawer.findViewById(R.id.btn_share_app).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://play.google.com/store/apps/details?id=" + app.getPackageName()));

        drawer.findViewById(R.id.btn_rate_app).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensTheWebPageWhenNoStoreAnswers() {
        MainActivity main = startMain();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // A browser activity is registered for http VIEW intents; checkActivities(true) makes
        // startActivity throw when nothing resolves, so the market: intent fails and the app must
        // fall back to the web link.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Web"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "browser.Web"),
                filter(Intent.ACTION_VIEW, "http"));
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.nav_view).findViewById(R.id.btn_rate_app).performClick();
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    // ---- J4 dial intents

    @Test
    public void dialIntentOpensDialerWithTheNumberTyped() {
        // Both DIAL and VIEW with a tel: URI open the dialer with the number typed; a new
        // MainActivity is built for each action.
        for (String action : new String[]{Intent.ACTION_DIAL, Intent.ACTION_VIEW}) {
            MainActivity main = startWith(new Intent(action, Uri.parse("tel:0909123456")));
            assertTrue(shownFragment(main) instanceof DialerFragment);
            assertEquals("0909123456", ((TextView) main.findViewById(R.id.tv_input_phone)).getText().toString());
        }
        // A number built with fromParts keeps its plus sign and spaces, and must be shown exactly
        // as given.
        MainActivity main = startWith(new Intent(Intent.ACTION_VIEW, Uri.fromParts("tel", "+84 90 111 2233", null)));
        assertEquals("+84 90 111 2233", ((TextView) main.findViewById(R.id.tv_input_phone)).getText().toString());
    }

    @Test
    public void addContactIntentOpensTheNewContactForm() {
        // The custom ACTION_ADD_CONTACT action with a NUMBER_NEW extra opens the create form with
        // that number filled in.
        MainActivity main = startWith(new Intent("ACTION_ADD_CONTACT").putExtra("NUMBER_NEW", "0911222333"));
        assertTrue(shownFragment(main) instanceof Thunt_CreateContactFragment);
        assertEquals("0911222333", ((EditText) main.findViewById(R.id.input_data_phone)).getText().toString());
    }

    // ---- J5 storage gate

    @Test
    public void themeWithoutStorageGoesThroughTheGateToMain() {
        // A theme is selected and its folder created, but storage is denied, so reaching the main
        // screen must go through PerMissionActivity.
        UtilShareFrefence prefs = UtilShareFrefence.getInstance(app);
        prefs.putBoolean("USE_THEME", true);
        prefs.putString("PATH_THEME", "t");
        new File(android.os.Environment.getExternalStorageDirectory(), "ContactAndDialer/t/data").mkdirs();
        grantAll();
        shadowOf(app).denyPermissions(STORAGE);
        prefs.putBoolean("ENABLE_PERMISSION", true);
        startMainFrom(Robolectric.buildActivity(StartActivity.class).setup().get());

        // The gate is rebuilt from the intent that was actually started, so any extras it carries
        // reach the test activity.
        Intent gateIntent = drainTo(PerMissionActivity.class.getName(), true);
        PerMissionActivity gate = Robolectric.buildActivity(PerMissionActivity.class, gateIntent).setup().get();
        shadowOf(app).grantPermissions(STORAGE);
        // Storage is granted before the result arrives, so the gate starts MainActivity and does
        // not finish itself.
        answerScreen(gate, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void gateLeavesWhenDeniedAndGoesStraightOnWhenGranted() {
        // Without storage, returning from the app details screen finishes the gate and starts
        // nothing.
        PerMissionActivity gate = Robolectric.buildActivity(PerMissionActivity.class).setup().get();
        answerScreen(gate, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertTrue(gate.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // Once storage is granted, building the gate again starts MainActivity during setup alone.
        Robolectric.buildActivity(PerMissionActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers

    private MainActivity startWith(Intent intent) {
        // The intent is given an explicit MainActivity class; the wait lasts until handling the
        // intent has pushed a fragment onto the back stack.
        grantAll();
        UtilShareFrefence.getInstance(app).putBoolean("ENABLE_PERMISSION", true);
        bindCallingService();
        intent.setClass(app, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() > 0);
        idle();
        return main;
    }

    private void grantEverything() {
        grantAll();
        // Adds MODIFY_AUDIO_SETTINGS on top of what grantAll gives.
        shadowOf(app).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    private static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets any requests, transactions or started screens settle before
        // the caller checks them.
        idle();
    }

    private static void assertShown(Activity activity, int id) {
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    /**
     * Answers the last runtime permission request as the system dialog would; a denial allows the
     * first permission and refuses the others.
     */
    private void answerPermissions(Activity activity, boolean grant) {
        // The shadow keeps the last permission request; the assertion fails if the click requested
        // none.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission request", request);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // For three permissions and grant false, the results are GRANTED, DENIED, DENIED.
            results[i] = grant || i == 0 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // On a grant the shadow application is updated too, so later checkSelfPermission calls
        // agree with the results passed in.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Returns from the system screen the activity opened for a result with the given action. */
    private void answerScreen(Activity activity, String action) {
        // The screen must have been started for a result, and with this exact action.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen opened for " + action, opened);
        assertEquals(action, opened.intent.getAction());
        // The same launch is also removed from the application's started queue, so later
        // getNextStartedActivity calls see only what the result triggers.
        drainTo(action, true);
        // The result is RESULT_OK with no data, so the activity must check the granted state
        // itself.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Pops started activities up to the one with this action or class name. */
    private Intent drainTo(String name, boolean required) {
        Intent next;
        // Intents that do not match are discarded on the way; a match is either the action or the
        // class name of an explicit component.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (name.equals(next.getAction())
                    || (next.getComponent() != null && name.equals(next.getComponent().getClassName()))) {
                return next;
            }
        }
        // With required false, running out of intents returns null instead of failing.
        if (required) throw new AssertionError("not started: " + name);
        return null;
    }

    private static void assertRequiredAlert(Activity activity, int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The alert text is read from the platform message view and compared with the expected
        // string resource.
        TextView text = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(message), text.getText().toString());
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static android.content.IntentFilter filter(String action, String scheme) {
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addDataScheme(scheme);
        // The DEFAULT category is added because implicit startActivity only resolves to activities
        // whose filters include it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
