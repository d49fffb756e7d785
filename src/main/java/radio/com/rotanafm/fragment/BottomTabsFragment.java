/*
 * Holds the four bottom tab icons and highlights at most one of them through selectTab.
 * onCreateView inflates the layout and keeps the icon views that selectTab later toggles.
 */
package radio.com.rotanafm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import radio.com.rotanafm.R;

public class BottomTabsFragment extends Fragment {

	/**
	 * Tab numbers passed to selectTab; the screen fragments pass their own constant on resume and
	 * 0 on stop.
	 */
	public static final int PROGRAMS = 1;
	public static final int PRESENTERS = 2;
	public static final int ABOUT_US = 3;
	public static final int FREQUENCY = 4;

	/**
	 * The views from this instance's onCreateView; selectTab throws if called before it is
	 * created.
	 */
	private ImageView programs, presenters, aboutUs, frequencies;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bottom_tabs, container, false);
		programs = (ImageView) rootView.findViewById(R.id.tab_programs);
		presenters = (ImageView) rootView.findViewById(R.id.tab_presenters);
		aboutUs = (ImageView) rootView.findViewById(R.id.tab_about_us);
		frequencies = (ImageView) rootView.findViewById(R.id.tab_frequency);
		return rootView;
	}

	/**
	 * For values 1 to 4, sets the selected state on exactly one icon; any other value clears all
	 * four. For example, selectTab(2) selects presenters and deselects programs, about-us and
	 * frequencies.
	 */
	public void selectTab(int tab) {
		switch (tab) {
		case PROGRAMS:
			programs.setSelected(true);
			presenters.setSelected(false);
			aboutUs.setSelected(false);
			frequencies.setSelected(false);
			break;
		case PRESENTERS:
			programs.setSelected(false);
			presenters.setSelected(true);
			aboutUs.setSelected(false);
			frequencies.setSelected(false);
			break;
		case ABOUT_US:
			programs.setSelected(false);
			presenters.setSelected(false);
			aboutUs.setSelected(true);
			frequencies.setSelected(false);
			break;
		case FREQUENCY:
			programs.setSelected(false);
			presenters.setSelected(false);
			aboutUs.setSelected(false);
			frequencies.setSelected(true);
			break;
		default:
			programs.setSelected(false);
			presenters.setSelected(false);
			aboutUs.setSelected(false);
			frequencies.setSelected(false);
			break;
		}
	}

}
