/*
 * Describes one section of app data as Gson reads it from JSON, with each property tied to its
 * JSON key. It is Serializable, so a whole section can be stored or passed on with its content
 * lists. The second constructor turns an Article and its content lists into a section, so an
 * article can go through the same section model.
 */
package cz.syrerio.app.service.model.appdata

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Gson fills this class by reflection without calling its constructor, so a key missing from the
 * JSON can leave a non-null property such as articles as null at runtime.
 */
data class Section		//velmi podobny clanku
(
	@SerializedName("id")
	val id: Int,
	@SerializedName("name")
	val name: String,
	@SerializedName("type")
	val type: String,
	@SerializedName("icon")
	val icon: String?,
	@SerializedName("showHeader")
	val showHeader: Boolean,
	@SerializedName("order")
	val order: Int,
	@SerializedName("hideImages")
	val hideImages: Int,
	@SerializedName("link")
	val link: String?,
	@SerializedName("loggedInLink")
	val loggedInLink: String?,
	@SerializedName("externalLink")
	val externalLink: Boolean,
	@SerializedName("rssLink")
	val rssLink: String?,
	@SerializedName("articles")
	val articles: ArrayList<Article>,
	@SerializedName("texts")
	val texts: ArrayList<Text>,
	@SerializedName("images")
	val images: ArrayList<Image>,
	@SerializedName("videos")
	val videos: ArrayList<Video>,
	@SerializedName("fields")
	val fields: ArrayList<Field>,
	@SerializedName("fieldItems")
	val fieldItems: ArrayList<FieldItem>,
	@SerializedName("programs")
	val programs: ArrayList<Program>,
	@SerializedName("email")
	val email: String?,
	@SerializedName("confirm")
	val confirm: String?,
	@SerializedName("gdprText")
	val gdprText: String?,
	@SerializedName("latitude")
	val latitude: String?,
	@SerializedName("longitude")
	val longitude: String?,
	@SerializedName("code")
	val code: String?,
	@SerializedName("advertisement")
	val advertisement: Advertisement?
) : Serializable {

	// Takes id, name, type and order from the article and sets externalLink to true and hideImages
	// to 0. It leaves articles, fields and fieldItems empty and every optional string null, so
	// only the passed lists and the advertisement carry content.
	constructor(
		article: Article,
		showHeader: Boolean,
		articleTexts: ArrayList<Text>,
		articleImages: ArrayList<Image>,
		articleVideos: ArrayList<Video>,
		articlePrograms: ArrayList<Program>,
		advertisement: Advertisement?
	) : this(
		article.id,
		article.name,
		article.type,
		null,
		showHeader,
		article.order,
		0,
		null,
		null,
		true,
		null,
		ArrayList(),
		articleTexts,
		articleImages,
		articleVideos,
		ArrayList(),
		ArrayList(),
		articlePrograms,
		null,
		null,
		null,
		null,
		null,
		null,
		advertisement
	)
}
