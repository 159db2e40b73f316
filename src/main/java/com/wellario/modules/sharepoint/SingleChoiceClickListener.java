package com.wellario.modules.sharepoint;

import com.wellario.feedback.Field;
import com.wellario.feedback.PickerView;

/** Opens the single choice dialog; a lookup loads its list first. */
class SingleChoiceClickListener extends FieldLookupClickListener {

    SingleChoiceClickListener(SharePointItemEditorView owner, PickerView picker, Field field, SPField spField) {
        super(owner, picker, field, spField);
        multiple = false;
    }
}
