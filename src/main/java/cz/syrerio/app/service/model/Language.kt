/*
 * Seven language constants; reordering them changes their ordinals and compareTo results.
 */
package cz.syrerio.app.service.model

enum class Language {
    CS,
    SK,
    EN,
    RU,
    VI,
    PL,
    ES
}
