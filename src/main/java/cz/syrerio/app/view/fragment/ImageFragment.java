package cz.syrerio.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.syrerio.app.R;

import timber.log.Timber;

/**
 * Fragment for image detail. Fragment is loaded in viewpager with gallery images.
 */
public class ImageFragment extends Fragment {

    private static final String ARG_IMAGE_PATH = "image_path";

    public static ImageFragment newInstance(String imagePath) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_image, container, false);

        // The relative path is kept apart from the absolute one because it also serves as the
        // transition name.
        String imagePath = null;
        String path = null;
        if (getArguments() != null) {
            imagePath = getArguments().getString(ARG_IMAGE_PATH);
            if (getContext() != null) {
                path = getContext().getFilesDir() + "/" + imagePath;
            }
        }

        PhotoView imageView = fragmentView.findViewById(R.id.image);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setTransitionName(imagePath);
        }

        // Both callbacks start the activity's postponed enter transition, so a failed load still
        // lets the transition run instead of leaving it waiting.
        Picasso.get().load("file://" + path).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && getActivity() != null) {
                    getActivity().startPostponedEnterTransition();
                }
            }
            @Override
            public void onError(Exception e) {
                Timber.e(e);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && getActivity() != null) {
                    getActivity().startPostponedEnterTransition();
                }
            }
        });

        return fragmentView;
    }

}
