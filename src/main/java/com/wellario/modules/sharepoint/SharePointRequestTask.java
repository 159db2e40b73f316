package com.wellario.modules.sharepoint;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.wellario.util.HTTPUtil;
import com.wellario.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.a_2;
import org.ksoap2.serialization.f;
import org.ksoap2.serialization.g;
import org.ksoap2.serialization.h;
import org.xmlpull.v1.XmlPullParserException;

public class SharePointRequestTask extends AsyncTask {
    final SharePointClient session;
    private LookupCallback callback;

    protected String url = "";
    protected String soapAction = "";
    protected String methodName = "";

    private String errorMessage = null;

    private org.ksoap2.a.a_2 connection;
    private byte[] body;

    public ArrayList performRequest() {
        try {
            connection = new org.ksoap2.a.a_2(
                    url,
                    30 * 1000
            );

            h envelope = new h(120);
            f request = new f("http://schemas.microsoft.com/sharepoint/soap/", methodName);
            envelope.a(request);
            envelope.p = true;
            envelope.o = true;
            envelope.a(false);

            // set the method variables
            if ((methodName.equals("GetListAndView") || methodName.equals("GetListItems")) && session.list != null) {
                if (session.list == null || StringUtil.isEmpty(session.list.name))
                    throw new Exception("The List Name is empty.");

                request.b("listName", session.list.name);

                if (methodName.equals("GetListItems")) {
                    if (session.list.fields != null) {
                        f viewFields = new f("", "ViewFields");
                        Object field = null;
                        for(Iterator it = session.list.fields.iterator(); it.hasNext(); ) {
                            field = it.next();
                            if (field instanceof SPField) {
                                f viewField = new f("", "FieldRef");
                                viewField.a("Name", ((SPField) field).name);
                                viewFields.a(viewField);
                            }
                        }

                        f viewFieldsFolder = new f("", "viewFields");
                        viewFieldsFolder.a(viewFields);
                        request.a(viewFieldsFolder);
                    }

                    String tmpQuery = "<Query><OrderBy><FieldRef Name='" + (session.list.sortByTitle ? "Title" : "FileLeafRef") + "' Ascending='TRUE'/></OrderBy></Query>";
                    String query = StringUtil.isEmpty(SharePointClient.instance.config.getQuery()) ? tmpQuery : SharePointClient.instance.config.getQuery();

                    if (session.item != null) {
                        query = "<Query><Where><Eq><FieldRef Name='ID'/><Value Type='Text'>" + session.item.id + "</Value></Eq></Where></Query>";
                    }

                    f queryFolder = new f("", "query");
                    Object Result = new SoapXmlParser(query).getResult();
                    if (Result instanceof f) {
                        f resultFolder = (f)Result;
                        queryFolder.a(resultFolder);
                    } else if (Result instanceof g) {
                        g resultField = (g)Result;
                        queryFolder.b(resultField.c(), resultField);
                    }
                    request.a(queryFolder);

                    request.b("rowLimit", session.list.rowLimit);

                    f queryOptionsFolder = new f("", "queryOptions");

                    f sharePointOptions = new f("", "QueryOptions");
                    if (!StringUtil.isEmpty(SharePointClient.instance.config.displayName)) {
                        f viewAttributesFolder = new f("", "ViewAttributes");
                        viewAttributesFolder.a("Scope", SharePointClient.instance.config.displayName);
                        sharePointOptions.a(viewAttributesFolder);
                    }

                    if (!StringUtil.isEmpty(session.query)) {
                        if (!session.query.startsWith("/")) {
                            session.query = "/" + session.query;
                        }
                        if (SharePointClient.instance.config.getSiteUri().getPath() != null && SharePointClient.instance.config.getSiteUri().getPath().length() > 1) {
                            if (session.query.indexOf(SharePointClient.instance.config.getSiteUri().getPath().substring(1)) == 0) {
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

                f batchListItems = new f("", "updates");
                f batchListItem = new f("", "Batch");
                batchListItem.a("OnError", "Continue");
                batchListItem.a("ListVersion", "1");

                f batchList = new f("", "Method");
                batchList.a("ID", "1");
                batchList.a("Cmd", session.action);

                for(Iterator it = session.item.values.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    String value = (String) session.item.values.get(key);
                    if (StringUtil.isEmpty(value) == false) {
                        g batchField = new g("", "Field", value);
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
                g urlField = new g("", "Url", session.documentUrl);
                request.b(urlField.c(), urlField);
            }
            else
            if (methodName.equals("CopyIntoItems")) {
                g urlField = new g("", "SourceUrl", "SharePoint Client");
                request.b(urlField.c(), urlField);

                f destinationFolder = new f("", "DestinationUrls");

                g stringField = new g("", "string", session.fileName);
                destinationFolder.b(stringField.c(), stringField);
                request.a(destinationFolder);

                f fieldsFolder = new f("", "Fields");
                request.a(fieldsFolder);

                g streamField = new g("", "Stream", Base64.encodeToString(getBody(), Base64.DEFAULT));
                request.b(streamField.c(), streamField);
            }

            List headerList = new ArrayList();

            a_2 authentication;
            if (StringUtil.isEmpty(SharePointClient.instance.config.getUsername()) || StringUtil.isEmpty(SharePointClient.instance.config.getPassword())) {
                HashMap reponseData = HTTPUtil.getAuthHeaders(url);
                if (reponseData != null) {
                    Object firstKey = reponseData.keySet().toArray()[0];
                    authentication = new a_2(
                            firstKey.toString(),
                            (String)reponseData.get(firstKey));
                } else {
                    throw new Exception("401 - UNAUTHORIZED");
                }
            } else {
                String auth = SharePointClient.instance.config.getUsername() + ":" + SharePointClient.instance.config.getPassword();
                authentication = new a_2(
                    "Authorization",
                    "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
            }

            headerList.add(authentication);

            a_2 languageHeader = new a_2(
                    "Accept-Language",
                    session.config.getLanguage());
            headerList.add(languageHeader);

            // send the request
            connection.a(soapAction, envelope, headerList);

            // get the result
            Vector result = new Vector();
            f t = null;

            if (envelope.a() instanceof Vector) {
                result = (Vector)envelope.a();
            }
            else
            if (envelope.a() instanceof f) {
                t = (f)envelope.a();
            }

            if (methodName.equals("GetListCollection")) {
                return SharePointParser.parseLists(t);
            }
            else
            if (methodName.equals("GetListAndView")) {
                ArrayList fieldsList = new ArrayList();

                if (t.f("ListAndView")) {
                    f tListAndView = null;
                    tListAndView = (f) t.e("ListAndView");

                    if (tListAndView != null && tListAndView.f("List")) {
                        tListAndView = (f) tListAndView.e("List");

                        if (tListAndView != null && tListAndView.f("Fields")) {
                            tListAndView = (f) tListAndView.e("Fields");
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
                    f tListItems = (f) t.e("listitems");
                    if (tListItems != null && tListItems.j_() > 0 && tListItems.b_(0) instanceof f) {
                        tListItems = (f) tListItems.b_(0);
                    }

                    results = SharePointParser.parseListItems(tListItems);
                }

                return results;
            }
            else
            if (methodName.equals("GetWebCollection")) {
                ArrayList webs = new ArrayList();

                if ( t.j_() > 0 ) {
                    t = (f) t.b_(0);

                    webs = SharePointParser.parseWebs(t);
                }

                return webs;
            }
            else
            if (methodName.equals("UpdateListItems")) {
                ArrayList resultsList = new ArrayList();
                if (t.f("Results")) {
                    f tResult = (f) t.e("Results");

                    if (tResult.f("Result")) {
                        tResult = (f) tResult.e("Result");

                        if (tResult.f("ErrorText")) {
                            g tError = (g) tResult.e("ErrorText");
                            errorMessage = tError.toString();
                            return resultsList;
                        }

                        if (tResult.f("row")) {
                            tResult = (f) tResult.e("row");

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
                    if (tmp instanceof g) {
                        String value = ((g)tmp).toString();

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
                    if (tmp instanceof f) {
                        f table = null;

                        tmp = ((f)tmp).e("CopyResult");
                        String errorCode = (String)((table = (f)tmp).a("ErrorCode"));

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
            errorMessage = e != null ? e.getMessage() : "SoapFault";
        } catch (SocketTimeoutException e) {
            String ioc = e != null && e.getMessage() != null ? e.getMessage() : "Error timeout";
            Log.e("SPAsyncRequester", ioc);
            callback.onTimeout();
            errorMessage = e != null ? e.getMessage() : "Error timeout";
            return null;
        } catch (IOException e) {
            String ioc = e != null && e.getMessage() != null ? e.getMessage() : "IOException";
            Log.e("SPAsyncRequester", ioc);
            errorMessage = e != null ? e.getMessage() : "IOException";
        } catch (XmlPullParserException e) {
            String xppe = e != null && e.getMessage() != null ? e.getMessage() : "XmlPullParserException";
            Log.e("SPAsyncRequester", xppe);
            errorMessage = e != null ? e.getMessage() : "XmlPullParserException";
        } catch (Exception e) {
            String e1 = e != null && e.getMessage() != null ? e.getMessage() : "";
            Log.e("SPAsyncRequester", e1);
            errorMessage = e != null ? e.getMessage() : "";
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
        return runRequest((String[])params);
    }

    @Override
    protected void onPostExecute( Object result ) {
        deliverResult((ArrayList)result);
    }

}
