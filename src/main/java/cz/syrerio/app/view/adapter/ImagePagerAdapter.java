/*
 * Supplies a ViewPager with one new ImageFragment per image, built from that image's content
 * value, and counts pages by the image list size.
 */
package cz.syrerio.app.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.view.fragment.ImageFragment;

import java.util.ArrayList;

/**
 * Adapter for ViewPager used in ImagePagerActivity
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Image> mImages;

    public ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<Image> images) {
        // Only the visible page's fragment is resumed; other pages are held at most in the STARTED
        // state.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(mImages.get(position).getContent());
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

}
