/*
 * Pager page that shows one podcast's title and cover with a background image, and opens the
 * podcast's episode list when tapped. onCreate reads the URL, title and image URL from the
 * arguments; onResume starts a CoverLoader, and its callbacks show a progress bar, then fade the
 * images in or show a placeholder. The bitmaps and the coverLoaded flag outlive the view, so
 * onCreateView can redraw a recreated view without loading again; onDestroy cancels a running
 * load.
 */
package com.wellario.modules.podcast.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellario.modules.podcast.tasks.CoverListener;
import com.wellario.modules.podcast.tasks.CoverLoader;
import com.wellario.seattleclouds.R;
import com.wellario.util.AppUtils;

public class PodcastHeaderFragment extends Fragment implements CoverListener {
    // the fragment initialization parameters
    static final String ARG_PODCAST_URL = "ARG_PODCAST_URL";
    static final String ARG_TITLE = "ARG_TITLE";
    static final String ARG_IMAGE_URL = "ARG_IMAGE_URL";

    /**
     * Package-visible so HeaderClickListener can read it when the header is tapped.
     */
    String podcastUrl;
    private String title;
    private String imageUrl;
    private ImageView coverView;
    private ImageView backgroundView;
    private ProgressBar progressBar;
    private Bitmap coverBitmap;
    private Bitmap backgroundBitmap;
    /**
     * Set once a load finishes, even with a null bitmap, so loadCover never retries and the
     * placeholder is shown instead.
     */
    private boolean coverLoaded;
    /**
     * Set when a load starts and cleared in onCoverLoaded; loadCover checks it so two loads never
     * run at once.
     */
    private CoverLoader coverTask;

    public PodcastHeaderFragment() {
        // Required empty public constructor
    }

    private void loadCover() {
        if (!coverLoaded && coverTask == null) {
            // The loader's maximum width is 140 dp converted to pixels for this activity.
            int maxWidth = AppUtils.dpToPx(getActivity(), 140.0F);
            coverTask = new CoverLoader(maxWidth);
            coverTask.setListener(this);
            // From Honeycomb on, plain execute runs tasks one after another, so the thread pool
            // executor lets the cover load alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                coverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
            else
                coverTask.execute(imageUrl);
        }
    }

    private void cancelCoverLoad() {
        if (coverTask != null) {
            coverTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        cancelCoverLoad();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        FrameLayout view = (FrameLayout) inflater.inflate(
                R.layout.podcast_header_view,
                container,
                false);
        view.setOnClickListener(new HeaderClickListener(this));

        TextView titleView = (TextView) view.findViewById(R.id.textView);
        titleView.setText(title);

        coverView = (ImageView) view.findViewById(R.id.imageView);
        backgroundView = (ImageView) view.findViewById(R.id.backgroundImageView);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A bitmap kept from an earlier load is shown at once with the progress bar hidden; a
        // finished load without a bitmap shows the placeholder; otherwise the layout's default
        // stays until the callbacks arrive.
        if (coverBitmap != null) {
            progressBar.setVisibility(View.INVISIBLE);
            coverView.setImageBitmap(coverBitmap);
            backgroundView.setImageBitmap(backgroundBitmap);
        } else if (coverLoaded) {
            coverView.setImageResource(R.drawable.podcast_cover_placeholder);
        }

        return view;
    }

    @Override
    public void onCoverLoaded(Bitmap bitmap, Bitmap backgroundBitmap) {
        // Results are stored before any view is touched, since the view may not exist yet;
        // onCreateView reads them later.
        coverBitmap = bitmap;
        this.backgroundBitmap = backgroundBitmap;
        coverTask = null;
        coverLoaded = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Images are set only when every needed view exists; a null bitmap falls back to the
        // placeholder cover.
        if (bitmap != null && coverView != null && backgroundView != null) {
            coverView.setImageBitmap(bitmap);
            backgroundView.setImageBitmap(backgroundBitmap);
            // One animation object drives both views: a 200 ms fade in after a 500 ms delay, held
            // at full opacity by setFillAfter.
            final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            animation.setStartOffset(500);
            animation.setFillAfter(true);
            coverView.startAnimation(animation);
            backgroundView.startAnimation(animation);
        } else if (coverView != null) {
            coverView.setImageResource(R.drawable.podcast_cover_placeholder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            podcastUrl = args.getString(ARG_PODCAST_URL);
            title = args.getString(ARG_TITLE);
            imageUrl = args.getString(ARG_IMAGE_URL);
        }
    }

    @Override
    public void onCoverLoadStarted() {
        // progressBar is null before onCreateView, and then nothing is shown.
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, but loadCover does nothing once the cover is loaded or while a
        // task runs.
        loadCover();
    }
}
