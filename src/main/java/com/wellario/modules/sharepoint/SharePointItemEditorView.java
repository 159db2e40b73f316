/*
 * Builds and drives an Android form for creating, editing or deleting one SharePoint list item.
 * setFields filters the list's fields, and buildFieldViews turns each one into a PickerView row
 * inside a single LinearLayout. getFieldType picks the row kind, and the row is seeded from the
 * item's "ows_"-prefixed attributes or, for new items, from values remembered per list in
 * SharedPreferences. Listener, runnable and handler objects are built with this editor, which
 * gives them package-level entry points such as storeFieldValue, submitItem, uploadImagesAndSave,
 * deleteItem and dismissProgressDialog. On submit every row is validated and converted back into
 * attribute strings, pending images are uploaded one per uploadImagesAndSave call, and the item is
 * then created or updated through the SharePointClient singleton, with a counted progress dialog
 * spanning the calls.
 */
package com.wellario.modules.sharepoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellario.feedback.Field;
import com.wellario.feedback.PickerView;
import com.wellario.location.LocationHelper;
import com.wellario.location.LocationTracker;
import com.wellario.mbfx.MediaPathUtil;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;
import com.wellario.util.FileUtil;
import com.wellario.util.StringUtil;
import com.wellario.util.ViewStyler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SharePointItemEditorView
{
    String tag = "SPItemEditorView";

    /**
     * Item being edited
     */
    SPListItem item;

    /**
     * List the item belongs to
     */
    SPList list;

    /**
     * Flag for creation or editing mode
     */
    boolean isNewItem;

    /**
     * Picker view that receives the activity result
     */
    PickerView picker;

    /**
     * Parent fragment host
     */
    BaseFragment host;

    /**
     * Labels of the choice dialog being prepared; populateChoices fills it together with
     * entryValues, index for index, before posting the dialog runnable that receives this editor.
     */
    CharSequence[] entries;
    /**
     * Values matching entries by position, taken from the field's choiceValues or its first value
     * group; for lookup fields each entry has the "id# title" form built in loadLookupChoices.
     */
    CharSequence[] entryValues;
    /**
     * Check state per entry index for the multiple-choice dialog; populateChoices resets every
     * index to false, so earlier selections are not pre-checked.
     */
    SparseBooleanArray checkedItems;

    /**
     * Linear layout container for picker views
     */
    private LinearLayout itemContainer;

    /**
     * Editable fields of the list
     */
    private ArrayList fields;

    /**
     * Logo name
     */
    private String logoName;

    /**
     * Latitude
     */
    private double latitude;

    /**
     * Longitude
     */
    private double longitude;

    /**
     * Labels of the fields followed by a separator
     */
    private List separatorNames;

    /**
     * Flag for start of location tracking
     */
    boolean isLocationRequested = false;

    /**
     * Location tracker
     */
    LocationTracker locationTracker;

    /**
     * Current location
     */
    Location location = new Location("code");

    /**
     * Locale code
     */
    private String localeCode;

    /**
     * Loading view
     */
    View loadingView;

    /**
     * Counter for progress dialog
     */
    private int progressCount = 0;

    /**
     * Root view
     */
    private View rootView = null;

    /**
     * Activity the editor works in
     */
    private Activity activity = null;

    /**
     * Helper for work with location
     */
    private LocationHelper locationHelper;

    /**
     * Progress dialog
     */
    private ProgressDialog progressDialog = null;

    /**
     * Passed to every ViewStyler.apply call when rows are styled.
     */
    private Bundle savedState;

    Resources resources;

    /**
     * Values remembered for the next item created in the list
     */
    private HashMap rememberedValues;

    /**
     * Images that will be uploaded
     */
    private HashMap pendingImages;

    /**
     * Don't remember value, skip
     */
    boolean rememberSkipped;

    /**
     * Locale-specific number format created by initLocale and used to display float fields;
     * grouping is turned off so that 1234.5 shows as 1234.5 or 1234,5 with no thousands separator.
     */
    private DecimalFormat decimalFormat = null;

    /**
     * Builds decimalFormat from localeCode, which must hold a language and a country separated by
     * a hyphen, such as en-US; a code without a hyphen leaves localeParts with a single element
     * and the second index fails. buildFieldViews calls this first, so every rebuild follows the
     * current localeCode.
     */
    private void initLocale()
    {
        String localeParts[] = localeCode.split("\\-");
        decimalFormat = (DecimalFormat) DecimalFormat.getInstance(new Locale(localeParts[0], localeParts[1]));
        decimalFormat.setGroupingUsed(false);
    }

    /**
     * Fragment-hosted variant: delegates to the Activity constructor using the host's activity,
     * then keeps the host; host stays null when the Activity constructors are used directly.
     */
    public SharePointItemEditorView(BaseFragment host, SPList list, SPListItem item, ArrayList fields, List separatorNames, String localeCode)
    {
        this(host.getHostActivity(), list, item, fields, separatorNames, localeCode);
        this.host = host;
    }

    /**
     * Base constructor that every other constructor reaches; it creates empty collections and a
     * blank SPList and SPListItem, so later code can call fields.clear() or rememberedValues.put()
     * without null checks. The blank item gets no attributes map here; the other constructors and
     * setItem supply one for new items.
     */
    public SharePointItemEditorView(Activity activity, List separatorNames, String localeCode)
    {
        rememberedValues = new HashMap();
        pendingImages = new HashMap();
        fields = new ArrayList();
        list = new SPList();
        item = new SPListItem();
        rememberSkipped = false;

        this.activity = activity;
        resources = activity.getResources();
        this.separatorNames = separatorNames;
        this.localeCode = localeCode;
    }

    /**
     * Fragment-hosted variant with no item yet; setItem must be called later to supply the list,
     * item and fields and to build the rows.
     */
    public SharePointItemEditorView(BaseFragment host, List separatorNames, String localeCode)
    {
        this(host.getHostActivity(), separatorNames, localeCode);
        this.host = host;

    }

    /**
     * Full constructor for a known list. The base constructor runs first, so the collections exist
     * before list and item are replaced.
     */
    public SharePointItemEditorView(Activity activity, SPList list, SPListItem item, ArrayList fields, List separatorNames, String localeCode)
    {
        this(activity, separatorNames, localeCode);
        this.list = list;
        this.item = item;

        // A null item switches the editor into creation mode with an empty attribute map;
        // isNewItem must be settled before setFields, because setFields reads it to decide whether
        // field values come from the item.
        if (this.item == null)
        {
            isNewItem = true;
            this.item = new SPListItem();
            this.item.attributes = new HashMap();
        }
        // Fields are copied and filtered into this editor's own list, so the caller's ArrayList is
        // not kept.
        if (fields != null) setFields(fields);

        this.localeCode = localeCode;
    }

    /**
     * Inflates the editor layout and builds every field row at once; fields, item and localeCode
     * must already be set, since buildFieldViews reads them all.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        rootView = inflater.inflate(R.layout.sharepoint_item_editor, container, false);
        loadingView = rootView.findViewById(R.id.loadingView);
        buildFieldViews();
        return rootView;
    }

    /**
     * Linear search over the filtered fields comparing ids. The loop variable keeps the last field
     * examined, so with no match the result is the last field in the list, or null only when the
     * list is empty.
     */
    public SPField findField(String id)
    {
        SPField field = null;
        for (Iterator iter = fields.iterator(); iter.hasNext(); )
        {
            field = (SPField)iter.next();
            if (field.id.equals(id)) {
                break;
            }
        }
        return field;
    }

    /**
     * Creates one PickerView per filtered field in list order, with a separator after any field
     * whose label is in separatorNames, then appends the submit button and, for existing items,
     * the delete button. Each field's starting value is resolved from the item, remembered values
     * and SPField.value in that order of preference. Rows are appended to itemContainer without
     * clearing it first.
     */
    public void buildFieldViews()
    {
        // Runs before any float field is formatted, because the float branch below uses
        // decimalFormat.
        initLocale();

        ImageView feedbackLogo = (ImageView) rootView.findViewById(R.id.feedbackLogo);
        Drawable logoDrawable = App.loadDrawable(logoName);
        if (logoDrawable != null) feedbackLogo.setImageDrawable(logoDrawable);

        itemContainer = (LinearLayout) rootView.findViewById(R.id.feedbackLL);

        // Remembered values must be restored before the loop, since each field's remValue is read
        // from rememberedValues inside it.
        ViewStyler.apply(itemContainer, savedState);

        restoreRememberedValues();

        for (Iterator iter = fields.iterator(); iter.hasNext(); )
        {
            String value = "";
            String remValue = "";
            SPField field = (SPField)iter.next();
            // Attribute keys carry the "ows_" prefix; a missing or null attribute leaves value as
            // an empty string, so the string handling below never sees null.
            if (item.attributes.containsKey("ows_" + field.name) && item.attributes.get("ows_" + field.name) != null)
            {
                value = (String) item.attributes.get("ows_" + field.name);
            }

            if (rememberedValues.containsKey("ows_" + field.name))
            {
                remValue = (String) rememberedValues.get("ows_" + field.name);
            }


            // For a new item with remembering enabled, a non-empty remembered value replaces
            // whatever the item held, before the type-specific parsing below runs on it.
            if (SharePointClient.getInstance().settings.rememberData && !StringUtil.isNullOrEmpty(remValue) && isNewItem)
            {
                value = remValue;
            }

            // The form field is keyed by the SPField id, and its rawValue keeps the unparsed
            // attribute string that the list rows later convert into selectedValues.
            Field feedbackField = new Field(field.id);

            feedbackField.rawValue = value;
            feedbackField.label = field.displayName;
            feedbackField.required = field.required ? "yes" : "no";
            // The row kind depends on the SPField and, for Note fields, on whether the current
            // value looks like HTML.
            feedbackField.type = getFieldType(field, value);

            // Branching here uses the SharePoint field type, while the row branches further down
            // use the derived feedbackField.type.
            if (field.type.equals("Lookup"))
            {
                value = SharePointValueFormatter.formatLookupValue(value);

                loadLookupChoices(field, feedbackField);

            } else if (field.type.equals("LookupMulti"))
            {
                // Splits an attribute of alternating ids and titles and keeps the titles. Example:
                // "1;#Apple;#2;#Pear" splits into "1", "Apple", "2", "Pear"; indexes 1 and 3 are
                // kept, giving "Apple, Pear".
                String[] sArray = value.split(";#");
                value = "";
                for (int i = 0; i < sArray.length; i++)
                {
                    // Odd indexes hold the titles; the ", " prefix is added only from index 3
                    // onward, so the first title has no leading separator.
                    if ((i + 1) % 2 == 0)
                    {
                        value += ((i > 1) ? ", " : "") + sArray[i] + "";
                    }
                }

                loadLookupChoices(field, feedbackField);
            } else if (field.type.equals("MultiChoice"))
            {
                // MultiChoice options go into a single group keyed "0", the same layout
                // loadLookupChoices uses for LookupMulti, so populateChoices can read the first
                // group for both.
                feedbackField.choiceGroups = new HashMap();
                ArrayList temp = new ArrayList();
                for (Object o : field.choices)
                {
                    temp.add(o != null ? o.toString() : null);
                }
                feedbackField.choiceGroups.put("0", temp);
            } else if (feedbackField.type.equalsIgnoreCase("camimg") || field.type.equalsIgnoreCase("url"))
            {
                // Only the part before the first comma is kept as the URL. Example: "pic.png,
                // Caption" becomes "pic.png".
                if (value.indexOf(",") != -1)
                {
                    value = value.substring(0, value.indexOf(","));
                }

                feedbackField.url = value;

                // A plain URL field also shows the URL as its value; image fields keep it only in
                // url, from which the image path is derived.
                if (field.type.equalsIgnoreCase("url")) feedbackField.value = value;

            } else
            {
                // Every other type gets its choice list copied as strings; null entries stay null.
                ArrayList temp = new ArrayList();
                for (Object o : field.choices)
                {
                    temp.add(o != null ? o.toString() : null);
                }
                feedbackField.choices = temp;
            }

            // Picks the displayed value. A remembered value wins for new items. Other new-item
            // fields take SPField.value, which setFields has just set to an empty string. An empty
            // list field falls back to the field's default value and also writes that default into
            // the item attributes, so it is submitted even if untouched. Every other case shows
            // the parsed attribute.
            if (SharePointClient.getInstance().settings.rememberData && !StringUtil.isNullOrEmpty(remValue) && isNewItem)
            {
                feedbackField.value = value;
            } else if (isNewItem && !feedbackField.type.equals("list"))
            {
                feedbackField.value = field.value;
            } else if (StringUtil.isNullOrEmpty(value) && feedbackField.type.equals("list") && !StringUtil.isNullOrEmpty(field.value))
            {
                feedbackField.value = SharePointValueFormatter.formatLookupValue(field.value);
                // The default is written into the attribute only when the attribute is still
                // empty, so an existing stored value is never overwritten here.
                if (StringUtil.isNullOrEmpty((String) item.attributes.get("ows_" + field.name)))
                {
                    item.attributes.put("ows_" + field.name, field.value);
                }
            } else
            {
                feedbackField.value = value;
            }

            if (feedbackField.type.equalsIgnoreCase("date"))
            {
                // Date rows first show the raw value, then try to reformat it; a value not in
                // "yyyy-MM-dd HH:mm:ss" form, including an empty one, raises ParseException and
                // the raw text stays.
                final PickerView datePickerView = new PickerView(getActivity(), feedbackField, 0);
                datePickerView.field = feedbackField;
                datePickerView.valueEdit.setText(feedbackField.value);
                try
                {
                    SimpleDateFormat dateFormatSP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    SimpleDateFormat dateFormatAM = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    // Keeps only the date part of the stored timestamp, for example "yyyy-MM-dd
                    // 14:30:00" displays as "yyyy-MM-dd".
                    String fieldValue = dateFormatAM.format(dateFormatSP.parse(feedbackField.value));
                    datePickerView.valueEdit.setText(fieldValue);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                ViewStyler.apply(datePickerView.titleView, savedState);
                datePickerView.description = feedbackField.description;

                datePickerView.actionButton.setOnClickListener(new DatePickerClickListener(this, datePickerView));

                itemContainer.addView(datePickerView);
            } else if (feedbackField.type.equalsIgnoreCase("time"))
            {
                final PickerView timePickerView = new PickerView(getActivity(), feedbackField, 1);
                timePickerView.field = feedbackField;
                timePickerView.valueEdit.setText(feedbackField.value);
                try
                {
                    SimpleDateFormat dateFormatSP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    // The display follows the device clock setting: a stored time of 14:30:00
                    // shows as "02:30 PM" on a 12-hour device and as "14:30" on a 24-hour one.
                    // submitItem reverses both forms.
                    SimpleDateFormat dateFormatAM = new SimpleDateFormat(!DateFormat.is24HourFormat(getActivity()) ? "hh:mm a" : "HH:mm", Locale.US);
                    String fieldValue = dateFormatAM.format(dateFormatSP.parse(feedbackField.value));
                    timePickerView.valueEdit.setText(fieldValue);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                ViewStyler.apply(timePickerView.titleView, savedState);
                timePickerView.description = feedbackField.description;

                timePickerView.actionButton.setOnClickListener(new TimePickerClickListener(this, timePickerView));

                itemContainer.addView(timePickerView);
            } else if (feedbackField.type.equalsIgnoreCase("datetime"))
            {
                final PickerView dateTimePickerView = new PickerView(getActivity(), feedbackField, 12);
                dateTimePickerView.field = feedbackField;
                dateTimePickerView.valueEdit.setText(feedbackField.value);
                try
                {
                    SimpleDateFormat dateFormatSP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    // The date and time are combined in one text, with the time part using the
                    // same 12- or 24-hour choice as time rows.
                    SimpleDateFormat dateFormatAM = new SimpleDateFormat("yyyy-MM-dd " + (!DateFormat.is24HourFormat(getActivity()) ? "hh:mm a" : "HH:mm"), Locale.US);
                    String fieldValue = dateFormatAM.format(dateFormatSP.parse(feedbackField.value));
                    dateTimePickerView.valueEdit.setText(fieldValue);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                ViewStyler.apply(dateTimePickerView.titleView, savedState);
                dateTimePickerView.description = feedbackField.description;

                dateTimePickerView.actionButton.setOnClickListener(new DateTimePickerClickListener(this, dateTimePickerView));

                itemContainer.addView(dateTimePickerView);
            } else if (feedbackField.type.equalsIgnoreCase("switch"))
            {
                final PickerView swithPickerView = new PickerView(getActivity(), feedbackField, 13);
                // Switch rows use the parsed value, not feedbackField.value: only the exact string
                // "1" turns the switch on, and anything else, including "true", leaves it off.
                swithPickerView.setSwithPosition(value.equals("1"));

                ViewStyler.apply(swithPickerView.titleView, savedState);
                swithPickerView.description = feedbackField.description;

                itemContainer.addView(swithPickerView);
            } else if (feedbackField.type.equalsIgnoreCase("location"))
            {
                final PickerView locationPickerView = new PickerView(getActivity(), feedbackField, 2);
                locationPickerView.field = feedbackField;
                locationPickerView.valueEdit.setText(feedbackField.value);

                ViewStyler.apply(locationPickerView.titleView, savedState);
                locationPickerView.description = feedbackField.description;

                // An empty location field starts live tracking and marks the location as
                // requested, so applyLocation knows to stop the tracker once a fix has been
                // applied.
                if (StringUtil.isNullOrEmpty(feedbackField.value))
                {
                    isLocationRequested = true;
                    startLocationTracking(locationPickerView.valueEdit);
                } else
                {
                    // A stored value is read as "latitude, longitude", for example "47.6, -122.3".
                    // If either part is missing or not numeric, the warning is logged and the
                    // picker keeps its previous coordinates, which are still copied into location
                    // below.
                    String[] latLng = feedbackField.value.split(",");
                    try
                    {
                        locationPickerView.latitude = Double.parseDouble(latLng[0].trim());
                        locationPickerView.longitude = Double.parseDouble(latLng[1].trim());
                    } catch (RuntimeException e)
                    {
                        Log.w(tag, "not a stored location: " + feedbackField.value);
                    }
                    // The shared location is overwritten with the stored coordinates and sent for
                    // address lookup, which fills the row's text.
                    location.setLatitude(locationPickerView.latitude);
                    location.setLongitude(locationPickerView.longitude);
                    applyLocation(locationPickerView.valueEdit, location);
                }

                locationPickerView.actionButton.setOnClickListener(new LocationPickerClickListener(this, locationPickerView));

                itemContainer.addView(locationPickerView);

            } else if (feedbackField.type.equalsIgnoreCase("text") || feedbackField.type.equalsIgnoreCase("int") || feedbackField.type.equalsIgnoreCase("float"))
            {
                // An int value is cut at the first dot, so "42.0" shows as "42". A non-empty float
                // value is reparsed and shown in the locale format, so "3.5" shows as "3,5" under
                // a comma-decimal locale, and an unparsable value shows as 0.
                if (feedbackField.type.equalsIgnoreCase("int") && feedbackField.value.indexOf(".") != -1) feedbackField.value = feedbackField.value.substring(0, feedbackField.value.indexOf("."));
                else if (feedbackField.type.equalsIgnoreCase("float") && !StringUtil.isNullOrEmpty(feedbackField.value)) feedbackField.value = decimalFormat.format(toFloat(feedbackField.value));

                final PickerView textPickerView = new PickerView(getActivity(), feedbackField, 5);
                textPickerView.field = feedbackField;
                textPickerView.valueEdit.setText(feedbackField.value);

                ViewStyler.apply(textPickerView.titleView, savedState);
                textPickerView.description = feedbackField.description;

                itemContainer.addView(textPickerView);
            } else if (feedbackField.type.equalsIgnoreCase("multilinetext"))
            {
                final PickerView multiLineTextPickerView = new PickerView(getActivity(), feedbackField, 11);
                multiLineTextPickerView.field = feedbackField;
                multiLineTextPickerView.valueEdit.setText(feedbackField.value);

                ViewStyler.apply(multiLineTextPickerView.titleView, savedState);
                multiLineTextPickerView.description = feedbackField.description;

                itemContainer.addView(multiLineTextPickerView);
            } else if (feedbackField.type.equalsIgnoreCase("multilinerichtext"))
            {
                final PickerView multiLineTextPickerView = new PickerView(getActivity(), feedbackField, 14);
                multiLineTextPickerView.field = feedbackField;
                // Rich text rows hold their value in richTextEdit rather than valueEdit, and the
                // submit and remember loops read that editor for type 14 rows.
                multiLineTextPickerView.richTextEdit.setText(feedbackField.value);

                ViewStyler.apply(multiLineTextPickerView.titleView, savedState);
                multiLineTextPickerView.description = feedbackField.description;

                itemContainer.addView(multiLineTextPickerView);
            } else if (feedbackField.type.equalsIgnoreCase("label"))
            {
                final PickerView labelView = new PickerView(getActivity(), feedbackField, 10);
                labelView.field = feedbackField;
                labelView.valueEdit.setText(feedbackField.value);

                ViewStyler.apply(labelView.titleView, savedState);
                labelView.description = feedbackField.description;

                itemContainer.addView(labelView);
            } else if (feedbackField.type.equalsIgnoreCase("email"))
            {
                final PickerView emailView = new PickerView(getActivity(), feedbackField, 6);
                emailView.field = feedbackField;
                emailView.valueEdit.setText(feedbackField.value);

                ViewStyler.apply(emailView.titleView, savedState);
                emailView.description = feedbackField.description;

                itemContainer.addView(emailView);
            } else if (feedbackField.type.equalsIgnoreCase("camimg"))
            {
                final PickerView picImageView = new PickerView(getActivity(), feedbackField, 3);
                picImageView.field = feedbackField;
                // The image path is derived from the URL kept earlier, and the download task is
                // started with it immediately, so the row shows the current image once loading
                // finishes.
                picImageView.imagePath = MediaPathUtil.getImagePath(feedbackField.url);

                ViewStyler.apply(picImageView.titleView, savedState);

                picImageView.actionButton.setOnClickListener(new PictureClickListener(this, picImageView));

                // Signature rows get a path but no download task, so an existing signature is not
                // loaded into the row.
                new ImageDownloadTask(this, picImageView).execute(new String[]{picImageView.imagePath});

                itemContainer.addView(picImageView);
            } else if (feedbackField.type.equalsIgnoreCase("signature"))
            {
                final PickerView signatureView = new PickerView(getActivity(), feedbackField, 9);
                signatureView.field = feedbackField;

                ViewStyler.apply(signatureView.titleView, savedState);
                signatureView.imagePath = MediaPathUtil.getImagePath(feedbackField.url);

                signatureView.actionButton.setOnClickListener(new SignatureClickListener(this, signatureView));

                itemContainer.addView(signatureView);
            } else if (feedbackField.type.equalsIgnoreCase("list"))
            {
                final PickerView singleChoiceView = new PickerView(getActivity(), feedbackField, 7);
                singleChoiceView.field = feedbackField;

                ViewStyler.apply(singleChoiceView.titleView, savedState);

                singleChoiceView.valueEdit.setText(feedbackField.value);
                // Converts the raw attribute into the "id# title" form used by the choice values.
                // Example: "3;#Pear" becomes "3# Pear", which storeFieldValue turns back into
                // "3;#Pear".
                singleChoiceView.selectedValues = feedbackField.rawValue.replace(";#", "# ");
                singleChoiceView.description = feedbackField.description;

                singleChoiceView.actionButton.setOnClickListener(new SingleChoiceClickListener(this, singleChoiceView, feedbackField, field));

                itemContainer.addView(singleChoiceView);
            } else if (feedbackField.type.equalsIgnoreCase("multilist"))
            {
                final PickerView multipleChoiceView = new PickerView(getActivity(), feedbackField, 8);
                multipleChoiceView.field = feedbackField;
                multipleChoiceView.valueEdit.setText(feedbackField.value);
                // For LookupMulti each id and title pair becomes "id# title" joined by ", ".
                // Example: "1;#Apple;#2;#Pear" becomes "1# Apple, 2# Pear, " and the trailing
                // comma is then removed. Other multi-lists replace every ";#" with "# ".
                multipleChoiceView.selectedValues = field.type.equals("LookupMulti")
                        ? feedbackField.rawValue.replaceAll(";#(.*?)(;#|$)", "# $1, ").replaceAll(", $", "")
                        : feedbackField.rawValue.replace(";#", "# ");

                ViewStyler.apply(multipleChoiceView.titleView, savedState);
                multipleChoiceView.description = feedbackField.description;

                multipleChoiceView.actionButton.setOnClickListener(new FieldLookupClickListener(this, multipleChoiceView, feedbackField, field));

                itemContainer.addView(multipleChoiceView);
            }

            // Separators are matched by the field's display label, so two fields with the same
            // label both get one.
            if (separatorNames.contains(feedbackField.label))
            {
                // A 40-pixel row holding a 5-pixel coloured line centred vertically; layout sizes
                // here are raw pixels, not density-scaled.
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40);
                LinearLayout separator = new LinearLayout(getActivity());
                separator.setLayoutParams(llParams);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
                viewParams.gravity = Gravity.CENTER_VERTICAL;
                View v = new View(getActivity());
                v.setBackgroundColor(Color.parseColor("#33B5E5"));
                v.setLayoutParams(viewParams);
                viewParams.topMargin = 5;
                separator.addView(v);
                itemContainer.addView(separator);
            }
        }

        LinearLayout submitLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.feedbacksubmitbutton, itemContainer, false);
        Button submitBtn = (Button) submitLayout.findViewById(R.id.submitBtn);
        submitBtn.setText(isNewItem ? resources.getString(R.string.create) : resources.getString(R.string.save));
        submitBtn.setOnClickListener(new SubmitClickListener(this));

        // Buttons are added only when at least one field survived filtering, so an empty field
        // list shows no submit or delete button.
        if (fields != null && fields.size() > 0) itemContainer.addView(submitLayout);

        // Delete exists only for items that already exist on the list.
        if (!isNewItem)
        {
            LinearLayout deleteLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.feedbackdeletebutton, itemContainer, false);
            Button deleteBtn = (Button) deleteLayout.findViewById(R.id.deleteBtn);
            deleteBtn.setText(resources.getString(R.string.delete));
            deleteBtn.setOnClickListener(new DeleteClickListener(this));

            if (fields != null && fields.size() > 0) itemContainer.addView(deleteLayout);
        }
    }

    /**
     * Load data for lookup field
     */
    List loadLookupChoices(SPField field, Field feedbackField)
    {
        List lookupList = null;
        // Lookup items become labels plus "id# title" values. The label is the item's showField
        // attribute if present, otherwise its title or file leaf name when name is empty,
        // otherwise its name. Single lookups fill choices and choiceValues, multi lookups fill
        // group "0" of the group maps. The return value is the resulting choice list, or null for
        // any other field type.
        if (field.type.equals("Lookup"))
        {
            ArrayList labels = new ArrayList();
            ArrayList values = new ArrayList();

            String title = "";
            for (Iterator iterator = field.lookupItems.iterator(); iterator.hasNext(); )
            {
                SPListItem item = (SPListItem)iterator.next();
                if (item.attributes.containsKey("ows_" + field.showField)) title = (String)item.attributes.get("ows_" + field.showField);
                else if (StringUtil.isNullOrEmpty(item.name))
                    title = StringUtil.isNullOrEmpty(item.title) ? item.fileLeafRef : item.title;
                else title = StringUtil.isNullOrEmpty(item.name) ? item.title : item.name;
                title = SharePointValueFormatter.formatLookupValue(title);

                labels.add(title);
                // The value pairs the item id with the formatted title, for example "7# Pear", the
                // form storeFieldValue splits on "# " when saving.
                values.add(item.id + "# " + title);

            }

            feedbackField.choices = labels;
            feedbackField.choiceValues = values;

            // The returned list comes from the Field's own getChoiceList, after choices has been
            // replaced.
            lookupList = feedbackField.getChoiceList();

        } else if (field.type.equals("LookupMulti"))
        {
            ArrayList labels = new ArrayList();
            ArrayList values = new ArrayList();

            String title = "";
            for (Iterator iterator = field.lookupItems.iterator(); iterator.hasNext(); )
            {
                SPListItem item = (SPListItem)iterator.next();
                if (item.attributes.containsKey("ows_" + field.showField)) title = (String)item.attributes.get("ows_" + field.showField);
                else if (StringUtil.isNullOrEmpty(item.name))
                {
                    title = StringUtil.isNullOrEmpty(item.title) ? item.fileLeafRef : item.title;
                } else
                {
                    title = StringUtil.isNullOrEmpty(item.name) ? item.title : item.name;
                }
                title = SharePointValueFormatter.formatLookupValue(title);
                labels.add(title);
                values.add(item.id + "# " + title);
            }

            feedbackField.choiceGroups = new HashMap();
            feedbackField.choiceGroups.put("0", labels);
            feedbackField.choiceValueGroups = new HashMap();
            feedbackField.choiceValueGroups.put("0", values);

            Map choiceGroups = feedbackField.getChoiceGroupMap();

            // A selected group wins; otherwise the first key of the group map is used, which for
            // the map built just above is "0".
            if (feedbackField.selectedGroup != null) lookupList = (List)choiceGroups.get(feedbackField.selectedGroup);
            else
            {
                if (choiceGroups != null && choiceGroups.size() > 0) lookupList = (List)choiceGroups.get(choiceGroups.keySet().toArray()[0]);
            }
        }
        return lookupList;
    }

    /**
     * Fills the choice entries of the field and shows the single or multiple choice dialog
     */
    boolean populateChoices(Field field, boolean multiple)
    {
        // Returns true only when a dialog was posted; an empty or missing label list posts
        // nothing, so callers can react to a field without choices.
        boolean shown = false;
        if (multiple)
        {
            // Multiple choice reads only the first group of labels and the first group of values;
            // with no value groups, entryValues ends up empty while entries has every label.
            Map choiceGroups = field.getChoiceGroupMap();
            Map valueGroups = field.choiceValueGroups;
            List values = new ArrayList();
            List labels;
            if (choiceGroups != null && choiceGroups.size() > 0)
            {
                labels = (List) choiceGroups.get(choiceGroups.keySet().toArray()[0]);
                if (valueGroups != null && valueGroups.size() > 0)
                {
                    values = (List) valueGroups.get(valueGroups.keySet().toArray()[0]);
                }
            } else
            {
                labels = null;
            }

            if (labels != null && labels.size() > 0)
            {
                // Every entry starts unchecked, whatever the field currently holds.
                checkedItems = new SparseBooleanArray();
                if (labels != null)
                {
                    entries = (CharSequence[]) labels.toArray(new CharSequence[labels.size()]);
                    entryValues = (CharSequence[]) values.toArray(new CharSequence[values.size()]);
                    for (int i = 0; i < labels.size(); i++)
                    {
                        checkedItems.put(i, false);
                    }
                } else
                {
                    entries = null;
                    entryValues = null;
                }
                // The dialog is posted to the UI thread, so this method returns before the user
                // picks anything; the choice arrives later through the runnable.
                getActivity().runOnUiThread(new CheckListDialogRunnable(this));
                shown = true;
            }
        } else
        {
            // Single choice uses the flat choice list, and a field without choiceValues yields an
            // empty entryValues array.
            List labels = field.getChoiceList();
            List values;
            if (field.choiceValues != null) values = field.choiceValues;
            else values = new ArrayList();

            if (labels != null && labels.size() > 0)
            {
                entries = (CharSequence[]) labels.toArray(new CharSequence[labels.size()]);
                entryValues = (CharSequence[]) values.toArray(new CharSequence[values.size()]);
                getActivity().runOnUiThread(new SingleChoiceDialogRunnable(this));
                shown = true;
            }
        }
        return shown;
    }

    /**
     * The address helper is created once; its AddressListener stays bound to the EditText passed
     * on the first call, and later lookups reuse it.
     */
    private void updateLocation(Location newLocation, EditText view)
    {
        if (locationHelper == null)
        {
            locationHelper = new LocationHelper(getActivity(), new AddressListener(this, view));
        }
        locationHelper.lookupAddress(newLocation);
    }

    /**
     * Each call builds a new tracker whose listener holds the given EditText, so fixes can be
     * applied to that row; 2000L is handed to start as given.
     */
    private void startLocationTracking(EditText view)
    {
        locationTracker = new LocationTracker(getActivity(), new LocationTrackerListener(this, false, view));
        locationTracker.start(2000L);
    }

    /**
     * Stops tracking only if this editor asked for it, replaces the shared location and starts an
     * address lookup for it. Both stored coordinates and tracker fixes pass through here.
     */
    void applyLocation(EditText view, Location newLocation)
    {
        if (locationTracker != null && isLocationRequested)
        {
            locationTracker.stop();
        }
        location = newLocation;
        updateLocation(location, view);
    }

    /**
     * Routes results by request code into the PickerView held in picker, which must be the row
     * that launched the request. Only RESULT_OK results change anything, and request codes not
     * listed are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 1301 delivers a content URI in the intent data, which is decoded through the
        // content resolver and kept as the row's imageUri.
        if (requestCode == 1301)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Uri selectedImage = data.getData();
                Bitmap imgBitmap = decodeBitmap(selectedImage, 1801);
                picker.imageView.setImageBitmap(imgBitmap);
                picker.imageUri = selectedImage;
            }
        } else if (requestCode == 1302)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Request 1302 returns no URI; the image is read from the file that
                // PictureClickListener.cameraFile gives for this picker.
                File f = PictureClickListener.cameraFile(getActivity(), picker);
                Bitmap imgBitmap = decodeBitmap(Uri.fromFile(f), 1802);
                picker.imageView.setImageBitmap(imgBitmap);
                picker.imageUri = Uri.fromFile(f);
            }
        } else if (requestCode == 1300)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Request 1300 carries the address text and both coordinates as extras; the
                // address also becomes the provider string of the shared location.
                picker.valueEdit.setText(data.getExtras().getString("address"));
                picker.latitude = data.getExtras().getDouble("latitude");
                picker.longitude = data.getExtras().getDouble("longitude");
                location.setLatitude(picker.latitude);
                location.setLongitude(picker.longitude);
                location.setProvider(data.getExtras().getString("address"));

            }
        } else if (requestCode == 1303)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Request 1303 returns a file path. The image is copied under "SignatureStamp"
                // first, and the row is updated only if the copy succeeds; the preview is read
                // from the returned path while imageUri points to the copy.
                String imgPath = data.getExtras().getString("imagePath");
                String copiedImagePath = FileUtil.copyFile(imgPath, "SignatureStamp", getActivity());
                if (copiedImagePath != null)
                {
                    Bitmap imgBitmap = BitmapFactory.decodeFile(imgPath);
                    picker.imageView.setImageBitmap(imgBitmap); // Show signature picture
                    picker.imageUri = Uri.fromFile(new File(copiedImagePath));

                }
            }
        }
    }

    /**
     * Switches the editor to another item and rebuilds the rows. A null item means creation mode.
     * The existing rows are not removed first, so the caller must reset itemContainer if it
     * already holds rows.
     */
    public void setItem(SPList list, SPListItem item, ArrayList fields)
    {
        isNewItem = false;
        this.list = list;
        this.item = item;

        if (this.item == null)
        {
            isNewItem = true;
            this.item = new SPListItem();
            this.item.attributes = new HashMap();
        }
        // When fields is null the previous filtered list is kept, but its SPField values are not
        // refreshed from the new item.
        if (fields != null) setFields(fields);

        buildFieldViews();
    }

    /**
     * Decodes an image to a bitmap whose longer side is near 220 pixels, reading the source twice:
     * once for bounds, once scaled. resultType 1801 opens the URI through the content resolver;
     * any other value treats the URI path as a file. Any failure is logged and null is returned.
     */
    Bitmap decodeBitmap(Uri uri, int resultType)
    {
        // Target size in pixels for the longer side; the sample size is chosen as the power of two
        // that brings the image closest to it.
        int IMAGE_MAX_SIZE = 220;

        Bitmap bitmap = null;

        try
        {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options optionsToScale = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            optionsToScale.inJustDecodeBounds = true;
            if (resultType == 1801)
            {
                BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri), null, optionsToScale);
            } else
            {
                BitmapFactory.decodeStream(new FileInputStream(new File(uri.getPath())), null, optionsToScale);
            }

            int scale = 1;
            if (optionsToScale.outHeight > IMAGE_MAX_SIZE || optionsToScale.outWidth > IMAGE_MAX_SIZE)
            {
                // Sample size is 2 raised to round(log(220 / longest side) / log(0.5)). Example: a
                // 1000 by 800 image gives 220 / 1000 = 0.22, log ratio about 2.18, rounded to 2,
                // so scale is 4 and the bitmap is about 250 by 200. Images of 220 pixels or less
                // keep scale 1.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(optionsToScale.outHeight, optionsToScale.outWidth)) / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options optionsToDecode = new BitmapFactory.Options();
            // BitmapFactory uses inSampleSize as a power-of-two reduction factor, so the second
            // pass allocates only the reduced image.
            optionsToDecode.inSampleSize = scale;

            if (resultType == 1801)
                bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri), null, optionsToDecode);
            else bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(uri.getPath())), null, optionsToDecode);
        } catch (Exception e)
        {
            Log.e(tag, "decodeBitmapFromUriString: " + e.toString(), e);
        }
        return bitmap;
    }

    /**
     * Converts one row's text into the stored attribute form for its SPField, found by id, then
     * writes it to the item (and to the typed item properties) or, when remember is true, only
     * into rememberedValues. The label argument is not used.
     */
    final void storeFieldValue(String value, String label, String fieldId, boolean remember)
    {
        SPField field = findField(fieldId);
        String fName = "ows_" + field.name;
        // The current attribute, or an empty string, is kept for branches that fall back to it
        // when the new text cannot be parsed.
        String currentfValue = item.attributes.containsKey(fName) && item.attributes.get(fName) != null ? (String) item.attributes.get(fName) : "";
        String formatedValue = "";
        // LookupMulti text such as "1# Apple, 2# Pear" is split on ", " and then on "# ", giving
        // "1;#Apple;#2;#Pear".
        if (field != null && field.type.equals("LookupMulti") && value != null)
        {
            String sArray[] = value.split(", ");
            for (int i = 0; i < sArray.length; i++)
            {
                // Any piece that does not split into exactly two parts replaces the whole result
                // with the current attribute; later pieces can still append to it.
                String parts[] = sArray[i].split("# ");
                if (parts.length == 2)
                    formatedValue += (i >= 1 ? ";#" : "") + parts[0] + ";#" + parts[1];
                else formatedValue = currentfValue;
            }
        } else if (field != null && field.type.equals("Lookup") && value != null)
        {
            // A single lookup "3# Pear" becomes "3;#Pear"; text without exactly one "# " keeps the
            // stored value, so a row whose value was never picked is saved unchanged.
            String parts[] = value.split("# ");
            if (parts.length == 2) formatedValue += parts[0] + ";#" + parts[1];
            else formatedValue = currentfValue;
        } else if (field != null && (field.type.equals("Number") && field.format.equals("float") || field.type.equals("Currency")) && value != null)
            formatedValue = value.replace(",", ".");
        else if (field != null && field.type.equals("MultiChoice") && value != null)
            formatedValue = value.replace("# ", ";#");
        else
        {
            // Every other type keeps any prefix of the current value up to and including its first
            // ";#" and appends the new text. Example: current "5;#Old" with text "New" gives
            // "5;#New"; a current value without ";#" gives just "New", and an empty text gives the
            // prefix alone.
            int startIndex = currentfValue.indexOf(";#") != -1 ? currentfValue.indexOf(";#") : -1;
            String existingValue = startIndex != -1 ? currentfValue.substring(0, startIndex + ";#".length()) : "";
            formatedValue += (StringUtil.isNullOrEmpty(existingValue) ? "" : existingValue) + (StringUtil.isNullOrEmpty(value) ? "" : value);
        }

        // Remembering never touches the item, so values collected for the next new item do not
        // alter the one being edited.
        if (remember) rememberedValues.put(fName, formatedValue);
        else
        {
            item.attributes.put(fName, formatedValue);
            setItemField(fName, formatedValue);
        }
    }

    /**
     * Mirrors selected attributes into the item's typed properties so they match the attribute
     * map. The numeric ones treat an empty value as 0 and throw NumberFormatException on other
     * non-numeric text, which submitItem's catch reports as an error alert.
     */
    void setItemField(String name, String value)
    {
        if (name.equals("ows_Title")) item.title = value;

        if (name.equals("ows_ID")) item.id = Integer.parseInt(!StringUtil.isNullOrEmpty(value) ? value : "0");

        if (name.equals("ows__Level")) item.level = Integer.parseInt(!StringUtil.isNullOrEmpty(value) ? value : "0");

        // Both attribute names feed item.name, so whichever is stored last wins.
        if (name.equals("ows_NameOrTitle")) item.name = value;
        if (name.equals("ows_LinkFilename")) item.name = value;

        if (name.equals("ows_LinkTitle")) item.title = value;

        if (name.equals("ows_FSObjType")) item.fsObjType = value;

        if (name.equals("ows_DocIcon")) item.docIcon = value;

        if (name.equals("ows_UniqueId")) item.uniqueId = value;

        if (name.equals("ows_FileRef")) item.fileRef = value;

        if (name.equals("ows_Author")) item.author = value;

        if (name.equals("ows_Created")) item.setCreated(value);

        if (name.equals("ows_Editor")) item.editor = value;

        if (name.equals("ows_Modified")) item.setModified(value);

        if (name.equals("ows_FileSizeDisplay")) item.fileSize = Integer.parseInt(!StringUtil.isNullOrEmpty(value) ? value : "0");

        if (name.equals("ows_FileLeafRef")) item.fileLeafRef = value;

        if (name.equals("ows__UIVersionString")) item.uiVersion = value;

        if (name.equals("ows_Attachments")) item.attachments = Integer.parseInt(!StringUtil.isNullOrEmpty(value) ? value : "0");

        if (name.equals("ows_ContentType")) item.contentType = value;
    }

    /**
     * Keeps the fields that are neither excluded by the client settings nor read-only for the item
     */
    public void setFields(ArrayList fields)
    {
        // A null exclusion list from the settings is treated as empty.
        String excludedFields[] = SharePointClient.getInstance().settings.getExcludedFields();
        if (excludedFields == null) excludedFields = new String[]{};
        List excludedNames = Arrays.asList(excludedFields);

        // The editor's own list is cleared and refilled, so repeated calls do not accumulate
        // fields.
        this.fields.clear();
        for (Iterator itr = fields.iterator(); itr.hasNext(); )
        {
            Object obj = itr.next();
            if (obj instanceof SPField)
            {
                SPField field = (SPField)obj;
                // For an existing item each SPField's value is overwritten with the item's
                // attribute, or an empty string; for a new item every value is reset to empty.
                // These SPField objects are shared with the caller's list, so the change is
                // visible there too.
                if (!isNewItem)
                {
                    String fieldValue = (String)item.attributes.get("ows_" + field.name);
                    if (fieldValue != null) field.value = fieldValue;
                    else field.value = "";
                } else field.value = "";

                // A field is dropped when its name appears in the settings' excluded names or in
                // the item's readOnlyFields array, which must be non-null for this check.
                if (!excludedNames.contains(field.name) && !Arrays.asList(item.readOnlyFields).contains(field.name))
                    this.fields.add(field);
            } else
            {
                // Entries that are not SPField are skipped and only logged.
                Log.e("LOG", "STRINGGG");
            }
        }
    }

    /**
     * Returns a new array holding A's elements followed by B's; both inputs must be non-null.
     */
    String[] concatArrays(String[] A, String[] B)
    {
        int aLen = A.length;
        int bLen = B.length;
        String[] C = new String[aLen + bLen];
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }

    /**
     * Validates every row first, then converts each row into item attributes, applies preset
     * values to read-only and excluded fields, shows the progress dialog and starts the
     * upload-and-save chain. Rows are told apart by the PickerView type code they were built with
     * in buildFieldViews, for example 5 for text, int and float rows and 7 and 8 for list rows.
     */
    final void submitItem()
    {
        // Images queued by an earlier attempt are dropped, so only images from this submission are
        // uploaded.
        pendingImages.clear();

        // Validation runs over all rows before anything is stored; the first invalid row shows its
        // requirement message and the item keeps its attributes. Separators and button layouts are
        // skipped because only children whose exact class is PickerView are checked.
        for (int i = 0; i < itemContainer.getChildCount(); i++)
        {
            if (itemContainer.getChildAt(i).getClass().equals(PickerView.class))
            {
                PickerView pickerView = (PickerView) itemContainer.getChildAt(i);

                if (!pickerView.isValid())
                {
                    DialogUtils.showAlert(getActivity(), resources.getString(R.string.error), pickerView.getRequirementMessage());
                    return;
                }
            }

        }

        // Any exception during conversion, such as an unparsable time, is caught below and shown
        // as an error alert, and no save is started.
        try
        {
            for (int i = 0; i < itemContainer.getChildCount(); i++)
            {
                if (itemContainer.getChildAt(i).getClass().equals(PickerView.class))
                {
                    PickerView pickerView = (PickerView)itemContainer.getChildAt(i);

                    // Plain text rows store their EditText content; storeFieldValue resolves
                    // pickerView.field.name through findField, which matches SPField ids.
                    if (pickerView.type == 5 || pickerView.type == 11 ||
                            pickerView.type == 6 || pickerView.type == 10)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.valueEdit.getText().toString();

                        storeFieldValue(value, label, pickerView.field.name, false);
                    } else if (pickerView.type == 14)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.richTextEdit.getText().toString();

                        storeFieldValue(value, label, pickerView.field.name, false);
                    } else if (pickerView.type == 0 || pickerView.type == 1 || pickerView.type == 12)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.valueEdit.getText().toString();

                        // Date rows hold only "yyyy-MM-dd", so a midnight time part is appended;
                        // an empty date stays empty.
                        if (pickerView.type == 0) value += StringUtil.isNullOrEmpty(value) ? "" : " 00:00:00";
                        else if (pickerView.type == 1 || pickerView.type == 12)
                        {
                            // 12-hour text is reparsed into 24-hour form: "02:30 PM" becomes
                            // "14:30:00", and for date-time rows the date part is carried along.
                            if (value.contains("PM") || value.contains("AM"))
                            {
                                SimpleDateFormat dateAMFormat = new SimpleDateFormat(pickerView.type == 1 ? "hh:mm a" : "yyyy-MM-dd hh:mm a", Locale.US);
                                SimpleDateFormat dateSPFormat = new SimpleDateFormat(pickerView.type == 1 ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss", Locale.US);
                                Date amDate = dateAMFormat.parse(value);
                                value = dateSPFormat.format(amDate);
                            } else if (value.matches("(.* )?\\d{1,2}:\\d{2}"))
                            {
                                // 24-hour text without seconds gets them added, so "14:30" and
                                // "yyyy-MM-dd 14:30" end in ":00"; text already carrying seconds
                                // does not match and passes through.
                                value = value + ":00";
                            }
                        }

                        storeFieldValue(value, label, pickerView.field.name, false);
                    } else if (pickerView.type == 13)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.getSwithPosition() ? "1" : "0";

                        storeFieldValue(value, label, pickerView.field.name, false);
                    } else if (pickerView.type == 7 || pickerView.type == 8)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.valueEdit.getText().toString();

                        // The "id# title" selection built from the raw value or the dialog takes
                        // precedence over the visible text, which holds titles only.
                        if (!StringUtil.isNullOrEmpty(pickerView.selectedValues)) value = pickerView.selectedValues;

                        storeFieldValue(value, label, pickerView.field.name, false);
                    } else if (pickerView.type == 9 || pickerView.type == 3 || pickerView.type == 4)
                    {
                        String label = pickerView.field.label;

                        if (pickerView.imageUri != null)
                        {
                            // The attribute is first set to the image URI and then overwritten
                            // below with a generated name in the image folder; the URI itself is
                            // queued in pendingImages for upload.
                            storeFieldValue(pickerView.imageUri.toString(), label, pickerView.field.name, false);

                            Log.v(tag, "tempPV.imageUri = " + pickerView.imageUri);
                            // A random UUID gives each image a distinct name, and anything from
                            // the first comma onward is cut off.
                            String tempImageName =
                                    SharePointClient.getInstance().settings.imageFolder +
                                            UUID.randomUUID().toString() + ".jpg";

                            if (tempImageName.indexOf(",") != -1)
                            {
                                tempImageName = tempImageName.substring(0, tempImageName.indexOf(","));
                            }

                            if (pickerView.imageUri != null && !StringUtil.isNullOrEmpty(pickerView.imageUri.toString()))
                            {
                                pendingImages.put(pickerView.field.name, pickerView.imageUri);
                            } else
                            {
                                tempImageName = pickerView.imagePath;
                            }

                            // Rows without a new imageUri store nothing here, so an image field
                            // left untouched keeps its attribute.
                            storeFieldValue(tempImageName, pickerView.field.label, pickerView.field.name, false);
                        }
                    } else if (pickerView.type == 2)
                    {
                        String label = pickerView.field.label;

                        // A row still at exactly 0, 0 takes the shared location's coordinates,
                        // which may come from a stored value, a tracker fix or a map result; the
                        // value is stored as "latitude, longitude".
                        if (pickerView.latitude == 0 && pickerView.longitude == 0)
                        {
                            pickerView.latitude = location.getLatitude();
                            pickerView.longitude = location.getLongitude();
                        }
                        String value = pickerView.latitude + ", " + pickerView.longitude;

                        storeFieldValue(value, label, pickerView.field.name, false);
                    }
                }
            }

            // Read-only fields and settings-excluded fields are combined, and each one with a
            // preset value gets that value written straight into the attributes, since these
            // fields have no row.
            String[] unchangableFieldsList = item.readOnlyFields;

            if (SharePointClient.getInstance().settings.getExcludedFields() != null)
                unchangableFieldsList = concatArrays(unchangableFieldsList, SharePointClient.getInstance().settings.getExcludedFields());
            Hashtable presetValues = SharePointClient.getInstance().settings.getPresetValues();
            if (presetValues == null) presetValues = new Hashtable();

            // The loop stops immediately when there are no presets.
            for (int i = 0; i < unchangableFieldsList.length && presetValues.size() > 0; i++)
            {
                if (presetValues.containsKey(unchangableFieldsList[i]))
                    item.attributes.put("ows_" + unchangableFieldsList[i], presetValues.get(unchangableFieldsList[i]));
            }

            // The dialog is shown before the upload chain starts, and the counter in
            // showProgressDialog keeps it to one dialog.
            showSubmittingDialog();
            uploadImagesAndSave();

        } catch (Exception e)
        {
            Log.e(tag, "submitItemEditorView: " + e, e);
            DialogUtils.showAlert(getActivity(), R.string.error, e.getMessage());
        }
    }

    /**
     * Handles at most one queued image per call: reads its bytes through the content resolver and
     * uploads them with an ImageUploadHandler for that field, then removes it from the queue. Only
     * when the queue is empty does it create or update the item. A failure dismisses one progress
     * level and shows the error.
     */
    final void uploadImagesAndSave()
    {
        // HashMap order is unspecified, so images are uploaded in no particular order.
        if (pendingImages.size() > 0)
        {
            try
            {
                String field = (String)pendingImages.keySet().iterator().next();
                Uri uri = (Uri)pendingImages.get(field);
                String fName = "ows_" + findField(field).name;
                // The upload target is the attribute value set during submit, the generated
                // image-folder name.
                String fileRef = (String)item.attributes.get(fName);

                InputStream is = getActivity().getContentResolver().openInputStream(uri);
                byte[] imageBytes = FileUtil.readBytes(is);

                String newFileRef = SharePointClient.getInstance().settings.imageFolder + UUID.randomUUID().toString() + ".png";

                if (newFileRef.indexOf(",") != -1) newFileRef.substring(0, newFileRef.indexOf(","));

                // The image is uploaded to the stored name fileRef; newFileRef above is not passed
                // to the upload.
                SharePointClient.getInstance().uploadDocument(imageBytes, fileRef, new ImageUploadHandler(this, field));

                // The field leaves the queue as soon as the upload request is issued, not when it
                // completes.
                pendingImages.remove(field);

            } catch (Exception e)
            {
                Log.e(tag, e.getMessage());
                dismissProgressDialog();
                DialogUtils.showAlert(getActivity(), R.string.error, e.getMessage());
            }
        } else
        {
            // Whether the item is created or updated depends only on isNewItem, decided when the
            // item was supplied.
            SaveResultHandler handler = new SaveResultHandler(this);

            if (isNewItem) SharePointClient.getInstance().createItem(list, item, handler);
            else SharePointClient.getInstance().updateItem(list, item, handler);
        }
    }

    /**
     * Starts deletion of the current item with a DeleteResultHandler, showing the shared progress
     * dialog first.
     */
    final void deleteItem()
    {
        DeleteResultHandler handler = new DeleteResultHandler(this);

        showSubmittingDialog();

        SharePointClient.getInstance().deleteItem(list, item, handler);
    }

    private synchronized void showSubmittingDialog()
    {
        showProgressDialog("Submitting...");
    }

    /**
     * Reference-counted dialog: each call increments progressCount, and only the call that raises
     * it to 1 creates and shows the non-cancelable spinner, so nested operations share one dialog
     * and later messages are not shown.
     */
    private synchronized void showProgressDialog(String message)
    {
        progressCount++;
        Log.v(tag, "showProgressDialog: " + progressCount);
        if (progressCount == 1)
        {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Each call undoes one show; the dialog is dismissed only when the count returns to 0. Extra
     * calls clamp the counter at 0 instead of letting it go negative, so a later show still opens
     * a new dialog.
     */
    final synchronized void dismissProgressDialog()
    {
        progressCount--;
        if (progressCount < 0) progressCount = 0;
        Log.v(tag, "dismissProgressDialog: " + progressCount);
        if (progressCount == 0)
        {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    /**
     * The activity given at construction; all dialogs, inflation and shared preferences go through
     * it.
     */
    final Activity getActivity()
    {
        return activity;
    }

    /**
     * Collects the same row values as submitItem but with remember set, so they land only in
     * rememberedValues and presets for read-only and excluded fields are added there too. It does
     * not validate rows and does not touch the item or upload anything.
     */
    private void rememberValues()
    {
        // The progress level opened here is closed on both the success and the failure path.
        showProgressDialog(resources.getString(R.string.sharepoint_client_message_rememebering));
        // Clearing the queue means images found while remembering are queued but never uploaded.
        pendingImages.clear();
        try
        {
            for (int i = 0; i < itemContainer.getChildCount(); i++)
            {
                if (itemContainer.getChildAt(i).getClass().equals(PickerView.class))
                {
                    PickerView pickerView = (PickerView)itemContainer.getChildAt(i);

                    if (pickerView.type == 5 || pickerView.type == 11 ||
                            pickerView.type == 6 || pickerView.type == 10)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.valueEdit.getText().toString();

                        storeFieldValue(value, label, pickerView.field.name, true);
                    } else if (pickerView.type == 14)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.richTextEdit.getText().toString();

                        storeFieldValue(value, label, pickerView.field.name, true);
                    } else if (pickerView.type == 0 || pickerView.type == 1 || pickerView.type == 12)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.valueEdit.getText().toString();

                        if (pickerView.type == 0) value += StringUtil.isNullOrEmpty(value) ? "" : " 00:00:00";
                        else if (pickerView.type == 1 || pickerView.type == 12)
                        {
                            if (value.contains("PM") || value.contains("AM"))
                            {
                                SimpleDateFormat dateAMFormat = new SimpleDateFormat(pickerView.type == 1 ? "hh:mm a" : "yyyy-MM-dd hh:mm a", Locale.US);
                                SimpleDateFormat dateSPFormat = new SimpleDateFormat(pickerView.type == 1 ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss", Locale.US);
                                Date amDate = dateAMFormat.parse(value);
                                value = dateSPFormat.format(amDate);
                            } else if (value.matches("(.* )?\\d{1,2}:\\d{2}"))
                            {
                                value = value + ":00";
                            }
                        }

                        storeFieldValue(value, label, pickerView.field.name, true);
                    } else if (pickerView.type == 13)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.getSwithPosition() ? "1" : "0";

                        storeFieldValue(value, label, pickerView.field.name, true);
                    } else if (pickerView.type == 7 || pickerView.type == 8)
                    {
                        String label = pickerView.field.label;
                        String value = pickerView.valueEdit.getText().toString();

                        if (!StringUtil.isNullOrEmpty(pickerView.selectedValues)) value = pickerView.selectedValues;

                        storeFieldValue(value, label, pickerView.field.name, true);
                    } else if (pickerView.type == 9 || pickerView.type == 3 || pickerView.type == 4)
                    {
                        String label = pickerView.field.label;

                        if (pickerView.imageUri != null)
                        {
                            storeFieldValue(pickerView.imageUri.toString(), label, pickerView.field.name, true);

                            Log.v(tag, "tempPV.imageUri = " + pickerView.imageUri);
                            String tempImageName =
                                    SharePointClient.getInstance().settings.imageFolder +
                                            UUID.randomUUID().toString() + ".jpg";

                            if (tempImageName.indexOf(",") != -1)
                            {
                                tempImageName = tempImageName.substring(0, tempImageName.indexOf(","));
                            }

                            if (pickerView.imageUri != null && !StringUtil.isNullOrEmpty(pickerView.imageUri.toString()))
                            {
                                pendingImages.put(pickerView.field.name, pickerView.imageUri);
                            } else
                            {
                                tempImageName = pickerView.imagePath;
                            }

                            storeFieldValue(tempImageName, pickerView.field.label, pickerView.field.name, true);
                        }
                    } else if (pickerView.type == 2)
                    {
                        String label = pickerView.field.label;

                        if (pickerView.latitude == 0 && pickerView.longitude == 0)
                        {
                            pickerView.latitude = location.getLatitude();
                            pickerView.longitude = location.getLongitude();
                        }
                        String value = pickerView.latitude + ", " + pickerView.longitude;

                        storeFieldValue(value, label, pickerView.field.name, true);
                    }
                }
            }

            String[] unchangableFieldsList = item.readOnlyFields;

            if (SharePointClient.getInstance().settings.getExcludedFields() != null)
                unchangableFieldsList = concatArrays(unchangableFieldsList, SharePointClient.getInstance().settings.getExcludedFields());
            Hashtable presetValues = SharePointClient.getInstance().settings.getPresetValues();
            if (presetValues == null) presetValues = new Hashtable();

            for (int i = 0; i < unchangableFieldsList.length && presetValues.size() > 0; i++)
            {
                if (presetValues.containsKey(unchangableFieldsList[i]))
                    rememberedValues.put("ows_" + unchangableFieldsList[i], presetValues.get(unchangableFieldsList[i]));
            }

            // The dialog level is released only after every row and preset has been collected.
            dismissProgressDialog();

        } catch (Exception e)
        {
            Log.e(tag, "rememeberValuesOfItem: " + e, e);
            dismissProgressDialog();
            DialogUtils.showAlert(getActivity(), R.string.error, e.getMessage());
        }
    }

    /**
     * Parses a float and returns 0 for text that is not a number, so "abc" yields 0.0 and a null
     * value would throw.
     */
    float toFloat(String value)
    {
        float i = 0;
        try
        {
            i = Float.parseFloat(value);
        } catch (NumberFormatException nfe)
        {
        }
        return i;
    }

    /**
     * Maps an SPField to the row kind; checks run in order and the first match wins. Name checks
     * come first, so a Text field named "HomeAddress" becomes a location row and any name
     * containing "Email" becomes an email row. Types with no match stay "text".
     */
    private String getFieldType(SPField spField, String value)
    {
        String type = "text";

        if (spField.name.indexOf("Email") != -1) type = "email";
        else if (spField.name.indexOf("Address") != -1) type = "location";
        else if (spField.type.indexOf("DateTime") != -1)
        {
            // DateTime fields split by format: "DateOnly" gives a date row, "TimeOnly" a time row,
            // and any other format both.
            if (spField.format.equals("DateOnly")) type = "date";
            else if (spField.format.equals("TimeOnly")) type = "time";
            else type = "datetime";

        } else if (spField.type.indexOf("Note") == 0)
        {
            // A Note field is rich text when the field says so or when the value contains "<",
            // "</" and ">", for example "<b>x</b>"; plain text such as "a < b" stays multiline.
            if (value.indexOf("<") != -1 && value.indexOf("</") != -1 && value.indexOf(">") != -1 || spField.richText) type = "multilinerichtext";
            else type = "multilinetext";

        } else if (spField.type.indexOf("LookupMulti") == 0 || spField.type.equals("MultiChoice")) type = "multilist";
        else if (spField.type.indexOf("Choice") != -1 || spField.type.indexOf("Lookup") == 0) type = "list";
        else if (spField.type.indexOf("URL") != -1 && spField.format.equals("Image")) type = "camimg";
        else if (spField.type.equals("Number")) type = spField.format.equals("float") ? "float" : "int";
        else if (spField.type.equals("Currency")) type = "float";
        else if (spField.type.equals("Boolean")) type = "switch";

        // LookupMulti and MultiChoice are checked before the broader Lookup and Choice tests,
        // because "MultiChoice" also contains "Choice".
        return type;
    }

    /**
     * Loads values remembered for this list, but only when remembering is enabled and a new item
     * is being created. Only keys that match a current field and hold a non-empty value are
     * copied; rememberedValues is replaced only if the preferences are non-empty.
     */
    private void restoreRememberedValues()
    {
        if (SharePointClient.getInstance().settings.rememberData && isNewItem)
        {
            // Preferences are kept per list, named from a fixed prefix plus the list id, so lists
            // do not share remembered values.
            SharedPreferences shared = getActivity().getSharedPreferences("PREFERENCES_FOR_REMEMBER_DATA" + list.id, Activity.MODE_PRIVATE);
            HashMap values = (HashMap)shared.getAll();
            if (values != null && values.size() > 0)
            {
                rememberedValues.clear();
                for (Iterator iter = fields.iterator(); iter.hasNext(); )
                {
                    SPField field = (SPField)iter.next();
                    String fName = "ows_" + field.name;

                    // Every stored value is cast to String, so the preferences file is expected to
                    // hold only strings, as saveRememberedValues writes them.
                    if (values.containsKey(fName) && !StringUtil.isNullOrEmpty(((String) values.get(fName)).toString()))
                        rememberedValues.put(fName, values.get(fName));
                }
            }
        }

    }

    /**
     * Persists the current row values as defaults for the next new item of this list, unless
     * remembering is off, the item already exists or rememberSkipped is set.
     */
    public void saveRememberedValues()
    {
        if (SharePointClient.getInstance().settings.rememberData && isNewItem && !rememberSkipped)
        {
            // The rows are collected into rememberedValues first; keys already there from a
            // restore stay unless overwritten, so they are written back as well.
            rememberValues();
            SharedPreferences shared = getActivity().getSharedPreferences("PREFERENCES_FOR_REMEMBER_DATA" + list.id, Activity.MODE_PRIVATE);
            SharedPreferences.Editor sharedEditor = shared.edit();
            for (Iterator iter = rememberedValues.keySet().iterator(); iter.hasNext(); )
            {
                String field = (String)iter.next(); // field name
                sharedEditor.putString(field, (String)rememberedValues.get(field)); // serialize value
            }
            // commit writes the preferences synchronously before returning.
            sharedEditor.commit();
            // The in-memory map is emptied after saving, so a later save only writes values
            // collected again.
            rememberedValues.clear();
        }
    }
}
