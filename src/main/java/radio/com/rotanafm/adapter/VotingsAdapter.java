/*
 * Builds one pager page per poll, each with a question, two options and either a Submit or a Show
 * Polls control. Polls already answered are recognised by comparing their IDs with the list read
 * from AppSharedPreferences in the constructor. Submitting updates the poll's counts and
 * percentages locally, records the ID in preferences and in memory, and sends the answer through
 * SubmitVoteAsyncTask. On success the results graph opens. The graph is a VotingGraphFragment
 * placed into the page's own container by ID, so mContext must be a FragmentActivity.
 */
package radio.com.rotanafm.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import radio.com.rotanafm.R;
import radio.com.rotanafm.apputility.AppSharedPreferences;
import radio.com.rotanafm.asynctask.SubmitVoteAsyncTask;
import radio.com.rotanafm.fragment.VotingGraphFragment;
import radio.com.rotanafm.model.ActivityInterface;
import radio.com.rotanafm.model.Voting;

public class VotingsAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    private ArrayList<Voting> votingArrayList = new ArrayList<>();
    private ArrayList<String> votedIDsList;
    /**
     * Cached size of votedIDsList, used as the loop bound in instantiateItem. It must be refreshed
     * whenever the list grows, as the submit handler does.
     */
    private int votedIDsListLength;

    public VotingsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Voted IDs are read once here; votes made through this adapter are added to it as well.
        votedIDsList = AppSharedPreferences.getVotedIDsList(context);
        votedIDsListLength = votedIDsList.size();
    }

    public void updateAdapter(ArrayList<Voting> votingArrayList) {
        this.votingArrayList = votingArrayList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return votingArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.fragment_voting, container, false);

        final TextView tvQuestion = (TextView) view.findViewById(R.id.tv_question);
        final TextView tvOption1 = (TextView) view.findViewById(R.id.tv_option1);
        final TextView tvOption2 = (TextView) view.findViewById(R.id.tv_option2);
        final TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final TextView tvShowPolls = (TextView) view.findViewById(R.id.tv_show_polls);
        final FrameLayout graphLayout = (FrameLayout) view.findViewById(R.id.graph_layout);
        // Each page's graph container gets its own ID, so a graph goes into its own page.
        graphLayout.setId(position + 1);

        final Voting voting = votingArrayList.get(position);

        tvQuestion.setText(voting.getTitle());
        tvOption1.setText(voting.getOption1());
        tvOption2.setText(voting.getOption2());

        // Linear scan with String equality. For example, if the list holds "12" and "40" and this
        // poll's id is "40", the loop stops at index 1 with isVoted true.
        boolean isVoted = false;

        for (int i = 0; i < votedIDsListLength; i++) {
            if (votedIDsList.get(i).equals(voting.getId())) {
                isVoted = true;
                break;
            }
        }

        // A voted poll offers only Show Polls; an unvoted one offers only Submit.
        if (isVoted) {
            tvShowPolls.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.GONE);
        } else {
            tvShowPolls.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.VISIBLE);
        }

        tvOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an unselected option selects it, clears the other and enables Submit.
                // Clicking the selected option clears both and disables Submit, so at most one
                // option is ever selected.
                if (!tvOption1.isSelected()) {
                    tvOption1.setSelected(true);
                    tvOption2.setSelected(false);
                    tvSubmit.setEnabled(true);
                } else {
                    tvOption1.setSelected(false);
                    tvOption2.setSelected(false);
                    tvSubmit.setEnabled(false);
                }
            }
        });

        tvOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvOption2.isSelected()) {
                    tvOption1.setSelected(false);
                    tvOption2.setSelected(true);
                    tvSubmit.setEnabled(true);
                } else {
                    tvOption1.setSelected(false);
                    tvOption2.setSelected(false);
                    tvSubmit.setEnabled(false);
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is the option's displayed text, URL-encoded.
                String url = "http://radio-api.example/api/get_update_posts?post_id=" + voting.getId();

                // Only the selected option is counted: its stored count is trimmed, parsed,
                // incremented and stored back as a string, so "7" becomes "8". Counts must be
                // integer strings, or parseInt throws.
                if (tvOption1.isSelected() && !tvOption2.isSelected()) {
                    url += "&answer=" + Uri.encode(tvOption1.getText().toString().trim());
                    voting.setOption1_votes("" + (Integer.parseInt(voting.getOption1_votes().trim()) + 1));
                } else if (tvOption2.isSelected() && !tvOption1.isSelected()) {
                    url += "&answer=" + Uri.encode(tvOption2.getText().toString().trim());
                    voting.setOption2_votes("" + (Integer.parseInt(voting.getOption2_votes().trim()) + 1));
                }

                int opt1VotesCount = Integer.parseInt(voting.getOption1_votes());
                int opt2VotesCount = Integer.parseInt(voting.getOption2_votes());
                // Float division over the total of both counts: with 3 and 1 votes the percentages
                // are 75.0 and 25.0. They are stored as strings on the poll for the graph.
                float optOneVotesPercent = (((float) opt1VotesCount / (float) (opt1VotesCount + opt2VotesCount)) * 100);
                float optTwoVotesPercent = (((float) opt2VotesCount / (float) (opt1VotesCount + opt2VotesCount)) * 100);
                Log.d("voting", "" + optOneVotesPercent);
                Log.d("voting", "" + optTwoVotesPercent);
                voting.setOption1_votesPercent("" + optOneVotesPercent);
                voting.setOption2_votesPercent("" + optTwoVotesPercent);

                // The vote is recorded before the request is sent, so a page rebuilt afterwards
                // shows Show Polls even while the request is still running.
                AppSharedPreferences.saveVotedId(mContext, votingArrayList.get(position).getId());
                votedIDsList.add(voting.getId());
                votedIDsListLength = votedIDsList.size();
                // Like a poll already voted on, so Submit can't send the vote again.
                tvSubmit.setVisibility(View.GONE);
                tvShowPolls.setVisibility(View.VISIBLE);

                // The reply arrives asynchronously. On success the selections are cleared, a
                // confirmation toast appears and the graph opens in this page.
                new SubmitVoteAsyncTask((FragmentActivity) mContext, new ActivityInterface() {
                    @Override
                    public void onSuccess(String json) {
                        tvOption1.setSelected(false);
                        tvOption2.setSelected(false);

                        Toast.makeText(mContext, R.string.msg_voting_submitted, Toast.LENGTH_SHORT).show();
                        showGraph(graphLayout, voting);
                    }
                }).execute(url);
            }
        });

        tvShowPolls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the graph with the counts currently held on this poll object.
                showGraph(graphLayout, voting);
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    /**
     * The graph replaces whatever graph is in this page's own container.
     */
    private void showGraph(final FrameLayout graphLayout, Voting voting) {
        graphLayout.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The listener lets the fragment ask for its own removal. It captures this page's
        // container, so the right fragment is later found by ID.
        VotingGraphFragment fragment = VotingGraphFragment.getInstance(voting, new GraphListener() {
            @Override
            public void closeGraph() {
                removeGraph(graphLayout);
            }
        });

        // replace removes any fragment already in this container before adding the new one under
        // the tag "VotingGraphFragment".
        fragmentTransaction.replace(graphLayout.getId(), fragment, "VotingGraphFragment");
        // The vote's reply may come after the activity has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void removeGraph(FrameLayout graphLayout) {
        // The graph is found again by this page's container at removal time.
        graphLayout.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The container ID is position + 1, as set in instantiateItem, so this finds the graph
        // shown on this page.
        Fragment fragment = fragmentManager.findFragmentById(graphLayout.getId());
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Callback that a graph fragment uses to ask the adapter to close it. showGraph implements it
     * by calling removeGraph for that page's container.
     */
    public interface GraphListener {
        void closeGraph();
    }
}
