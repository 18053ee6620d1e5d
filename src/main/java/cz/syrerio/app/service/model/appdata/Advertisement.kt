/*
 * Gson-mapped advertisement record, where only image and url may be null; Serializable lets it
 * pass whole between components.
 */
package cz.syrerio.app.service.model.appdata

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each property reads the JSON key of the same name.
 */
data class Advertisement(
    @SerializedName("id")
    val id: Int,

    @SerializedName("image")
    val image: String?,

    @SerializedName("url")
    val url: String?,

    @SerializedName("position")
    val position: String,

    @SerializedName("visibility")
    val visibility: Boolean

): Serializable
