/*
 * Requires implementers to expose two read-only integers: articleId and order.
 */
package cz.syrerio.app.service.model.appdata.interfaces

interface ArticleContent {
    abstract val articleId: Int
    abstract val order: Int
}
