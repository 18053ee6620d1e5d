/*
 * Shows the section's images in a RecyclerView grid fed by GalleryAdapter and handles the
 * shared-element transition to and from the image detail screen. The position held in
 * MainActivity.currentPosition drives both steps. After the first layout the grid scrolls to that
 * position, and the exit callback maps the transition onto the image in the cell at that position.
 * The enter transition is postponed in onCreateView, so it waits for a later
 * startPostponedEnterTransition call.
 */
package cz.syrerio.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.RecyclerView;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.adapter.GalleryAdapter;
import cz.syrerio.app.view.fragment.base.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * Fragment responsible for showing gallery section's page. Images in gallery can open in the detail
 * image view.
 */
public class GalleryFragment extends BaseFragment {


    /**
     * RecyclerView's view cache for optimise performance.
     */
    private static final int ITEM_VIEW_CACHE_SIZE = 50;

    private RecyclerView mGalleryView;

    public GalleryFragment() {
        // Required empty public constructor.
    }

    public static GalleryFragment newInstance(Section section, Theme theme) {
        return (GalleryFragment) initFragment(new GalleryFragment(), section, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_gallery, container, false);
        setHeader(fragmentView);

        mGalleryView = fragmentView.findViewById(R.id.gallery_content);
        // The RecyclerView's own size does not change with adapter content, and it takes no part
        // in nested scrolling with its parent.
        mGalleryView.setHasFixedSize(true);
        mGalleryView.setNestedScrollingEnabled(false);
        mGalleryView.setItemViewCacheSize(ITEM_VIEW_CACHE_SIZE);
        mGalleryView.setDrawingCacheEnabled(true);
        mGalleryView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mGalleryView.setAdapter(new GalleryAdapter(this, getSection().getImages(), getTheme()));

        setSharedElementTransitions();
        scrollToPosition();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentResId() {
        return R.id.gallery_content;
    }


    /**
     * The exit transition and the shared-element callback are set up before the enter transition
     * is postponed; all of this runs while the view is created.
     */
    private void setSharedElementTransitions() {
        prepareTransitions();
        postponeEnterTransition();
    }

    /**
     * Registers a one-shot layout listener that removes itself on its first call. The scroll runs
     * if the cell at MainActivity.currentPosition has no view yet, or if
     * isViewPartiallyVisible(view, false, true) returns true for it. It is posted so it runs after
     * the current layout pass.
     */
    private void scrollToPosition() {
        mGalleryView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                mGalleryView.removeOnLayoutChangeListener(this);
                final RecyclerView.LayoutManager layoutManager = mGalleryView.getLayoutManager();
                if (layoutManager != null) {
                    View viewAtPosition = layoutManager.findViewByPosition(MainActivity.currentPosition);
                    if (viewAtPosition == null
                            || layoutManager.isViewPartiallyVisible(viewAtPosition, false, true)) {
                        mGalleryView.post(() -> layoutManager.scrollToPosition(MainActivity.currentPosition));
                    }
                }
            }
        });
    }

    /**
     * Inflating the exit transition from an XML resource needs API 21.
     */
    private void prepareTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition exitTransition = TransitionInflater.from(getContext())
                    .inflateTransition(R.transition.grid_exit_transition);
            setExitTransition(exitTransition);
        }

        if (getActivity() != null) {
            // Registered on the activity, this callback replaces any earlier exit callback there.
            // It puts the card_image view from the holder at MainActivity.currentPosition under
            // the first transition name. With no holder at that position the map is left
            // unchanged.
            getActivity().setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

                    // Locate the ViewHolder for the clicked position
                    RecyclerView.ViewHolder selectedViewHolder = mGalleryView
                            .findViewHolderForAdapterPosition(MainActivity.currentPosition);
                    if (selectedViewHolder == null) return;

                    // mapped name to the corresponding shared element
                    sharedElements.put(names.get(0), selectedViewHolder.itemView
                            .findViewById(R.id.card_image));
                }
            });
        }
    }

}
