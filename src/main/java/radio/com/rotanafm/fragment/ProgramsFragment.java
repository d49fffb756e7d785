/*
 * Lists radio programs in a ViewPager with one dot indicator per program, requesting them from
 * ServerUrlManager.PROGRAMS only when DataReader holds none. On a cache hit, onCreateView feeds
 * the stored list to a ProgramsPagerAdapter and builds the dots. Otherwise the ApiCallAsyncTask
 * success callback runs saveProgramsDetail, which parses each post into a Programs object, stores
 * the list on DataReader, refreshes the adapter and calls setTabs. Page changes call
 * setSelectedTab to move the highlight. onResume and onStop highlight and then clear the programs
 * bottom tab on the host LandingScreenDrawerActivity.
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
import radio.com.rotanafm.adapter.ProgramsPagerAdapter;
import radio.com.rotanafm.apputility.ServerUrlManager;
import radio.com.rotanafm.asynctask.ApiCallAsyncTask;
import radio.com.rotanafm.model.ActivityInterface;
import radio.com.rotanafm.model.DataReader;
import radio.com.rotanafm.model.Programs;

public class ProgramsFragment extends Fragment {

	private ProgramsPagerAdapter adapterViewPager;
	private ViewPager pager;
	private LinearLayout viewPagerTab;
	/**
	 * setTabs appends each dot it creates here as well as to viewPagerTab; removeAllViews on the
	 * layout leaves this list untouched.
	 */
	ArrayList<ImageView> tabsArrayList = new ArrayList<ImageView>();
	private DataReader dataReader;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager, container, false);
		dataReader = DataReader.getInstance();
		pager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPagerTab = (LinearLayout) view.findViewById(R.id.view_pager_tab);
		adapterViewPager = new ProgramsPagerAdapter(getActivity());
		pager.setAdapter(adapterViewPager);

		// Null and empty both trigger a request, so a stored empty list is fetched again each time
		// the view is created.
		if (dataReader.getProgramsArrayList() == null || dataReader.getProgramsArrayList().size() == 0) {
			new ApiCallAsyncTask(getActivity(), new ActivityInterface() {
				@Override
				public void onSuccess(String response) {
					saveProgramsDetail(response);

				}
			}).execute(ServerUrlManager.PROGRAMS);
		} else {
			adapterViewPager.updateAdapter(dataReader.getProgramsArrayList());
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
		((LandingScreenDrawerActivity) getActivity()).selectTab(BottomTabsFragment.PROGRAMS);
	}

	@Override
	public void onStop() {
		super.onStop();
		((LandingScreenDrawerActivity) getActivity()).selectTab(0);
	}

	private void saveProgramsDetail(String response) {
		try {
			/**
			 * Creating JSONObject from response string
			 */
			JSONObject jsonObject = new JSONObject(response);

			// Each post needs a title and the first entries of the custom_fields showtime and
			// programs_text arrays. One missing field throws JSONException, which ends the loop,
			// so no partial list is stored.
			if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
				JSONArray dataJsonArray = jsonObject.getJSONArray("posts");
				int programsCount = dataJsonArray.length();
				ArrayList<Programs> programsArrayList = new ArrayList<Programs>();
				for (int i = 0; i < programsCount; i++) {
					JSONObject programJsonObject = dataJsonArray.getJSONObject(i);
					Programs programs = new Programs();
					programs.setTitle(programJsonObject.getString("title"));
					programs.setShowtime(programJsonObject.getJSONObject("custom_fields").getJSONArray("showtime")
							.getString(0));
					programs.setPrograms_text(programJsonObject.getJSONObject("custom_fields")
							.getJSONArray("programs_text").getString(0));
					// The image is optional: a post lacking thumbnail_images.full.url gets an
					// empty string and is still kept.
					try {
						programs.setImage(programJsonObject.getJSONObject("thumbnail_images").getJSONObject("full")
								.getString("url"));
					} catch (JSONException ex) {
						ex.printStackTrace();
						programs.setImage("");
					}
					programsArrayList.add(programs);
				}

				dataReader.setProgramsArrayList(programsArrayList);
				adapterViewPager.updateAdapter(dataReader.getProgramsArrayList());
				setTabs();
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void setTabs() {
		int tabCounts = dataReader.getProgramsArrayList().size();
		viewPagerTab.removeAllViews();
		for (int i = 0; i < tabCounts; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setPadding(3, 3, 3, 3);
			viewPagerTab.addView(imageView);
			tabsArrayList.add(imageView);
		}
		// Highlights the dot for the pager's current item; for example, item 0 of three programs
		// gives on, off, off.
		setSelectedTab(pager.getCurrentItem());
	}

	/**
	 * With no dots yet the loop is skipped; otherwise only the dot at position gets tab_on.
	 */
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
