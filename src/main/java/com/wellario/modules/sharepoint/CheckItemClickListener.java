package com.wellario.modules.sharepoint;

import android.content.DialogInterface;

/**
 * Stores the checked state of a clicked entry.
 */
class CheckItemClickListener implements DialogInterface.OnMultiChoiceClickListener {

    final CheckListDialogRunnable parent;


    CheckItemClickListener( CheckListDialogRunnable checkListDialogRunnable ) {
        parent = checkListDialogRunnable;
    }


    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnMultiChoiceClickListener#onClick(android.content.DialogInterface, int, boolean)
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int item, boolean state) {
        // Keyed by the entry's position in the dialog list. A repeated click on the same entry
        // overwrites the earlier state, so only the latest state per position is kept.
        parent.controller.checkedItems.put( item, state );
    }
}
