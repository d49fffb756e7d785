/*
 * Reuses the About Us layout and fills its title and text from string resources, with no request.
 * Its close control casts the host to LandingScreenDrawerActivity, so it works only inside that
 * activity.
 */
package radio.com.rotanafm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import radio.com.rotanafm.R;
import radio.com.rotanafm.activity.LandingScreenDrawerActivity;

/**
 * Shows the station's contact details from the string resources, in the About Us layout.
 */
public class ContactUsFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_us, container, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.contact_us);
		((TextView) view.findViewById(R.id.tv_text)).setText(R.string.contact_us_text);
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LandingScreenDrawerActivity) getActivity()).closeFragment(null);
			}
		});
		return view;
	}
}
