/*
 * Draws one poll's result as two bars. getInstance stores the poll and a listener on the new
 * fragment; onCreateView turns the two percentage strings into bars at x positions 0 and 1, names
 * them with the option texts, titles the data set with the poll's title and pins the left axis to
 * 0 through 100. The close control only calls the listener, which decides what to do with this
 * fragment.
 */
package radio.com.rotanafm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

import radio.com.rotanafm.R;
import radio.com.rotanafm.adapter.VotingsAdapter;
import radio.com.rotanafm.apputility.MyYAxisValueFormatter;
import radio.com.rotanafm.model.Voting;

/**
 * Bar chart of a poll's two options by their vote percentages; its close control hands back to
 * the adapter through the GraphListener.
 */
public class VotingGraphFragment extends Fragment {
	private Voting voting;
	private VotingsAdapter.GraphListener graphListener;

	public static VotingGraphFragment getInstance(Voting voting, VotingsAdapter.GraphListener graphListener) {
		VotingGraphFragment fragment = new VotingGraphFragment();
		fragment.voting = voting;
		fragment.graphListener = graphListener;
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_voting_graph, container, false);
		BarChart chart = (BarChart) view.findViewById(R.id.chart);

		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		// Percentages arrive as strings: "62.5" becomes a bar of height 62.5, and a non-numeric
		// string throws NumberFormatException here.
		entries.add(new BarEntry(Float.parseFloat(voting.getOption1_votesPercent()), 0));
		entries.add(new BarEntry(Float.parseFloat(voting.getOption2_votesPercent()), 1));
		// Labels pair with entries by index: label 0 names the bar at x 0, label 1 the bar at x 1.
		ArrayList<String> labels = new ArrayList<String>();
		labels.add(voting.getOption1());
		labels.add(voting.getOption2());

		YAxis leftAxis = chart.getAxisLeft();
		// A fixed 0 to 100 range keeps bars comparable between polls instead of scaling the axis
		// to the taller bar.
		leftAxis.setAxisMinValue(0f);
		leftAxis.setAxisMaxValue(100f);
		leftAxis.setValueFormatter(new MyYAxisValueFormatter());
		chart.setData(new BarData(labels, new BarDataSet(entries, voting.getTitle())));

		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				graphListener.closeGraph();
			}
		});
		return view;
	}
}
