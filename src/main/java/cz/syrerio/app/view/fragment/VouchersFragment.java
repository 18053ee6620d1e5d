/*
 * Fetches the vouchers for the stored app code and lists the ones this device has not used yet.
 * onCreateView starts the request, the result is filtered against the used voucher ids from shared
 * preferences, and either an empty-state text or a list with a click handler is shown. A tapped
 * voucher opens VoucherActivity, and onDestroyView disposes the pending request.
 */
package cz.syrerio.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.ApiResponse;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.vouchers.Voucher;
import cz.syrerio.app.service.model.vouchers.Vouchers;
import cz.syrerio.app.service.repository.remote.appmanager.AppManagerRemoteRepo;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.VoucherActivity;
import cz.syrerio.app.view.adapter.VouchersAdapter;
import cz.syrerio.app.view.fragment.base.BaseFragment;
import cz.syrerio.app.view.view.NonScrollListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Set;

import timber.log.Timber;

public class VouchersFragment extends BaseFragment {
    private ProgressBar mProgress;
    private NonScrollListView mVouchersList;
    private TextView mVouchersInfoText;
    /**
     * Held so onDestroyView can cancel a request that is still running.
     */
    private Disposable mDisposable;

    public VouchersFragment() {
    }

    public static VouchersFragment newInstance(Section section, Theme theme) {
        return (VouchersFragment) initFragment(new VouchersFragment(), section, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vouchers, container, false);

        // Unlike the other sections, the header title comes from a string resource, not from the
        // section.
        setHeader(view, getString(R.string.vouchers));

        mVouchersList = view.findViewById(R.id.vouchers_list);
        mVouchersInfoText = view.findViewById(R.id.vouchers_info_text);
        mProgress = view.findViewById(R.id.vouchers_progress);

        getVouchers();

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
        return R.id.vouchers_content;
    }

    private void getVouchers() {
        // The app code saved in shared preferences identifies which vouchers the server returns.
        int appCode = SharedPreferencesManager.getInstance(getContext()).getAppCode();

        // The network call runs on the IO scheduler while results arrive on the main thread for
        // view updates.
        new AppManagerRemoteRepo().getVouchers(appCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ApiResponse<Vouchers>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ApiResponse<Vouchers> apiResponse) {
                        mProgress.setVisibility(View.GONE);
                        // The progress bar is hidden before the list is built, so the screen shows
                        // either the list or the info text.
                        setVouchersList(apiResponse.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);

                        mProgress.setVisibility(View.GONE);
                        // On failure only the alert is shown; the list and info text keep their
                        // initial state.
                        showAlertDialog(R.string.vouchers_error, 0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setVouchersList(Vouchers vouchers) {
        // A result that arrives after the fragment has lost its context is ignored.
        if (getContext() != null) {
            ArrayList<Voucher> filteredVouchers = getFilteredVouchers(vouchers);

            // When every voucher has been used, or none came back, the info text is shown instead
            // of the list.
            if (filteredVouchers.size() == 0) {
                mVouchersInfoText.setVisibility(View.VISIBLE);
            } else {
                mVouchersInfoText.setVisibility(View.GONE);

                VouchersAdapter adapter = new VouchersAdapter(getContext(), filteredVouchers, getTheme());

                mVouchersList.setAdapter(adapter);
                // Null vouchers from the adapter are ignored when tapped.
                adapter.setOnVoucherClickListener(voucher -> {
                    if (voucher != null) {
                        showVoucher(voucher);
                    }
                });
            }
        }
    }

    @NonNull
    private ArrayList<Voucher> getFilteredVouchers(Vouchers vouchers) {
        // Used ids are stored as strings, so each numeric voucher id is turned into a string
        // before the lookup.
        Set<String> usedVouchers = SharedPreferencesManager.getInstance(getContext()).getUsedVoucherIds();
        ArrayList<Voucher> filteredVouchers = new ArrayList<>();

        // A response without a voucher list gives an empty result and so shows the info text.
        if (vouchers.getVouchers() != null) {
            for (Voucher voucher : vouchers.getVouchers()) {
                if (!usedVouchers.contains(String.valueOf(voucher.getId()))) {
                    filteredVouchers.add(voucher);
                }
            }
        }
        return filteredVouchers;
    }

    private void showVoucher(Voucher voucher) {
        Intent intent = new Intent(getContext(), VoucherActivity.class);

        // The whole voucher object goes to the detail activity as an extra.
        intent.putExtra("voucher", voucher);
        startActivity(intent);
    }
}
