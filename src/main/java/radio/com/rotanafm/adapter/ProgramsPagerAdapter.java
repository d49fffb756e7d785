/*
 * Shows one pager page per radio program, taken from a list supplied through updateAdapter. Each
 * page loads the program image through the shared Universal Image Loader. It fills the title and
 * show time twice, once on the page and once on an overlaid profile panel that also holds the
 * program text. A button on the page reveals the panel and a close icon hides it. Pages are built
 * in instantiateItem and removed in destroyItem when the pager asks.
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
import radio.com.rotanafm.model.Programs;

public class ProgramsPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Empty until updateAdapter runs, so the pager starts with zero pages.
     */
    private ArrayList<Programs> programsArrayList = new ArrayList<>();
    private ImageLoader imageLoader;

    private DisplayImageOptions options;


    public ProgramsPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The library's single loader is initialised with its default configuration before images
        // are requested.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Shows a loading drawable until the download finishes, then caches the image in memory
        // and on disk for later pages.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_loading)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    /**
     * Hands the URL and target view to the loader, which fills the view asynchronously. The
     * listener's completion hook is empty, so nothing else happens when loading ends.
     */
    public void getIconImage(ImageView iconImage, String imgUrl) {
        imageLoader.displayImage(imgUrl, iconImage, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }
        });
    }

    /**
     * Replaces the list by reference and asks the pager to refresh its page count and pages.
     */
    public void updateAdapter(ArrayList<Programs> programsArrayList) {
        this.programsArrayList = programsArrayList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return programsArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Not attached on inflation; the page is added to the container once its views are filled.
        View itemView = mLayoutInflater.inflate(R.layout.fragment_program, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_program);
        ImageView button = (ImageView) itemView.findViewById(R.id.iv_button);
        TextView title = (TextView) itemView.findViewById(R.id.tv_title_program);
        TextView showTime = (TextView) itemView.findViewById(R.id.tv_show_time_program);
        ImageView close = (ImageView) itemView.findViewById(R.id.iv_close);

        TextView profileTitle = (TextView) itemView.findViewById(R.id.tv_title);
        TextView profileShowTimeTitle = (TextView) itemView.findViewById(R.id.tv_show_time);
        TextView profileTextTitle = (TextView) itemView.findViewById(R.id.tv_text);

        final RelativeLayout programProfilePage = (RelativeLayout) itemView.findViewById(R.id.program_profile_page);

        // The image view carries its URL as a tag before loading begins.
        imageView.setTag(programsArrayList.get(position).getImage());
        getIconImage(imageView, programsArrayList.get(position).getImage());
        // Every text field is parsed as HTML without an image getter or tag handler, so basic tags
        // and entities are rendered as styled text.
        title.setText(Html.fromHtml(programsArrayList.get(position).getTitle(), null, null));
        showTime.setText(Html.fromHtml(programsArrayList.get(position).getShowtime(), null, null));
        profileTitle.setText(Html.fromHtml(programsArrayList.get(position).getTitle(), null, null));
        profileShowTimeTitle.setText(Html.fromHtml(programsArrayList.get(position).getShowtime(), null, null));
        profileTextTitle.setText(Html.fromHtml(programsArrayList.get(position).getPrograms_text(), null, null));

        // Each page captures its own profile panel, so the button and close icon only affect the
        // page they belong to.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                programProfilePage.setVisibility(View.VISIBLE);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the panel's space in the layout while hiding it.
                programProfilePage.setVisibility(View.INVISIBLE);
            }
        });

        // The page must be in the container before the pager can display it; the returned view
        // identifies it in isViewFromObject and destroyItem.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
