/*
 * Holds the web service and stream addresses and builds the query parameters for each post type.
 * It also offers a network check that warns the user with a dialog when offline.
 */
package radio.com.rotanafm.apputility;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import radio.com.rotanafm.R;

public class ServerUrlManager {
    public static final String BASE_URL = "http://api.radio.example/api/get_posts/";
    public static final String SUBMIT_POLL = "http://api.radio.example/api/get_update_posts?post_id=190&answer=yes";
    /**
     * Both stream addresses point at PLS playlists, which must be resolved to the actual stream
     * URLs before playback.
     */
    public static final String FM_48KBPS = "http://203.0.113.81:8130/listen.pls";
    public static final String FM_128KBPS = "http://203.0.113.158:8287/listen.pls";
    public static final String POST_TYPE = "post_type";
    public static final String COUNT = "count";
    public static final String VOTINGS = "votings";
    public static final String ABOUT_US = "about";
    public static final String PROGRAMS = "program";
    public static final String PRESENTERS = "presenter";
    public static final String LINKS = "link";

    /**
     * Returns false when there is no active network and, as a side effect, shows an alert with an
     * OK button, so the context must be able to show a dialog, in practice an Activity.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle(context.getString(R.string.app_name));
            alertBuilder.setMessage(context.getString(R.string.network_not_available));

            alertBuilder.setPositiveButton(context.getString(R.string.ok), null);

            alertBuilder.show();
        }
        return activeNetworkInfo != null;
    }

    /**
     * Each known type sets post_type; votings and about also set count to 1, while programs,
     * presenters and links leave the count to the server. An unmatched type such as "N/A" yields
     * an empty list.
     */
    public static List<NameValuePair> getParams(String postType){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        switch (postType){
            case VOTINGS:
                params.add(new BasicNameValuePair(POST_TYPE, VOTINGS));
                params.add(new BasicNameValuePair(COUNT, "1"));
                break;
            case ABOUT_US:
                params.add(new BasicNameValuePair(POST_TYPE, ABOUT_US));
                params.add(new BasicNameValuePair(COUNT, "1"));
                break;
            case PROGRAMS:
                params.add(new BasicNameValuePair(POST_TYPE, PROGRAMS));
                break;
            case PRESENTERS:
                params.add(new BasicNameValuePair(POST_TYPE, PRESENTERS));
                break;
            case LINKS:
                params.add(new BasicNameValuePair(POST_TYPE, LINKS));
                break;
        }
        return params;
    }
}
