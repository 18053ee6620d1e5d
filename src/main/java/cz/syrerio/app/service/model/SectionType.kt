/*
 * Eleven compile-time string keys for section kinds; each value is a lowercase word except
 * MY_PROGRAM, which is camelCase "myProgram".
 */
package cz.syrerio.app.service.model

class SectionType {

    companion object {
        const val CUSTOM = "custom"
        const val PAGE = "page"
        const val ARTICLES = "articles"
        const val PROGRAM = "program"
        const val MY_PROGRAM = "myProgram"
        const val GALLERY = "gallery"
        const val RSS = "rss"
        const val LINK = "link"
        const val GPS = "gps"
        const val QR = "qr"
        const val FORM = "form"
    }

}
