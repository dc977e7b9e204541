/*
 * Drives MainActivity under Robolectric through the theme grid, the themed main screen, the theme
 * broadcasts and the call-screen pages. Each test first builds the disk state the app reads: theme
 * folders under FOLDER_THEME, call screens under PATH_DOWN_LOAD, preferences, and the online lists
 * served by a LocalFileServer that is started per test in a temporary folder. Only then does it
 * call startMain, because the screen built at start reads that state. The tests then click rows,
 * found through openThemeGrid, openCallScreens, row and child, and check the rows' labels, the
 * started intents and the preferences the app wrote.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.PreviewActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.StartActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.dialog.LoaddingDialog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.AllContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.CallHistoryFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ChangeFlashColorFrament;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ChangeThemeFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.MainFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingThemeFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import host.LocalFileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29 theme grid, J30 themed main screen, J31 theme broadcasts, J32 call screens. Theme folders and
 * call screens are written by the tests under the app's ContactAndDialer and CallScreen folders;
 * the online lists come from host.LocalFileServer.
 */
public class ThemesJobsTest extends AppTestBase {

    /**
     * Package names that serve both as folder names under FOLDER_THEME and as the store ids in the
     * market links the grid opens.
     */
    private static final String BLUE = "com.test.theme.blue";
    private static final String RED = "com.test.theme.red";
    /**
     * Action of the theme-change broadcast; the tests send it with a PATH_THEME extra that is
     * relative to FOLDER_THEME.
     */
    private static final String CHANGE_THEME = "com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.CHANGE_THEME";

    /**
     * A new server for each test; files written under its folder are what the app's online lists
     * and downloads receive.
     */
    private LocalFileServer server;
    /**
     * The app's preference store, through which every test checks the theme or call screen in use.
     */
    private UtilShareFrefence prefs;

    @Before
    public void setUpStorage() throws Exception {
        // Fetched before any test writes preferences, so useTheme and putString calls land in the
        // same store the app reads.
        prefs = UtilShareFrefence.getInstance(app);
        server = LocalFileServer.start(Files.createTempDirectory("served").toFile());
        // After this call, list_theme.json and call_source_contact.txt under the served folder
        // become the online lists the grids show, as the grid tests bear out.
        server.pointAppLinks();
    }

    @After
    public void tearDownStorage() {
        // Tests that stop the server early still reach this; afterwards the served temporary
        // folder is removed.
        server.stop();
        delete(server.getFolder());
    }

    // ---------------------------------------------------------------- J29 theme grid

