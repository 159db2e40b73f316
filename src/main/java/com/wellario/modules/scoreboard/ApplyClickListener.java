/*
 * Copies the fighter info dialog's names and round count into the owning scoreboard fragment when
 * the dialog's positive button is pressed.
 */
package com.wellario.modules.scoreboard;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {
	
	final ScoreboardFragment owner;
	
	ApplyClickListener(ScoreboardFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String f1Name = owner.fighterInfoDialog.getFighter1Name();
		String f2Name = owner.fighterInfoDialog.getFighter2Name();
		Integer numRounds = owner.fighterInfoDialog.getNumRounds();
		// Rounds are rebuilt only when the count changed or clear-scores is ticked, so existing
		// scores otherwise survive a name edit.
		if (numRounds.intValue() != owner.numRounds || owner.fighterInfoDialog.isClearScoresChecked()) {
			owner.numRounds = numRounds;
			owner.refreshRounds();
		}
		owner.setFighterNames(f1Name,f2Name);
		
	}
}
