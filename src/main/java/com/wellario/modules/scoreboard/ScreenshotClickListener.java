/*
 * Handles a choice from a screenshot format dialog. Item index 0, 1 or 2 asks the owning
 * scoreboard fragment to save a PNG, JPG or BMP screenshot. An InvalidParameterException or
 * FileNotFoundException from the save is logged under the fragment's tag and shown as a long
 * toast, so neither escapes the callback. In debug mode the chosen option label is toasted as
 * well.
 */
package com.wellario.modules.scoreboard;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.wellario.seattleclouds.R;

import java.io.FileNotFoundException;
import java.security.InvalidParameterException;

class ScreenshotClickListener implements DialogInterface.OnClickListener {
	
	final ScoreboardFragment owner;
	/**
	 * Dialog item labels, indexed by which. They are read only for the debug toast.
	 */
	final CharSequence[] options;
	
	ScreenshotClickListener(ScoreboardFragment owner,CharSequence[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0, 1 or 2 saves nothing but still reaches the debug toast below.
		switch (which) {
			case 0: {
				try {
					owner.saveScreenshotPng();
				} catch(InvalidParameterException ipe) {
					Log.e(ScoreboardFragment.TAG,"Error: " + ipe.getLocalizedMessage());
					// getActivity() is dereferenced here, so the fragment must still be attached
					// when the click arrives.
					Toast.makeText(owner.getActivity().getApplicationContext() , owner.getString(R.string.error_unable_to_create_screenshot),Toast.LENGTH_LONG).show();
				} catch (FileNotFoundException fne) {
					Log.e(ScoreboardFragment.TAG,"Error: " + fne.getLocalizedMessage());
					Toast.makeText(owner.getActivity().getApplicationContext() , owner.getString(R.string.error_unable_to_create_screenshot),Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 1: {
				try {
					owner.saveScreenshotJpg();
				} catch(InvalidParameterException ipe) {
					Log.e(ScoreboardFragment.TAG,"Error: " + ipe.getLocalizedMessage());
					Toast.makeText(owner.getActivity().getApplicationContext() , owner.getString(R.string.error_unable_to_create_screenshot),Toast.LENGTH_LONG).show();
				} catch (FileNotFoundException fne) {
					Log.e(ScoreboardFragment.TAG,"Error: " + fne.getLocalizedMessage());
					Toast.makeText(owner.getActivity().getApplicationContext() , owner.getString(R.string.error_unable_to_create_screenshot),Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 2: {
				try {
					owner.saveScreenshotBmp();
				} catch(InvalidParameterException ipe) {
					Log.e(ScoreboardFragment.TAG,"Error: " + ipe.getLocalizedMessage());
					Toast.makeText(owner.getActivity().getApplicationContext() , owner.getString(R.string.error_unable_to_create_screenshot),Toast.LENGTH_LONG).show();
				} catch (FileNotFoundException fne) {
					Log.e(ScoreboardFragment.TAG,"Error: " + fne.getLocalizedMessage());
					Toast.makeText(owner.getActivity().getApplicationContext() , owner.getString(R.string.error_unable_to_create_screenshot),Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
		
		if (owner.debug) {
			// which must be a valid index into options, or this lookup throws.
			Toast.makeText(owner.getActivity().getApplicationContext() , "U clicked " + options[which],Toast.LENGTH_LONG).show();
		}
		
	}

}
