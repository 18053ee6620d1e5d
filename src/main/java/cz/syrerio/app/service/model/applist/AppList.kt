/*
 * Holds an admin flag and an apps list, typed as Data; admin has no annotation, so Gson matches
 * its field name.
 */
package cz.syrerio.app.service.model.applist

import com.google.gson.annotations.SerializedName

import cz.syrerio.app.service.model.Data

import java.io.Serializable

data class AppList(
    val admin: Boolean,
    @SerializedName("apps")
    val apps: java.util.ArrayList<App>
) : Data(), Serializable
