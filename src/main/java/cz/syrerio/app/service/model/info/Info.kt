/*
 * Nullable message and name mapped by Gson, passed around as Data and Serializable.
 */
package cz.syrerio.app.service.model.info

import com.google.gson.annotations.SerializedName

import cz.syrerio.app.service.model.Data

import java.io.Serializable

data class Info(
    @SerializedName("message")
    val message: String?,
    @SerializedName("name")
    val name: String?
) :
    Data(), Serializable
