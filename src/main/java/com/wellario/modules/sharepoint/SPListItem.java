/*
 * Holds one row's identity, file metadata and raw attribute values, with created and modified kept
 * behind accessors. Like SPList, it parcels itself as one Serializable, so attributes may hold
 * only serializable keys and values, and a parcel round trip yields a separate object.
 */
package com.wellario.modules.sharepoint;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

/** A row of a SharePoint list; attributes holds every ows_ value of the row. */
public class SPListItem implements Parcelable, Serializable {
    public int id;
    public int level;
    public int fileSize;
    public int attachments;
    public String name = "";
    public String title = "";
    public String fsObjType = "";
    public String docIcon = "";
    public String uniqueId = "";
    public String fileRef = "";
    public String author = "";
    public String editor = "";
    public String fileLeafRef = "";
    public String uiVersion = "";
    public String contentType = "";
    public boolean hasImageSize;
    public HashMap attributes = new HashMap();
    /**
     * Starts as an empty array, not null.
     */
    public String[] readOnlyFields = new String[0];
    private String created = "";
    private String modified = "";

    public SPListItem() {
    }

    public SPListItem(int id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SPListItem> CREATOR = new Creator<SPListItem>() {
        public SPListItem createFromParcel(Parcel in) {
            return (SPListItem) in.readSerializable();
        }

        public SPListItem[] newArray(int size) {
            return new SPListItem[size];
        }
    };
}
