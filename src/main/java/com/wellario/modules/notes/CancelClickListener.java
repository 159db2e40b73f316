/*
 * Negative-button handler that cancels the dialog it was clicked in.
 */
package com.wellario.modules.notes;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
