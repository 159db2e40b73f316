/*
 * Shows a page's Graph API feed as a pull-to-refresh list, with a header for the signed-in user
 * and the page. onCreateView reads the page key from the arguments and loads the page id from a
 * bundled JSON asset; onStart then calls loadFeeds, which, while a session is open, sends a
 * permissions, a feed and a page request in one batch, each handled by its own callback object.
 * parseFeeds turns a feed response into feedItems, a list of string maps that getPostView and
 * getImagePostView bind to rows. Rows still missing counts or a profile picture start
 * LikeCountTask on a shared executor. Swipe-to-refresh reruns only the feed request, and the menu
 * toggles sign-in and opens a post composer.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;
import com.wellario.util.FacebookUtils;
import com.wellario.util.StyleUtils;
import com.wellario.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFeedsFragment  extends BaseFragment {
    static final String logTag = FacebookFeedsFragment.class.getSimpleName();
    /**
     * Target size handed to the ImageFetcher created in onCreate.
     */
    private int imageSize = 144;
    /**
     * Set in onAttach and used for inflating rows and in setRefreshing, so both need the fragment
     * attached.
     */
    Activity activity;
    ListView feedsListView;
    TextView emptyText;
    View userPageInfo;
    private Menu menu;
    ImageView currentUserImage;
    TextView currentUserName;
    TextView topicText;
    ImageView bannerImage;
    com.google.android.bitmapfun.ImageFetcher imageFetcher;
    /**
     * Style bundle from the arguments; it stays null when there are none and is still passed to
     * StyleUtils and to the comments screen.
     */
    Bundle pageStyle;
    /**
     * Graph id of the page, set by PageSettingsLoader from the asset; pageKey keeps the argument
     * id it was looked up by.
     */
    String pageId;
    String pageKey;
    String pageTransition;
    /**
     * Rows indexed by list position, each a String map; parseFeeds fills message, type, id,
     * from_id, from_name and, when present, icon, picture and source, while the row builders also
     * read from_picture, like_count, comment_count and trys.
     */
    List feedItems = new ArrayList<Map<String, String>>();
    MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Reset to false before each permissions request; the post menu item and the comments screen
     * read it.
     */
    boolean publishPermissionsGranted = false;
    /**
     * Created in onCreate and shared by every LikeCountTask the row builders start.
     */
    private ThreadPoolExecutor executor;

    /**
     * With an open session the spinner is turned on and the three requests go out together;
     * without one, the list shows a sign-in message and the header is hidden.
     */
    final void loadFeeds() {
        
        if (FacebookUtils.isSessionOpen()) {
	        setRefreshing(true);
	
	        // Fetch permissions, feeds and page info within a single batch:
	        
	        Request.executeBatchAsync(
	    		buildPermissionsRequest(),
	       		buildFeedRequest(),
	            buildPageRequest()
	        );
	        
	        // executeBatchAsync returns at once, so this call runs while the batch may still be in
	        // flight.
	        FacebookUtils.openActiveSession(new FeedsSessionCallback(this));
        
        }
        
        else{
        	// Signed-out state: the empty view explains sign-in, the page header is hidden and the
        	// spinner stopped.
        	emptyText.setText(R.string.facebook_feeds_please_sign_in_message);
        	emptyText.setVisibility(View.VISIBLE);
        	userPageInfo.setVisibility(View.GONE);
        	setRefreshing(false);
        	feedsListView.setAdapter(new FeedListAdapter(this));
        }
    }

	private void signIn() {

		// The outcome arrives later through SessionStateListener rather than as a return value.
		FacebookUtils.signIn(this, new SessionStateListener(this));
	}

    // Create requests for getting data for the Facebook Feeds List

    private Request buildFeedRequest() {
        Bundle parameters = new Bundle();        
        // Limits each post to the fields parseFeeds reads, and the limit caps one response at 250
        // posts.
        parameters.putString("fields", "message,from,type,story_tags,icon,picture,source");
        parameters.putString("limit", "250");
        // The list has no adapter until setupFeedList installs a new one for the fresh results.
        feedsListView.setAdapter(null);
        // pageId must already be set, which the synchronous loadPageSettings call in onCreateView
        // provides before onStart runs this.
        String path = "/" + pageId + "/feed";
        return new Request(FacebookUtils.getSession(), path, parameters, HttpMethod.GET, new FeedResponseCallback(this));
    }
    
    private Request buildPermissionsRequest(){
        // Cleared before asking, so posting stays blocked until a permissions response grants it.
        publishPermissionsGranted = false;
    	String path = "/me/permissions";
        return new Request(FacebookUtils.getSession(), path, null, HttpMethod.GET, new PublishPermissionCallback(this));
    }
    
    private Request buildPageRequest(){
    	String path = "/" + pageId;
        return new Request(FacebookUtils.getSession(), path, null, HttpMethod.GET, new PageInfoCallback(this));
    }

    void loadPageSettings(String pageName){
        // Calling run() rather than start() executes the loader on the calling thread, so pageId
        // is set before onCreateView continues.
        new Thread(new PageSettingsLoader(this, pageName)).run();
    }

	/**
	 * Gives the list a fresh adapter and scroll listener, both bound to this fragment.
	 */
	void setupFeedList(List feeds) {
		feedsListView.setAdapter(new FeedListAdapter(this));
		
		feedsListView.setOnScrollListener(new FeedScrollListener(this));
	}

	// Parse the Facebook Feeds List response into list rows (posts without a message are skipped).
	
    @SuppressWarnings("unchecked")
	void parseFeeds(JSONObject response) {
		try {
			// A new list each time, so a refresh replaces rows instead of appending; if a
			// JSONException occurs partway, the rows parsed before it are kept.
			feedItems = new ArrayList<Map<String,String>>();

			JSONArray dataArray = response.getJSONArray("data");

			for (int i = 0, l = dataArray.length(); i < l; i++) { // for each post object
				Map<String, String> newRow = new HashMap<String, String>();
				JSONObject feedObject = dataArray.getJSONObject(i);
				
				// Posts without a message are dropped, so a row position need not match its index
				// in data: for data [story without message, status with message] the status
				// becomes row 0.
				if (feedObject.has("message")) {

					if (feedObject.has("message")) {	
					    newRow.put("message", feedObject.getString("message"));
					} else {
						newRow.put("message", "");
					}				
					
					// getString throws when type or id is missing, which ends parsing for all
					// remaining posts.
					newRow.put("type",feedObject.getString("type"));
	                
                    newRow.put("id",feedObject.getString("id"));
                    
                    // Optional keys are left out of the map rather than set empty, so get returns
                    // null and the row builders skip those images.
                    if(feedObject.has("icon"))
                    	newRow.put("icon",feedObject.getString("icon"));

                    if(feedObject.has("picture"))
                    	newRow.put("picture",feedObject.getString("picture"));

                    if(feedObject.has("source"))
                    	newRow.put("source",feedObject.getString("source"));

					
	                // The author's id and name are required; a post without a from object also
	                // stops the loop.
	                JSONObject fromObject = feedObject.getJSONObject("from");
					newRow.put("from_id", fromObject.getString("id"));
					newRow.put("from_name", fromObject.getString("name"));
					
					feedItems.add(newRow);
				}
			}
				
		} catch (JSONException e) {
			Log.e(logTag, "ERROR parsing feeds", e);
		}
	
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Profile and post images are cached on disk as PNG under this folder, with a fifth of the
    	// memory cache budget.
    	com.google.android.bitmapfun.ImageCache.ImageCacheParams cacheParams = new com.google.android.bitmapfun.ImageCache.ImageCacheParams(getActivity(), "facebook/profilePictures");
		cacheParams.diskCacheEnabled = true;
		cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
		cacheParams.setMemCacheSizePercent(0.2f);
		cacheParams.initDiskCacheOnCreate = true;
        imageFetcher = new com.google.android.bitmapfun.ImageFetcher(getActivity(), imageSize, false);
        imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);

    	super.onCreate(savedInstanceState);
        // One executor for the lifetime of the fragment; every LikeCountTask runs on it.
        executor = MediaFiles.createFetchExecutor();
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }

	/**
     * Called to do initial creation of the fragments's UI. 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
		View view = inflater.inflate(R.layout.fragment_facebook_feeds_feeds_list, container, false);
		
        swipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setColorSchemeColors(getAppearance().getAccentColors(getActivity()));
		// Lets a swipe start on either the list or the empty view, so a refresh still works when
		// no rows are shown.
		swipeRefreshLayout.setSwipeableChildren(R.id.facebook_feeds_feeds_list_view, android.R.id.empty);
		swipeRefreshLayout.setOnRefreshListener(new FeedsRefreshListener(this));

        currentUserImage = (ImageView) view.findViewById(R.id.facebook_feeds_feeds_list_header_current_user_profile_icon_image);
        currentUserName = (TextView) view.findViewById(R.id.facebook_feed_feeds_list_header_user_name_text);
        // Placeholder shown until a user's data arrives; signOut restores it.
        currentUserName.setText(R.string.facebook_feeds_no_active_users);
        feedsListView = (ListView) view.findViewById(R.id.facebook_feeds_feeds_list_view);
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        userPageInfo = view.findViewById(R.id.facebook_feeds_list_user_page_info);
		feedsListView.setOnItemClickListener(new FeedItemClickListener(this));
		topicText = (TextView) view.findViewById(R.id.facebook_feed_feeds_list_header_topic_text);
		bannerImage = (ImageView) view.findViewById(R.id.facebook_feeds_feeds_list_header_banner_image);

    	Bundle args = getArguments();    	
    	String id = null;
    	// Without arguments no style is applied and id stays null, which is still passed to
    	// loadPageSettings.
    	if(args != null){
    		pageStyle = args.getBundle("PAGE_STYLE");
    		pageTransition = args.getString("PAGE_TRANSITION");
    		
    		StyleUtils.applyStyle(feedsListView, pageStyle);
    		StyleUtils.applyStyle(currentUserName, pageStyle);
    		StyleUtils.applyStyle(topicText, pageStyle);

    		id = args.getString("PAGE_ID");
    		pageKey = id;
    	}
        
        // Runs synchronously, so pageId is ready before onStart calls loadFeeds.
        loadPageSettings(id);
     
        return view;
    }


    /**
     * Builds a row for a post with type icon and thumbnail, reusing a recycled view's holder from
     * its tag so findViewById runs only when a new view is inflated.
     */
    public View getImagePostView(View view, ViewGroup parent, int position) {
		@SuppressWarnings("unchecked")
		Map<String, String> item = (Map<String, String>) feedItems.get(position);
		ImageFeedViewHolder holder;
		boolean pending = false;
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.facebook_feeds_list_image_item, parent, false);				

			holder = new ImageFeedViewHolder(
					(TextView) vg.findViewById(R.id.facebook_feed_feeds_list_user_name_text),
					(TextView) vg.findViewById(R.id.facebook_feed_feeds_list_feed_message_text),
					(TextView) vg.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text),
					(ImageView) vg.findViewById(R.id.facebook_feed_feeds_list_user_actor_profile_icon_image),
					(ImageView) vg.findViewById(R.id.facebook_feeds_feeds_list_item_feed_type_image),
					(ImageView) vg.findViewById(R.id.facebook_feeds_feeds_list_item_thmbnail_image)
				);
			view = vg;
			view.setTag(holder);
		} else {			
			holder = (ImageFeedViewHolder) view.getTag();
		}	
		
		// parseFeeds never sets from_picture, so a new row counts as pending until it is filled
		// in.
		if (item.get("from_picture") != null) {
			imageFetcher.loadImage(item.get("from_picture"), holder.profileImage);
		} else {
			pending = true;			
		}
		
		
		// Until both counts are present the row shows the pending text and is marked pending.
		if ((item.get("like_count") != null) && (item.get("comment_count") != null) ) {
			if (item.get("like_count") != null && item.get("like_count") != null)
				holder.infoText.setText(String.format("Like %1$s Comments %2$s",item.get("like_count"),item.get("comment_count")));
		} else {
			holder.infoText.setText(R.string.facebook_feeds_pending_message);
			pending = true;
		}
		
		
		// Once trys is above 1, for example "2", the row shows zero likes and comments and stops
		// launching tasks, even if the picture is still missing; a non-numeric value makes
		// parseInt throw.
		if ( (item.containsKey("trys")) && (Integer.parseInt(item.get("trys")) > 1) )  {
			holder.infoText.setText(String.format("Like %1$s Comments %2$s","0","0"));
			pending = false;
		}
		
		// Each bind of a pending row starts another task with the row map and its position, so a
		// row scrolled into view twice launches two.
		if (pending && FacebookUtils.isSessionOpen()) // If we have all profile info we don't really need to make calls for facebook data.
		  new LikeCountTask(this).executeOnExecutor(executor, item, position);
		
		holder.userNameText.setText(item.get("from_name"));
		holder.messageText.setText(item.get("message"));
	
		if (item.get("icon") != null) {
			imageFetcher.loadImage(item.get("icon"), holder.typeImage);
		}

		if (item.get("picture") != null) {
			imageFetcher.loadImage(item.get("picture"), holder.thumbnailImage);
		}
		
		// Style is reapplied on every bind because recycled views may come from other rows.
		StyleUtils.applyStyle(holder.userNameText, pageStyle);
		StyleUtils.applyStyle(holder.infoText, pageStyle);
		StyleUtils.applyStyle(holder.messageText, pageStyle);

		return view;
	}
    
    
    /**
     * Unlike loadFeeds, only the feed is fetched again; the permission flag and page header keep
     * their last values.
     */
    public void refresh(){
        if (FacebookUtils.isSessionOpen()) {
	        setRefreshing(true);
	        buildFeedRequest().executeAsync();
        }
    }
    

    
    @Override
	public void onAttach(Activity activity) {
		// Kept before super so row inflation and setRefreshing have a context once attached.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// onCreateOptionsMenu has run by this point, so menu is set for updateSignInMenuItem.
		updateSignInMenuItem();
	}
    


	private void openPostComposer() {
		// open the post composer fragment for the current page.
		
		Bundle args = new Bundle();
		// The composer receives the Graph page id, not the argument key.
		args.putString("FB_PAGE_ID_KEY",pageId);
		FragmentInfo fragmentInfo = new FragmentInfo(FacebookPostFeedFragment.class.getName(), args);

		App.showFragment(fragmentInfo, this);
	}
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.facebook_feeds_list_menu, menu);
		this.menu = menu;
	}
	
	private void signOut(){

		// The header is cleared before the session is closed; the user/page block stays visible.
		currentUserName.setText(R.string.facebook_feeds_no_active_users);
		
		currentUserImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		FacebookUtils.signOut();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.facebook_feeds_sign_in_menu_item:
			// One item toggles sign-in and sign-out depending on the session.
			if (FacebookUtils.isSessionOpen()) {
				signOut();
			} else {
				signIn();
			}
			// After signIn the session may not be open yet, so the title can still read sign in
			// until onSignedIn updates it.
			updateSignInMenuItem();
			break;
		case R.id.facebook_feeds_post_menu_item:
			// Posting needs both a session and publish permission; the sign-in warning takes
			// precedence.
			if (!FacebookUtils.isSessionOpen()) {
				showWarning(R.string.facebook_feeds_list_should_sign_in_warning);
			} else if (!publishPermissionsGranted) {
				showWarning(R.string.facebook_feeds_list_no_publish_actions_permissions_warning_message);
			} else {
				openPostComposer();
			}
			
			break;
		default:
			// Items handled above fall through to return true; everything else goes to the base
			// class.
			return super.onOptionsItemSelected(item);									
		}
		
		return true;
	}

	void onSignedIn() {
		// Skips the update when the options menu has not been created yet.
		if (menu != null)
			updateSignInMenuItem();
	}

	private void updateSignInMenuItem() {
		// Assumes the menu was created; callers check or rely on the menu lifecycle.
		MenuItem item = menu.findItem(R.id.facebook_feeds_sign_in_menu_item);
		if (FacebookUtils.isSessionOpen()) {
			item.setTitle(R.string.facebook_feeds_menu_sign_out);
		} else {
			item.setTitle(R.string.facebook_feeds_menu_sign_in);
		}
	}

	/**
	 * Requests only the picture field of the given user; PictureResponseCallback loads the result
	 * into the header image.
	 */
	Request buildPictureRequest(final String userId){
		Bundle parameters = new Bundle();        
		parameters.putString("fields", "picture");
        String path = "/" + userId;		
        return new Request(FacebookUtils.getSession(), path, parameters, HttpMethod.GET, new PictureResponseCallback(this));
	}
	
	
	
	/**
	 * Same binding as getImagePostView for posts without type icon or thumbnail, with a literal
	 * pending text.
	 */
	public View getPostView(View view, ViewGroup parent, int position) {
    		@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>) feedItems.get(position);
    		FeedViewHolder holder;
    		boolean pending = false;
    		
    		if (view == null) {
    			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.facebook_feeds_list_item, parent, false);				
    			holder = new FeedViewHolder(
    					(TextView) vg.findViewById(R.id.facebook_feed_feeds_list_user_name_text),
    					(TextView) vg.findViewById(R.id.facebook_feed_feeds_list_feed_message_text),
    					(TextView) vg.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text),
    					(ImageView) vg.findViewById(R.id.facebook_feed_feeds_list_user_actor_profile_icon_image)
    				);
    			
        		view = vg;
    			view.setTag(holder);
    		} else {
    			holder = (FeedViewHolder) view.getTag();
    		}	
    		if (item.get("from_picture") != null) {
    			imageFetcher.loadImage(item.get("from_picture"), holder.profileImage);
    		} else {
    			pending = true;			
    		}
    		
    		
    		if ((item.get("like_count") != null) && (item.get("comment_count") != null) ) {
    			if (item.get("like_count") != null && item.get("comment_count") != null)
    				holder.infoText.setText(String.format("Like %1$s Comments %2$s",item.get("like_count"),item.get("comment_count")));
    		} else {
    			// Pending rows also start a task below when a session is open.
    			holder.infoText.setText("pending...");
    			pending = true;
    		}
    		
    		
    		// After two tries the row falls back to zero counts and no more tasks are started.
    		if ( (item.containsKey("trys")) && (Integer.parseInt(item.get("trys")) > 1) )  {
    			holder.infoText.setText(String.format("Like %1$s Comments %2$s","0","0"));
    			pending = false;
    		}
    		
    		if (pending && FacebookUtils.isSessionOpen()) // If we have all profile info we don't really need to make calls for facebook data.
    		  new LikeCountTask(this).executeOnExecutor(executor, item, position);
    		
    		holder.userNameText.setText(item.get("from_name"));
    		holder.messageText.setText(item.get("message"));
    	
    		StyleUtils.applyStyle(holder.userNameText, pageStyle);
    		StyleUtils.applyStyle(holder.infoText, pageStyle);
    		StyleUtils.applyStyle(holder.messageText, pageStyle);

    		return view;
    	}

	private void showWarning(int warningMessageId) {
		   DialogUtils.showAlert(getActivity(), R.string.warning, warningMessageId);
	}

	void setRefreshing(boolean refreshing) {
		// Posted through runOnUiThread so callbacks on any thread can toggle the spinner; the
		// fragment must be attached.
		activity.runOnUiThread(new RefreshStateRunnable(this, refreshing));
	}

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
        	// The hint can arrive before onCreate has created the fetcher.
        	if (imageFetcher != null) {
        		imageFetcher.setExitTasksEarly(false);
        	}
        } else {
        	if (imageFetcher != null) {
        		// When hidden, pending loads are unpaused but told to exit early, and the cache is
        		// flushed.
        		imageFetcher.setPauseWork(false);
        		imageFetcher.setExitTasksEarly(true);
        		imageFetcher.flushCache();
        	}
        }
    }

	
	@Override
	public void onStart() {

		super.onStart();
        // Every start reloads permissions, feed and page, for example when returning from the
        // comments screen.
        loadFeeds();
	}
}
