/*
 * Lets the user write a post for a Facebook page, attach an optional photo or video, and send it
 * through the Graph API. Tapping the thumbnail opens a chooser that starts a camera or gallery
 * activity. onActivityResult turns each result into a file Uri in mediaUri, shows a preview and
 * sets mediaMode. The menu item calls submitPost, which shows a progress dialog and sends an async
 * POST to the page's feed, photos or videos edge, chosen by mediaMode. The matching callback hides
 * the progress dialog on error, or closes the fragment through finish on success.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.BitmapUtils;
import com.wellario.util.FacebookUtils;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Facebook Post Feed
 */
public class FacebookPostFeedFragment extends BaseFragment {

    private static final String LOG_TAG = FacebookPostFeedFragment.class.getSimpleName();

    /**
     * Static, so one value is shared by every instance of the fragment. It becomes 1 or 2 only in
     * onActivityResult, and submitPost forces it back to 0 whenever mediaUri is null.
     */
    private static int mediaMode = 0; // 0 - text, 1 - image, 2 - video

    /**
     * Shows the preview of the chosen media and also acts as the button that opens the media
     * chooser.
     */
    private ImageView thumbnailView;

    /**
     * Package-private so the done runnables can pass it to hideKeyboard.
     */
    EditText messageInput;

    /**
     * Created anew by showProgress on each submit. hideProgress cancels it on failure, and finish
     * dismisses it on success.
     */
    private ProgressDialog progressDialog;

    /**
     * File Uri of the media to upload. Null means the post is sent as text only.
     */
    private Uri mediaUri;

    /**
     * Target file handed to the camera as EXTRA_OUTPUT. Camera results are read from this field,
     * not from the returned Intent, so it must be set before the capture activity starts.
     */
    private Uri captureUri;

