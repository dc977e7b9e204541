/*
 * Holds one call-screen theme's video and button image sources, built in one of three ways: parsed
 * from a JSON string holding remote links, given as local values, or pointing at bundled asset
 * images under flash/<name>. A theme parsed from JSON starts with download false and only link
 * fields set; setDataDownloaded later stores the local sources and sets download to true.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CallSource implements Serializable {
    /**
     * The link fields hold remote URLs read from JSON, while video, btnAccept, btnReject and view
     * hold the local sources that the other constructors or setDataDownloaded fill in.
     */
    private String nameTheme, video, btnAccept, btnReject, view, linkVideo, linkAccept, linkReject, linkView, id;
    private boolean download;
    private boolean defaultFlash;
    private final String ID = "id";
    private final String NAME = "name";
    private final String ACCEPT = "accept";
    private final String REJECT = "reject";
    private final String VIDEO = "video";
    private final String VIEW = "view";

    public CallSource(String data) {
        // Each getData call parses the JSON text again; bad JSON or a missing key leaves that
        // field as "".
        id = getData(data, ID);
        nameTheme = getData(data, NAME);
        linkVideo = getData(data, VIDEO);
        linkAccept = getData(data, ACCEPT);
        linkReject = getData(data, REJECT);
        linkView = getData(data, VIEW);
        download = false;
        linkView = linkView.replace("www.dropbox.com","dl.dropboxusercontent.com");
        linkVideo = linkVideo.replace("www.dropbox.com","dl.dropboxusercontent.com");
        linkReject = linkReject.replace("www.dropbox.com","dl.dropboxusercontent.com");
        linkAccept = linkAccept.replace("www.dropbox.com","dl.dropboxusercontent.com");
    }

    /**
     * Local-source constructor: download is true, and id and the link fields stay null.
     */
    public CallSource(String nameTheme, String video, String btnAccept, String btnReject, String view) {
        this.nameTheme = nameTheme;
        this.video = video;
        this.btnAccept = btnAccept;
        this.btnReject = btnReject;
        this.view = view;
        this.download = true;
    }

    /**
     * 1 call source nay là nhận được khi đang goi là mac dinh
     *
     * @param download
     */
    public CallSource(String assetsPath, boolean download) {
        this.download = true;
        this.nameTheme = assetsPath;
        // Video is the lower-cased asset name, e.g. "Neon" gives "neon", and the three images are
        // read from assets/flash/Neon/.
        this.video = nameTheme.toLowerCase();
        this.download = download;
        // Only this constructor sets defaultFlash, so the other two leave it false.
        defaultFlash = true;
        this.btnAccept = "file:///android_asset/flash/" + assetsPath + "/accept.png";
        this.btnReject = "file:///android_asset/flash/" + assetsPath + "/reject.png";
        this.view = "file:///android_asset/flash/" + assetsPath + "/view.png";
    }

    /**
     * Link fields are left as they were; only the local sources and the download flag change.
     */
    public void setDataDownloaded(String video, String btnAccept, String btnReject, String view) {
        this.video = video;
        this.btnAccept = btnAccept;
        this.btnReject = btnReject;
        this.view = view;
        this.download = true;
    }

    public boolean isDefaultFlash() {
        return defaultFlash;
    }

    /**
     * Prints the stack trace and returns "" instead of throwing when the text is not valid JSON or
     * lacks the key.
     */
    private String getData(String data, String key) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            result = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getNameTheme() {
        return nameTheme;
    }

    public String getVideo() {
        return video;
    }

    public String getBtnAccept() {
        return btnAccept;
    }

    public String getBtnReject() {
        return btnReject;
    }

    public String getView() {
        return view;
    }

    public String getId() {
        return id;
    }

    public String getLinkAccept() {
        return linkAccept;
    }

    public String getLinkReject() {
        return linkReject;
    }

    public String getLinkVideo() {
        return linkVideo;
    }

    public String getLinkView() {
        return linkView;
    }

    public boolean isDownload() {
        return download;
    }
}
