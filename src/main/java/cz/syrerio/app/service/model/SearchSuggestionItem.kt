/*
 * Value-equal item holding a section id and an article id plus its text.
 */
package cz.syrerio.app.service.model

data class SearchSuggestionItem(val sectionId: Int, val articleId: Int, val text: String)
