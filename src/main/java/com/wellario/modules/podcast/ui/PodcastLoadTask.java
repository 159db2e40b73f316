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

    private final boolean useCache;

    private Integer errorResId;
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
    protected ArrayList loadPodcasts(String... feedsUrls) {
        ArrayList items = new ArrayList();
        for (String feedsUrl : feedsUrls) {
            try {
                PodcastInfo item = useCache
                        ? PodcastInfo.load(feedsUrl)
                        : null;
                if (item != null) {
                    loadedFromCache = true;
                } else {
                    item = PodcastFetcher.fetch(feedsUrl);
                }
                items.add(item);
            } catch (IOException e) {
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

        Collections.sort(items, new PodcastDateComparator(this));

        return items;
    }

    protected void deliverResult(ArrayList items) {
        if (errorResId != null)
            if (getListener() != null && getActivity() != null) {
                getListener().showError(getActivity().getString(errorResId));
            }
        if (getListener() != null) {
            getListener().showPodcasts(items, loadedFromCache);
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
