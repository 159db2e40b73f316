// Stand-in for the Facebook Graph API (graph.facebook.com, graph-video.facebook.com) as the app and the
// Facebook SDK 3.23.1 call it: a small HTTP server on localhost keeping users, pages, posts, comments, likes and
// uploaded media in memory, seeded from a JSON data file. Replies use the Graph wire format (JSON objects, `true`,
// batch arrays [{"code","body"}], errors {"error":{"message","type","code"}} with HTTP 400).
// Seed: {"users":[{"id","name","token","permissions":[..],"declined"?:[..]}],
//        "pages":[{"id","name","cover"?,"posts":[{"id","from","message","type","picture"?,"source"?,"icon"?,
//                  "likes":[userId..],"comments":[{"from","message"}]}]}]}   (picture/cover/source: media file names)
// Media are served at https://graph.facebook.com/media/<name>; names never uploaded get a generated PNG.
package com.wellario.standin.facebook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public class GraphServer {

    static final String MEDIA = "https://graph.facebook.com/media/";

    private final HttpServer server;
    private final Map<String, JSONObject> objects = new HashMap<>();      // users and pages: id, name, cover
    private final Map<String, String> tokens = new HashMap<>();           // access token -> user id
    private final Map<String, List<String>> permissions = new HashMap<>();
    private final Map<String, JSONArray> declined = new HashMap<>();       // user id -> permissions the user declined
    private final Map<String, List<JSONObject>> feeds = new HashMap<>();  // page id -> posts, newest first
    private final Map<String, JSONObject> posts = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private int nextId = 100;

    public static GraphServer start(InputStream seed) throws IOException, JSONException {
        return new GraphServer(new JSONObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8)));
    }

    GraphServer(JSONObject seed) throws IOException, JSONException {
        JSONArray users = seed.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            objects.put(u.getString("id"), new JSONObject().put("id", u.getString("id")).put("name", u.getString("name")));
            tokens.put(u.optString("token"), u.getString("id"));
            List<String> granted = new ArrayList<>();
            JSONArray p = u.optJSONArray("permissions");
            for (int j = 0; p != null && j < p.length(); j++) {
                granted.add(p.getString(j));
            }
            permissions.put(u.getString("id"), granted);
            declined.put(u.getString("id"), u.optJSONArray("declined"));
        }
        JSONArray pages = seed.optJSONArray("pages");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            JSONObject p = pages.getJSONObject(i);
            String pageId = p.getString("id");
            JSONObject page = new JSONObject().put("id", pageId).put("name", p.getString("name"));
            if (p.has("cover")) {
                page.put("cover", new JSONObject().put("source", MEDIA + p.getString("cover")));
            }
            objects.put(pageId, page);
            feeds.put(pageId, new ArrayList<JSONObject>());
            JSONArray list = p.optJSONArray("posts");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject s = list.getJSONObject(j);
                JSONObject post = addPost(pageId, s.optString("id", null), s.getString("from"), s.optString("message", null),
                        s.optString("type", "status"), s.optString("picture", null), s.optString("source", null));
                feeds.get(pageId).remove(post);
                feeds.get(pageId).add(post); // seed order = feed order
                JSONArray l = s.optJSONArray("likes");
                for (int k = 0; l != null && k < l.length(); k++) {
                    likes.get(post.getString("id")).add(l.getString(k));
                }
                JSONArray c = s.optJSONArray("comments");
                for (int k = 0; c != null && k < c.length(); k++) {
                    addComment(post.getString("id"), c.getJSONObject(k).getString("from"), c.getJSONObject(k).getString("message"));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The http address to route *.facebook.com to (FacebookRouting.routeTo). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject addPost(String pageId, String id, String fromId, String message, String type, String picture,
                               String source) throws JSONException {
        JSONObject post = new JSONObject().put("id", id != null ? id : pageId + "_" + (nextId++)).put("type", type)
                .put("from", ref(fromId)).put("created_time", System.currentTimeMillis());
        post.putOpt("message", message);
        if (picture != null) {
            post.put("picture", MEDIA + picture);
        }
        if (source != null) {
            post.put("source", MEDIA + source);
        }
        if (type.equals("photo") || type.equals("video")) {
            post.put("icon", MEDIA + "icon_" + type + ".png");
        }
        posts.put(post.getString("id"), post);
        comments.put(post.getString("id"), new ArrayList<JSONObject>());
        likes.put(post.getString("id"), new LinkedHashSet<String>());
        feeds.get(pageId).add(0, post);
        return post;
    }

    private JSONObject addComment(String postId, String fromId, String message) throws JSONException {
        JSONObject c = new JSONObject().put("id", postId + "_c" + (nextId++)).put("from", ref(fromId)).put("message", message);
        comments.get(postId).add(c);
        return c;
    }

    private JSONObject ref(String id) throws JSONException {
        JSONObject o = objects.get(id);
        return new JSONObject().put("id", id).put("name", o != null ? o.getString("name") : id);
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] reply;
        byte[] bytes;
        String type = "application/json; charset=UTF-8";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0 && "gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            Map<String, byte[]> files = new HashMap<>();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8)).forEach(params::putIfAbsent);
            }
            List<String> path = segments(ex.getRequestURI().getPath());
            if (path.size() == 2 && path.get(0).equals("media")) {
                bytes = mediaBytes(path.get(1));
                type = "application/octet-stream";
                reply = new String[]{"200"};
            } else {
                reply = path.isEmpty() && params.containsKey("batch") ? batch(new JSONArray(params.get("batch")))
                        : call(ex.getRequestMethod(), path, params, files);
                bytes = reply[1].getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            reply = error(500, 1, e.toString());
            bytes = reply[1].getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] batch(JSONArray requests) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject r = requests.getJSONObject(i);
            String url = r.getString("relative_url");
            int q = url.indexOf('?');
            // Each batch request reads parameters only from its own relative_url and body. The
            // Graph API uses the batch's top-level access_token for entries that carry none, but
            // here such an entry has no token and fails with code 190.
            Map<String, String> params = parseQuery(q < 0 ? null : url.substring(q + 1));
            parseQuery(r.optString("body", null)).forEach(params::putIfAbsent);
            String[] reply = call(r.optString("method", "GET"), segments(q < 0 ? url : url.substring(0, q)), params,
                    new HashMap<String, byte[]>());
            // Each batch entry holds only code and body. The Graph API's batch entries also carry
            // a headers array.
            out.put(new JSONObject().put("code", Integer.parseInt(reply[0])).put("body", reply[1]));
        }
        return new String[]{"200", out.toString()};
    }

    /** One Graph call: path segments without the version, string parameters, uploaded files. */
    synchronized String[] call(String method, List<String> path, Map<String, String> params, Map<String, byte[]> files)
            throws JSONException {
        if (params.containsKey("method")) {
            method = params.get("method");
        }
        if (path.isEmpty()) {
            return error(400, 100, "(#100) Missing object id");
        }
        String user = tokens.get(params.get("access_token"));
        String id = path.get(0).equals("me") ? user : path.get(0);
        String edge = path.size() > 1 ? path.get(1) : "";
        if (edge.equals("picture")) {
            // The picture edge always answers with JSON data here, needs no access token, and
            // ignores the redirect parameter. The Graph API answers /picture with an HTTP redirect
            // to the image unless redirect=false is passed.
            return ok(new JSONObject().put("data", new JSONObject().put("url", MEDIA + id + ".png").put("is_silhouette", false)));
        }
        if (user == null) {
            return error(400, 190, "Invalid OAuth access token.");
        }
        boolean post = method.equalsIgnoreCase("POST");
        if (edge.isEmpty() && !post) {
            if (posts.containsKey(id)) {
                JSONObject p = new JSONObject(posts.get(id).toString());
                if (!comments.get(id).isEmpty()) {
                    p.put("comments", new JSONObject().put("data", new JSONArray(comments.get(id))));
                }
                return ok(p);
            }
            if (objects.containsKey(id)) {
                // fields is read only to test for "picture", which returns just id and picture.
                // Any other fields value returns the whole stored object, whereas the Graph API
                // returns only the fields requested.
                if (params.containsKey("fields") && params.get("fields").contains("picture")) {
                    return ok(new JSONObject().put("id", id).put("picture",
                            new JSONObject().put("data", new JSONObject().put("url", MEDIA + id + ".png"))));
                }
                return ok(objects.get(id));
            }
        } else if (edge.equals("permissions") && !post) {
            JSONArray data = new JSONArray();
            for (String p : permissions.get(user)) {
                data.put(new JSONObject().put("permission", p).put("status", "granted"));
            }
            for (int i = 0; declined.get(user) != null && i < declined.get(user).length(); i++) {
                data.put(new JSONObject().put("permission", declined.get(user).getString(i)).put("status", "declined"));
            }
            return ok(new JSONObject().put("data", data));
        } else if (feeds.containsKey(id) && (edge.equals("feed") || edge.equals("photos") || edge.equals("videos"))) {
            if (!post) {
                // The whole feed is returned in one response, with no paging object, and limit,
                // since and until are ignored. Graph API edges return pages of data with paging
                // links.
                return ok(new JSONObject().put("data", new JSONArray(feeds.get(id))));
            }
            if (!permissions.get(user).contains("publish_actions")) {
                return error(403, 200, "(#200) The user hasn't authorized the application to perform this action");
            }
            String picture = null, source = null;
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                String name = "upload" + (nextId++) + "_" + f.getKey();
                media.put(name, f.getValue());
                picture = edge.equals("photos") ? name : "thumb_" + name + ".png";
                source = edge.equals("videos") ? name : null;
            }
            String type = edge.equals("photos") ? "photo" : edge.equals("videos") ? "video" : "status";
            if (!type.equals("status") && picture == null) {
                return error(400, 324, "(#324) Requires upload file");
            }
            JSONObject created = addPost(id, null, user, params.get("message"), type, picture, source);
            return ok(new JSONObject().put("id", created.getString("id")).put("post_id", created.getString("id")));
        } else if (posts.containsKey(id) && (edge.equals("likes") || edge.equals("comments"))) {
            List<Object> items = new ArrayList<>();
            if (edge.equals("likes")) {
                if (post) {
                    likes.get(id).add(user);
                    return new String[]{"200", "true"};
                }
                for (String liker : likes.get(id)) {
                    items.add(ref(liker));
                }
            } else {
                if (post) {
                    String message = params.get("message");
                    if (message == null || message.trim().isEmpty()) {
                        return error(400, 100, "(#100) Missing message or attachment");
                    }
                    return ok(new JSONObject().put("id", addComment(id, user, message).getString("id")));
                }
                items.addAll(comments.get(id));
            }
            // limit is honoured only as "0", which empties data but keeps total_count. Any other
            // limit returns every item, with no paging object.
            return ok(new JSONObject().put("data", "0".equals(params.get("limit")) ? new JSONArray() : new JSONArray(items))
                    .put("summary", new JSONObject().put("total_count", items.size())));
        }
        return error(400, 100, "(#100) Unsupported " + method.toLowerCase() + " request. Object with ID '" + id
                + "' does not exist or does not support this operation");
    }

    private static String[] ok(JSONObject o) {
        return new String[]{"200", o.toString()};
    }

    private static String[] error(int status, int code, String message) {
        try {
            return new String[]{String.valueOf(status), new JSONObject().put("error", new JSONObject().put("message", message)
                    .put("type", code == 190 ? "OAuthException" : "GraphMethodException").put("code", code)).toString()};
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized byte[] mediaBytes(String name) throws IOException {
        if (media.containsKey(name)) {
            return media.get(name);
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            // Version segments such as v2.3 are dropped, so every API version gets the same
            // replies. In the Graph API, some fields and defaults depend on the version in the
            // path.
            if (!s.isEmpty() && !s.matches("v\\d+\\.\\d+")) {
                out.add(s);
            }
        }
        return out;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> out = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] value = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), value);
            } else {
                params.putIfAbsent(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }
}
