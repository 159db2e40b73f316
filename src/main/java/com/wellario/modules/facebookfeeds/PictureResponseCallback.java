/*
 * Handles the answer to a picture request: a Graph error is shown to the user, otherwise the URL
 * under picture.data.url is passed to a PictureUpdateRunnable on the UI thread, which loads it
 * into the header image.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PictureResponseCallback implements Request.Callback {

	final FacebookFeedsFragment fragment;

	PictureResponseCallback(FacebookFeedsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onCompleted(Response response) {
		try {
			if(response.getError() != null){
	    		FacebookUtils.showError(fragment.getActivity(), response.getError());			
			}
			else{
	            final JSONObject jsonObject = response.getGraphObject().getInnerJSONObject();					
	            if(jsonObject.has("picture")){
		            // Expects a body shaped like {"picture":{"data":{"url":...}}}; a missing inner
		            // key throws and the header stays unchanged.
		            String pictureUrl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
                    // Nothing is posted when the header view does not exist yet or the fragment is
                    // detached.
                    if(fragment.currentUserImage != null){
    					Activity activity = fragment.getActivity();
    					if(activity!=null){
    						activity.runOnUiThread(new PictureUpdateRunnable(this, pictureUrl));
    					}
                    }
            		
	            }
		            
			}
			
	        
		} catch (JSONException e) {
			// do nothing
		}
	}

}
