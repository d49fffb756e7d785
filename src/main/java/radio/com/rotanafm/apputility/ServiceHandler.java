package radio.com.rotanafm.apputility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes one HTTP request and returns the response body. Failures are thrown; the async tasks
 * catch them.
 */
public class ServiceHandler {

    /**
     * GET (method 1) sends the params URL-encoded in the query; an empty list adds nothing to the
     * URL.
     */
    public static String makeServiceCall(String url, int method, List<NameValuePair> params) throws IOException {
        // Only method 1 puts the params in the URL; other values make the request without them.
        if (method == 1 && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                // The first pair opens with '?' and later ones with '&'. For example, (q, "a b")
                // and (n, "1") give ?q=a+b&n=1.
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            url += query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getInputStream throws for error statuses, so a 4xx or 5xx reply reaches the caller
            // as an IOException.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8, whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