    @Test
    public void themeGridListsThemesAndTappingAnInstalledOneStoresItAndRestarts() throws Exception {
        // With its icon_theme.png written, Blue counts as installed, so its row is labelled Apply.
        writeTheme(BLUE, "Theme_Blue");
        serveThemeList();
        MainActivity main = startMain();

        RecyclerView grid = openThemeGrid(main);
        // The count reaches 5 only after the served list adds Red to the three built-in rows and
        // Blue; idle then lays the rows out so rows() can read them by position.
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        idle();
        assertEquals(Arrays.asList("Default:Using", "Ios:Instal", "Ss:Instal", "Blue:Apply", "Red:Instal"), rows(grid));
        // Tapping the theme in use only shows a toast and starts no activity.
        row(grid, "Default").performClick();
        assertEquals("Theme is being used", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tapping an installed theme stores the flag, the path as package/separator/name and the
        // icon path, then restarts through StartActivity.
        row(grid, "Blue").performClick();
        assertTrue(prefs.getBoolen(Const.USE_THEME, false));
        assertEquals(BLUE + File.separator + "Theme_Blue", prefs.getString(Const.PATH_THEME, ""));
        assertEquals(Const.FOLDER_THEME + "/" + BLUE + "/Theme_Blue/icon/icon_theme.png", prefs.getString("IMAGE_THEME", ""));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
    }

    private void serveThemeList() throws IOException {
        // A single online entry; its pathImage points at red.png on the server, and newTheme and
        // hotTheme are JSON strings, not booleans.
        serve("list_theme.json", "[{\"name\":\"Theme_Red\",\"packageName\":\"" + RED + "\",\"pathImage\":\""
                + server.url("red.png") + "\",\"newTheme\":\"true\",\"hotTheme\":\"false\"}]");
        // Gives the served image URL a real PNG to load.
        writePng(new File(server.getFolder(), "red.png"));
    }

    @Test
    public void themeInUseIsMarkedAndTheDefaultOneResetsIt() throws Exception {
        writeTheme(BLUE, "Theme_Blue");
        // Set before startMain, so the grid marks Blue as Using from the start.
        useTheme(BLUE + File.separator + "Theme_Blue");
        serveThemeList();
        MainActivity main = startMain();

        RecyclerView grid = openThemeGrid(main);
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        idle();
        assertEquals("Blue:Using", rows(grid).get(3));
        row(grid, "Blue").performClick();
        assertEquals("Theme is being used", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tapping Default clears the theme: the flag becomes false and the path an empty string.
        row(grid, "Default").performClick();
        assertFalse(prefs.getBoolen(Const.USE_THEME, true));
        // The null default makes sure the key holds an empty string and has not simply been
        // removed.
        assertEquals("", prefs.getString(Const.PATH_THEME, null));
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeNotInstalledOpensItsStorePage() throws Exception {
        // A theme folder without its preview icon is not a complete install.
        write(new File(Const.FOLDER_THEME, "com.test.theme.green/Theme_Green/data/list_icon.xml"), "<icons/>");
        // The served list still adds Red, so the grid ends up with 5 rows: three built-in, Green
        // from disk and Red.
        serveThemeList();
        MainActivity main = startMain();

        RecyclerView grid = openThemeGrid(main);
        waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        idle();
        // Green has a folder but no icon, so it is labelled Instal just like the online Red.
        assertEquals(Arrays.asList("Green:Instal", "Red:Instal"), rows(grid).subList(3, 5));
        row(grid, "Green").performClick();
        // Both a half-installed theme and an online one open the market page for their package.
        assertEquals(Uri.parse("market://details?id=com.test.theme.green"), shadowOf(main).getNextStartedActivity().getData());
        row(grid, "Red").performClick();
        assertEquals(Uri.parse("market://details?id=" + RED), shadowOf(main).getNextStartedActivity().getData());
        // Neither tap stores a theme.
        assertFalse(prefs.getBoolen(Const.USE_THEME, false));
    }

    @Test
    public void withoutServerAnswerTheGridKeepsTheLocalThemes() throws Exception {
        writeTheme(Const.THEME_IOS, "Theme_IOS");
        writeTheme(BLUE, "Theme_Blue");
        // With the server stopped there is no count change to wait for, so the test lets one
        // second of wall-clock time pass instead.
        server.stop();
        MainActivity main = startMain();

        RecyclerView grid = openThemeGrid(main);
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        // Four rows, with no online entry. Ios now reads Apply because its folder was written,
        // while Ss keeps Instal.
        assertEquals(Arrays.asList("Default:Using", "Ios:Apply", "Ss:Instal", "Blue:Apply"), rows(grid));
        row(grid, "Ios").performClick();
        // The built-in Ios row, once installed, stores its path just as a downloaded theme does.
        assertEquals(Const.THEME_IOS + File.separator + "Theme_IOS", prefs.getString(Const.PATH_THEME, ""));
    }

    @Test
    public void backButtonsOfTheThemePagesReturnToTheMainScreen() throws Exception {
        MainActivity main = startMain();
        // The first value is a view id; 0 and 1 are indexes of the theme pages' child fragments,
        // each with its own btn_back.
        for (int id : new int[]{R.id.btn_back, 0, 1}) {
            // Reopened on each pass because the previous pass's back button left the main screen
            // showing.
            openThemeGrid(main);
            SettingThemeFragment pages = child(main, SettingThemeFragment.class);
            View back = id == R.id.btn_back ? pages.getView().findViewById(id)
                    : pages.getChildFragmentManager().getFragments().get(id).getView().findViewById(R.id.btn_back);
            back.performClick();
            idle();
            // Fails unless MainFragment is visible again.
            child(main, MainFragment.class);
        }
    }

    /** The main screen's menu button opens the drawer, whose theme button shows the theme pages. */
    private RecyclerView openThemeGrid(MainActivity main) {
        // The menu button opens the drawer, and the drawer's theme button shows
        // SettingThemeFragment.
        main.findViewById(R.id.btn_show_menu).performClick();
        main.findViewById(R.id.btn_show_theme).performClick();
        // Lets the fragment transaction run so the child pages exist before they are read.
        idle();
        Fragment page = child(main, SettingThemeFragment.class).getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof ChangeThemeFragment);
        return page.getView().findViewById(R.id.recycle_view);
    }

    /** What the theme grid stores when a theme is tapped. */
    private void useTheme(String path) {
        // Writes only these two keys, before startMain, so the main screen is built with the theme
        // already in use.
        prefs.putBoolean(Const.USE_THEME, true);
        prefs.putString(Const.PATH_THEME, path);
    }

    // ---------------------------------------------------------------- J30 themed UI

    /** list_icon.xml naming the tab icons of the three default tabs and the dialer. */
    private static final String LIST_ICON = "<icons image_background=\"bg\" color_tab_select=\"#FF0000\" height_tab_select=\"4\""
            + " icon_fragment_favorites1=\"fav\" icon_fragment_favorites2=\"fav\" icon_fragment_history1=\"history\""
            + " icon_fragment_history2=\"history\" icon_fragment_contact1=\"contact\" icon_fragment_contact2=\"contact\"/>";
    /** main_fragment.xml: the views MainFragment looks up, built by CreateView; Space is a tag it doesn't know. */
    private static final String MAIN_FRAGMENT = "<LinearLayout layout_width=\"-1\" layout_height=\"-1\" orientation=\"1\">"
            + "<TextView id=\"btn_show_search\" text=\"Find\" textSize=\"20\" layout_gravity=\"right\" layout_width=\"-2\" layout_height=\"-2\"/>"
            + "<ImageView id=\"btn_show_dial\" scaleType=\"centerCrop\" layout_width=\"48\" layout_height=\"48\"/>"
            + "<com.daimajia.swipe.SwipeLayout layout_width=\"-2\" layout_height=\"-2\"><Space/>"
            + "<TextView id=\"btn_option\" text=\"More\" layout_width=\"-2\" layout_height=\"-2\"/></com.daimajia.swipe.SwipeLayout>"
            + "<EditText id=\"input_search\" inputType=\"textEmailAddress\" layout_width=\"-1\" layout_height=\"-2\"/>"
            + "<android.support.design.widget.TabLayout id=\"tab_layout\" layout_width=\"-1\" layout_height=\"48\"/>"
            + "<android.support.v4.view.ViewPager id=\"view_pager\" layout_width=\"-1\" layout_height=\"-1\"/>"
            + "</LinearLayout>";

    /**
     * At xhdpi the density is 2, so the theme's textSize 20 comes out as 40 px.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void themeInUseBuildsTheMainScreenFromItsFiles() throws Exception {
        // Files are given as path/text pairs; viewpager_main.xml names two pages, history and then
        // contact.
        File theme = writeTheme(BLUE, "Theme_Blue", "data/list_icon.xml", LIST_ICON, "data/main_fragment.xml", MAIN_FRAGMENT,
                "data/viewpager_main.xml", "<pager><page name=\"FRAGMENT_HISTORY\"/><page name=\"FRAGMENT_CONTACT\"/></pager>");
        // Named after icon_fragment_history1="history" in LIST_ICON, so the history tab can find
        // its icon.
        writePng(new File(theme, "icon/history.png"));
        useTheme(BLUE + File.separator + "Theme_Blue");
        MainActivity main = startMain();

        View content = main.findViewById(R.id.content_main);
        assertEquals("Find", text(content, R.id.btn_show_search));
        TextView find = content.findViewById(R.id.btn_show_search);
        assertEquals(40f, find.getTextSize(), 0f);
        assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) find.getLayoutParams()).gravity);
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) content.findViewById(R.id.btn_show_dial)).getScaleType());
        // The SwipeLayout tag yields a FrameLayout parent for btn_option, and the unknown Space
        // tag does not stop the build.
        assertTrue(content.findViewById(R.id.btn_option).getParent() instanceof FrameLayout);
        // textEmailAddress becomes the text class combined with the email-address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) content.findViewById(R.id.input_search)).getInputType());
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof CallHistoryFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof AllContactFragment);
        // The themed pager opens on its second page, the contact list.
        assertEquals(1, pager.getCurrentItem());
        // The history tab's icon is the theme's icon/history.png, loaded by Picasso, whose
        // dispatcher hands results on after a delay: the clock moves on while waiting.
        ImageView historyIcon = ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView().findViewById(R.id.image_tab);
        waitUntil(() -> {
            // Each poll moves the main looper clock on by 50 ms, so Picasso's delayed result is
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return historyIcon.getDrawable() != null && historyIcon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        // On the themed screen the drawer stays locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void themeWithoutItsTabListKeepsTheDefaultTabs() throws Exception {
        // Without viewpager_main.xml the themed layout still applies, but the pager keeps its
        // three default tabs.
        writeTheme(BLUE, "Theme_Blue", "data/list_icon.xml", LIST_ICON, "data/main_fragment.xml", MAIN_FRAGMENT);
        useTheme(BLUE + File.separator + "Theme_Blue");
        MainActivity main = startMain();

        assertEquals("Find", text(main.findViewById(R.id.content_main), R.id.btn_show_search));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void themeFileWithABadValueGivesTheBundledScreen() throws Exception {
        // A fractional layout_height makes the theme's layout unusable.
        writeTheme(BLUE, "Theme_Blue", "data/list_icon.xml", LIST_ICON, "data/main_fragment.xml",
                "<LinearLayout><View layout_height=\"1.5\"/></LinearLayout>");
        useTheme(BLUE + File.separator + "Theme_Blue");
        MainActivity main = startMain();

        // The whole bundled screen is used, with its own Search text, rather than a part-themed
        // one.
        assertEquals("Search", text(main.findViewById(R.id.content_main), R.id.btn_show_search));
    }

    // ---------------------------------------------------------------- J31 theme broadcasts

    @Test
    public void changeThemeBroadcastSwitchesTheTheme() throws Exception {
        // The folder must exist; this test checks only the stored values.
        writeTheme(BLUE, "Theme_Blue");
        startMain();

        // The path is written with "/" rather than File.separator and is stored exactly as sent.
        app.sendBroadcast(new Intent(CHANGE_THEME).putExtra("PATH_THEME", BLUE + "/Theme_Blue"));
        idle();
        assertTrue(prefs.getBoolen(Const.USE_THEME, false));
        assertEquals(BLUE + "/Theme_Blue", prefs.getString(Const.PATH_THEME, ""));
        // IMAGE_THEME is derived from the path: FOLDER_THEME/path/icon/icon_theme.png.
        assertEquals(Const.FOLDER_THEME + "/" + BLUE + "/Theme_Blue/icon/icon_theme.png", prefs.getString("IMAGE_THEME", ""));
    }

    @Test
    public void changeThemeBroadcastWithoutAPathInsideTheThemeFolderIsIgnored() {
        // A missing extra, an empty one and one that climbs out of FOLDER_THEME with ../ are each
        // sent in turn.
        for (String path : new String[]{null, "", "../../outside"}) {
            app.sendBroadcast(new Intent(CHANGE_THEME).putExtra("PATH_THEME", path));
            idle();
            // After each send, both keys must still hold their defaults.
            assertFalse(prefs.getBoolen(Const.USE_THEME, false));
            assertEquals("", prefs.getString(Const.PATH_THEME, ""));
        }
    }

    @Test
    public void removingTheThemePackageInUseResetsTheThemeAndDeletesItsFolder() throws Exception {
        // writeTheme returns the theme folder; its parent is the package folder, which is what
        // gets deleted.
        File blue = writeTheme(BLUE, "Theme_Blue", "data/list_icon.xml", LIST_ICON).getParentFile();
        File red = writeTheme(RED, "Theme_Red").getParentFile();
        useTheme(BLUE + "/Theme_Blue");

        // A removal that is part of a package replacement leaves both the folder and the stored
        // path alone.
        packageRemoved(BLUE, true);
        assertTrue(blue.exists());
        assertEquals(BLUE + "/Theme_Blue", prefs.getString(Const.PATH_THEME, ""));

        // Removing a theme that is not in use deletes only its folder, and that happens
        // asynchronously, hence the wait.
        packageRemoved(RED);
        waitUntil(() -> !red.exists());
        assertEquals(BLUE + "/Theme_Blue", prefs.getString(Const.PATH_THEME, ""));

        // Removing the package in use deletes its folder and also clears the flag and the path.
        packageRemoved(BLUE);
        waitUntil(() -> !blue.exists());
        assertFalse(prefs.getBoolen(Const.USE_THEME, true));
        assertEquals("", prefs.getString(Const.PATH_THEME, null));
    }

    /**
     * The system's PACKAGE_REMOVED, handed to the receiver the manifest registers. Robolectric
     * registers the manifest's filters without their data scheme, so its sendBroadcast drops a
     * package: intent; the registered receiver is found by the action instead.
     */
    private void packageRemoved(String pkg) {
        // A plain removal: EXTRA_REPLACING is false.
        packageRemoved(pkg, false);
    }

    private void packageRemoved(String pkg, boolean replacing) {
        // The package name goes in the intent's data as a package: URI, and replacing goes in
        // EXTRA_REPLACING.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // Only the first receiver that lists the action is called, and it is called directly and
        // synchronously.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getIntentFilter().hasAction(intent.getAction())) {
                registered.getBroadcastReceiver().onReceive(app, intent);
                return;
            }
        }
        // Fails loudly when no receiver has the action, so a missing registration cannot pass the
        // test by mistake.
        throw new AssertionError("no receiver for " + intent);
    }

