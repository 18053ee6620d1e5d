package cz.syrerio.app.service.model.applist

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Object App from AppList
 */
data class App(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("usersApp")
    val usersApp: Boolean,
    @SerializedName("published")
    val published: Boolean
) : Serializable
