/*
 * Shows one pager page per presenter, taken from a list supplied through updateAdapter. Each page
 * loads the presenter's image from its URL through the Universal Image Loader singleton. It shows
 * the title both on the page and on an overlaid profile panel, together with the profile text. A
 * button reveals that panel and a close icon hides it again. instantiateItem creates pages and
 * destroyItem detaches them as the pager requests.
 */
package radio.com.rotanafm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import radio.com.rotanafm.R;
import radio.com.rotanafm.model.Presenters;

public class PresentersPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so getCount is 0 and the pager shows nothing until updateAdapter supplies
     * data.
     */
    private ArrayList<Presenters> presentersArrayList = new ArrayList<>();
    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    public PresentersPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getInstance returns the library's single shared loader. It is initialised here with the
        // default configuration before any displayImage call.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // A loading placeholder is shown while an image downloads. Loaded images are kept in the
        // memory and disk caches, so revisiting a page can reuse them.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_loading)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    /**
     * Starts an asynchronous load of imgUrl into iconImage with the options above. Despite its
     * name it returns nothing, and the completion callback adds no extra work.
     */
    public void getIconImage(ImageView iconImage, String imgUrl) {
        imageLoader.displayImage(imgUrl, iconImage, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }
        });
    }

    /**
     * Keeps the caller's list by reference and tells the pager to re-query getCount and rebuild
     * its pages.
     */
    public void updateAdapter(ArrayList<Presenters> presentersArrayList) {
        this.presentersArrayList = presentersArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return presentersArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.fragment_presenter, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_presenter);
        ImageView button = (ImageView) itemView.findViewById(R.id.iv_button);
        TextView title = (TextView) itemView.findViewById(R.id.tv_title_presenter);
        ImageView close = (ImageView) itemView.findViewById(R.id.iv_close);

        TextView profileTitle = (TextView) itemView.findViewById(R.id.tv_title);
        TextView profileTextTitle = (TextView) itemView.findViewById(R.id.tv_text);

        final RelativeLayout presenterProfilePage = (RelativeLayout) itemView.findViewById(R.id.presenter_profile_page);

        // The view is tagged with its image URL before the load starts.
        imageView.setTag(presentersArrayList.get(position).getImage());
        getIconImage(imageView, presentersArrayList.get(position).getImage());
        // The text is parsed as HTML with no image getter or tag handler, so simple markup and
        // entities become styled text.
        title.setText(Html.fromHtml(presentersArrayList.get(position).getTitle(), null, null));
        profileTitle.setText(Html.fromHtml(presentersArrayList.get(position).getTitle(), null, null));
        profileTextTitle.setText(Html.fromHtml(presentersArrayList.get(position).getPresenters_text(), null, null));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding uses INVISIBLE rather than GONE, so the panel keeps its space in the
                // layout and showing it does not move the other views.
                presenterProfilePage.setVisibility(View.VISIBLE);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenterProfilePage.setVisibility(View.INVISIBLE);
            }
        });

        // The inflated root is attached here, because inflate was told not to attach it.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
