/*
 * Serializable set of display settings, built either from thirteen explicit values or from the
 * matching fields of an AppData.
 */
package cz.syrerio.app.service.model

import cz.syrerio.app.service.model.appdata.Advertisement
import cz.syrerio.app.service.model.appdata.AppData
import java.io.Serializable
import java.util.ArrayList

/**
 * Serializing a Theme with a non-null advertisement throws NotSerializableException unless
 * Advertisement is itself Serializable; loginUrls is declared as ArrayList, which is serializable.
 */
data class Theme(val menuType: Int,
                 val name: String?,
                 val headerColor: String?,
                 val headerTextColor: String?,
                 val contentColor: String?,
                 val contentTextColor: String?,
                 val logo: String?,
                 val onlyLogo: Boolean,
                 val collapsingHeader: Boolean,
                 val showAdClose: Boolean,
                 val css: String?,
                 val advertisement: Advertisement?,
                 val loginUrls: ArrayList<String>?): Serializable {

    /**
     * Passes AppData values by position in primary-constructor order, so swapping two parameters
     * of the same type, such as the colour strings, would still compile but fill the wrong fields.
     */
    constructor(appData: AppData)
            : this(appData.menuType,
            appData.name,
            appData.headerColor,
            appData.headerTextColor,
            appData.contentColor,
            appData.contentTextColor,
            appData.logo,
            appData.onlyLogo,
            appData.collapsingHeader,
            appData.showAdClose,
            appData.css,
            appData.advertisement,
            appData.loginUrls)

}
