/*
 * Stand-in for the station's servers, which can't be had here: the WordPress JSON web service
 * (get_posts, get_update_posts), the two PLS playlist servers and the image server, with its data
 * in posts.json and images/ beside it. Runs and tests reach it through the JVM's proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=its port), so no host fixed in the app is contacted:
 * a proxied request carries the original host and port in its URI and is routed by path.
 */
package stationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationServer {

    private final JSONObject posts;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** Serves posts.json. */
    public StationServer() throws IOException, JSONException {
        this(new String(resource("/posts.json"), StandardCharsets.UTF_8));
    }

    /** Serves the given data: an object of post types, each an array of posts. */
    public StationServer(String data) throws JSONException {
        posts = new JSONObject(data);
    }

    /** Starts on a free port of 127.0.0.1 and returns that port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every URI asked for so far, in order. */
    public List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        String path = uri.getPath();
        byte[] body;
        String type = "application/json";
        try {
            if (path.endsWith("/get_posts/") || path.endsWith("/get_posts")) {
                body = getPosts(query(uri)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/get_update_posts")) {
                body = updatePost(query(uri)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/listen.pls")) {
                type = "audio/x-scpls";
                body = ("[playlist]\nNumberOfEntries=1\nFile1=http://" + uri.getHost() + ":" + uri.getPort()
                        + "/stream\nTitle1=Live\nLength1=-1\nVersion=2\n").getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".png")) {
                type = "image/png";
                body = resource("/images" + path.substring(path.lastIndexOf('/')));
            } else {
                body = null;
            }
        } catch (JSONException | IOException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The first count posts (10 when none is given) of the post_type; an unknown type is an error. */
    private synchronized JSONObject getPosts(Map<String, String> query) throws JSONException {
        JSONArray all = posts.optJSONArray(String.valueOf(query.get("post_type")));
        if (all == null) {
            return new JSONObject().put("status", "error").put("error", "Unknown post_type");
        }
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 10;
        JSONArray shown = new JSONArray();
        for (int i = 0; i < all.length() && i < count; i++) {
            shown.put(new JSONObject(all.getJSONObject(i).toString()));
        }
        return new JSONObject().put("status", "ok").put("count", shown.length()).put("posts", shown);
    }

    /** Adds one to the results of the poll's answer whose text is the given answer. */
    private synchronized JSONObject updatePost(Map<String, String> query) throws JSONException {
        JSONArray votings = posts.optJSONArray("votings");
        for (int i = 0; votings != null && i < votings.length(); i++) {
            JSONObject post = votings.getJSONObject(i);
            if (!post.optString("id").equals(query.get("post_id"))) {
                continue;
            }
            JSONObject fields = post.getJSONObject("custom_fields");
            for (int n = 0; fields.has("question_answers_" + n + "_answers"); n++) {
                if (fields.getJSONArray("question_answers_" + n + "_answers").getString(0).equals(query.get("answer"))) {
                    JSONArray results = fields.getJSONArray("question_answers_" + n + "_results");
                    results.put(0, String.valueOf(Integer.parseInt(results.getString(0)) + 1));
                    return new JSONObject().put("status", "ok").put("post_id", post.opt("id"));
                }
            }
        }
        return new JSONObject().put("status", "error").put("error", "Unknown post or answer");
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = StationServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("No " + name);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
