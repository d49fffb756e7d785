/*
 * Shows the about-us title and text, fetching them once and then reusing the stored copy.
 * onCreateView reads the AboutUs held by DataReader. If it is null, it starts an ApiCallAsyncTask
 * for ServerUrlManager.ABOUT_US whose success callback hands the response to saveAboutUsDetails.
 * That method parses the response, stores the result on DataReader and calls updateAboutUsFields
 * to fill the views. onResume and onStop tell the host activity which bottom tab to highlight, so
 * the host must be a LandingScreenDrawerActivity or the casts throw ClassCastException.
 */
package radio.com.rotanafm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import radio.com.rotanafm.R;
import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.apputility.ServerUrlManager;
import radio.com.rotanafm.asynctask.ApiCallAsyncTask;
import radio.com.rotanafm.model.AboutUs;
import radio.com.rotanafm.model.ActivityInterface;
import radio.com.rotanafm.model.DataReader;

public class AboutUsFragment extends Fragment {
	private TextView title, aboutUsText;
	private ImageView close;
	private DataReader dataReader;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_us, container, false);
		dataReader = DataReader.getInstance();
		title = (TextView) view.findViewById(R.id.tv_title);
		aboutUsText = (TextView) view.findViewById(R.id.tv_text);
		close = (ImageView) view.findViewById(R.id.iv_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LandingScreenDrawerActivity) getActivity()).closeFragment(null);
			}
		});
		// A stored AboutUs skips the network request, and the views are filled from it straight
		// away.
		if (dataReader.getAboutUs() == null) {
			new ApiCallAsyncTask(getActivity(), new ActivityInterface() {
				@Override
				public void onSuccess(String response) {
					saveAboutUsDetails(response);

				}
			}).execute(ServerUrlManager.ABOUT_US);
		} else {
			updateAboutUsFields();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((LandingScreenDrawerActivity) getActivity()).selectTab(BottomTabsFragment.ABOUT_US);
	}

	@Override
	public void onStop() {
		// 0 matches no BottomTabsFragment tab constant, and BottomTabsFragment.selectTab sends
		// such a value to its default branch, which deselects all four tabs.
		super.onStop();
		((LandingScreenDrawerActivity) getActivity()).selectTab(0);
	}

	private void saveAboutUsDetails(String response) {
		try {
			/**
			 * Creating JSONObject from response string
			 */
			JSONObject jsonObject = new JSONObject(response);

			// Only a status of "ok" in any letter case, with at least one post, is used; otherwise
			// nothing is stored and the views stay as they are. Only the first post and the first
			// entry of its about_us_text array are read.
			if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
				if (jsonObject.getJSONArray("posts").length() >= 1) {
					JSONObject dataJsonObject = jsonObject.getJSONArray("posts").getJSONObject(0);

                    /*
                     * creating AboutUs Object to fill its content
                     */
					AboutUs aboutUs = new AboutUs();
					aboutUs.setTitle(dataJsonObject.getString("title"));
					aboutUs.setAbout_us_text(dataJsonObject.getJSONObject("custom_fields").getJSONArray("about_us_text").getString(0));

                    /*
                     * Saving AboutUs data to be used in other parts
                     */
					dataReader.setAboutUs(aboutUs);
					updateAboutUsFields();
				}
			}

		} catch (JSONException ex) {
			// A missing key or malformed response lands here: the trace is printed and nothing is
			// stored, so the AboutUs stays null and the next onCreateView requests it again.
			ex.printStackTrace();
		}
	}
    /*
     * Fills the title and text views from the AboutUs data saved in DataReader
     */

	private void updateAboutUsFields() {
		// A null AboutUs makes the getter calls throw NullPointerException, which is caught and
		// printed, so the views keep whatever they already showed.
		try {
			AboutUs aboutUs = dataReader.getAboutUs();
			title.setText(Html.fromHtml(aboutUs.getTitle(), null, null));
			aboutUsText.setText(Html.fromHtml(aboutUs.getAbout_us_text(), null, null));
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
}
