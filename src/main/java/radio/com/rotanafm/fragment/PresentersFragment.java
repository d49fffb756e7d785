/*
 * Lists radio presenters in a ViewPager with one dot per presenter, loading them from the server
 * only when none are stored yet. onCreateView attaches a PresentersPagerAdapter. It then either
 * starts an ApiCallAsyncTask for ServerUrlManager.PRESENTERS, whose success callback runs
 * savePresentersDetail, or feeds the stored list to the adapter and builds the dots.
 * savePresentersDetail parses the response, stores the list on DataReader, refreshes the adapter
 * and calls setTabs, which sizes the dot row to the stored list. onResume and onStop highlight and
 * then clear the presenters bottom tab on the host LandingScreenDrawerActivity.
 */
package radio.com.rotanafm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.adapter.PresentersPagerAdapter;
import radio.com.rotanafm.apputility.ServerUrlManager;
import radio.com.rotanafm.asynctask.ApiCallAsyncTask;
import radio.com.rotanafm.model.ActivityInterface;
import radio.com.rotanafm.model.DataReader;
import radio.com.rotanafm.model.Presenters;

public class PresentersFragment extends Fragment {

	private PresentersPagerAdapter adapterViewPager;
	private ViewPager pager;
	private LinearLayout viewPagerTab;
	private DataReader dataReader;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager, container, false);
		dataReader = DataReader.getInstance();
		pager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPagerTab = (LinearLayout) view.findViewById(R.id.view_pager_tab);
		adapterViewPager = new PresentersPagerAdapter(getActivity());
		pager.setAdapter(adapterViewPager);

		// A stored list that is empty counts as missing, so it is requested again.
		if (dataReader.getPresentersArrayList() == null || dataReader.getPresentersArrayList().size() == 0) {
			new ApiCallAsyncTask(getActivity(), new ActivityInterface() {
				@Override
				public void onSuccess(String response) {
					savePresentersDetail(response);

				}
			}).execute(ServerUrlManager.PRESENTERS);
		} else {
			adapterViewPager.updateAdapter(dataReader.getPresentersArrayList());
			setTabs();
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelectedTab(position);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((LandingScreenDrawerActivity) getActivity()).selectTab(BottomTabsFragment.PRESENTERS);
	}

	@Override
	public void onStop() {
		super.onStop();
		((LandingScreenDrawerActivity) getActivity()).selectTab(0);
	}

	private void savePresentersDetail(String response) {
		try {
			/**
			 * Creating JSONObject from response string
			 */
			JSONObject jsonObject = new JSONObject(response);

			// Each post needs a title and the first presenters_text entry. If either is missing in
			// any post, the JSONException aborts the whole parse and nothing is stored.
			if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
				JSONArray dataJsonArray = jsonObject.getJSONArray("posts");
				int presentersCount = dataJsonArray.length();
				ArrayList<Presenters> presentersArrayList = new ArrayList<Presenters>();
				for (int i = 0; i < presentersCount; i++) {
					JSONObject presenterJsonObject = dataJsonArray.getJSONObject(i);
					Presenters presenters = new Presenters();
					presenters.setTitle(presenterJsonObject.getString("title"));
					presenters.setPresenters_text(presenterJsonObject.getJSONObject("custom_fields")
							.getJSONArray("presenters_text").getString(0));
					// The thumbnail is optional: a post without thumbnail_images.full.url gets an
					// empty image string instead of failing the parse.
					try {
						presenters.setImage(presenterJsonObject.getJSONObject("thumbnail_images")
								.getJSONObject("full").getString("url"));
					} catch (JSONException ex) {
						ex.printStackTrace();
						presenters.setImage("");
					}
					presentersArrayList.add(presenters);
				}
				// The adapter is given the list read back from DataReader, so the pages and the
				// dot count in setTabs share one source.
				dataReader.setPresentersArrayList(presentersArrayList);
				adapterViewPager.updateAdapter(dataReader.getPresentersArrayList());
				setTabs();
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void setTabs() {
		// One dot per stored presenter. With four presenters and the pager on item 0, four dots
		// are added and the first is set to tab_on.
		int tabCounts = dataReader.getPresentersArrayList().size();
		viewPagerTab.removeAllViews();
		for (int i = 0; i < tabCounts; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setPadding(3, 3, 3, 3);
			viewPagerTab.addView(imageView);
		}
		setSelectedTab(pager.getCurrentItem());
	}

	private void setSelectedTab(int position) {
		int tabCount = viewPagerTab.getChildCount();
		if (tabCount > 0) {
			for (int i = 0; i < tabCount; i++) {
				if (i == position) {
					((ImageView) viewPagerTab.getChildAt(i)).setImageResource(R.drawable.tab_on);
				} else {
					((ImageView) viewPagerTab.getChildAt(i)).setImageResource(R.drawable.tab_off);
				}
			}
		}
	}
}
