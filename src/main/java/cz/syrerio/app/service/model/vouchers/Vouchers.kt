/*
 * Nullable Voucher list from the "vouchers" key; callers must handle null.
 */
package cz.syrerio.app.service.model.vouchers

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Vouchers(
    @SerializedName("vouchers")
    val vouchers: ArrayList<Voucher>?
) : Serializable
