/*
 * Holds one article row from JSON, tied to its section through sectionId, with a type and link
 * string and an integer order.
 */
package cz.syrerio.app.service.model.appdata

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All eight properties are non-nullable and each reads the JSON key of the same name.
 */
data class Article(
    @SerializedName("id")
    val id: Int,

    @SerializedName("sectionId")
    val sectionId: Int,

    @SerializedName("customId")
    val customId: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("link")
    val link: String,

    @SerializedName("visibility")
    val visibility: Boolean,

    @SerializedName("order")
    val order: Int

): Serializable
