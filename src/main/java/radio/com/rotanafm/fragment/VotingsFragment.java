/*
 * Shows polls in a ViewPager with a row of indicator images under it, one per poll, with the image
 * for the current page set to tab_on. initialize wires the pager and adapter, then either reuses
 * the poll list held by the DataReader singleton or fetches it through ApiCallAsyncTask, whose
 * success callback passes the JSON text to saveVotingsDetail. That method builds Voting objects
 * with vote percentages, stores the list in DataReader and refreshes the adapter and indicators.
 * setTabs rebuilds the indicators from the stored list, and setSelectedTab, called from it and
 * from page changes, highlights one of them.
 */
package radio.com.rotanafm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.com.rotanafm.R;
import radio.com.rotanafm.adapter.VotingsAdapter;
import radio.com.rotanafm.apputility.ServerUrlManager;
import radio.com.rotanafm.asynctask.ApiCallAsyncTask;
import radio.com.rotanafm.model.ActivityInterface;
import radio.com.rotanafm.model.DataReader;
import radio.com.rotanafm.model.Voting;

public class VotingsFragment extends Fragment {
    /**
     * Created once per view; both the cached list and a freshly parsed one reach the pager through
     * updateAdapter.
     */
    private VotingsAdapter adapterViewPager;
    private ViewPager pager;
    /**
     * Row of page indicators, which setTabs fills with one ImageView per poll.
     */
    private LinearLayout viewPagerTab;
    private DataReader dataReader;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        initialize(view);
        return view;
    }

   @Override
    public void onResume() {
        super.onResume();
    }
    private void initialize(View view) {
        dataReader = DataReader.getInstance();
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPagerTab = (LinearLayout) view.findViewById(R.id.view_pager_tab);

        adapterViewPager = new VotingsAdapter(getActivity());
        pager.setAdapter(adapterViewPager);


        // Use cached votings if present, otherwise load them from the API
        if (dataReader.getVotingArrayList()!=null && dataReader.getVotingArrayList().size()!=0){
            adapterViewPager.updateAdapter(dataReader.getVotingArrayList());
            setTabs();
        }else {
            // Only onSuccess is overridden here, so on this path the pager stays empty until a
            // response has been parsed.
            new ApiCallAsyncTask(getActivity(), new ActivityInterface() {
                @Override
                public void onSuccess(String response) {
                    saveVotingsDetail(response);
                }
            }).execute(ServerUrlManager.VOTINGS);
        }
        // Keeps the indicators in step with swipes, since setTabs only highlights the page that is
        // current when it rebuilds the row.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedTab(position);
            }
        });
    }


    /**
     * Clears the row first so repeated calls don't stack extra indicators; the count comes from
     * DataReader, which saveVotingsDetail updates before calling this.
     */
    private void setTabs() {
        int tabCounts = dataReader.getVotingArrayList().size();
        viewPagerTab.removeAllViews();
        for (int i = 0; i < tabCounts; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setPadding(3, 3, 3, 3);
            viewPagerTab.addView(imageView);
        }
        // Highlight the current page now, because the page listener fires only on later changes.
        setSelectedTab(pager.getCurrentItem());
    }

    /**
     * Sets tab_on on the child at position and tab_off on every other child, so a position outside
     * the row leaves all of them off.
     */
    private void setSelectedTab(int position) {
        int tabCount = viewPagerTab.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ((ImageView) viewPagerTab.getChildAt(i)).setImageResource(i == position ? R.drawable.tab_on : R.drawable.tab_off);
        }
    }


    /**
     * Parses only when status equals "ok", ignoring case; any other status changes nothing. A
     * missing key or a count that is not an integer throws, is printed, and discards the whole
     * batch, because DataReader is updated only after the loop ends.
     */
    private void saveVotingsDetail(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("status").equalsIgnoreCase("ok")){
                JSONArray dataJsonArray = jsonObject.getJSONArray("posts");
                int votingCount = dataJsonArray.length();
                ArrayList<Voting> votingArrayList = new ArrayList<Voting>();
                Voting voting;
                for (int i = 0; i < votingCount; i++) {
                    JSONObject votingJsonObject = dataJsonArray.getJSONObject(i);
                    voting = new Voting();
                    voting.setId(votingJsonObject.getString("id"));
                    voting.setTitle(votingJsonObject.getString("title"));
                    // Only two options are read, from indexes 0 and 1, and each value is the first
                    // element of its custom_fields array, whatever number question_answers holds.
                    voting.setOption1(votingJsonObject.getJSONObject("custom_fields").getJSONArray("question_answers_0_answers").getString(0));
                    voting.setOption2(votingJsonObject.getJSONObject("custom_fields").getJSONArray("question_answers_1_answers").getString(0));
                    voting.setOption1_votes(votingJsonObject.getJSONObject("custom_fields").getJSONArray("question_answers_0_results").getString(0));
                    voting.setOption2_votes(votingJsonObject.getJSONObject("custom_fields").getJSONArray("question_answers_1_results").getString(0));
                    voting.setTotal_options(votingJsonObject.getJSONObject("custom_fields").getJSONArray("question_answers").getString(0));

                    // Vote counts arrive as strings; a non-numeric value throws
                    // NumberFormatException, caught below like a JSONException.
                    int opt1VotesCount = Integer.parseInt(voting.getOption1_votes());
                    int opt2VotesCount = Integer.parseInt(voting.getOption2_votes());

                    // Float division, e.g. 3 and 1 votes give 75.0 and 25.0; with 0 and 0 votes
                    // both are 0.0.
                    int totalVotesCount = Math.max(1, opt1VotesCount + opt2VotesCount);
                    // The cast applies to the count before the division, so the quotient is a
                    // float rather than a truncated int.
                    float optOneVotesPercent = (float) opt1VotesCount/totalVotesCount*100;
                    float optTwoVotesPercent = (float) opt2VotesCount/totalVotesCount*100;

                    Log.d("bawa",""+optOneVotesPercent);
                    Log.d("bawa",""+optTwoVotesPercent);

                    // Stored as Float.toString text, for example "75.0", with no rounding.
                    voting.setOption1_votesPercent(""+optOneVotesPercent);
                    voting.setOption2_votesPercent(""+optTwoVotesPercent);

                    votingArrayList.add(voting);

                }

                dataReader.setVotingArrayList(votingArrayList);
                adapterViewPager.updateAdapter( dataReader.getVotingArrayList());
                setTabs();

            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
