/*
 * Client that sends SOAP requests to SharePoint web services and reports results through
 * LookupCallback. Each request method records its inputs in fields on the client, then hands the
 * client and callback to a new SharePointRequestTask. Each request cancels the previous task and
 * releases its connection first, so a new call replaces one still running. Endpoints are the
 * configured site URI followed by a service path, with a SOAP action URI and a method name.
 */
package com.wellario.modules.sharepoint;

public class SharePointClient {
	/**
	 * Shared instance created lazily by getInstance; the request methods read the site URI from
	 * it, not from this.
	 */
	static SharePointClient instance;
	
	public SharePointCredentials config;
	public SharePointSettings settings = new SharePointSettings();
	/**
	 * Operation name set only by create, update and delete; the other request methods leave it
	 * unchanged, so it keeps the last such value.
	 */
	String action = "";
	
	private SharePointRequestTask task;
	
	/**
	 * Fills in default credentials on first creation, so config is never null for the instance
	 * returned here.
	 */
	public static SharePointClient getInstance() {
		if(instance == null){
			instance = new SharePointClient();
			instance.config = new SharePointCredentials();
		}
		return instance;
	}
	
	/**
	 * Request inputs shared with the running task; each request method sets or clears them before
	 * calling execute.
	 */
	SPList list;
	SPListItem item;
	String query;
	String documentUrl = "";
	String fileName;
	
	/**
	 * All three write operations use UpdateListItems; the only thing that tells them apart is
	 * action being "New", "Update" or "Delete".
	 */
	public void createItem(SPList list, SPListItem item, LookupCallback callback) {
		this.list = list;
		this.item = item;
		this.query = null;
		this.action = "New";
		
		// Cancelling alone does not close the old connection, so the release follows, before the
		// task field is overwritten.
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		// With no site URI the endpoint is just the service path, for example
		// "/_vti_bin/Lists.asmx".
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") + 
			"/_vti_bin/Lists.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/UpdateListItems",
			"UpdateListItems"
		);
	}
	
	/**
	 * Same request as createItem with action "Update"; list and item say which entry to change.
	 */
	public void updateItem(SPList list, SPListItem item, LookupCallback callback) {
		this.list = list;
		this.item = item;
		this.query = null;
		this.action = "Update";
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") + 
			"/_vti_bin/Lists.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/UpdateListItems",
			"UpdateListItems"
		);
	}

	/**
	 * Same request as createItem with action "Delete".
	 */
	public void deleteItem(SPList list, SPListItem item, LookupCallback callback) {
		this.list = list;
		this.item = item;
		this.query = null;
		this.action = "Delete";
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") + 
			"/_vti_bin/Lists.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/UpdateListItems",
			"UpdateListItems"
		);
	}
	
	/**
	 * Item is kept, unlike loadItems, which gives the task an item as context for GetListItems.
	 */
	public void loadItemsInContext(SPList list, SPListItem item,  LookupCallback callback) {
		this.list = list;
		this.item = item;
		this.query = null;
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") +
			"/_vti_bin/Lists.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/GetListItems",
			"GetListItems"
		);
	}
	
	/**
	 * Loads a list's items with no query and no item context.
	 */
	public void loadItems(SPList list, LookupCallback callback) {
		this.list = list;
		this.item = null;
		this.query = null;
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") +
			"/_vti_bin/Lists.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/GetListItems",
			"GetListItems"
		);
	}
	
	/**
	 * Identical to loadItems; no cache is bypassed or cleared here.
	 */
	public void refreshItems(SPList list, LookupCallback callback) {
		loadItems(list, callback);
	}
	
	/**
	 * Same GetListItems request as loadItems, with query kept for the task.
	 */
	public void loadItemsByQuery(SPList list, String query, LookupCallback callback) {
		this.list = list;
		this.query = query;
		this.item = null;
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") +
			"/_vti_bin/Lists.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/GetListItems",
			"GetListItems"
		);
	}
	
	/**
	 * Clears list, item and query so no earlier request's inputs reach GetListCollection.
	 */
	public void loadLists(LookupCallback callback) {
	    this.item = null;
	    this.list = null;
		this.query = null;
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") +
			"/_vti_bin/Lists.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/GetListCollection",
			"GetListCollection"
		);
	}
	
	/**
	 * Sends GetListAndView for the given list, with item and query cleared.
	 */
	public void loadListAndView(SPList list, LookupCallback callback) {

	    this.list = list;
	    this.item = null;
		this.query = null;
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") + 
				"/_vti_bin/Lists.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/GetListAndView",
			"GetListAndView"
		);
	}
	
	/**
	 * Delivers webs and lists in one list: PagingCallback gets the webs and then starts loadLists,
	 * which replaces the finished web task.
	 */
	public void fetchWebs(LookupCallback callback) {
		this.loadWebCollection(new PagingCallback(this, callback));
	}
	
	/**
	 * Uses the Webs service rather than Lists.
	 */
	public void loadWebCollection(LookupCallback callback) {
	    this.item = null;
	    this.list = null;
		this.query = null;
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") +
			"/_vti_bin/Webs.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/GetWebCollection",
			"GetWebCollection"
		);
	}
	
	/**
	 * Keeps documentUrl for the task; the request goes to the Copy service's GetItem.
	 */
	public void loadDocument(String documentUrl, LookupCallback callback) {
	    this.documentUrl = documentUrl;
	    this.item = null;
	    this.list = null;
		this.query = null;
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);

		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") +
			"/_vti_bin/Copy.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/GetItem",
			"GetItem"
		);
	}
	
	/**
	 * Clears documentUrl and records fileName for the CopyIntoItems upload.
	 */
	public void uploadDocument(byte[] body, String fileName, LookupCallback callback) {
	    this.documentUrl = null;
	    this.item = null;
	    this.list = null;
	    this.fileName = fileName;
		this.query = null;
		
		if (task != null) {
			task.cancel(true);
			task.releaseConnection(); // make sure the connection is closed
		}
		task = new SharePointRequestTask(this, callback);

		// The body must be set before execute so the task has it when the request is sent.
		task.setBody(body);
		task.execute(
			((instance.config.getSiteUri() != null) ? instance.config.getSiteUri().toString() : "") +
			"/_vti_bin/Copy.asmx",
			"http://schemas.microsoft.com/sharepoint/soap/CopyIntoItems",
			"CopyIntoItems"
		);
	}
	
}