    // ---------------------------------------------------------------- J32 call screens

    /** The online call-screen list: Wave's four files are served, Lost's are not. */
    private void serveCallScreens() throws IOException {
        // Builds a JSON array by hand: each entry has id and name plus URLs for video, accept,
        // reject and view.
        StringBuilder list = new StringBuilder("[");
        for (String name : new String[]{"Wave", "Lost"}) {
            // The list starts as "[", so a length over 1 means an entry is already there and a
            // comma is needed before the next one.
            list.append(list.length() > 1 ? "," : "").append("{\"id\":\"").append(name).append("\",\"name\":\"").append(name).append('"');
            for (String file : new String[]{"video", "accept", "reject", "view"}) {
                list.append(",\"").append(file).append("\":\"").append(server.url(name + "/" + file)).append('"');
            }
            list.append('}');
        }
        // The served list has two entries, Wave and Lost.
        serve("call_source_contact.txt", list.append(']').toString());
        // Only Wave's files are served; Lost's four URLs point at files that do not exist, so its
        // download fails.
        serve("Wave/video", "wave video");
        // Served without an extension; the app saves them as accept.png and so on, as the download
        // test checks.
        for (String file : new String[]{"accept", "reject", "view"}) writePng(new File(server.getFolder(), "Wave/" + file));
    }

