/*
 * Loads the RSS feed named by the section's link and shows its items in a themed list, opening a
 * tapped item's link in an in-app web view. onCreateView builds the list and adapter around the
 * shared mRSSItems list, then downloadRSSFeed splits the link into a base URL and a feed path and
 * subscribes to the remote repository. The result replaces the list contents on the main thread,
 * and onDestroyView disposes the subscription. Errors hide the progress bar and show an alert.
 */
package cz.syrerio.app.view.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.rss.RSSFeed;
import cz.syrerio.app.service.model.rss.RSSItem;
import cz.syrerio.app.service.repository.remote.rss.RSSRemoteRepo;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.view.activity.WebViewActivity;
import cz.syrerio.app.view.adapter.RSSAdapter;
import cz.syrerio.app.view.fragment.base.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import timber.log.Timber;

public class RSSFragment extends BaseFragment {
    /**
     * Owned by the fragment and passed to the adapter, so filling this list and calling
     * notifyDataSetChanged is how new items reach the screen.
     */
    private ArrayList<RSSItem> mRSSItems = new ArrayList<>();
    private RSSAdapter mRSSAdapter;
    private RecyclerView mList;
    private ProgressBar mProgress;
    /**
     * Set in onSubscribe; disposing it in onDestroyView stops a late result from touching views
     * that no longer exist.
     */
    private Disposable mDisposable;

    public static RSSFragment newInstance(Section section, Theme theme) {
        return (RSSFragment) initFragment(new RSSFragment(), section, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rss, container, false);

        setHeader(view);
        view.setBackgroundColor(ColorUtils.parseColor(getTheme().getContentColor()));

        mProgress = view.findViewById(R.id.rss_progress);
        mList = view.findViewById(R.id.rss_list);

        mProgress.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(ColorUtils.parseColor(getTheme().getContentTextColor())));
        }

        RSSAdapter.RecyclerViewClickListener clickListener = (v, position) -> {
            // The adapter reports the clicked row position, which indexes straight into the shared
            // item list.
            RSSItem rssItem = mRSSItems.get(position);

            if (rssItem != null) {
                openRSSLink(rssItem);
            }
        };
        mRSSAdapter = new RSSAdapter(mRSSItems, getTheme(), clickListener);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mList.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(ColorUtils.parseColor(getTheme().getContentTextColor())));
        mList.addItemDecoration(dividerItemDecoration);

        mList.setHasFixedSize(true);
        mList.setAdapter(mRSSAdapter);

        // Catches failures thrown while the request is being built, for example an empty link,
        // where charAt(-1) throws; these get the same alert as network errors.
        try {
            downloadRSSFeed();
        } catch (Exception e) {
            Timber.e(e);
            mProgress.setVisibility(View.GONE);
            showAlertDialog(R.string.rss_error, 0);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    protected int getContentResId() {
        return R.id.rss_content;
    }

    private void downloadRSSFeed() {
        String rssUrl = getSection().getRssLink();

        if (rssUrl != null) {
            // A trailing slash is removed first so the split below yields a non-empty feed name.
            if (rssUrl.charAt(rssUrl.length() - 1) == '/') {
                rssUrl = rssUrl.substring(0, rssUrl.length() - 1);
            }

            // For "x/y/feed" the last slash is at index 3, so endIndex is 4, the base URL is
            // "x/y/" and the feed is "feed".
            int endIndex = rssUrl.lastIndexOf('/') + 1;
            String baseUrl = rssUrl.substring(0, endIndex);
            String feed = rssUrl.substring(endIndex);

            // The request runs on the IO scheduler and its callbacks are delivered on the Android
            // main thread, where views can be updated.
            new RSSRemoteRepo().getRSSFeed(baseUrl, feed)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<RSSFeed>() {
                        @SuppressWarnings("ConstantConditions")
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(RSSFeed rssFeed) {
                            mProgress.setVisibility(View.GONE);
                            mList.setVisibility(View.VISIBLE);

                            // The items are cleared before adding the new ones, so a second result
                            // replaces the list instead of appending to it.
                            mRSSItems.clear();
                            mRSSItems.addAll(rssFeed.channel.rssItems);
                            mRSSAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e);
                            mProgress.setVisibility(View.GONE);
                            // With no data the list stays hidden, and only the error alert is
                            // shown.
                            showAlertDialog(R.string.rss_error, 0);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void openRSSLink(RSSItem rssItem) {
        // Items without a link do nothing when tapped.
        if (rssItem.link != null) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The web view activity gets the theme header color for its status bar and the item
            // URL as extras.
            intent.putExtra("status_bar_color", ColorUtils.parseColor(getTheme().getHeaderColor()));
            intent.putExtra("url", rssItem.link);

            startActivity(intent);

            if (getActivity() != null) {
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
}
