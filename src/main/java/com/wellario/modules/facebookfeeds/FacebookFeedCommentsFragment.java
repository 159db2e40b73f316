/*
 * Shows one feed post with its message, an optional photo or video preview, like and comment
 * counts and a comment list, and lets the user like the post or comment on it. The post arrives as
 * a Bundle under ARG_POST_INFO, with an optional style Bundle. onResume shows the counts already
 * held and then asks the Graph API for the post. Each request is asynchronous: its callback class
 * checks or parses the reply and posts a Runnable back to the UI thread that updates the
 * package-private view fields here. The comments list is shared state: parseComments replaces it,
 * getCommentView reads it by position, and ProfilePictureCallback writes picture URLs and retry
 * counts into its maps.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.google.android.bitmapfun.ImageCache;
import com.google.android.bitmapfun.ImageFetcher;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.FacebookUtils;
import com.wellario.util.StyleUtils;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFeedCommentsFragment extends BaseFragment {

    static final String TAG = FacebookFeedCommentsFragment.class.getSimpleName();
    Bundle postInfo;
    /**
     * Each element is a Map holding message, from_id and from_name, later joined by from_picture
     * or trys from ProfilePictureCallback.
     */
    List comments = new ArrayList();
    ImageFetcher imageFetcher;
    /**
     * Size handed to the ImageFetcher created in onCreate.
     */
    private int imageSize = 144;
    ListView commentsList;
    Button likeButton;
    private Button sendCommentButton;
    private TextView likeAndCommentsInfoText;
    private TextView feedMessageText;
    private ImageView feedImage;
    private ImageView playOverlayImage;
    TextView noCommentsText;
    EditText commentEditText;
    private Bundle pageStyle;
    /**
     * File that loadImage downloads the post picture to; openMedia opens this file for photo
     * posts.
     */
    private String photoPath;

    /**
     * Rebuilds comments from the reply and returns how many entries comments.data held. A
     * JSONException stops the loop and returns 0, though maps added before the failure stay in the
     * list. Example: three entries where the second lacks from leaves one map in comments and
     * returns 0.
     */
    int parseComments(final JSONObject response) {
        int count = 0;
        try {
            // A fresh list is assigned, so a reply without a comments key leaves comments empty.
            comments = new ArrayList();
            if (response.has("comments")) {
                final JSONArray commentsArray = response.getJSONObject("comments").getJSONArray("data");
                int commentsLen = commentsArray.length();
                Map commentMap;
                JSONObject commentData;
                JSONObject fromData;
                for (int i = 0; i < commentsLen; i++) {
                    commentMap = new HashMap();
                    commentData = commentsArray.getJSONObject(i);
                    // optString tolerates a missing message, whereas getJSONObject and getString
                    // throw for a missing from, id or name and end the parse.
                    commentMap.put("message", commentData.optString("message"));
                    fromData = commentData.getJSONObject("from");
                    commentMap.put("from_id", fromData.getString("id"));
                    commentMap.put("from_name", fromData.getString("name"));
                    comments.add(commentMap);
                }
                count = commentsLen;
            }
        } catch (JSONException e) {
            Log.e(TAG, "ERROR parsing comments", e);
        }
        return count;
    }

    /**
     * Called from onResume and after a comment posts. CommentsRequestCallback parses the reply and
     * rebuilds the list.
     */
    void fetchPost(final String postId) {
        // fetch the post
        Bundle params = new Bundle();
        params.putString("limit", "0");
        new Request(FacebookUtils.getSession(), "/" + postId, params, HttpMethod.GET, new CommentsRequestCallback(this)).executeAsync();
    }

    /**
     * Downloads url into a new media file in the background. ImageLoadCallback then decodes that
     * file onto imageView on the UI thread.
     */
    private void loadImage(String url, final ImageView imageView) {
        final FileDownloadTask task = new FileDownloadTask();
        task.setCallback(new ImageLoadCallback(this, imageView));
        // Overwritten on every call, so openMedia uses the latest download path.
        photoPath = MediaFiles.createMediaFile(1).getAbsolutePath();
        task.execute(new String[]{url, photoPath});
    }

    /**
     * On success, CommentPostCallback clears the input and refetches the post, which is how the
     * new comment appears.
     */
    void postComment(final String postId, final String commentText) {
        // send the comment
        Bundle params = new Bundle();
        params.putString("message", commentText);
        new Request(FacebookUtils.getSession(), "/" + postId + "/comments", params, HttpMethod.POST, new CommentPostCallback(this, postId)).executeAsync();
    }

    /**
     * Requests the picture field of the commenter named by from_id. ProfilePictureCallback caches
     * the URL in the comment at position and shows it in profilePictureImage.
     */
    private void loadProfilePicture(Map comment, int position, ImageView profilePictureImage) {
        Bundle params = new Bundle();
        params.putString("method", "GET");
        params.putString("fields", "picture");

        new Request(FacebookUtils.getSession(), "/" + comment.get("from_id"), params, HttpMethod.POST, new ProfilePictureCallback(this, position, profilePictureImage)).executeAsync();
    }

    /**
     * Does nothing when the fragment has no activity or when editText cannot take focus.
     */
    void hideKeyboard(final View editText) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (editText.requestFocus()) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly on screen.
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * On success, LikeRequestCallback bumps the local like count and disables the like button; the
     * post is not refetched.
     */
    void postLike(final String postId) {
        // send the like
        new Request(FacebookUtils.getSession(), "/" + postId + "/likes", null, HttpMethod.POST, new LikeRequestCallback(this)).executeAsync();
    }

    /**
     * Opens the media with an ACTION_VIEW intent. Photos open from the downloaded file at
     * photoPath and videos from the source URL, each with a MIME type guessed from its name. Other
     * types and a null type do nothing. A missing handler throws ActivityNotFoundException, which
     * OpenMediaClickListener catches.
     */
    void openMedia(final Bundle postInfo) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        String postType = postInfo.getString("type");
        if (postType != null) {
            if (postType.equals("photo")) {
                //an image was posted
                intent.setDataAndType(Uri.parse("file://" + photoPath), URLConnection.guessContentTypeFromName(photoPath));
                startActivity(intent);
            } else if (postType.equals("video")) {
                //a video was posted
                String videoUrl = postInfo.getString("source");
                intent.setDataAndType(Uri.parse(videoUrl), URLConnection.guessContentTypeFromName(videoUrl));
                startActivity(intent);
            }
        }
    }

    /**
     * Both counts are stored as strings, so a missing or non-numeric value throws
     * NumberFormatException here. Example: like_count "4" and comment_count "0" show the
     * no-comments text and format 4 and 0 into the info string.
     */
    final void updateCounts(final Bundle postInfo) {
        final long likeCount = Long.parseLong(postInfo.getString("like_count"));
        final long commentCount = Long.parseLong(postInfo.getString("comment_count"));

        if (commentCount > 0) {
            noCommentsText.setVisibility(View.GONE);
        } else {
            noCommentsText.setVisibility(View.VISIBLE);
        }

        likeAndCommentsInfoText.setText(String.format(getString(R.string.facebook_feeds_likes_and_comments_info_text), likeCount, commentCount));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cache that onCreate attached to imageFetcher.
        if (imageFetcher != null) {
            imageFetcher.closeCache();
        }
    }

    /**
     * postInfo must be non-null by the time the message text is set, so the fragment needs an
     * ARG_POST_INFO bundle in its arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args != null) {
            postInfo = args.getBundle("ARG_POST_INFO");
        }

        View v = inflater.inflate(R.layout.fragment_facebook_feeds_comments, container, false);
        View header = inflater.inflate(R.layout.facebook_feeds_comments_list_header, null);
        commentsList = (ListView) v.findViewById(R.id.facebook_feeds_comments_list_view);
        commentsList.setOnScrollListener(new CommentsScrollListener(this));
        commentsList.addHeaderView(header); //the list header gets an extra offset of 1

        likeButton = (Button) v.findViewById(R.id.facebook_feeds_like_button);
        likeAndCommentsInfoText = (TextView) v.findViewById(R.id.facebook_feeds_like_and_comments_info_text_view);
        feedMessageText = (TextView) v.findViewById(R.id.facebook_feeds_feed_message_text_view);
        feedImage = (ImageView) v.findViewById(R.id.facebook_feeds_feed_image_image_view);
        // A transparent placeholder keeps the image area blank until the download finishes.
        feedImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        sendCommentButton = (Button) v.findViewById(R.id.facebook_feeds_send_comment_button);
        commentEditText = (EditText) v.findViewById(R.id.facebook_feeds_user_comment_edit_text);
        playOverlayImage = (ImageView) v.findViewById(R.id.facebook_feeds_play_overlay_image);
        noCommentsText = (TextView) v.findViewById(R.id.facebook_feeds_no_comments_txt_view);

        sendCommentButton.setOnClickListener(new SendCommentClickListener(this));
        likeButton.setOnClickListener(new LikeClickListener(this));
        feedImage.setOnClickListener(new OpenMediaClickListener(this));

        // default values
        feedMessageText.setText(postInfo.getString("message"));
        // Photos and videos both download the preview picture, but only videos show the play
        // overlay. Any other type hides the image area, and a null type leaves both views as the
        // layout sets them.
        String postType = postInfo.getString("type");
        if (postType != null) {
            if (postType.equals("photo")) {
                //an image was posted
                loadImage(postInfo.getString("picture"), feedImage);
                playOverlayImage.setVisibility(View.GONE);
            } else if (postType.equals("video")) {
                //a video was posted
                loadImage(postInfo.getString("picture"), feedImage);
                playOverlayImage.setVisibility(View.VISIBLE);
            } else { //not displaying the image area for unsupported post types
                feedImage.setVisibility(View.GONE);
                playOverlayImage.setVisibility(View.GONE);
            }
        }

        // Without arguments, pageStyle stays null, and getCommentView still passes it to
        // StyleUtils.
        if (args != null) {
            pageStyle = args.getBundle("PAGE_STYLE");
            StyleUtils.applyStyle(commentsList, pageStyle);
            StyleUtils.applyStyle(feedMessageText, pageStyle);
            StyleUtils.applyStyle(likeAndCommentsInfoText, pageStyle);
        }

        return v;
    }

    /**
     * Builds or recycles the row for comments at position, which must be a valid index into
     * comments. A recycled row reuses the CommentViewHolder kept in its tag.
     */
    public View getCommentView(View convertView, ViewGroup parent, int position) {
        View cv = convertView;
        CommentViewHolder holder;
        Map comment = (Map) comments.get(position);

        if (cv == null) {
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cv = vi.inflate(R.layout.facebook_feeds_comments_list_item, parent, false);

            holder = new CommentViewHolder(
                    (TextView) cv.findViewById(R.id.facebook_feed_comments_list_item_username_text),
                    (TextView) cv.findViewById(R.id.facebook_feed_comments_list_item_comment_text),
                    (ImageView) cv.findViewById(R.id.facebook_feed_comments_list_item_profile_picture_image));
            cv.setTag(holder);
        } else {
            holder = (CommentViewHolder) cv.getTag();
        }

        //load the picture
        boolean loadPicture = true;
        // A URL already cached by ProfilePictureCallback loads straight through imageFetcher
        // without a new Graph request.
        if (comment.get("from_picture") != null) {
            loadPicture = false;
            //we have a direct URL to the picture
            imageFetcher.loadImage(comment.get("from_picture"), holder.pictureView);
        }

        // request the picture unless earlier attempts already failed more than once
        if (loadPicture && !(comment.containsKey("trys") && Integer.parseInt((String) comment.get("trys")) > 1)) {
            loadProfilePicture(comment, position, holder.pictureView);
        }

        holder.usernameText.setText((CharSequence) comment.get("from_name"));
        holder.commentText.setText((CharSequence) comment.get("message"));

        // Style is applied on every bind, so recycled rows are restyled too.
        StyleUtils.applyStyle(holder.usernameText, pageStyle);
        StyleUtils.applyStyle(holder.commentText, pageStyle);

        return cv;
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced for the cache and fetcher.
     * The cache is disk-backed, stores PNG under facebook/profilePictures and takes 5% of memory.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "facebook/profilePictures");
        cacheParams.diskCacheEnabled = true;
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.initDiskCacheOnCreate = true;

        imageFetcher = new ImageFetcher(getActivity(), imageSize, false);
        imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The null checks cover calls that come before onCreate has created imageFetcher.
        if (isVisibleToUser) {
            if (imageFetcher != null) {
                imageFetcher.setExitTasksEarly(false);
            }
        } else {
            if (imageFetcher != null) {
                // Clears any pause left by CommentsScrollListener during a fling before pending
                // tasks are told to exit early and the cache is flushed.
                imageFetcher.setPauseWork(false);
                imageFetcher.setExitTasksEarly(true);
                imageFetcher.flushCache();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the counts from postInfo at once, then refetches the post so the comments list is
        // rebuilt on every resume.
        updateCounts(postInfo);
        fetchPost(postInfo.getString("id"));
    }
}
