/*
 * Gives a ViewPager one centre-cropped ImageView per image and loads each page's compressed file
 * with Picasso. The page view itself is the key object that ViewPager keeps for each position.
 */
package eu.brirador.mobileapr.task.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import eu.brirador.mobileapr.api.ImageSource;

import java.util.List;

/**
 * Pages of the task's images in the details screen, one page per image.
 */
public class TaskDetailsPagerAdapter extends PagerAdapter {
    private List<ImageSource> images;

    public TaskDetailsPagerAdapter(List<ImageSource> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Shows the compressed copy, not the original file.
        Picasso.with(container.getContext()).load(images.get(position).getCompressedFile()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page matches its key only when both are
        // the same object.
        return view == object;
    }
}
