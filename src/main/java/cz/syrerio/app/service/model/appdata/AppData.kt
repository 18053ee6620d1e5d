/*
 * Holds an app's configuration as read from JSON: name, menu type, colors, images, feature flags,
 * login URLs, custom CSS, one optional advertisement and the list of sections. Each property
 * except id has an explicit JSON key. The secondary constructor builds a placeholder from an id
 * alone. Serializable covers nested Advertisement and Article values, which are Serializable too,
 * so the whole tree can be passed along as one object.
 */
package cz.syrerio.app.service.model.appdata

import com.google.gson.annotations.SerializedName

import cz.syrerio.app.service.model.Data

import java.io.Serializable
import java.util.ArrayList

 /**
  * Only id is declared var, so it alone can be reassigned after construction; sections is
  * non-nullable, unlike loginUrls, which may be null.
  */
 data class AppData(
    var id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("menuType")
    val menuType: Int,

    @SerializedName("headerColor")
    val headerColor: String?,

    @SerializedName("headerTextColor")
    val headerTextColor: String?,

    @SerializedName("menuColor")
    val menuColor: String?,

    @SerializedName("menuTextColor")
    val menuTextColor: String?,

    @SerializedName("contentColor")
    val contentColor: String?,

    @SerializedName("contentTextColor")
    val contentTextColor: String?,


    @SerializedName("bgImage")
    val bgImage: String?,

    @SerializedName("menuHeaderImage")
    val menuHeaderImage: String?,

    @SerializedName("logo")
    val logo: String?,

    @SerializedName("onlyLogo")
    val onlyLogo: Boolean,

    @SerializedName("loadingImage")
    val loadingImage: String?,

    @SerializedName("vouchersUse")
    val vouchersUse: Boolean,

    @SerializedName("searchUse")
    val searchUse: Boolean,

    @SerializedName("photoReporterUse")
    val photoReporterUse: Boolean,

    @SerializedName("photoReporterEmail")
    val photoReporterEmail: String?,

    @SerializedName("collapsingHeader")
    val collapsingHeader: Boolean,

    @SerializedName("showAboutApp")
    val showAboutApp: Boolean,

    @SerializedName("showAdClose")
    val showAdClose: Boolean,

    @SerializedName("loginUrls")
    val loginUrls: ArrayList<String>?,

    @SerializedName("customIntroPage")
    val customIntroPage: String?,

    @SerializedName("css")
    val css: String?,

    @SerializedName("advertisement")
    val advertisement: Advertisement?,

    @SerializedName("sections")
    val sections: ArrayList<Section>,
): Data(), Serializable {

    // Given only an id, name becomes "", menuType 0, and every color, image, URL, CSS and
    // advertisement null. The three true flags are onlyLogo, showAboutApp and showAdClose; the
    // other flags are false. Sections start as an empty list.
    constructor(
        id: Int
    ): this(id,""
        ,0
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,null
        ,true
        ,null
        ,false
        ,false
        ,false
        ,null
        ,false
        ,true
        ,true
        ,null
        ,null
        ,null
        ,null
        ,arrayListOf()
    )
}
