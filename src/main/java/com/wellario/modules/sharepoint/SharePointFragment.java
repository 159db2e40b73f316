/*
 * Sets up the SharePoint screen from its arguments and the client, then loads data and decides
 * what to show. onCreate either writes the page settings into the client's config, when siteUrl is
 * present, or keeps the config's current override URI. A selected sub-site then replaces that URI,
 * and any selected list and item are restored. onCreateView builds the list, the item editor and
 * the file view, and shows the editor or the file slot according to the configured domain.
 * onViewCreated starts a load task. After a successful load, handleLoadSuccess picks sub-sites,
 * lists, items or fields based on the selection and the domain, and refreshViews decides which of
 * the list, loading and empty views are visible.
 */
package com.wellario.modules.sharepoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.CredentialStore;
import com.wellario.seattleclouds.R;
import com.wellario.util.StringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SharePoint page: a site's sub-sites and lists, a list's items, an item's fields, or (by domain) the item
 * editor or a document. The top page reads the page settings into SharePointClient's config.
 */
public class SharePointFragment extends BaseFragment {

    View loadingView, emptyView, itemView;
    SPList list;
    SPListItem item;
    LookupCallback callback;
    SharePointItemEditorView itemEditor;
    SharePointFileDetailView fileDetailView;
    Context context;
    String logTag = "SharePointFragment";

