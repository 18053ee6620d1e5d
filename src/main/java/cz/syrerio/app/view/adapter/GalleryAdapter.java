/*
 * Shows gallery images from the app's files directory in a RecyclerView and opens
 * ImagePagerActivity with a shared-element transition when one is tapped. Each ViewHolder loads
 * its file with Picasso and reports the end of loading to a listener. That listener starts the
 * fragment's postponed enter transition once the image at MainActivity.currentPosition is ready. A
 * click stores the tapped position in that shared static field, removes the tapped card from the
 * fragment's exit transition and passes the image list and theme to the pager activity. Below
 * Lollipop, no transition names or scene transition options are set.
 */
package cz.syrerio.app.view.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.view.activity.ImagePagerActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.fragment.GalleryFragment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;

/**
 * Adapter for Gallery Fragment
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private final ArrayList<Image> mImages;
    private final String mImagesPath;
    private final Theme mTheme;
    private final ViewHolderListener mViewHolderListener;

    public GalleryAdapter(GalleryFragment galleryFragment, ArrayList<Image> images, Theme theme) {
        mImages = images;
        mTheme = theme;
        // Absolute directory prefix with a trailing slash; each image's content value is appended
        // to it to form the file path.
        mImagesPath = galleryFragment.requireContext().getFilesDir() + "/";
        // One listener is shared by all holders of this adapter, so its once-only transition flag
        // covers the whole list.
        mViewHolderListener = new ViewHolderListenerImpl(galleryFragment);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_image, viewGroup, false);
        return new ViewHolder(view, mImages, mTheme, mImagesPath, mViewHolderListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.onBind();
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Static, so the 400 ms click guard is shared by every holder in every gallery adapter,
         * not kept per card.
         */
        private static long sLastClickTime = 0L;

        private final ImageView mImage;
        private final ArrayList<Image> mImages;
        private final Theme mTheme;
        private final String mImagesPath;
        private final ViewHolderListener mViewHolderListener;

        ViewHolder(View itemView, ArrayList<Image> images, Theme theme, String imagesPath,
                ViewHolderListener viewHolderListener) {
            super(itemView);

            mImage = itemView.findViewById(R.id.card_image);
            mImages = images;
            mTheme = theme;
            mImagesPath = imagesPath;
            mViewHolderListener = viewHolderListener;

            View cardView = itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(this);
        }

        void onBind() {
            // The position is read at bind time and captured by the load callback, so the
            // completion report names the position this image was bound for.
            final int adapterPosition = getAdapterPosition();
            setImage(adapterPosition);
            // The content value becomes the transition name; onItemClicked later passes the tapped
            // card's name to makeSceneTransitionAnimation.
            if (SDK_INT >= LOLLIPOP) {
                // Set image transition name for each ImageView in current ViewHolder
                mImage.setTransitionName(mImages.get(adapterPosition).getContent());
            }
        }

        void setImage(final int adapterPosition) {
            Image item = mImages.get(adapterPosition);
            String path = mImagesPath + item.getContent();

            // Loads from a local file URI, resized to 800 px wide; a target height of 0 tells
            // Picasso to keep the aspect ratio.
            Picasso.get()
                    .load("file://" + path)
                    .resize(800, 0)
                    .into(mImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            mViewHolderListener.onLoadCompleted(mImage, adapterPosition);
                        }

                        /**
                         * Need to start the postponed transition in any way (the transition is for loaded image)
                         */
                        @Override
                        public void onError(Exception e) {
                            Timber.e(e);

                            mViewHolderListener.onLoadCompleted(mImage, adapterPosition);
                        }
                    });
        }

        @Override
        public void onClick(View v) {
            // Ignore multiple clicks
            if (SystemClock.elapsedRealtime() - sLastClickTime < 400) {
                return;
            }
            // The timestamp is updated only for accepted clicks. For example, if a click is
            // accepted at 1000 ms, a tap at 1300 ms is ignored and one at 1450 ms is accepted.
            sLastClickTime = SystemClock.elapsedRealtime();

            // The holder's current adapter position is what the listener stores as the selected
            // position.
            mViewHolderListener.onItemClicked(mImages, mTheme, v, getAdapterPosition());
        }
    }

    private static class ViewHolderListenerImpl implements ViewHolderListener {

        private GalleryFragment mGalleryFragment;
        /**
         * Set on the first qualifying load and never reset, so startPostponedEnterTransition runs
         * at most once for this listener.
         */
        private AtomicBoolean mEnterTransitionStarted;

        ViewHolderListenerImpl(GalleryFragment galleryFragment) {
            mGalleryFragment = galleryFragment;
            mEnterTransitionStarted = new AtomicBoolean();
        }

        @Override
        public void onLoadCompleted(ImageView view, int position) {
            // Call startPostponedEnterTransition only when the 'selected' image loading is completed
            if (MainActivity.currentPosition != position) {
                // Loads of any other position are ignored, so the transition waits for the
                // selected image.
                return;
            }
            // getAndSet returns the old value, so only the first call for the selected position
            // gets past here.
            if (mEnterTransitionStarted.getAndSet(true)) {
                return;
            }
            mGalleryFragment.startPostponedEnterTransition();
        }

        @Override
        public void onItemClicked(ArrayList<Image> imagesToCarry, Theme themeToCarry, View view, int currentPosition) {
            // Update the position and need to update the shared element transition
            MainActivity.currentPosition = currentPosition;

            if (SDK_INT >= LOLLIPOP) {
                //noinspection ConstantConditions
                TransitionSet fragmentExitTransition = (TransitionSet) mGalleryFragment.getExitTransition();
                // Exclude the clicked card from the exit transition (e.g. the card will disappear immediately
                // instead of fading out with the rest to prevent an overlapping animation of fade and move).
                if (fragmentExitTransition != null) {
                    // getExitTransition returns an Object that is cast to TransitionSet; when no
                    // exit transition is set, the null check skips the exclusion.
                    fragmentExitTransition.excludeTarget(view, true);
                }
            }

            Context context = mGalleryFragment.getContext();

            Intent intent = new Intent(context, ImagePagerActivity.class);
            // The whole image list is attached, not just the tapped image, together with the
            // theme, under the keys "theme" and "images".
            intent.putExtra("theme", themeToCarry);
            intent.putExtra("images", imagesToCarry);

            // Stays null below Lollipop, so the activity then starts without scene transition
            // options.
            Bundle bundle = null;
            if (SDK_INT >= LOLLIPOP) {
                // Set shared element transition view
                ImageView imageContainer = view.findViewById(R.id.card_image);

                // Get bundle for the shared element transition
                bundle = ActivityOptions.makeSceneTransitionAnimation(mGalleryFragment.getActivity(), imageContainer,
                        imageContainer.getTransitionName()).toBundle();
            }

            startImagePagerActivity(intent, bundle);
        }

        private void startImagePagerActivity(Intent intent, Bundle bundle) {
            FragmentActivity activity = mGalleryFragment.getActivity();
            if (activity != null) {
                // Started through the host activity on behalf of the fragment with
                // ACTIVITY_REQUEST_CODE, so the result is routed back to the gallery fragment;
                // with no activity attached, nothing starts.
                activity.startActivityFromFragment(mGalleryFragment, intent, ImagePagerActivity.ACTIVITY_REQUEST_CODE, bundle);
            }
        }
    }

    /**
     * Holders report load completion and clicks through this interface, while the implementation
     * owns the transition state and the navigation.
     */
    private interface ViewHolderListener {

        void onLoadCompleted(ImageView view, int position);

        void onItemClicked(ArrayList<Image> imagesToCarry, Theme themeToCarry, View view, int currentPosition);
    }

}
