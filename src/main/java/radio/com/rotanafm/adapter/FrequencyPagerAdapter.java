/*
 * Supplies a ViewPager with a fixed set of picture pages, one for each of the drawables f1 to f9.
 * The pager asks getCount for the page total and calls instantiateItem for each page it needs.
 * That method inflates a page layout, passes its image view and the drawable for that position to
 * LandingScreenDrawerActivity.setPic, and attaches the page. destroyItem detaches it again.
 */
package radio.com.rotanafm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import radio.com.rotanafm.R;
import radio.com.rotanafm.activity.LandingScreenDrawerActivity;

public class FrequencyPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Page total returned by getCount. It is public and static, so every instance shares it and
     * outside code can change it, but the switch below only covers positions up to 8.
     */
    public static int adapterCount = 9;

    public FrequencyPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return adapterCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so the page is added to the container explicitly further down,
        // after its image is set.
        View itemView = mLayoutInflater.inflate(R.layout.fragment_frequency, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.frequency_container);

        // Zero-based positions are shifted to one-based cases: position 0 gets f1 and position 8
        // gets f9. Any other position matches no case, so that page is added without a call to
        // setPic.
        switch (position+1) {
            case 1:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f1);
                break;
            case 2:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f2);
                break;
            case 3:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f3);
                break;
            case 4:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f4);
                break;
            case 5:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f5);
                break;
            case 6:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f6);
                break;
            case 7:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f7);
                break;
            case 8:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f8);
                break;
            case 9:
                LandingScreenDrawerActivity.setPic(mContext, imageView, R.drawable.f9);
                break;
        }
        // The page must be attached before the pager can show it. The returned view is the key the
        // pager later passes to isViewFromObject and destroyItem.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
