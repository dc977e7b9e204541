/*
 * Keeps the process-wide list of call themes: built-in ones named by the folders under
 * assets/flash, downloaded ones found on storage, and ones announced by a JSON array fetched from
 * Const.LINK. getInstance builds the single instance, whose constructor fills the list from assets
 * first and storage second, so a lookup by name finds an asset theme before a downloaded one of
 * the same name. loadDataFromserver reads the JSON on a worker thread and posts each theme to the
 * main thread, where it is added only if its name is new, and the listener is told after each
 * addition.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilsColorFlash {
    private static UtilsColorFlash utilsColorFlash = null;
    /**
     * Shared by every caller and returned directly by getCallSourcesList, so changes made through
     * it or by server results are seen everywhere; the server callbacks change it on the main
     * thread.
     */
    private List<CallSource> callSourcesList = new ArrayList<>();
    private Context context;

    public List<CallSource> getCallSourcesList() {
        return callSourcesList;
    }

    public void loadDataFromserver(final IUtilsColorFlash iUtilsColorFlash) {
        loadDataJson(Const.LINK, new IGetJsonLink() {
            @Override
            public void onResponData(CallSource callSourceJson) {
                // The check is by name, so a server theme with the same name as an asset,
                // downloaded or earlier server theme is dropped, and updateData is not called for
                // it.
                if (!checkExitSource(callSourceJson)) {
                    callSourcesList.add(callSourceJson);
                    iUtilsColorFlash.updateData();
                }
            }
        });
    }

    private boolean checkExitSource(CallSource callSource){
        boolean exit = false;
        for (int i = 0; i < callSourcesList.size(); i ++){
            if(callSource.getNameTheme().equals(callSourcesList.get(i).getNameTheme())){
                exit = true;
                break;
            }
        }
        return exit;
    }

    public interface IUtilsColorFlash {
        void updateData();
    }

    private UtilsColorFlash(Context context) {
        this.context = context;
        initListStyle();
        loadFlashDownloaded();
    }

    /**
     * Each entry name in Const.FOLDER_DOWN_LOAD is treated as a theme and joined to
     * Const.PATH_DOWN_LOAD with the same file names the downloader writes. The theme is kept only
     * when all four files exist, and its name is not checked against the asset themes already
     * listed.
     */
    private void loadFlashDownloaded() {
        File file = new File(Const.FOLDER_DOWN_LOAD);
        if (file.exists()) {
            String[] listPath = file.list();
            if (listPath != null) {
                for (int i = 0; i < listPath.length; i++) {
                    String nameTheme = listPath[i];
                    String videoPath = Const.PATH_DOWN_LOAD + nameTheme + File.separator + "video.mp4";
                    String acceptImg = Const.PATH_DOWN_LOAD + nameTheme + File.separator + "accept.png";
                    String rejectImg = Const.PATH_DOWN_LOAD + nameTheme + File.separator + "reject.png";
                    String viewImg = Const.PATH_DOWN_LOAD + nameTheme + File.separator + "view.png";
                    CallSource callSource = new CallSource(nameTheme, videoPath, acceptImg, rejectImg, viewImg);
                    if (checkExit(callSource))
                        callSourcesList.add(
                                callSource);
                }
            }
        }
    }

    public static UtilsColorFlash getInstance(Context context) {
        if (utilsColorFlash == null) {
            utilsColorFlash = new UtilsColorFlash(context);
        }
        return utilsColorFlash;
    }

    /**
     * init list style in assets/flash
     */
    private void initListStyle() {
        try {
            // A listing failure is printed and leaves the list without asset themes.
            String[] listTheme = context.getAssets().list("flash");
            for (int i = 0; i < listTheme.length; i++) {
                CallSource callSource = new CallSource(listTheme[i], true);
                callSourcesList.add(callSource);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the accept, reject, video and view files all exist, so a partly downloaded
     * theme is left out.
     */
    private static boolean checkExit(CallSource callSource) {
        boolean exit = false;
        File file1 = new File(callSource.getBtnAccept());
        if (file1.exists()) {
            File file2 = new File(callSource.getBtnReject());
            if (file2.exists()) {
                File file3 = new File(callSource.getVideo());
                if (file3.exists()) {
                    File file4 = new File(callSource.getView());
                    if (file4.exists()) {
                        exit = true;
                    }
                }
            }
        }
        return exit;
    }

    /**
     * get callSource by name
     */
    public CallSource getCallSource(String nameTheme) {
        // A linear scan that returns the first theme with this name, or null when none matches.
        for (int i = 0; i < callSourcesList.size(); i++) {
            if (callSourcesList.get(i).getNameTheme().equals(nameTheme)) {
                return callSourcesList.get(i);
            }
        }
        return null;
    }

    private void loadDataJson(final String link, final IGetJsonLink iGetJsonLink) {
        // Bound to the main looper, so onResponData runs on the UI thread whichever thread called
        // loadDataFromserver.
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    URL url = new URL(link);
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    url.openStream()));

                    try {
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            json += inputLine;
                        }
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // A read failure is only logged. Parsing then runs on the text gathered so
                    // far, and if that is not a valid array nothing is posted.
                    e.printStackTrace();
                    UtilLog.log("loadDataFromserver Error1: " + e.getMessage());
                }
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final CallSource callSourceJson = new CallSource(jsonObject.toString());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                iGetJsonLink.onResponData(callSourceJson);
                            }
                        });

                    }
                } catch (Exception e) {
                    // An element that fails to parse stops the loop, but the items already posted
                    // are still delivered.
                    UtilLog.log("loadDataFromserver Error2: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public interface IGetJsonLink {
        void onResponData(CallSource callSourceJson);
    }
}
