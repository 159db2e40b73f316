package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PictureResponseCallback implements com.facebook.am {

	final FacebookFeedsFragment fragment;

	PictureResponseCallback(FacebookFeedsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void a(Response response) {
		try {
			if(response.a() != null){
	    		FacebookUtils.handleRequestError(fragment.j(), response.a());			
			}
			else{
	            final JSONObject jsonObject = response.b().getInnerJSONObject();					
	            if(jsonObject.has("picture")){
		            String pictureUrl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
                    if(fragment.currentUserImage != null){
    					Activity activity = fragment.j();
    					if(activity!=null){
                            Runnable uiRunnable = new PictureUpdateRunnable(this, pictureUrl);
    						activity.runOnUiThread(uiRunnable);
    					}
                    }
            		
	            }
		            
			}
			
	        
		} catch (JSONException e) {
			// do nothing
		}
	}

}
