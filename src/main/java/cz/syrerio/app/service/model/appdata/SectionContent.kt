/*
 * Base for content items tied to an article or section, parsed by Gson; articleId and order fulfil
 * ArticleContent.
 */
package cz.syrerio.app.service.model.appdata

import com.google.gson.annotations.SerializedName

import cz.syrerio.app.service.model.appdata.interfaces.ArticleContent

import java.io.Serializable

open class SectionContent : Serializable, ArticleContent {

	@SerializedName("articleId")
	override val articleId: Int = 0
	@SerializedName("content")
	val content: String? = null
	@SerializedName("id")
	val id: Int = 0
	@SerializedName("order")
	override val order: Int = 0
	@SerializedName("sectionId")
	val sectionId: Int = 0
	/**
	 * There is a no-arg constructor, so Gson keeps this true when the key is absent.
	 */
	@SerializedName("clickable")
	val clickable = true

}
