// TODO([chat])
package app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    public ImagePagerAdapter(Context context, List<String> photos, Runnable onClick) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
