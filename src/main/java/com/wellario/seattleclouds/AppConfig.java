/*
 * Parses the app config JSON into pages, style colours, server names and registration field
 * settings; every section is optional, and a missing value keeps its default. The "hidden" flag
 * sends each page to either the visible or the hidden list. findPage searches both lists, so a
 * hidden page stays reachable by id even though it is not in pages. Page arguments are converted
 * from nested JSON into a Bundle.
 */
package com.wellario.seattleclouds;

import android.graphics.Color;
import android.os.Bundle;

import com.wellario.modules.loginregister.RegistrationFieldConfig;
import com.wellario.style.Style;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The app config asset (app.json): pages, servers, style and registration fields. */
public class AppConfig {

    public static class Page {
        public String id;
        public String title;
        public FragmentInfo info;
    }

    /** The launcher's pages; hidden ones (e.g. what a purchase unlocks) are opened only by id. */
    public final List<Page> pages = new ArrayList<Page>();
    private final List<Page> hiddenPages = new ArrayList<Page>();
    public final Style style = new Style();
    public String serverName;
    public String hostName = "";
    private final RegistrationFieldConfig registrationFieldConfig = new RegistrationFieldConfig();

    public AppConfig() {
    }

    public AppConfig(JSONObject json) throws JSONException {
        // The null fallback keeps serverName null when the key is missing, and App copies that
        // null.
        serverName = json.optString("serverName", null);
        hostName = json.optString("hostName", "");
        JSONObject colors = json.optJSONObject("style");
        if (colors != null) {
            // optString gives "" for a missing key; Color.parseColor throws on that, so the Style
            // default stays.
            style.primaryColor = parseColor(colors.optString("primary"), style.primaryColor);
            style.accentColor = parseColor(colors.optString("accent"), style.accentColor);
            style.textColor = parseColor(colors.optString("text"), style.textColor);
        }
        JSONObject fields = json.optJSONObject("registration");
        if (fields != null) {
            // Each setter gets the current value as its fallback, so a key missing from
            // "registration" leaves that field's default unchanged.
            registrationFieldConfig.setFirstName(fields.optString("firstName", registrationFieldConfig.getFirstName()));
            registrationFieldConfig.setLastName(fields.optString("lastName", registrationFieldConfig.getLastName()));
            registrationFieldConfig.setDateOfBirth(fields.optString("dateOfBirth", registrationFieldConfig.getDateOfBirth()));
            registrationFieldConfig.setPhoneNumber(fields.optString("phoneNumber", registrationFieldConfig.getPhoneNumber()));
            registrationFieldConfig.setLoyaltyId(fields.optString("loyaltyId", registrationFieldConfig.getLoyaltyId()));
        }
        JSONArray list = json.optJSONArray("pages");
        // A missing "pages" array means no pages rather than an error, but an entry that is not an
        // object makes getJSONObject throw and fails the whole parse.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            if (!p.has("class")) {
                continue; // a page with no class can't be opened
            }
            Page page = new Page();
            page.id = p.optString("id", null);
            page.title = p.optString("title");
            // getString cannot throw here because "class" was checked above; a missing "args"
            // object becomes an empty Bundle.
            page.info = new FragmentInfo(p.getString("class"), toBundle(p.optJSONObject("args")));
            (p.optBoolean("hidden") ? hiddenPages : pages).add(page);
        }
    }

    public RegistrationFieldConfig getRegistrationFieldConfig() {
        return registrationFieldConfig;
    }

    public FragmentInfo findPage(String id) {
        // Visible pages come before hidden ones, so with duplicate ids the visible page wins; a
        // null id matches nothing.
        List<Page> all = new ArrayList<Page>(pages);
        all.addAll(hiddenPages);
        for (Page page : all) {
            if (id != null && id.equals(page.id)) {
                return page.info;
            }
        }
        return null;
    }

    /** The colour, or the fallback when there is none or it is not a colour. */
    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return fallback;
        }
    }

    /**
     * Converts recursively: nested objects become nested Bundles, booleans and ints keep their
     * types, and everything else (arrays, longs, doubles, JSON null) is stored as its string form,
     * e.g. {"n":2,"x":1.5} gives int 2 and string "1.5".
     */
    static Bundle toBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
