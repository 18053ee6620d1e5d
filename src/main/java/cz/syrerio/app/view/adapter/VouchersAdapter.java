/*
 * Renders vouchers as themed cards: the standard ArrayAdapter holds the data and this class fills
 * each row. getView reuses or inflates the card, colors it and its text from the theme's header
 * colors, loads the voucher image through Picasso, and shows the name and expiry only when they
 * are present. Taps go to a listener set after construction through setOnVoucherClickListener.
 */
package cz.syrerio.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.vouchers.Voucher;
import cz.syrerio.app.service.repository.remote.ApiClient;
import cz.syrerio.app.utils.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VouchersAdapter extends ArrayAdapter<Voucher> {

    /**
     * Optional, and read when a card is tapped rather than when it is bound, so a listener set
     * after the rows appear still receives clicks.
     */
    private OnVoucherClickListener mOnVoucherClickListener;
    private final Theme mTheme;

    public VouchersAdapter(final Context context, final ArrayList<Voucher> data, final Theme theme) {
        super(context, 0, data);
        this.mTheme = theme;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final Voucher voucher = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_voucher, parent, false);
        }

        // Children are looked up on every call, since no holder is cached on the recycled view.
        final ImageView image = convertView.findViewById(R.id.item_voucher_image);
        final TextView voucherName = convertView.findViewById(R.id.item_voucher_name);
        final TextView voucherValidTo = convertView.findViewById(R.id.item_voucher_valid_to);

        // A null item leaves the recycled view untouched, so it keeps showing whatever it
        // displayed last.
        if (voucher != null) {
            ((CardView) convertView).setCardBackgroundColor(ColorUtils.parseColor(mTheme.getHeaderColor()));


            Picasso.get().load(ApiClient.getImageUrl(voucher.getImage())).into(image);

            // Each optional field sets its visibility in both branches so that a recycled card
            // never keeps the previous voucher's text.
            if (voucher.getName() != null && !voucher.getName().equals("")) {
                voucherName.setVisibility(View.VISIBLE);
                voucherName.setText(voucher.getName());
                voucherName.setTextColor(ColorUtils.parseColor(mTheme.getHeaderTextColor()));
            } else {
                voucherName.setVisibility(View.GONE);
            }

            if (voucher.getValidTo() != null) {
                // The pattern zero-pads day and month and uses a four-digit year, so day 5 of
                // month 3 prints as "05.03." followed by the year; the result fills the
                // voucher_valid_to string resource.
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                voucherValidTo.setVisibility(View.VISIBLE);

                voucherValidTo.setText(getContext().getString(R.string.voucher_valid_to, formatter.format(voucher.getValidTo())));
                voucherValidTo.setTextColor(ColorUtils.parseColor(mTheme.getHeaderTextColor()));
            } else {
                voucherValidTo.setVisibility(View.GONE);
            }

            // Reassigned on each bind so that a reused card's click carries the voucher it now
            // shows, not the one it first displayed.
            convertView.setOnClickListener(
                    v -> {
                        if (mOnVoucherClickListener != null) {
                            mOnVoucherClickListener.onClick(voucher);
                        }
                    }
            );
        }

        return convertView;
    }

    public void setOnVoucherClickListener(final OnVoucherClickListener onVoucherClickListener) {
        this.mOnVoucherClickListener = onVoucherClickListener;
    }

    public interface OnVoucherClickListener {
        void onClick(Voucher voucher);
    }
}
