/*
 * Downloads the four files of a call theme, a video and three images, into a folder named after
 * the theme under Const.PATH_DOWN_LOAD while a loading dialog shows progress. downLoadSource opens
 * the dialog and starts the inner AsyncTask. doInBackground fetches the files in order through
 * coppyFile, which publishes a label and a percentage that onProgressUpdate writes into the same
 * dialog. onPostExecute then closes the dialog, records the local paths on the CallSource only
 * when every file arrived, and always calls the listener with the theme folder path on success or
 * null on failure.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.dialog.LoaddingDialog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UtilDownLoadSource {
    /**
     * Created anew by each downLoadSource call and reached by the inner task's progress and
     * completion callbacks through this outer instance.
     */
    private LoaddingDialog pDialog;
    private String TAG = UtilDownLoadSource.class.getSimpleName();

    public UtilDownLoadSource() {
    }

    public void downLoadSource(Context context, final CallSource callSource, final IUtilDownLoadSource iUtilDownLoadSource) {

        pDialog = new LoaddingDialog(context, R.style.dialog_full_width);
        pDialog.show();
        pDialog.setTitle("Theme " + callSource.getNameTheme());
        // starting new Async Task
        DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(callSource, iUtilDownLoadSource);
        downloadFileFromURL.execute(callSource.getLinkVideo());
    }

    public interface IUtilDownLoadSource {
        /**
         * Called on the main thread once per download, with the theme folder path, or with null
         * when the folder check or any file failed.
         */
        void sucess(String path);
    }

    /**
     * Background Async Task to download file
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private CallSource callSource;
        private IUtilDownLoadSource iUtilDownLoadSource;
        private String pathVideo;
        private String pathAccept;
        private String pathReject;
        private String pathView;

        public DownloadFileFromURL(CallSource callSource, IUtilDownLoadSource iUtilDownLoadSource) {
            this.callSource = callSource;
            this.iUtilDownLoadSource = iUtilDownLoadSource;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... f_url) {
            // create folder
            File theFolder = new File(Const.PATH_DOWN_LOAD + callSource.getNameTheme());
            // Refuses theme names that resolve outside the download folder, for example one
            // containing "../", so nothing is written elsewhere; the task then yields null.
            if (!isInsideDownloadFolder(theFolder)) {
                return null;
            }
            if (!theFolder.exists()) {
                theFolder.mkdirs();
            }
            try {
                // Paths are kept relative to the download folder so that onPostExecute can prefix
                // them again when it stores them on the CallSource.
                this.pathVideo = callSource.getNameTheme() + File.separator + "video.mp4";
                this.pathAccept = callSource.getNameTheme() + File.separator + "accept.png";
                this.pathReject = callSource.getNameTheme() + File.separator + "reject.png";
                this.pathView = callSource.getNameTheme() + File.separator + "view.png";

                // The files are fetched one after another. A failed file stops the rest, and the
                // task then yields null.
                coppyFile(callSource.getLinkVideo(), pathVideo, "LOADDING...(1/4)");
                coppyFile(callSource.getLinkAccept(), pathAccept, "LOADDING...(2/4)");
                coppyFile(callSource.getLinkReject(), pathReject, "LOADDING...(3/4)");
                coppyFile(callSource.getLinkView(), pathView, "LOADDING...(4/4)");

            } catch (Exception e) {
                return null;
            }
            return Const.PATH_DOWN_LOAD + callSource.getNameTheme();
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setTvLoadding(progress[0]);
            // progress[1] is the integer percentage built by coppyFile. progress[0] is the step
            // label, which is blank when coppyFile had to create the download folder.
            pDialog.setProgress(Integer.parseInt(progress[1]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
            // set data, unless the download failed
            if (file_url != null)
                callSource.setDataDownloaded(Const.PATH_DOWN_LOAD + pathVideo, Const.PATH_DOWN_LOAD + pathAccept, Const.PATH_DOWN_LOAD + pathReject, Const.PATH_DOWN_LOAD + pathView);
            // Runs on failure as well, so the listener must accept null.
            iUtilDownLoadSource.sucess(file_url);
        }

        /**
         * Compares canonical paths, so "..", "." and symbolic links are resolved first. The target
         * must sit strictly below the base, which is checked by looking for the base plus a
         * separator: the folder itself or a sibling such as base-other fails, and an IOException
         * counts as outside.
         */
        private boolean isInsideDownloadFolder(File folder) {
            try {
                String base = new File(Const.PATH_DOWN_LOAD).getCanonicalPath();
                String target = folder.getCanonicalPath();
                return target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Opens one connection only to read the content length, then streams the body through a
         * second request to the same URL, copying 1024-byte chunks and publishing progress after
         * each read. Any exception is printed and rethrown, so the remaining files are skipped.
         */
        private void coppyFile(String urlBase, String pathOut1, String message) throws IOException {
            try {
                URL url = new URL(urlBase);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                BufferedInputStream input = new BufferedInputStream(url.openStream());

                String folder = Const.PATH_DOWN_LOAD;
                File fol = new File(folder);
                // Both branches copy the same way; the second first creates the download folder
                // with mkdir, which needs its parent to exist already.
                if (fol.isDirectory()) {
                    OutputStream output = new FileOutputStream(folder + pathOut1);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percentage is computed in long arithmetic before the cast: 512 of
                        // 2048 bytes gives 51200 / 2048 = 25. A reported length of zero throws
                        // ArithmeticException, which fails the download.
                        publishProgress(message, "" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else {
                    // create a folder if folder does not exit
                    new File(folder).mkdir();
                    OutputStream output = new FileOutputStream(folder + pathOut1);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("", "" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

}
