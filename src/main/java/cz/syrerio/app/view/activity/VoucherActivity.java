/*
 * Shows one voucher passed in the launching intent and lets the user redeem it once with a
 * confirmation code. onCreate reads the serialized Voucher, fills in the image, name, description
 * and expiry date, and hides the use button if the voucher's id is already in the locally stored
 * set of used ids. Pressing the button opens an input dialog whose text goes to useVoucher.
 * useVoucher checks connectivity, sends the id and code to the remote repository, and routes the
 * reply to a success or error dialog. On success, processUsedVoucher records the id in shared
 * preferences, so the button stays hidden the next time the voucher is opened.
 */
package cz.syrerio.app.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.ApiResponse;
import cz.syrerio.app.service.model.vouchers.Voucher;
import cz.syrerio.app.service.model.vouchers.VoucherUse;
import cz.syrerio.app.service.repository.remote.ApiClient;
import cz.syrerio.app.service.repository.remote.appmanager.AppManagerRemoteRepo;
import cz.syrerio.app.utils.ConnectivityUtils;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

public class VoucherActivity extends BaseActivity {

    /**
     * Intent extra key for a Serializable Voucher. If it is absent, the views stay empty and the
     * use button gets no click listener.
     */
    public static final String EXTRA_VOUCHER = "voucher";

    /**
     * Set only in onCreate. The button listener is attached only when this is non-null, so
     * useVoucher and processUsedVoucher always see a voucher.
     */
    private Voucher mVoucher;
    private Button mVoucherUseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

        ImageView icon = findViewById(R.id.voucher_image);
        TextView name = findViewById(R.id.voucher_name);
        TextView description = findViewById(R.id.voucher_description);
        TextView validTo = findViewById(R.id.voucher_valid_to);
        mVoucherUseButton = findViewById(R.id.voucher_use);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if ((mVoucher = (Voucher) extras.getSerializable(EXTRA_VOUCHER)) != null) {
                // Pattern gives day, month and four-digit year, zero-padded and separated by dots,
                // with month names not involved so the locale does not change the layout.
                SimpleDateFormat sdformat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                // With no expiry date the text view keeps whatever the layout gives it.
                if (mVoucher.getValidTo() != null) {
                    String date = sdformat.format(mVoucher.getValidTo());
                    validTo.setText(getString(R.string.voucher_valid_to, date));
                }

                Picasso.get().load(ApiClient.getImageUrl(mVoucher.getImage())).into(icon);
                name.setText(mVoucher.getName());
                description.setText(mVoucher.getDescription());
                // Used ids are stored as strings, so the numeric id is converted before lookup; id
                // 42 matches a stored "42". A used voucher shows no button and no listener.
                if (SharedPreferencesManager.getInstance(this).getUsedVoucherIds().contains(String.valueOf(mVoucher.getId()))) {
                    mVoucherUseButton.setVisibility(View.GONE);
                } else {
                    mVoucherUseButton.setVisibility(View.VISIBLE);
                    mVoucherUseButton.setOnClickListener((v) -> showConfirmCodeDialog());
                }
            }
        }
    }

    /**
     * The dialog's button callback passes the entered text straight to useVoucher.
     */
    private void showConfirmCodeDialog() {
        showInputAlertDialog(R.string.voucher_confirm, R.string.voucher_confirm_hint)
                .setOnButtonClickListener(this::useVoucher);
    }

    private void useVoucher(String confirmCode) {
        // When offline, the generic error is shown and no request is sent.
        if (!ConnectivityUtils.isOnline(this)) {
            showAlertDialog(R.string.voucher_error_title, R.string.voucher_error_message);
            return;
        } else {
            // A null code becomes an empty string, so the request always carries a code value.
            confirmCode = confirmCode == null ? "" : confirmCode;
        }

        AppManagerRemoteRepo remoteRepo = new AppManagerRemoteRepo();
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // dialogs can be shown.
        remoteRepo.useVoucher(mVoucher.getId(), confirmCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ApiResponse<VoucherUse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResponse<VoucherUse> response) {
                        // Success needs both a data object and a true used flag. Otherwise the
                        // error text is compared exactly with "[wrong-confirm-code]" to pick the
                        // specific message, and any other error gets the generic one.
                        if (response.data != null && response.data.getUsed()) {
                            processUsedVoucher();
                        } else if (response.error.equals("[wrong-confirm-code]")) {
                            showAlertDialog(getString(R.string.voucher_error_title), getString(R.string.voucher_error_wrong_confirm_code));
                        } else {
                            showAlertDialog(R.string.voucher_error_title, R.string.voucher_error_message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures are logged and shown as the generic error.
                        Timber.e(e);
                        showAlertDialog(R.string.voucher_error_title, R.string.voucher_error_message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void processUsedVoucher() {
        // The id is saved before the dialog appears, so redemption is remembered even if the user
        // leaves without tapping. The button is hidden only once the dialog button is pressed.
        SharedPreferencesManager.getInstance(this).addUsedVoucherId(mVoucher.getId());
        showAlertDialog(R.string.voucher_success_title, R.string.voucher_success_message)
                .setOnButtonClickListener((value) ->
                        mVoucherUseButton.setVisibility(View.GONE));
    }
}
