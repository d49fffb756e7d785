/*
 * Pages through the radio frequency screens in a ViewPager with a row of dot indicators under it.
 * onCreateView attaches a FrequencyPagerAdapter, registers a page listener that calls
 * setSelectedTab on each page change, then builds the dots with setTabs. onResume and onStop ask
 * the host LandingScreenDrawerActivity to highlight the frequency tab and then clear it.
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

import radio.com.rotanafm.R;
import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.adapter.FrequencyPagerAdapter;

/**
 * Common View pager for the radio frequencies.
 * 
 */

public class FrequencyFragment extends Fragment {

	private FrequencyPagerAdapter adapterViewPager;
	private ViewPager pager;
	private LinearLayout viewPagerTab;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager, container, false);
		pager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPagerTab = (LinearLayout) view.findViewById(R.id.view_pager_tab);
		adapterViewPager = new FrequencyPagerAdapter(getActivity());
		pager.setAdapter(adapterViewPager);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelectedTab(position);
			}
		});
		setTabs();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((LandingScreenDrawerActivity) getActivity()).selectTab(BottomTabsFragment.FREQUENCY);
	}

	@Override
	public void onStop() {
		super.onStop();
		((LandingScreenDrawerActivity) getActivity()).selectTab(0);
	}

	private void setTabs() {
		// The dot count comes from the static FrequencyPagerAdapter.adapterCount, not from the
		// adapter instance attached to the pager.
		int tabCounts = FrequencyPagerAdapter.adapterCount;
		// Clearing first keeps a repeated call from doubling the dots.
		viewPagerTab.removeAllViews();
		for (int i = 0; i < tabCounts; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setPadding(3, 3, 3, 3);
			viewPagerTab.addView(imageView);
		}
		setSelectedTab(pager.getCurrentItem());
	}

	/**
	 * Marks the dot at position with tab_on and every other dot with tab_off. With three dots and
	 * position 1 they read off, on, off; a position outside the range leaves all of them off.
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
