/*
 * Builds one form row for a Field: its label, with " *" for a required field, one value widget
 * picked by type and, for picked values, a button. The value widget is an image view, a switch, a
 * rich text editor or the plain valueEdit. Types whose value comes from a picker get a
 * non-focusable editor, plus a button exposed as actionButton that has no listener here. year,
 * month and day are preset from field.value, and isValid checks a required field against whichever
 * widget holds that type's value.
 */
package com.wellario.feedback;

import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.wellario.seattleclouds.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One form row: the field's title, its value widget and, for picked values, an action button.
 * Types: 0 date, 1 time, 2 location, 3 camera image, 4 image, 5 text/int/float, 6 email, 7 single choice,
 * 8 multi choice, 9 signature, 10 label, 11 multi-line text, 12 date-time, 13 switch, 14 rich text.
 */
public class PickerView extends LinearLayout {
    public Field field;
    public int type;
    public TextView titleView;
    public EditText valueEdit;
    public EditText richTextEdit;
    public View actionButton;
    public ImageView imageView;
    public String description;
    public String imagePath;
    public String selectedValues;
    public Uri imageUri;
    public double latitude;
    public double longitude;
    public int year, month, day;
    private Switch switchView;

    public PickerView(Context context, Field field, int type) {
        super(context);
        this.field = field;
        this.type = type;
        setOrientation(VERTICAL);
        // 8 dp in pixels. At a density of 2.0, pad is 16 px, the vertical padding is 8 px and an
        // image is 15 * 16 = 240 px high.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);

        titleView = new TextView(context);
        // Only the exact string "yes" marks a field required; any other value, null included,
        // leaves the label plain.
        titleView.setText(field.label + ("yes".equals(field.required) ? " *" : ""));
        addView(titleView);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the value widget take all the width that an optional button
        // leaves.
        LayoutParams fill = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        // valueEdit is created for every type, even 3, 9, 13 and 14 where it never joins the row,
        // so code reading it never meets null.
        valueEdit = new EditText(context);
        if (type == 3 || type == 9) {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            // Camera images (3) and signatures (9) get a fixed height of 15 * pad, and
            // setAdjustViewBounds keeps the picture's aspect.
            row.addView(imageView, new LayoutParams(0, 15 * pad, 1));
        } else if (type == 13) {
            switchView = new Switch(context);
            row.addView(switchView, fill);
        } else if (type == 14) {
            richTextEdit = new EditText(context);
            richTextEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            richTextEdit.setMinLines(3);
            row.addView(richTextEdit, fill);
        } else {
            row.addView(valueEdit, fill);
        }

        // These types take their value from a dialog or a list, or for 10 show a fixed label, so
        // typing is blocked while the editor still displays the text.
        if (type == 0 || type == 1 || type == 7 || type == 8 || type == 10 || type == 12) {
            valueEdit.setFocusable(false);
        } else if (type == 5 && "int".equals(field.type)) {
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (type == 5 && "float".equals(field.type)) {
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (type == 6) {
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (type == 11) {
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            valueEdit.setMinLines(3);
        }

        // A pick button joins the row for date, time, location, camera image, both choice types,
        // signature and date-time.
        if (type == 0 || type == 1 || type == 2 || type == 3 || type == 7 || type == 8 || type == 9 || type == 12) {
            Button button = new Button(context);
            button.setText(R.string.feedback_pick);
            actionButton = button;
            row.addView(button);
        }

        // the value's date (or today) presets the date dialog
        Calendar calendar = Calendar.getInstance();
        // A null or non-matching value throws, and the catch keeps today. Calendar months are
        // zero-based, so a March value stores month 2.
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(field.value));
        } catch (Exception e) {
            // not a date: today
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Does nothing unless the row is a switch row (type 13).
     */
    public void setSwithPosition(boolean on) {
        if (switchView != null) switchView.setChecked(on);
    }

    public boolean getSwithPosition() {
        return switchView != null && switchView.isChecked();
    }

    /** False when a required field has no value. */
    public boolean isValid() {
        // Optional fields and switches always pass, since a switch always has a state.
        if (!"yes".equals(field.required) || type == 13) return true;
        // Image types pass with a newly chosen imageUri or a non-empty field.url.
        if (type == 3 || type == 4 || type == 9) return imageUri != null || (field.url != null && field.url.length() > 0);
        // Every other type needs text that is not only whitespace, so "   " fails. Type 14 checks
        // the rich text editor, because that is the widget it shows.
        EditText edit = type == 14 ? richTextEdit : valueEdit;
        return edit.getText().toString().trim().length() > 0;
    }

    public String getRequirementMessage() {
        return getContext().getString(R.string.feedback_field_required, field.label);
    }
}
