/*
 * Keeps the dialog's numRounds in sync with the round spinner by parsing the selected label.
 */
package com.wellario.modules.scoreboard;

import android.view.View;
import android.widget.AdapterView;

public class RoundSelectedListener implements AdapterView.OnItemSelectedListener {

	final FighterInfoDialog dialog;
	
	public RoundSelectedListener(FighterInfoDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View v, int position,
			long id) {
		String numStr = (String)dialog.roundSpinner.getAdapter().getItem(position);
		// Labels are one-based, so position 0 gives 1 round.
		dialog.numRounds = Integer.parseInt(numStr);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}

}
