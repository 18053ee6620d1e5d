/*
 * Wraps a single used flag that Gson reads from the "used" key.
 */
package cz.syrerio.app.service.model.vouchers

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VoucherUse(
    @SerializedName("used")
    val used: Boolean
) : Serializable
