/*
 * Keeps one shared, lazily created holder for voting, links, about-us, program and presenter data.
 * It also has static helpers that save and read an integer "fm" setting in private shared
 * preferences.
 */
package radio.com.rotanafm.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class DataReader {


    private static DataReader dataReader;

    private DataReader() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share the data set here.
     */
    public static DataReader getInstance() {
        if (dataReader != null) {
            return dataReader;
        } else {
            dataReader = new DataReader();

            return dataReader;
        }
    }

    /**
     * Each list and aboutUs stays null until its setter runs. The getters return the stored
     * reference, so changes made through it are seen by every caller.
     */
    private ArrayList<Voting> votingArrayList;
    private ArrayList<Links> linksArrayList;
    private AboutUs aboutUs;
    private ArrayList<Programs> programsArrayList;
    private ArrayList<Presenters> presentersArrayList;

    public ArrayList<Voting> getVotingArrayList() {
        return votingArrayList;
    }

    public void setVotingArrayList(ArrayList<Voting> votingArrayList) {
        this.votingArrayList = votingArrayList;
    }

    public ArrayList<Links> getLinksArrayList() {
        return linksArrayList;
    }

    public void setLinksArrayList(ArrayList<Links> linksArrayList) {
        this.linksArrayList = linksArrayList;
    }

    public AboutUs getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(AboutUs aboutUs) {
        this.aboutUs = aboutUs;
    }

    public ArrayList<Programs> getProgramsArrayList() {
        return programsArrayList;
    }

    public void setProgramsArrayList(ArrayList<Programs> programsArrayList) {
        this.programsArrayList = programsArrayList;
    }

    public ArrayList<Presenters> getPresentersArrayList() {
        return presentersArrayList;
    }

    public void setPresentersArrayList(ArrayList<Presenters> presentersArrayList) {
        this.presentersArrayList = presentersArrayList;
    }

    /**
     * Stores the value under key "fm" in the private "fm_setting" file. commit writes it
     * synchronously before returning.
     */
    public static void setFM(Context context, int value) {
        SharedPreferences fmSharedPref = context.getSharedPreferences("fm_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor fmEditor = fmSharedPref.edit();
        fmEditor.putInt("fm", value);
        fmEditor.commit();
    }

    public static int getFM(Context con){
        SharedPreferences pref = con.getSharedPreferences("fm_setting", Context.MODE_PRIVATE);
        // Returns 1 when nothing has been stored under "fm" yet.
        return pref.getInt("fm", 1);
    }
}