    private String pageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_facebook_feeds_post_feed, container, false);

        thumbnailView = (ImageView) view.findViewById(R.id.facebook_feeds_post_image_video_thmb_image_view);
        messageInput = (EditText) view.findViewById(R.id.facebook_feeds_post_message_edit_text);

        thumbnailView.setOnClickListener(new ImageClickListener(this));

        // The page id is read from the "FB_PAGE_ID_KEY" argument and built into every Graph path.
        // It stays null when the fragment has no arguments.
        Bundle extras = getArguments();
        if (extras != null) {
            pageId = extras.getString("FB_PAGE_ID_KEY");
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Activity host = getActivity();
        // A result can arrive after the fragment has detached. The content resolver lookups below
        // need the activity.
        if (host == null) {
            return;
        }

        // Codes 100, 200, 300 and 400 must match the ones passed to startActivityForResult by
        // launchCamera, launchVideoCamera, pickImageFromGallery and pickVideoFromGallery. A
        // cancelled result leaves the previous media and mode untouched.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Image captured and saved to captureUri specified in the Intent
                mediaUri = captureUri;
                showImagePreview(mediaUri);
                // The mode is set even when the preview draws nothing, for example when the file
                // is missing. postImage later reports that case as an error.
                mediaMode = 1;
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // Video captured and saved to captureUri specified in the Intent
                mediaUri = captureUri;
                showVideoPreview(mediaUri);
                mediaMode = 2;
            }
        } else if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    Uri selectedImage = data.getData();
                    // Resolves the picked content Uri to a file path through the DATA column,
                    // because previews and uploads read plain files through Uri.getPath.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = host.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // An empty cursor yields null, and then the current media stays as it was.
                    String imgDecodableString = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();

                    if (imgDecodableString != null) {
                        // Wrapping the path as a file Uri makes getPath return the same path again
                        // later.
                        mediaUri = Uri.fromFile(new File(imgDecodableString));
                        showImagePreview(mediaUri);
                        mediaMode = 1;
                    }
                }
            }
        } else if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    Uri selectedVideo = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = host.getContentResolver().query(selectedVideo,
                            filePathColumn, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String videoDecodableString = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();

                    if (videoDecodableString != null) {
                        mediaUri = Uri.fromFile(new File(videoDecodableString));
                        showVideoPreview(mediaUri);
                        mediaMode = 2;
                    }
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.facebook_post_feed_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Stays true when the post item consumed the click; any other item takes its result from
        // the superclass.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.facebook_feeds_post_feed_menu_item:
                submitPost();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dismisses any showing progress dialog, then closes the fragment through App.closeFragment.
     * It is reached from the done runnables on the UI thread.
     */
    final void finish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        App.closeFragment(this);
    }

    final void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size capture to this path. captureUri keeps the path for
            // onActivityResult.
            captureUri = createMediaUri(1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException ex) {
            Log.e(LOG_TAG, "Can't get image from camera", ex);
        }
    }

    final void launchVideoCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            captureUri = createMediaUri(2);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

            // Quality 1 asks for high quality. The duration limit is 120 seconds, two minutes. The
            // size limit is 50 * 1024 * 1024 = 52,428,800 bytes.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);

            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 50 * 1024 * 1024);

            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException ex) {
            Log.e(LOG_TAG, "Can't get video from camera", ex);
        }
    }

    final void pickImageFromGallery() {
        try {
            // The picked item returns as request code 300, with its content Uri in the result
            // Intent's data.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    300);
        } catch (ActivityNotFoundException ex) {
            Log.e(LOG_TAG, "Can't get show image gallery", ex);
        }
    }

    final void pickVideoFromGallery() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
                    400);
        } catch (ActivityNotFoundException ex) {
            Log.e(LOG_TAG, "Can't get show video gallery", ex);
        }
    }

    /**
     * Shows the progress dialog before dispatching. Each failure path in the post methods hides
     * it, and success closes the fragment through finish. An empty message is still sent.
     */
    private void submitPost() {
        String message = messageInput.getText().toString();
        showProgress();
        if (mediaUri == null) {
            mediaMode = 0;
        }
        switch (mediaMode) {
            case 1:
                postImage(mediaUri, message);
                break;
            case 2:
                postVideo(mediaUri, message);
                break;
            default:
                postText(message);
        }
    }

    /**
     * Draws only when the file exists, passing 1000 by 1000 to BitmapUtils.decodeSampledBitmap. A
     * failed decode keeps the old thumbnail.
     */
    private void showImagePreview(Uri mediaUri) {
        File imageFile = new File(mediaUri.getPath());
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(mediaUri.getPath(), 1000, 1000, false);
            if (bitmap != null)
                thumbnailView.setImageBitmap(bitmap);
        }
    }

    /**
     * Sends the text as both message and description. The image is decoded again, re-encoded as
     * PNG and stored under its file name as the Bundle key. PNG is lossless, so the quality value
     * of 100 has no effect.
     */
    private void postImage(Uri imageUri, String message) {

        final Activity host = getActivity();
        if (host == null) {
            return;
        }

        String errMsg;

        File imageFile = new File(imageUri.getPath());

        if (imageUri != null && imageFile.exists()) {

            Bundle params = new Bundle();

            params.putString("message", message);
            params.putString("description", message);

            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imageUri.getPath(), 1000, 1000, false);
            // A decode failure ends the submit here, so the progress dialog must be hidden before
            // returning.
            if (bitmap == null) {
                errMsg = "unable to decode image";
                hideProgress();
                Toast.makeText(host, errMsg, Toast.LENGTH_LONG).show();
                Log.d(LOG_TAG, errMsg);
                return;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            params.putByteArray(imageUri.getLastPathSegment(), stream.toByteArray());

            uploadPhoto(params, imageFile);
        } else {
            errMsg = host.getString(R.string.facebook_feeds_post_feed_unable_to_load_the_image);
            hideProgress();
            Toast.makeText(host, errMsg, Toast.LENGTH_LONG).show();
            Log.d(LOG_TAG, errMsg);
        }
    }

    /**
     * executeAsync returns at once. The result goes to PhotoUploadCallback, which also receives
     * the file so it can delete it after a successful upload.
     */
    private void uploadPhoto(Bundle params, final File imageFile) {
        new Request(FacebookUtils.getSession(), "/" + pageId + "/photos",
                params, HttpMethod.POST, new PhotoUploadCallback(this, imageFile)).executeAsync();
    }

    /**
     * A text-only post carries just the message parameter and goes to the feed edge.
     */
    private void postText(String message) {

        Bundle params = new Bundle();
        params.putString("message", message);

        postFeed(params);
    }

    private boolean hasCamera(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * With a camera present the chooser lists four options; without one it lists only the two
     * gallery options. The listener gets the labels and maps by text, because position 0 means
     * camera image in one list and gallery image in the other.
     */
    final void showMediaChooser() {

        Activity host = getActivity();
        if (host == null) {
            return;
        }

        String[] options;
        String imageFromCamera = host.getString(R.string.facebook_feeds_post_feed_image_from_camera);
        String videoFromCamera = host.getString(R.string.facebook_feeds_post_feed_video_from_camera);
        String imageFromGallery = host.getString(R.string.facebook_feeds_post_feed_image_from_gallery);
        String videoFromGallery = host.getString(R.string.facebook_feeds_post_feed_video_from_gallery);

        if (hasCamera(host)) {
            options = new String[]{imageFromCamera, videoFromCamera, imageFromGallery, videoFromGallery};
        } else {
            options = new String[]{imageFromGallery, videoFromGallery};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setTitle(R.string.facebook_feeds_post_feed_choose_an_option)
                .setItems(options, new MediaOptionListener(this, options, imageFromCamera, videoFromCamera, imageFromGallery, videoFromGallery));
        builder.create().show();
    }

    /**
     * Type 1 gives a .jpg path and type 2 a .mp4 path, both from MediaFiles.createMediaFile.
     */
    private static Uri createMediaUri(int type) {
        return Uri.fromFile(MediaFiles.createMediaFile(type));
    }

    /**
     * Indeterminate and not cancelable, so the user can't dismiss it while the request runs. It
     * calls getActivity with no null check, so it must run while the fragment is attached.
     */
    private void showProgress() {
        progressDialog = ProgressDialog.show(getActivity(),
                getActivity().getString(R.string.facebook_feeds_post_feed_please_wait_message),
                getActivity().getString(R.string.facebook_feeds_post_feed_processing_message), true);
        progressDialog.setCancelable(false);
    }

    /**
     * MICRO_KIND asks the platform for its smallest video thumbnail, which is enough for the
     * preview.
     */
    private void showVideoPreview(Uri mediaUri) {
        File videoFile = new File(mediaUri.getPath());
        if (videoFile.exists()) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaUri.getPath(),
                    MediaStore.Images.Thumbnails.MICRO_KIND);
            if (bitmap != null)
                thumbnailView.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads the whole video file into memory and adds it to the Bundle under its file name. Every
     * failure hides the progress dialog and shows the error before returning.
     */
    private void postVideo(Uri videoUri, final String message) {

        final Activity host = getActivity();
        if (host == null) {
            return;
        }

        String errMsg = host.getString(R.string.facebook_feeds_post_feed_unable_to_load_the_video);

        File videoFile = new File(videoUri.getPath());

        if (videoUri != null && videoFile.exists()) {
            Bundle params = new Bundle();

            params.putString("message", message);
            params.putString("description", message);

            // Try-with-resources closes the stream whether the read succeeds or throws.
            try (FileInputStream file = new FileInputStream(new File(videoUri.getPath()))) {
                params.putByteArray(videoUri.getLastPathSegment(), IOUtils.toByteArray(file));
            } catch (FileNotFoundException ex) {
                // For a missing file, the exception's message is appended to the resource text
                // shown in the toast.
                errMsg += ex.getLocalizedMessage();
                Log.e(LOG_TAG, errMsg, ex);
                hideProgress();
                Toast.makeText(host, errMsg, Toast.LENGTH_LONG).show();
                return;
            } catch (IOException ex) {
                Log.e(LOG_TAG, errMsg, ex);
                hideProgress();
                Toast.makeText(host, errMsg, Toast.LENGTH_LONG).show();
                return;
            }

            uploadVideo(params, videoFile);
        } else {
            hideProgress();
            Toast.makeText(host, errMsg, Toast.LENGTH_LONG).show();
            Log.d(LOG_TAG, errMsg);
        }
    }

    /**
     * Posts to the page's videos edge. VideoUploadCallback receives the file so it can delete it
     * after a successful upload.
     */
    private void uploadVideo(Bundle params, final File videoFile) {
        new Request(FacebookUtils.getSession(), "/" + pageId + "/videos",
                params, HttpMethod.POST, new VideoUploadCallback(this, videoFile)).executeAsync();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public void hideKeyboard(View target) {
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        // The keyboard is hidden only if the target takes focus. HIDE_IMPLICIT_ONLY hides it only
        // when it wasn't opened explicitly.
        if (target.requestFocus()) {
            InputMethodManager inputMgr = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(target.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * The feed POST runs asynchronously, and FeedPostCallback handles its result.
     */
    private void postFeed(Bundle params) {
        new Request(FacebookUtils.getSession(), "/" + pageId + "/feed",
                params, HttpMethod.POST, new FeedPostCallback(this)).executeAsync();
    }
}
