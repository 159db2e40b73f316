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
import org.xmlpull.v1.XmlPullParserException;

public class SharePointRequestTask extends AsyncTask {
    final SharePointClient session;
    private LookupCallback callback;

    protected String url = "";
    protected String soapAction = "";
    protected String methodName = "";

    private String errorMessage = null;

    private org.ksoap2.transport.HttpTransportSE connection;
    private byte[] body;

    public ArrayList performRequest() {
        try {
            connection = new org.ksoap2.transport.HttpTransportSE(
                    url,
                    30 * 1000
            );

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
            SoapObject request = new SoapObject("http://schemas.microsoft.com/sharepoint/soap/", methodName);
            envelope.a(request);
            envelope.p = true;
            envelope.o = true;
            envelope.a(false);

            // set the method variables
            if (methodName.equals("GetListAndView") || methodName.equals("GetListItems")) {
                if (session.list == null || StringUtil.isEmpty(session.list.name))
                    throw new Exception("The List Name is empty.");

                request.b("listName", session.list.name);

                if (methodName.equals("GetListItems")) {
                    if (session.list.fields != null) {
                        SoapObject viewFields = new SoapObject("", "ViewFields");
                        Object field = null;
                        for(Iterator it = session.list.fields.iterator(); it.hasNext(); ) {
                            field = it.next();
                            if (field instanceof SPField) {
                                SoapObject viewField = new SoapObject("", "FieldRef");
                                viewField.a("Name", ((SPField) field).name);
                                viewFields.a(viewField);
                            }
                        }

                        SoapObject viewFieldsFolder = new SoapObject("", "viewFields");
                        viewFieldsFolder.a(viewFields);
                        request.a(viewFieldsFolder);
                    }

                    String tmpQuery = "<Query><OrderBy><FieldRef Name='" + (session.list.sortByTitle ? "Title" : "FileLeafRef") + "' Ascending='TRUE'/></OrderBy></Query>";
                    String query = StringUtil.isEmpty(SharePointClient.instance.config.getQuery()) ? tmpQuery : SharePointClient.instance.config.getQuery();

                    if (session.item != null) {
                        query = "<Query><Where><Eq><FieldRef Name='ID'/><Value Type='Text'>" + session.item.id + "</Value></Eq></Where></Query>";
                    }

                    SoapObject queryFolder = new SoapObject("", "query");
                    Object Result = new SoapXmlParser(query).getResult();
                    if (Result instanceof SoapObject) {
                        SoapObject resultFolder = (SoapObject)Result;
                        queryFolder.a(resultFolder);
                    } else if (Result instanceof SoapPrimitive) {
                        SoapPrimitive resultField = (SoapPrimitive)Result;
                        queryFolder.b(resultField.c(), resultField);
                    }
                    request.a(queryFolder);

                    request.b("rowLimit", session.list.rowLimit);

                    SoapObject queryOptionsFolder = new SoapObject("", "queryOptions");

                    SoapObject sharePointOptions = new SoapObject("", "QueryOptions");
                    if (!StringUtil.isEmpty(SharePointClient.instance.config.displayName)) {
                        SoapObject viewAttributesFolder = new SoapObject("", "ViewAttributes");
                        viewAttributesFolder.a("Scope", SharePointClient.instance.config.displayName);
                        sharePointOptions.a(viewAttributesFolder);
                    }

                    if (!StringUtil.isEmpty(session.query)) {
                        if (!session.query.startsWith("/")) {
                            session.query = "/" + session.query;
                        }
                        if (SharePointClient.instance.config.getSiteUri().getPath() != null && SharePointClient.instance.config.getSiteUri().getPath().length() > 1) {
                            if (session.query.indexOf(SharePointClient.instance.config.getSiteUri().getPath()) == 0) {
                                session.query = session.query.replaceFirst(SharePointClient.instance.config.getSiteUri().getPath().substring(1) + "/", "");
                            }
                        }

                        sharePointOptions.b("Folder", session.query);
                    }

                    queryOptionsFolder.a(sharePointOptions);

                    request.a(queryOptionsFolder);
                }
            }
            else
            if (methodName.equals("UpdateListItems")) {
                if (session.list == null || StringUtil.isEmpty(session.list.name))
                    throw new Exception("The List Name is emplty.");

                request.b("listName", session.list.name);

                SoapObject batchListItems = new SoapObject("", "updates");
                SoapObject batchListItem = new SoapObject("", "Batch");
                batchListItem.a("OnError", "Continue");
                batchListItem.a("ListVersion", "1");

                SoapObject batchList = new SoapObject("", "Method");
                batchList.a("ID", "1");
                batchList.a("Cmd", session.action);

                for(Iterator it = session.item.attributes.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    String value = (String) session.item.attributes.get(key);
                    if (StringUtil.isEmpty(value) == false) {
                        SoapPrimitive batchField = new SoapPrimitive("", "Field", value);
                        batchField.a("Name", key.replace("ows_", ""));
                        batchList.b(batchField.c(), batchField);
                    }
                }

                batchListItem.a(batchList);

                batchListItems.a(batchListItem);

                request.a(batchListItems);
            }
            else
            if (methodName.equals("GetItem")) {
                SoapPrimitive urlField = new SoapPrimitive("", "Url", session.documentUrl);
                request.b(urlField.c(), urlField);
            }
            else
            if (methodName.equals("CopyIntoItems")) {
                SoapPrimitive urlField = new SoapPrimitive("", "SourceUrl", "SharePoint Client");
                request.b(urlField.c(), urlField);

                SoapObject destinationFolder = new SoapObject("", "DestinationUrls");

                SoapPrimitive stringField = new SoapPrimitive("", "string", session.fileName);
                destinationFolder.b(stringField.c(), stringField);
                request.a(destinationFolder);

                SoapObject fieldsFolder = new SoapObject("", "Fields");
                request.a(fieldsFolder);

                SoapPrimitive streamField = new SoapPrimitive("", "Stream", Base64.encodeToString(getBody(), Base64.DEFAULT));
                request.b(streamField.c(), streamField);
            }

            List headerList = new ArrayList();

            HeaderProperty authentication;
            if (StringUtil.isEmpty(SharePointClient.instance.config.getUsername()) || StringUtil.isEmpty(SharePointClient.instance.config.getPassword())) {
                HashMap reponseData = HTTPUtil.getAuthHeaders(url);
                if (reponseData != null) {
                    Object firstKey = reponseData.keySet().toArray()[0];
                    authentication = new HeaderProperty(
                            firstKey.toString(),
                            (String)reponseData.get(firstKey));
                } else {
                    throw new Exception("401 - UNAUTHORIZED");
                }
            } else {
                String auth = SharePointClient.instance.config.getUsername() + ":" + SharePointClient.instance.config.getPassword();
                authentication = new HeaderProperty(
                    "Authorization",
                    "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
            }

            headerList.add(authentication);

            HeaderProperty languageHeader = new HeaderProperty(
                    "Accept-Language",
                    session.config.getLanguage());
            headerList.add(languageHeader);

            // send the request
            connection.a(soapAction, envelope, headerList);

            // get the result
            Vector result = new Vector();
            SoapObject t = null;

            if (envelope.a() instanceof Vector) {
                result = (Vector)envelope.a();
            }
            else
            if (envelope.a() instanceof SoapObject) {
                t = (SoapObject)envelope.a();
            }

            if (methodName.equals("GetListCollection")) {
                return SharePointParser.parseLists(t);
            }
            else
            if (methodName.equals("GetListAndView")) {
                ArrayList fieldsList = new ArrayList();

                if (t.f("ListAndView")) {
                    SoapObject tListAndView = null;
                    tListAndView = (SoapObject) t.e("ListAndView");

                    if (tListAndView != null && tListAndView.f("List")) {
                        tListAndView = (SoapObject) tListAndView.e("List");

                        if (tListAndView != null && tListAndView.f("Fields")) {
                            tListAndView = (SoapObject) tListAndView.e("Fields");
                        }
                    }

                    fieldsList = SharePointParser.parseFields(tListAndView);
                }

                return fieldsList;
            }
            else
            if (methodName.equals("GetListItems")) {
                ArrayList results = new ArrayList();

                if (t.f("listitems")) {
                    SoapObject tListItems = (SoapObject) t.e("listitems");
                    if (tListItems != null && tListItems.j_() > 0 && tListItems.b_(0) instanceof SoapObject) {
                        tListItems = (SoapObject) tListItems.b_(0);
                    }

                    results = SharePointParser.parseListItems(tListItems);
                }

                return results;
            }
            else
            if (methodName.equals("GetWebCollection")) {
                ArrayList webs = new ArrayList();

                if ( t.j_() > 0 ) {
                    t = (SoapObject) t.b_(0);

                    webs = SharePointParser.parseWebs(t);
                }

                return webs;
            }
            else
            if (methodName.equals("UpdateListItems")) {
                ArrayList resultsList = new ArrayList();
                if (t.f("Results")) {
                    SoapObject tResult = (SoapObject) t.e("Results");

                    if (tResult.f("Result")) {
                        tResult = (SoapObject) tResult.e("Result");

                        if (tResult.f("ErrorText")) {
                            SoapPrimitive tError = (SoapPrimitive) tResult.e("ErrorText");
                            errorMessage = tError.toString();
                            return resultsList;
                        }

                        if (tResult.f("row")) {
                            tResult = (SoapObject) tResult.e("row");

                            return SharePointParser.parseListItems(tResult);
                        }
                    }
                }

                return resultsList;
            }
            else
            if (methodName.equals("GetItem")) {
                if (result.size() == 3) {
                    Object tmp = result.get(2);
                    if (tmp instanceof SoapPrimitive) {
                        String value = ((SoapPrimitive)tmp).toString();

                        ArrayList results = new ArrayList();
                        results.add(value);
                        return results;
                    }
                }
                errorMessage = "Failed to get an item.";
            }
            else
            if (methodName.equals("CopyIntoItems")) {
                if (result.size() == 2) {
                    Object tmp = result.get(1);
                    if (tmp instanceof SoapObject) {
                        SoapObject table = null;

                        tmp = ((SoapObject)tmp).e("CopyResult");
                        String errorCode = (String)((table = (SoapObject)tmp).a("ErrorCode"));

                        if (errorCode != null && errorCode.equalsIgnoreCase("success")) {
                            String destinationUrl = (String) table.a("DestinationUrl");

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
            String sfc = e != null && e.getMessage() != null ? e.getMessage() : "SoapFault";
            Log.e("SPAsyncRequester", sfc);
            errorMessage = sfc;
        } catch (SocketTimeoutException e) {
            String ioc = e != null && e.getMessage() != null ? e.getMessage() : "Error timeout";
            Log.e("SPAsyncRequester", ioc);
            return null;
        } catch (IOException e) {
            String ioc = e != null && e.getMessage() != null ? e.getMessage() : "IOException";
            Log.e("SPAsyncRequester", ioc);
            errorMessage = ioc;
        } catch (XmlPullParserException e) {
            String xppe = e != null && e.getMessage() != null ? e.getMessage() : "XmlPullParserException";
            Log.e("SPAsyncRequester", xppe);
            errorMessage = xppe;
        } catch (Exception e) {
            String e1 = e != null && e.getMessage() != null ? e.getMessage() : String.valueOf(e);
            Log.e("SPAsyncRequester", e1);
            errorMessage = e1;
        }
        return null;
    }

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
        session = client;
        this.callback = callback;
    }
    
    public void setBody(byte[] body) {
        this.body = body;
    }

    public void releaseConnection() {
        if (connection != null) {
            connection.b();
            connection = null;
        }
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    protected Object doInBackground( Object[] params )
    {
        return runRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute( Object result ) {
        deliverResult((ArrayList)result);
    }

}
