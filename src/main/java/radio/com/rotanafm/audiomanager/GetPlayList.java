/*
 * Resolves the two PLS playlists off the UI thread and reports the first stream URL of each to a
 * listener. The two downloads run one after the other and fail independently.
 */
package radio.com.rotanafm.audiomanager;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.apputility.PlsParser;
import radio.com.rotanafm.apputility.ServerUrlManager;

public class GetPlayList extends AsyncTask<String, ArrayList<String>, String> {
    private LandingScreenDrawerActivity.GetPlayListListener getPlayListListener;
    /**
     * Each stays null if its playlist could not be read or held no URLs.
     */
    private String URL_FM_128KBPS, URL_FM_48KBPS;

    public GetPlayList(LandingScreenDrawerActivity.GetPlayListListener getPlayListListener) {
        this.getPlayListListener = getPlayListListener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Only the first URL found is used; later entries are ignored.
            PlsParser plsParser = new PlsParser(ServerUrlManager.FM_48KBPS);
            List<String> playListArray = plsParser.getUrls();
            if (playListArray.size() > 0)
                URL_FM_48KBPS = playListArray.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs even when the first playlist failed, since that exception was caught above.
        try {
            PlsParser plsParser = new PlsParser(ServerUrlManager.FM_128KBPS);
            List<String> playListArray = plsParser.getUrls();
            if (playListArray.size() > 0)
                URL_FM_128KBPS = playListArray.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(final String response) {
        // Runs on the UI thread, and either URL may be null.
        getPlayListListener.getPlayList(URL_FM_48KBPS, URL_FM_128KBPS);
    }
}
