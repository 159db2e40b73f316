/*
 * Lookup callback for a document download started by SharePointFileDetailView.load. On success it
 * decodes the first returned element from Base64, writes the bytes into a SharePointData folder in
 * the app cache under a name made from the view's URL, and loads that file into the view's
 * WebView. Each of the three callbacks hides the view's loading indicator.
 */
package com.wellario.modules.sharepoint;

import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.wellario.util.StringUtil;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class FileDetailCallback implements LookupCallback {

    final SharePointFileDetailView detailView;


    FileDetailCallback(SharePointFileDetailView sharePointFileDetailView) {
        detailView = sharePointFileDetailView;
    }


    @Override
    public void onTimeout() {
        detailView.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError(String message) {
        detailView.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onItemsLoaded(ArrayList objectDataList, String method) {
        detailView.loadingView.setVisibility(View.GONE);

        // Only element 0 is used, and it must be a Base64 string; an empty list throws
        // IndexOutOfBoundsException.
        String base64File = (String) objectDataList.get(0);

        byte[] data = Base64.decode(base64File, Base64.DEFAULT);

        String folder = detailView.getActivity().getCacheDir().getAbsolutePath() + "/SharePointData/";

        File sharePointDir = new File(folder);
        // File.delete only removes an empty directory, so a folder that still holds earlier files
        // stays, and the mkdirs call below is skipped.
        if (sharePointDir.exists()) {
            sharePointDir.delete();
        }
        if (!sharePointDir.exists()) {
            sharePointDir.mkdirs();
        }

        FileOutputStream out = null;

        // Encoded spaces are turned back into spaces before the name is sanitized; the whole URL
        // string, not just its last segment, is passed on.
        String fileReplacement = detailView.url.toString().replace("%20", " ");

        File file = new File( folder + StringUtil.sanitizeFileName(fileReplacement));

        try {
            // With append set to false, an earlier copy under the same name is overwritten.
            out = new FileOutputStream( file, false);
        }
        catch (FileNotFoundException e) {
            Log.e( detailView.logTag, e.getMessage() );
            return;
        }

        try {
            out.write(data);
            out.flush();
            out.close();

        }
        catch (IOException e) {
            Log.e( detailView.logTag, e.getMessage() );
            IOUtils.closeQuietly(out);
            return; // an incomplete file is not shown
        }

        if (detailView.url != null) {
            detailView.webView.loadUrl("file:///" + file.getAbsolutePath());
        }
    }
}
