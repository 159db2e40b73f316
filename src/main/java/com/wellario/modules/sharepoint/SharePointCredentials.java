/*
 * Holds the connection settings for one SharePoint site as plain mutable state: the site address
 * with an optional override, the login, the language, list, view and field names, a query and
 * loose custom parameters. Request and callback code read these settings through
 * SharePointClient's config. Calling setUsername or setSiteUri marks the object as configured. The
 * array getters return an empty array instead of null, and the domain getter returns an empty
 * string, so callers can loop and compare without null checks.
 */
package com.wellario.modules.sharepoint;

import android.util.Log;

import com.wellario.util.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;

public class SharePointCredentials {
    private String username;
    private String password;
    private String domain;
    private URI siteUri;
    /**
     * Replaces siteUri in getSiteUri when it is non-null and its string form is non-empty.
     */
    private URI overrideUri;
    public String language;
    private String[] lists;
    private String[] views;
    private String[] fields;
    private String[] supportedSchemes;
    /**
     * Set to true by setUsername and setSiteUri, and nothing here sets it back to false.
     */
    public boolean configured;
    private boolean usernameSet;
    private boolean siteUriSet;
    private String host;
    private String path;
    private String query;
    private Hashtable customParams;

    public String title;
    public String displayName;
    public boolean enabled;
    public boolean useSsl;

    public SharePointCredentials() {
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return this.host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * The override is used only when it is non-null and its text is non-empty. Otherwise siteUri
     * is returned, which stays null if setSiteUri was never called or its first parse failed.
     */
    public URI getSiteUri() {
        return getOverrideUri() != null && !StringUtil.isEmpty(overrideUri.toString())  ? getOverrideUri() : siteUri;
    }

    /**
     * A URL that fails to parse is only logged and siteUri keeps its previous value, while
     * siteUriSet and configured still become true.
     */
    public void setSiteUri(final String siteUrl) {
        try {
            this.siteUri = new URI(siteUrl);
        } catch (URISyntaxException e) {
            Log.e("SPServerCredentials", e.getMessage());
        }
        this.siteUriSet = true;

        this.configured = true;
    }

    public URI getOverrideUri() {
        return overrideUri;
    }

    public void setOverrideUri(URI overrideUri) {
        this.overrideUri = overrideUri;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
        this.usernameSet = true;

        this.configured = true;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Null becomes "", so the lookup callbacks can call equalsIgnoreCase on the result directly.
     */
    public String getDomain() {
        return domain != null ? domain : "";
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Null or empty input falls back to "en-us". SharePointRequestTask sends this value as the
     * Accept-Language header. Writing the public language field directly skips this default.
     */
    public void setLanguage(String language) {
        if (StringUtil.isEmpty(language))
            this.language = "en-us";
        else
            this.language = language;
    }

    /**
     * Returns a new zero-length array when unset, so loops over the result need no null check.
     * getFields, getSupportedSchemes and getViews behave the same way.
     */
    public String[] getLists() {
        return lists != null ? lists : new String[0];
    }

    public void setLists(String[] lists) {
        this.lists = lists;
    }

    public String[] getFields() {
        return fields != null ? fields : new String[0];
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public String[] getSupportedSchemes() {
        return supportedSchemes != null ? supportedSchemes : new String[0];
    }

    public void setSupportedSchemes(String[] supportedSchemes) {
        this.supportedSchemes = supportedSchemes;
    }

    /**
     * Unlike the array getters, this returns null when nothing has been set.
     */
    public Hashtable getCustomParams() {
        return customParams;
    }

    public String[] getViews() {
        return views != null ? views : new String[0];
    }

    public void setViews(String[] views) {
        this.views = views;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCustomParams(Hashtable customContext) {
        this.customParams = customContext;
    }
}
