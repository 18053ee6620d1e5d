/*
 * Holds a section's program block read from JSON by Gson, whose list nests ProgramFirstItem, then
 * ProgramSecondItem, then ProgramDetail.
 */
package cz.syrerio.app.service.model.appdata

import com.google.gson.annotations.SerializedName

import cz.syrerio.app.service.model.appdata.interfaces.ArticleContent

import java.io.Serializable

/**
 * order and articleId override ArticleContent members, so a Program can be handled through that
 * interface.
 */
data class Program(
    @SerializedName("id") val id: Int,
    @SerializedName("sectionId") val sectionId: Int,
    @SerializedName("program") val program: ArrayList<ProgramFirstItem>,
    @SerializedName("order") override val order: Int,
    @SerializedName("articleId") override val articleId: Int
): Serializable , ArticleContent
