/*
 * Holds one compile-time string constant, "login", in a companion object.
 */
package cz.syrerio.app.service.model

class CustomIntroPageType {

    companion object {
        const val LOGIN = "login"
    }

}
