/*
 * Holds one compile-time string constant, "loggedIn", in a companion object.
 */
package cz.syrerio.app.service.model

class Cookie {

    companion object {
        const val LOGGED_IN = "loggedIn"
    }

}
