/*
 * Runnable that builds and shows a multi-choice dialog over the editor's entries. Each tick is
 * recorded by CheckItemClickListener in the editor's checkedItems map, and the Done button is
 * handled by CheckListDoneListener.
 */
package com.wellario.modules.sharepoint;

import android.app.AlertDialog;

import com.wellario.seattleclouds.R;

/**
 * Shows a multi-choice dialog for checking entries from a list.
 */
class CheckListDialogRunnable implements Runnable {
    final SharePointItemEditorView controller;


    CheckListDialogRunnable( SharePointItemEditorView sharePointItemEditorView ) {
        controller = sharePointItemEditorView;
    }


    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder( controller.getActivity() );
        builder.setTitle( controller.resources.getString( R.string.sharepoint_client_title_check_from_list ) );
        // Passing null as the checked array makes every entry start unticked, whatever
        // checkedItems already holds.
        builder.setMultiChoiceItems( controller.entries, null, new CheckItemClickListener( this ) );
        builder.setPositiveButton( controller.resources.getString( R.string.done ), new CheckListDoneListener( this ) );

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
