/*
 * Builds intents that play or share an episode.
 */
package com.wellario.modules.podcast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.wellario.util.IntentUtil;

import java.io.File;

/** Opening and sharing episodes. */
public class PodcastUtils {

    /** Plays the downloaded file when there is one, else the media URL. */
    public static void openItem(Activity activity, PodcastItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (item.isDownloaded()) {
            // The authority, package name plus ".podcast.files", must match a FileProvider
            // declared for the app, or getUriForFile throws.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".podcast.files",
                    new File(PodcastFetcher.getMediaFilePath(item)));
            // Lets the receiving player read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse(item.mediaUrlString);
        }
        intent.setDataAndType(uri, item.mediaType != null ? item.mediaType : "audio/*");
        IntentUtil.startActivity(activity, intent);
    }

    public static void shareItem(Activity activity, PodcastItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.title);
        // Shares the media URL, not the downloaded file.
        intent.putExtra(Intent.EXTRA_TEXT, item.mediaUrlString);
        // The chooser has no title (null).
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
