/*
 * A click on a picture field records it as controller.picker and offers two choices: the gallery
 * or the camera. The gallery choice asks for any image content with request code 1301. The camera
 * choice gives the capture app a FileProvider URI for a per-field file, grants it write
 * permission, and uses request code 1302. If no installed app handles the intent, a toast tells
 * the user.
 */
package com.wellario.modules.sharepoint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.wellario.feedback.PickerView;
import com.wellario.seattleclouds.R;

import java.io.File;

/** Offers the gallery (result 1301) or the camera (result 1302, into cameraFile). */
class PictureClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final SharePointItemEditorView controller;
    final PickerView pickerView;

    PictureClickListener(SharePointItemEditorView controller, PickerView pickerView) {
        this.controller = controller;
        this.pickerView = pickerView;
    }

    /** Where the camera writes the picture of the picker's field; onActivityResult(1302) reads it. */
    static File cameraFile(Activity activity, PickerView picker) {
        // The file name comes from the field name, so each field has one fixed camera file, and a
        // new photo for that field replaces the old one.
        return new File(activity.getExternalFilesDir(null), picker.field.name + ".jpg");
    }

    @Override
    public void onClick(View v) {
        controller.picker = pickerView;
        Activity activity = controller.getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(pickerView.field.label)
                .setItems(new CharSequence[]{activity.getString(R.string.sharepoint_editor_gallery), activity.getString(R.string.sharepoint_editor_camera)}, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = controller.getActivity();
        try {
            // which follows the item order set in onClick(View): 0 is the gallery, 1 is the
            // camera.
            if (which == 0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                controller.host.startActivityForResult(intent, 1301);
            } else {
                // The authority must match a FileProvider declared for this package, and the file
                // must lie in one of that provider's configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".podcast.files", cameraFile(activity, pickerView));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                controller.host.startActivityForResult(intent, 1302);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.sharepoint_editor_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