    /** A call screen downloaded before: its folder under CallScreen with the four files. */
    private static void writeDownloaded(String name) throws IOException {
        // The name is appended straight onto PATH_DOWN_LOAD, the same way the assertions build the
        // app's paths.
        write(new File(Const.PATH_DOWN_LOAD + name, "video.mp4"), name + " video");
        for (String file : new String[]{"accept.png", "reject.png", "view.png"}) writePng(new File(Const.PATH_DOWN_LOAD + name, file));
    }

    @Test
    public void callScreenIsDownloadedPreviewedAndApplied() throws Exception {
        // A screen already on disk plus the two online ones gives three rows.
        writeDownloaded("Old");
        serveCallScreens();
        MainActivity main = startMain();

        RecyclerView grid = openCallScreens(main);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        idle();
        assertEquals(Arrays.asList("Old:downloaded", "Wave:online", "Lost:online"), callScreens(grid));
        // The flash switch sits on the second child page, the call-screen page opened above.
        ImageView flash = child(main, SettingThemeFragment.class).getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.btn_flash);
        // Starts in the off image; a tap turns FLASH_CALL on.
        assertEquals(R.drawable.btn_turn_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertTrue(prefs.getBoolen("FLASH_CALL", false));

        // Downloading shows a LoaddingDialog titled with the screen's name, which is dismissed
        // once the download ends.
        row(grid, "Wave").findViewById(R.id.btn_download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoaddingDialog && progress.isShowing());
        assertEquals("Theme Wave", ((TextView) progress.findViewById(R.id.tv_title)).getText().toString());
        waitUntil(() -> !progress.isShowing());
        File video = new File(Const.PATH_DOWN_LOAD + "Wave/video.mp4");
        // The video holds the exact served text, which shows that the bytes were copied unchanged.
        assertEquals("wave video", new String(Files.readAllBytes(video.toPath()), StandardCharsets.UTF_8));
        for (String file : new String[]{"accept.png", "reject.png", "view.png"}) {
            assertTrue(file, new File(Const.PATH_DOWN_LOAD + "Wave", file).length() > 0);
        }
        idle();
        // After the download the row hides its download button, so it reads as downloaded.
        assertEquals("Wave:downloaded", callScreens(grid).get(1));

        // Tapping a downloaded screen opens PreviewActivity with it.
        row(grid, "Wave").findViewById(R.id.image_flash).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real PreviewActivity so its views can be checked.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The preview plays the downloaded video file by its path.
        assertEquals(video.getPath(), shadowOf((VideoView) preview.findViewById(R.id.bg_video)).getVideoURIString());
        View apply = preview.findViewById(R.id.tv_apply);
        // Apply stores the screen's name and hides itself.
        apply.performClick();
        assertEquals("Wave", prefs.getString("USE_COLOR_FLASH", ""));
        assertEquals(View.GONE, apply.getVisibility());
    }

