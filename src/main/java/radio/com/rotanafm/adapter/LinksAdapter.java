/*
 * Backs a list view of links from one list that starts empty, so the list shows no rows until
 * updateAdapter hands over data and triggers a redraw. getView fills the platform's one-line row
 * with the title rendered as HTML and attaches a click that sends a VIEW intent for the link's
 * URL.
 */
package radio.com.rotanafm.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import radio.com.rotanafm.model.Links;

/**
 * List of useful links; a row shows the link's title and tapping it opens the link's URL.
 */
public class LinksAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty list rather than null, so getCount returns 0 before the first update.
     */
    private ArrayList<Links> linksArrayList = new ArrayList<>();

    public LinksAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateAdapter(ArrayList<Links> linksArrayList) {
        // Keeps the caller's list object itself; notifyDataSetChanged then makes the list view ask
        // getCount and getView again.
        this.linksArrayList = linksArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return linksArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return linksArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Final so the click listener below can capture the link bound at this position.
        final Links links = linksArrayList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(Html.fromHtml(links.getTitle(), null, null));
        // The listener is replaced on every bind, so a recycled row opens the URL of the link it
        // now shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the activity's social buttons: no app to open the link is only logged.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(links.getUrl()));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
        return convertView;
    }
}
