/*
 * Keeps the list of poll IDs the user has already voted on, stored as one serialized string in a
 * private preferences file. Saving reads the whole list, appends, and writes it back.
 */
package radio.com.rotanafm.apputility;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

public class AppSharedPreferences {

    public static final String VOTED_IDS_LIST = "votedIDsList";
    public static final String SHARED_PREFS_FILE = "sharedPrefsFile";

    /**
     * The default passed to getString is a serialized empty list, so before any vote this returns
     * an empty list. If deserializing fails, the fresh empty list is returned instead.
     */
    public static ArrayList<String> getVotedIDsList(Context con) {

        ArrayList<String> votedIDsList = new ArrayList<>();
        SharedPreferences settings;

        settings = con.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        try {
            votedIDsList = (ArrayList<String>) ObjectSerializer
                    .deserialize(settings.getString(VOTED_IDS_LIST, ObjectSerializer.serialize(new ArrayList<String>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return votedIDsList;
    }

    /**
     * Duplicates are not checked, so saving the same ID twice stores it twice; commit writes
     * synchronously before returning.
     */
    public static void saveVotedId(Context con, String id) {

        ArrayList<String> votedIDsList = getVotedIDsList(con);

        SharedPreferences settings;
        SharedPreferences.Editor editor;

        if (votedIDsList == null) {
            votedIDsList = new ArrayList<>();
        }

        votedIDsList.add(id);

        settings = con.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        editor = settings.edit();
        try {
            editor.putString(VOTED_IDS_LIST, ObjectSerializer.serialize(votedIDsList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.commit();
    }
}