    @Test
    public void failedDownloadLeavesNoCallScreenFiles() throws Exception {
        serveCallScreens();
        MainActivity main = startMain();

        RecyclerView grid = openCallScreens(main);
        // No screen is on disk here, so only the two online rows appear.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        idle();
        // Tapping the preview of a screen that is not downloaded starts its download instead of
        // opening it.
        row(grid, "Lost").findViewById(R.id.image_flash).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Please watting download this theme!", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !progress.isShowing());
        // The failed download leaves no video behind and opens no preview, and the row stays
        // online.
        assertFalse(new File(Const.PATH_DOWN_LOAD + "Lost/video.mp4").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
        idle();
        assertEquals("Lost:online", callScreens(grid).get(1));
    }

    @Test
    public void withoutServerAnswerTheAppliedDownloadedScreenIsListed() throws Exception {
        writeDownloaded("Old");
        writeDownloaded("Blue");
        // Marks Old as the screen in use, so its row shows the apply indicator.
        prefs.putString("USE_COLOR_FLASH", "Old");
        server.stop();
        MainActivity main = startMain();

        RecyclerView grid = openCallScreens(main);
        long end = System.currentTimeMillis() + 1000;
        // With the server stopped, the test lets one second pass for the disk listing to load.
        waitUntil(() -> System.currentTimeMillis() > end);
        List<String> rows = callScreens(grid);
        // The row order follows the disk listing, which the test does not fix, so the rows are
        // sorted before they are compared.
        Collections.sort(rows);
        assertEquals(Arrays.asList("Blue:downloaded", "Old:downloaded applied"), rows);
        row(grid, "Old").findViewById(R.id.image_flash).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Previewing the screen in use hides Apply.
        assertEquals(View.GONE, preview.findViewById(R.id.tv_apply).getVisibility());
    }

    /** The theme pages' second tab. */
    private RecyclerView openCallScreens(MainActivity main) {
        openThemeGrid(main);
        SettingThemeFragment pages = child(main, SettingThemeFragment.class);
        ((TabLayout) pages.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        Fragment page = pages.getChildFragmentManager().getFragments().get(1);
        // Fails unless that page is ChangeFlashColorFrament and visible.
        assertTrue(page instanceof ChangeFlashColorFrament && page.isVisible());
        return page.getView().findViewById(R.id.recycle_view);
    }

    /** Each row of the call-screen grid as "name:downloaded|online[ applied]", in adapter order. */
    private static List<String> callScreens(RecyclerView grid) {
        // Reads rows by adapter position, so the grid must be laid out first; an unlaid row would
        // be null.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = grid.getLayoutManager().findViewByPosition(i);
            // A visible download button means online, otherwise downloaded; a visible apply button
            // adds " applied".
            rows.add(text(row, R.id.name_flash) + (row.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE ? ":online" : ":downloaded")
                    + (row.findViewById(R.id.btn_apply).getVisibility() == View.VISIBLE ? " applied" : ""));
        }
        return rows;
    }

    // ---------------------------------------------------------------- helpers

    private <T extends Fragment> T child(MainActivity main, Class<T> type) {
        // Fragments are looked up by a tag equal to their class name.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        // Must be both attached and visible, which catches a page that was added but then hidden.
        assertTrue(type.getSimpleName() + " not shown", fragment != null && fragment.isVisible());
        return type.cast(fragment);
    }

    /** Each row of a theme grid as "name:label", in adapter order. */
    private static List<String> rows(RecyclerView grid) {
        // Same position-based reading as callScreens, using the theme row's name and type labels.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = grid.getLayoutManager().findViewByPosition(i);
            rows.add(text(row, R.id.name_theme) + ":" + text(row, R.id.type_theme));
        }
        return rows;
    }

