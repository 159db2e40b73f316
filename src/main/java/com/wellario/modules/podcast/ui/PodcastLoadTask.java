/*
 * Background task that builds one PodcastInfo per feed URL, from cache when allowed and from the
 * network otherwise, then sorts them newest first. The activity and listener are held weakly, so
 * the task cannot keep them alive and skips callbacks once they are gone. onPreExecute reports
 * loading; onPostExecute reports the last error, if any, then hands over the list, which may be
 * partial or empty.
 */
package com.wellario.modules.podcast.ui;

import android.app.Activity;
import android.os.AsyncTask;

import com.wellario.modules.podcast.PodcastFetcher;
import com.wellario.modules.podcast.PodcastInfo;
import com.wellario.seattleclouds.R;
import com.wellario.util.AppUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class PodcastLoadTask extends AsyncTask<String, Void, ArrayList> {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<PodcastLoadListener> listenerRef;

    /**
     * When false, every feed is fetched from the network and the cache is never read.
     */
    private final boolean useCache;

    /**
     * Holds only the last failure; an earlier feed's error is overwritten by a later one.
     */
    private Integer errorResId;
    /**
     * True if at least one feed came from cache; passed to showPodcasts as restored.
     */
    private boolean loadedFromCache;


    public PodcastLoadTask(Activity activity,
                           PodcastLoadListener listener, boolean useCache) {
        activityRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(listener);
        this.useCache = useCache;
    }

    private Activity getActivity() {
        return activityRef.get();
    }

    private void setErrorResId(int errorResId) {
        this.errorResId = errorResId;
    }

    private PodcastLoadListener getListener() {
        return listenerRef.get();
    }


    @SuppressWarnings("unchecked")
    protected ArrayList loadPodcasts(String... feedUrls) {
        ArrayList podcasts = new ArrayList();
        for (String feedUrl : feedUrls) {
            try {
                // A cache miss gives null here and falls through to a network fetch.
                PodcastInfo podcast = useCache
                        ? PodcastInfo.load(feedUrl)
                        : null;
                if (podcast != null) {
                    loadedFromCache = true;
                } else {
                    podcast = PodcastFetcher.fetch(feedUrl);
                }
                // A failing feed is skipped and the loop goes on, so one bad URL does not lose the
                // others.
                podcasts.add(podcast);
            } catch (IOException e) {
                // An IO failure counts as no network only when the device is offline; if the
                // activity is already gone it is a general network error.
                if (getActivity() != null && !AppUtils.isNetworkAvailable(getActivity()))
                    setErrorResId(R.string.common_no_network);
                else
                    setErrorResId(R.string.common_network_error);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                setErrorResId(R.string.podcast_error);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                setErrorResId(R.string.podcast_error);
            } catch (SAXException e) {
                e.printStackTrace();
                setErrorResId(R.string.podcast_error);
            }
        }

        // Sorting happens on the background thread, so the listener receives an already ordered
        // list.
        Collections.sort(podcasts, new PodcastDateComparator(this));

        return podcasts;
    }

    protected void deliverResult(ArrayList podcasts) {
        // An error does not stop delivery: the error is shown first, then whatever podcasts did
        // load.
        if (errorResId != null)
            if (getListener() != null && getActivity() != null) {
                getListener().showError(getActivity().getString(errorResId));
            }
        if (getListener() != null) {
            getListener().showPodcasts(podcasts, loadedFromCache);
        }
    }

    @Override
    protected ArrayList doInBackground(String... podcastUrls) {
        return loadPodcasts(podcastUrls);
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (getListener() != null) {
            getListener().showLoading();
        }
    }
}
