/*
 * Groups ProgramSecondItem entries under a name, forming the outer level of a Program's nested
 * list.
 */
package cz.syrerio.app.service.model.appdata

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProgramFirstItem(
    @SerializedName("name") val name: String,
    @SerializedName("content") val content: ArrayList<ProgramSecondItem>,
    @SerializedName("order") val order: Int
) : Serializable
