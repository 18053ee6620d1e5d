/*
 * Six compile-time string constants for field kinds: title, text, textarea, number, select and
 * checkbox.
 */
package cz.syrerio.app.service.model

class FieldType {

    companion object {
        const val TITLE = "title"
        const val TEXT = "text"
        const val TEXTAREA = "textarea"
        const val NUMBER = "number"
        const val SELECT = "select"
        const val CHECKBOX = "checkbox"
    }

}
