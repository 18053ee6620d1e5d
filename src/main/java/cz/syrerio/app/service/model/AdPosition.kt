/*
 * Two compile-time string constants, "top" and "bottom", in a companion object.
 */
package cz.syrerio.app.service.model

class AdPosition {

    companion object {
        const val TOP = "top"
        const val BOTTOM = "bottom"
    }

}
