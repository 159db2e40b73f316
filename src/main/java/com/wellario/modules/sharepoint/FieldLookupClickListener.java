/*
 * Opens the choice picker for a lookup field of the item editor. A click first tries to fill the
 * choices from what the editor already has. Only when that fails does it show the loading view and
 * ask SharePointClient to fetch the lookup list's items, and FieldLookupCallback completes the
 * picker once they arrive.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

import com.wellario.feedback.Field;
import com.wellario.feedback.PickerView;
import com.wellario.util.StringUtil;

import java.util.ArrayList;

class FieldLookupClickListener implements View.OnClickListener {
    final SharePointItemEditorView owner;
    final PickerView picker;
    final Field field;
    final SPField spField;
    boolean multiple = true;

    FieldLookupClickListener(SharePointItemEditorView owner, PickerView picker, Field field, SPField spField) {
        this.owner = owner;
        this.picker = picker;
        this.field = field;
        this.spField = spField;
    }

    @Override
    public void onClick(View v) {
        owner.picker = picker;

        // no choices available yet: load the items of the lookup list
        if (!owner.populateChoices(field, multiple)) {
            owner.loadingView.setVisibility(View.VISIBLE);
            // A lookup list named "Self" means the list being edited, so the editor's own list
            // name is used, and only the show field is requested; lookupList "Self" while editing
            // Tasks loads Tasks with that one field.
            SPList loadingList  = new SPList(StringUtil.isEqual(spField.lookupList, "Self")?owner.list.name:spField.lookupList);
            loadingList.fields = new ArrayList<SPField>();
            SPField loadingField = new SPField(spField.showField);
            loadingList.fields.add(loadingField);
            SharePointClient.getInstance().loadItems(loadingList, new FieldLookupCallback(this));
        }
    }
}
