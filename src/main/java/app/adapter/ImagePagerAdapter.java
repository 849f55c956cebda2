/*
 * Feeds a ViewPager one ImageView per photo string, loaded by Glide from whatever that string
 * names. Pages are built on demand in instantiateItem and taken out in destroyItem. The view
 * itself serves as the page key, which isViewFromObject checks by identity.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.util.ListUtils;

import java.util.List;

/**
 * One page per photo (a URL or a file path); a tap on a page runs onClick. No photos (null) give
 * no pages.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> photos;
    private Runnable onClick;

    public ImagePagerAdapter(Context context, List<String> photos, Runnable onClick) {
        this.context = context;
        this.photos = photos;
        this.onClick = onClick;
    }

    @Override
    public int getCount() {
        // ListUtils.size gives 0 for null, as the class comment states, so photos.get is never
        // reached on a null list.
        return ListUtils.size(photos);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(photos.get(position)).into(imageView);
        // onClick runs without a null check, so a tap needs a non-null Runnable.
        imageView.setOnClickListener(v -> onClick.run());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is enough.
        return view == object;
    }
}