    private SharePointClient client;
    private ListView listView;
    private View editorSlot, fileSlot;
    private URI overrideUri;
    private boolean listSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty Bundle lets the lookups below run when the fragment has no arguments.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        client = SharePointClient.getInstance();
        // siteUrl marks the top page, which carries the page settings.
        if (args.containsKey("siteUrl"))
            applySettings(args, client);
        else
            overrideUri = client.config.getOverrideUri();
        SPWeb web = (SPWeb) args.getSerializable("webSelected");
        // A selected sub-site's URL overrides both the configured URI and the one kept from the
        // config.
        if (web != null)
            overrideUri = web.URL;
        // The chosen URI is written back, so the client's requests for this page go to that site.
        client.config.setOverrideUri(overrideUri);
        list = (SPList) args.getParcelable("listSelected");
        item = (SPListItem) args.getParcelable("listItemSelected");
        // This is captured before handleLoadSuccess, which may fill list for the item, edit and
        // new domains.
        listSelected = list != null;
        context = getActivity();
        callback = new SharePointFragmentCallback(this);
    }

    /** Page settings; lists are comma-separated. */
    static void applySettings(Bundle args, SharePointClient client) {
        SharePointCredentials config = client.config;
        config.setSiteUri(args.getString("siteUrl"));
        config.setUsername(args.getString("username"));
        config.setPassword(args.getString("password"));
        config.setDomain(args.getString("domain"));
        config.setHost(args.getString("host"));
        config.setPath(args.getString("path"));
        config.setQuery(args.getString("query"));
        // Splitting on commas with surrounding spaces turns "Tasks, Docs ,Links" into Tasks, Docs
        // and Links. A value that StringUtil.isEmpty reports as empty gives an empty array.
        config.setLists(split(args.getString("lists")));
        config.setLanguage(args.getString("language"));
        config.displayName = args.getString("displayName");
        config.setSupportedSchemes(split(args.getString("supportedSchemes")));
        client.settings.rememberData = args.getBoolean("rememberData");
        client.settings.imageFolder = args.getString("imageFolder", "");
        client.settings.excludedFields = split(args.getString("excludedFields", ""));
        Bundle presets = args.getBundle("presetValues");
        // The map is cleared first, so presets from earlier page settings do not linger. Each
        // value is stored through String.valueOf, so an int 5 becomes "5".
        client.settings.presetValues.clear();
        if (presets != null)
            for (String key : presets.keySet())
                client.settings.presetValues.put(key, String.valueOf(presets.get(key)));
    }

    static String[] split(String values) {
        return StringUtil.isEmpty(values) ? new String[0] : values.split("\\s*,\\s*");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sharepoint_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.sharepointList);
        itemView = listView;
        loadingView = view.findViewById(R.id.loadingView);
        emptyView = view.findViewById(android.R.id.empty);
        editorSlot = view.findViewById(R.id.sharepointEditor);
        fileSlot = view.findViewById(R.id.sharepointFile);

        String separators = getArguments() != null ? getArguments().getString("hasSeperatorLine") : null;
        // The pipe is escaped because split takes a regular expression: "A|B" gives A and B.
        List separatorNames = StringUtil.isEmpty(separators) ? new ArrayList() : Arrays.asList(separators.split("\\|"));
        itemEditor = new SharePointItemEditorView(this, separatorNames, client.config.getLanguage());
        ((ViewGroup) editorSlot).addView(itemEditor.onCreateView(inflater, (ViewGroup) editorSlot, savedInstanceState));
        fileDetailView = new SharePointFileDetailView(getActivity());
        ((ViewGroup) fileSlot).addView(fileDetailView.createView(inflater, (ViewGroup) fileSlot, savedInstanceState));

        // Once a list is selected, the domain is ignored and both the editor slot and the file
        // slot stay hidden.
        String domain = listSelected ? "" : client.config.getDomain();
        editorSlot.setVisibility(domain.equals("edit") || domain.equals("new") ? View.VISIBLE : View.GONE);
        // The file view needs a configured path as well as the file domain.
        fileSlot.setVisibility(domain.equals("file") && !StringUtil.isEmpty(client.config.getPath()) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String user = client.config.getUsername();
        String password = client.config.getPassword();
        // Stored credentials for the site's host are used only when no user name is configured.
        // Entry 0 is the user and entry 1 is the password.
        if (StringUtil.isEmpty(user) && client.config.getSiteUri() != null) {
            String[] stored = CredentialStore.getCredentials(client.config.getSiteUri().getHost());
            if (stored != null) {
                user = stored[0];
                password = stored[1];
            }
        }
        loadWithCredentials(user, password);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every SharePointFragment writes its own override URI in onCreate, so resuming this page
        // puts its own URI back.
        client.config.setOverrideUri(overrideUri);
    }

    @Override
    public void onPause() {
        // The editor saves its remembered values on every pause, before the fragment itself
        // pauses.
        itemEditor.saveRememberedValues();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the editor, including the picker requests 1300 to 1302.
        itemEditor.onActivityResult(requestCode, resultCode, data);
    }

    void loadWithCredentials(String user, String password) {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        new SharePointLoadTask(this).execute(user, password);
    }

    void showAuthenticationAlertDialog(String user, String password) {
        loadWithCredentials(user, password);
    }

    void handleUnauthorized() {
        itemView.setVisibility(View.GONE);
    }

    void handleLoadSuccess() {
        String domain = client.config.getDomain();
        // A selected list takes precedence over the domain. The item, edit and new domains build a
        // list from the configured host, and any other domain, including an empty one, fetches
        // sub-sites.
        if (listSelected) {
            refreshView();
        } else if (domain.equals("list") || domain.equals("file")) {
            client.loadLists(new SharePointListCallback(this));
        } else if (domain.equals("item") || domain.equals("edit") || domain.equals("new")) {
            // The configured host serves as both the list name and the list id.
            list = new SPList(client.config.getHost());
            list.id = client.config.getHost();
            refreshView();
        } else {
            client.fetchWebs(callback);
        }
    }

    void refreshView() {
        if (item != null) {
            itemView.setVisibility(View.VISIBLE);
            // With an item selected, the adapter shows the list's fields for that item, working on
            // a copy of list.fields.
            setAdapter(new SharePointListAdapter(context, new ArrayList(list.fields), list, item));
            refreshViews();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // Without an item, the list's view and items are loaded, and the loading view stays up
            // until that finishes.
            client.loadListAndView(list, new SharePointItemsCallback(this, client));
        }
    }

    void showItems(ArrayList results) {
        setAdapter(new SharePointListAdapter(context, results, list));
    }

    private void setAdapter(SharePointListAdapter adapter) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SharePointItemClickListener(this, adapter));
    }

    void refreshViews() {
        // An adapter with zero rows counts as no rows. The list is hidden, and the empty view
        // appears unless the editor slot or the file slot is visible.
        boolean hasRows = listView.getAdapter() != null && listView.getAdapter().getCount() > 0;
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasRows || editorSlot.getVisibility() == View.VISIBLE
                || fileSlot.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
