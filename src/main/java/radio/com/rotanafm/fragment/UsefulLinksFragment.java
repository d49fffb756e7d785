/*
 * Shows a list of useful links in a ListView, requesting them from ServerUrlManager.LINKS only
 * when DataReader holds none. onCreateView attaches a LinksAdapter and either hands it the stored
 * list or starts an ApiCallAsyncTask. Its success callback runs saveLinksDetail, which parses each
 * post into a Links object, stores the list on DataReader and refreshes the adapter. This screen
 * does not change the bottom tab selection on resume or stop.
 */
package radio.com.rotanafm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.com.rotanafm.R;
import radio.com.rotanafm.adapter.LinksAdapter;
import radio.com.rotanafm.apputility.ServerUrlManager;
import radio.com.rotanafm.asynctask.ApiCallAsyncTask;
import radio.com.rotanafm.model.ActivityInterface;
import radio.com.rotanafm.model.DataReader;
import radio.com.rotanafm.model.Links;

public class UsefulLinksFragment extends Fragment {
	private ListView linksListView;
	private LinksAdapter adapter;
	private DataReader dataReader;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_useful_links, container, false);
		linksListView = (ListView) view.findViewById(R.id.links_listview);
		adapter = new LinksAdapter(getActivity());
		linksListView.setAdapter(adapter);
		dataReader = DataReader.getInstance();
		// An empty stored list is treated like a missing one and triggers a new request.
		if (dataReader.getLinksArrayList() == null || dataReader.getLinksArrayList().size() == 0) {
			new ApiCallAsyncTask(getActivity(), new ActivityInterface() {
				@Override
				public void onSuccess(String response) {
					saveLinksDetail(response);
				}
			}).execute(ServerUrlManager.LINKS);
		} else {
			adapter.updateAdapter(dataReader.getLinksArrayList());
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void saveLinksDetail(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);

			// Each post must carry a title and a custom_fields link array with at least one entry.
			// A missing field throws JSONException, so no list is stored and the adapter keeps its
			// previous contents.
			if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
				JSONArray linksJsonArray = jsonObject.getJSONArray("posts");
				int linksCount = linksJsonArray.length();
				ArrayList<Links> linksArrayList = new ArrayList<Links>();
				for (int i = 0; i < linksCount; i++) {
					JSONObject linksJsonObject = linksJsonArray.getJSONObject(i);
					Links links = new Links();
					links.setTitle(linksJsonObject.getString("title"));
					links.setUrl(linksJsonObject.getJSONObject("custom_fields").getJSONArray("link").getString(0));
					linksArrayList.add(links);
				}
				dataReader.setLinksArrayList(linksArrayList);
				adapter.updateAdapter(dataReader.getLinksArrayList());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
