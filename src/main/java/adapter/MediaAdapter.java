package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.velradex.rose.photo.frames.media.Media;

import java.util.ArrayList;

/**
 * The share screen's pages, one picture each. Looping, it adds the last picture before the first
 * and the first after the last, so pager index = list index + 1.
 */
public class MediaAdapter extends PagerAdapter {
    private final Context context;
    private final boolean looping;
    private ArrayList items;

    public MediaAdapter(Context context, ArrayList items, boolean looping) {
        this.context = context;
        this.items = items;
        this.looping = looping;
    }

    public void updateItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return items.size();
    }

    public boolean isLooping() {
        return looping && !items.isEmpty();
    }

    @Override
    public int getCount() {
        return isLooping() ? items.size() + 2 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = isLooping() ? (position - 1 + items.size()) % items.size() : position;
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(Uri.parse(((Media) items.get(index)).getPath())).into(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
