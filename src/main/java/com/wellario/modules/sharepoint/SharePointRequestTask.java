/*
 * Runs one SOAP call on a background thread and passes the parsed outcome to a LookupCallback on
 * the UI thread. The execute arguments give the endpoint URL, SOAP action and method name.
 * performRequest builds the request body for that method from the shared client's list, item,
 * query, action and upload fields, adds an authorization header and an Accept-Language header,
 * sends the call and parses the response into an ArrayList. Failures are stored in errorMessage
 * instead of being thrown. deliverResult then calls exactly one of onError, onTimeout or
 * onItemsLoaded.
 */
package com.wellario.modules.sharepoint;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.wellario.util.HTTPUtil;
import com.wellario.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SharePointRequestTask extends AsyncTask {
    final SharePointClient client;
    private LookupCallback callback;

    /**
     * runRequest sets these from the execute arguments before performRequest reads them; arguments
     * that are left out keep these empty defaults.
     */
    protected String url = "";
    protected String soapAction = "";
    protected String methodName = "";

    /**
     * Checked first by deliverResult, so any stored message is reported as an error even when a
     * list was returned.
     */
    private String errorMessage = null;

    private HttpTransportSE connection;
    /**
     * Raw upload bytes for CopyIntoItems. They must be set with setBody before execution and are
     * sent Base64-encoded as the Stream element.
     */
    private byte[] body;

    /**
     * Returns null on every failure path, when GetItem or CopyIntoItems get an unexpected response
     * shape, and for any method name without a response branch. Only the failure and
     * shape-mismatch cases set errorMessage, so deliverResult reports the remaining null returns
     * as timeouts.
     */
    public ArrayList performRequest() {
        try {
            // The transport timeout is 30 * 1000 milliseconds, which is 30 seconds.
            connection = new HttpTransportSE(
                    url,
                    30 * 1000
            );

            // 120 is ksoap2's envelope version value for SOAP 1.2.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
            SoapObject request = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", methodName);
            envelope.setOutputSoapObject(request);
            // dotNet makes ksoap2 qualify parameters with the method's namespace, implicitTypes
            // leaves out type attributes, and disabling adornments leaves out id and root
            // attributes.
            envelope.dotNet = true;
            envelope.implicitTypes = true;
            envelope.setAddAdornments(false);

            // set the method variables
            if (methodName.equals("GetListAndView") || methodName.equals("GetListItems")) {
                // Both list methods need a named list on the shared client. The thrown message
                // reaches errorMessage through the generic catch below.
                if (client.list == null || StringUtil.isEmpty(client.list.name))
                    throw new Exception("The List Name is empty.");

                request.addProperty("listName", client.list.name);

                if (methodName.equals("GetListItems")) {
                    // Only SPField entries become FieldRef children, and any other element in
                    // fields is skipped. A null fields list leaves out the viewFields element
                    // entirely.
                    if (client.list.fields != null) {
                        SoapObject viewFields = new SoapObject("", "ViewFields");
                        Object field = null;
                        for(Iterator it = client.list.fields.iterator(); it.hasNext(); ) {
                            field = it.next();
                            if (field instanceof SPField) {
                                SoapObject viewField = new SoapObject("", "FieldRef");
                                viewField.addAttribute("Name", ((SPField) field).name);
                                viewFields.addSoapObject(viewField);
                            }
                        }

                        SoapObject viewFieldsFolder = new SoapObject("", "viewFields");
                        viewFieldsFolder.addSoapObject(viewFields);
                        request.addSoapObject(viewFieldsFolder);
                    }

                    // The default sort is ascending by Title when sortByTitle is set, otherwise by
                    // FileLeafRef. A non-empty configured query replaces the default, and a
                    // selected item overrides both with an ID filter; for example, id 42 gives
                    // <Value Type='Text'>42</Value>.
                    String defaultQuery = "<Query><OrderBy><FieldRef Name='" + (client.list.sortByTitle ? "Title" : "FileLeafRef") + "' Ascending='TRUE'/></OrderBy></Query>";
                    String query = StringUtil.isEmpty(SharePointClient.instance.config.getQuery()) ? defaultQuery : SharePointClient.instance.config.getQuery();

                    if (client.item != null) {
                        query = "<Query><Where><Eq><FieldRef Name='ID'/><Value Type='Text'>" + client.item.id + "</Value></Eq></Where></Query>";
                    }

                    SoapObject queryFolder = new SoapObject("", "query");
                    // The query string is parsed into ksoap2 objects so it is sent as nested XML
                    // rather than escaped text. An object is added as a child, a primitive as a
                    // named property, and any other result leaves the query element empty.
                    Object parsedQuery = new SoapXmlParser(query).getResult();
                    if (parsedQuery instanceof SoapObject) {
                        SoapObject resultFolder = (SoapObject)parsedQuery;
                        queryFolder.addSoapObject(resultFolder);
                    } else if (parsedQuery instanceof SoapPrimitive) {
                        SoapPrimitive resultField = (SoapPrimitive)parsedQuery;
                        queryFolder.addProperty(resultField.getName(), resultField);
                    }
                    request.addSoapObject(queryFolder);

                    request.addProperty("rowLimit", client.list.rowLimit);

                    SoapObject queryOptionsFolder = new SoapObject("", "queryOptions");

                    SoapObject sharePointOptions = new SoapObject("", "QueryOptions");
                    // A non-empty displayName is sent as the Scope attribute of a ViewAttributes
                    // element.
                    if (!StringUtil.isEmpty(SharePointClient.instance.config.displayName)) {
                        SoapObject viewAttributesFolder = new SoapObject("", "ViewAttributes");
                        viewAttributesFolder.addAttribute("Scope", SharePointClient.instance.config.displayName);
                        sharePointOptions.addSoapObject(viewAttributesFolder);
                    }

                    // client.query is rewritten in place, so the change persists for later
                    // requests. It first gets a leading "/", and then a leading site path is
                    // stripped. For example, site path "/sites/a" and query "/sites/a/Docs" match
                    // at index 0, and replaceFirst with the regex "sites/a/" leaves "/Docs".
                    if (!StringUtil.isEmpty(client.query)) {
                        if (!client.query.startsWith("/")) {
                            client.query = "/" + client.query;
                        }
                        // The length check skips a root path of "/".
                        if (SharePointClient.instance.config.getSiteUri().getPath() != null && SharePointClient.instance.config.getSiteUri().getPath().length() > 1) {
                            if (client.query.indexOf(SharePointClient.instance.config.getSiteUri().getPath()) == 0) {
                                client.query = client.query.replaceFirst(SharePointClient.instance.config.getSiteUri().getPath().substring(1) + "/", "");
                            }
                        }

                        sharePointOptions.addProperty("Folder", client.query);
                    }

                    queryOptionsFolder.addSoapObject(sharePointOptions);

                    request.addSoapObject(queryOptionsFolder);
                }
            }
            else
            if (methodName.equals("UpdateListItems")) {
                if (client.list == null || StringUtil.isEmpty(client.list.name))
                    throw new Exception("The List Name is emplty.");

                request.addProperty("listName", client.list.name);

                // Builds one Batch holding a single Method with ID 1, whose Cmd is client.action;
                // OnError is set to Continue. client.item must be non-null here.
                SoapObject updates = new SoapObject("", "updates");
                SoapObject batch = new SoapObject("", "Batch");
                batch.addAttribute("OnError", "Continue");
                batch.addAttribute("ListVersion", "1");

                SoapObject batchMethod = new SoapObject("", "Method");
                batchMethod.addAttribute("ID", "1");
                batchMethod.addAttribute("Cmd", client.action);

                // Each attribute with a non-empty value becomes a Field whose Name is the key with
                // every "ows_" removed; for example, "ows_Title" gives "Title". Attributes with
                // empty values are not sent.
                for(Iterator it = client.item.attributes.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    String value = (String) client.item.attributes.get(key);
                    if (StringUtil.isEmpty(value) == false) {
                        SoapPrimitive batchField = new SoapPrimitive("", "Field", value);
                        batchField.addAttribute("Name", key.replace("ows_", ""));
                        batchMethod.addProperty(batchField.getName(), batchField);
                    }
                }

                batch.addSoapObject(batchMethod);

                updates.addSoapObject(batch);

                request.addSoapObject(updates);
            }
            else
            if (methodName.equals("GetItem")) {
                // The document address comes from client.documentUrl.
                SoapPrimitive urlField = new SoapPrimitive("", "Url", client.documentUrl);
                request.addProperty(urlField.getName(), urlField);
            }
            else
            if (methodName.equals("CopyIntoItems")) {
                // Uploads body as one file to client.fileName, with a fixed SourceUrl text and an
                // empty Fields element.
                SoapPrimitive urlField = new SoapPrimitive("", "SourceUrl", "SharePoint Client");
                request.addProperty(urlField.getName(), urlField);

                SoapObject destinationFolder = new SoapObject("", "DestinationUrls");

                SoapPrimitive stringField = new SoapPrimitive("", "string", client.fileName);
                destinationFolder.addProperty(stringField.getName(), stringField);
                request.addSoapObject(destinationFolder);

                SoapObject fieldsFolder = new SoapObject("", "Fields");
                request.addSoapObject(fieldsFolder);

                SoapPrimitive streamField = new SoapPrimitive("", "Stream", Base64.encodeToString(getBody(), Base64.DEFAULT));
                request.addProperty(streamField.getName(), streamField);
            }

            List headerList = new ArrayList();

            HeaderProperty authentication;
            // Basic credentials are used only when both username and password are non-empty.
            // Otherwise the first header from HTTPUtil.getAuthHeaders for this URL is used. A null
            // map throws "401 - UNAUTHORIZED", the text the fragment callbacks match to open the
            // login prompt.
            if (StringUtil.isEmpty(SharePointClient.instance.config.getUsername()) || StringUtil.isEmpty(SharePointClient.instance.config.getPassword())) {
                HashMap authHeaders = HTTPUtil.getAuthHeaders(url);
                if (authHeaders != null) {
                    // Only the first map entry is used, and its key becomes the header name.
                    Object firstKey = authHeaders.keySet().toArray()[0];
                    authentication = new HeaderProperty(
                            firstKey.toString(),
                            (String)authHeaders.get(firstKey));
                } else {
                    throw new Exception("401 - UNAUTHORIZED");
                }
            } else {
                // For example, username "u" and password "p" encode "u:p" into the header "Basic
                // dTpw". NO_WRAP keeps the value on one line.
                String auth = SharePointClient.instance.config.getUsername() + ":" + SharePointClient.instance.config.getPassword();
                authentication = new HeaderProperty(
                    "Authorization",
                    "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
            }

            headerList.add(authentication);

            HeaderProperty languageHeader = new HeaderProperty(
                    "Accept-Language",
                    client.config.getLanguage());
            headerList.add(languageHeader);

            // send the request
            connection.call(soapAction, envelope, headerList);

            // get the result
            Vector result = new Vector();
            SoapObject response = null;

            // A multi-value response arrives as a Vector and goes to result, while a single object
            // goes to response. The GetItem and CopyIntoItems branches read result, and the other
            // branches read response.
            if (envelope.getResponse() instanceof Vector) {
                result = (Vector)envelope.getResponse();
            }
            else
            if (envelope.getResponse() instanceof SoapObject) {
                response = (SoapObject)envelope.getResponse();
            }

            if (methodName.equals("GetListCollection")) {
                return SharePointParser.parseLists(response);
            }
            else
            if (methodName.equals("GetListAndView")) {
                // Descends from ListAndView to List to Fields, stopping at the deepest level that
                // is present, and parses that node. Without ListAndView an empty list is returned.
                ArrayList fieldsList = new ArrayList();

                if (response.hasProperty("ListAndView")) {
                    SoapObject tListAndView = null;
                    tListAndView = (SoapObject) response.getProperty("ListAndView");

                    if (tListAndView != null && tListAndView.hasProperty("List")) {
                        tListAndView = (SoapObject) tListAndView.getProperty("List");

                        if (tListAndView != null && tListAndView.hasProperty("Fields")) {
                            tListAndView = (SoapObject) tListAndView.getProperty("Fields");
                        }
                    }

                    fieldsList = SharePointParser.parseFields(tListAndView);
                }

                return fieldsList;
            }
            else
            if (methodName.equals("GetListItems")) {
                ArrayList results = new ArrayList();

                if (response.hasProperty("listitems")) {
                    SoapObject tListItems = (SoapObject) response.getProperty("listitems");
                    // When the first child of listitems is an object, parsing starts from that
                    // child instead of from listitems.
                    if (tListItems != null && tListItems.getPropertyCount() > 0 && tListItems.getProperty(0) instanceof SoapObject) {
                        tListItems = (SoapObject) tListItems.getProperty(0);
                    }

                    results = SharePointParser.parseListItems(tListItems);
                }

                return results;
            }
            else
            if (methodName.equals("GetWebCollection")) {
                ArrayList webs = new ArrayList();

                // Parses the first child of the response; a response with no children gives an
                // empty list.
                if ( response.getPropertyCount() > 0 ) {
                    response = (SoapObject) response.getProperty(0);

                    webs = SharePointParser.parseWebs(response);
                }

                return webs;
            }
            else
            if (methodName.equals("UpdateListItems")) {
                ArrayList resultsList = new ArrayList();
                // An ErrorText in the result is stored in errorMessage with an empty list
                // returned, so deliverResult reports onError. Otherwise the row element is parsed
                // into items. A missing Results, Result or row gives an empty list, which is
                // reported through onItemsLoaded.
                if (response.hasProperty("Results")) {
                    SoapObject tResult = (SoapObject) response.getProperty("Results");

                    if (tResult.hasProperty("Result")) {
                        tResult = (SoapObject) tResult.getProperty("Result");

                        if (tResult.hasProperty("ErrorText")) {
                            SoapPrimitive tError = (SoapPrimitive) tResult.getProperty("ErrorText");
                            errorMessage = tError.toString();
                            return resultsList;
                        }

                        if (tResult.hasProperty("row")) {
                            tResult = (SoapObject) tResult.getProperty("row");

                            return SharePointParser.parseListItems(tResult);
                        }
                    }
                }

                return resultsList;
            }
            else
            if (methodName.equals("GetItem")) {
                // Expects three values and returns the third, when it is a primitive, as the only
                // string in the list. Any other shape sets errorMessage and falls through to
                // return null.
                if (result.size() == 3) {
                    Object tmp = result.get(2);
                    if (tmp instanceof SoapPrimitive) {
                        String value = tmp.toString();

                        ArrayList results = new ArrayList();
                        results.add(value);
                        return results;
                    }
                }
                errorMessage = "Failed to get an item.";
            }
            else
            if (methodName.equals("CopyIntoItems")) {
                // Expects two values, the second holding CopyResult. An ErrorCode of "success", in
                // any letter case, returns [ErrorCode, DestinationUrl]. Any other code is thrown
                // and becomes errorMessage through the generic catch.
                if (result.size() == 2) {
                    Object tmp = result.get(1);
                    if (tmp instanceof SoapObject) {
                        SoapObject copyResult = null;

                        tmp = ((SoapObject)tmp).getProperty("CopyResult");
                        String errorCode = (String)((copyResult = (SoapObject)tmp).getAttribute("ErrorCode"));

                        if (errorCode != null && errorCode.equalsIgnoreCase("success")) {
                            String destinationUrl = (String) copyResult.getAttribute("DestinationUrl");

                            ArrayList results = new ArrayList();
                            results.add(errorCode);
                            results.add(destinationUrl);
                            return results;
                        }
                        else {
                            throw new Exception(errorCode);
                        }
                    }
                }

                errorMessage = "Failed to upload an item.";
            }
        } catch (SoapFault e) {
            String message = e != null && e.getMessage() != null ? e.getMessage() : "SoapFault";
            Log.e("SPAsyncRequester", message);
            errorMessage = message;
        } catch (SocketTimeoutException e) {
            // This catch sits before the IOException catch because SocketTimeoutException is a
            // subclass of it. It returns without setting errorMessage, so deliverResult calls
            // onTimeout instead of onError.
            String message = e != null && e.getMessage() != null ? e.getMessage() : "Error timeout";
            Log.e("SPAsyncRequester", message);
            return null;
        } catch (IOException e) {
            String message = e != null && e.getMessage() != null ? e.getMessage() : "IOException";
            Log.e("SPAsyncRequester", message);
            errorMessage = message;
        } catch (XmlPullParserException e) {
            String message = e != null && e.getMessage() != null ? e.getMessage() : "XmlPullParserException";
            Log.e("SPAsyncRequester", message);
            errorMessage = message;
        } catch (Exception e) {
            // Also receives the messages thrown above, such as the missing list name, "401 -
            // UNAUTHORIZED" and a copy ErrorCode that is not success.
            String message = e != null && e.getMessage() != null ? e.getMessage() : String.valueOf(e);
            Log.e("SPAsyncRequester", message);
            errorMessage = message;
        }
        return null;
    }

    /**
     * Arguments are positional: URL, then SOAP action, then method name. Any that are left out
     * keep their current values.
     */
    protected ArrayList runRequest(String ... params) {
        if (params.length > 0) {
            url = params[0];
        }
        if (params.length > 1) {
            soapAction = params[1];
        }
        if (params.length > 2) {
            methodName = params[2];
        }

        return performRequest();
    }

    /**
     * Reports in priority order: a stored message goes to onError, then a null result to
     * onTimeout, then a list to onItemsLoaded. The super call reaches AsyncTask's empty default.
     */
    protected void deliverResult(ArrayList result) {
        super.onPostExecute(result);

        if (StringUtil.isEmpty(errorMessage) == false)
            callback.onError(errorMessage);
        else
        if ( result == null )
            callback.onTimeout();
        else
            callback.onItemsLoaded(result, methodName);
    }

    protected SharePointRequestTask(SharePointClient client, LookupCallback callback) {
        super();
        this.client = client;
        this.callback = callback;
    }
    
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Repeated calls do nothing after the first because the field is set to null.
     */
    public void releaseConnection() {
        if (connection != null) {
            connection.reset();
            connection = null;
        }
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    protected Object doInBackground( Object[] params )
    {
        // AsyncTask passes its arguments as Object[], and they are copied into a String[]. Every
        // execute argument must therefore be a String, or the copy throws ArrayStoreException.
        return runRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute( Object result ) {
        // Runs on the UI thread and casts the background result back to an ArrayList.
        deliverResult((ArrayList)result);
    }

}