    private static View row(RecyclerView grid, String name) {
        // Scans only the grid's attached children, so the row must be on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView label = row.findViewById(R.id.name_theme);
            // Call-screen rows have no name_theme, so the lookup falls back to name_flash.
            if (label == null) label = row.findViewById(R.id.name_flash);
            if (label.getText().toString().equals(name)) return row;
        }
        // Throws when no row shows the name.
        throw new AssertionError("no row " + name);
    }

    /** A theme folder as its package unpacks it: FOLDER_THEME/pkg/name with its preview icon and the given files (path, text pairs). */
    private static File writeTheme(String pkg, String name, String... files) throws IOException {
        // Builds FOLDER_THEME/pkg/name, for example FOLDER_THEME/com.test.theme.blue/Theme_Blue.
        File dir = new File(Const.FOLDER_THEME, pkg + File.separator + name);
        // Always written, because a folder without this icon is listed as not installed.
        writePng(new File(dir, "icon/icon_theme.png"));
        // Takes the varargs as path/text pairs; an odd count throws on files[i + 1].
        for (int i = 0; i < files.length; i += 2) {
            write(new File(dir, files[i]), files[i + 1]);
        }
        return dir;
    }

    private void serve(String name, String text) throws IOException {
        // The file is written under the served folder, so it can be reached at server.url(name).
        write(new File(server.getFolder(), name), text);
    }

    private static void write(File file, String text) throws IOException {
        // Creates missing parent folders first, so nested paths such as data/list_icon.xml can be
        // written in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void writePng(File file) throws IOException {
        file.getParentFile().mkdirs();
        // A 2x2 black RGB PNG: enough for a non-empty file that decodes as an image.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", file);
    }
}
