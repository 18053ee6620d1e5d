/*
 * Integer constants for two menu layouts, with drawer as 0 and fullscreen as 1.
 */
package cz.syrerio.app.service.model

class MenuType {

    companion object {
        const val DRAWER = 0
        const val FULLSCREEN= 1
    }

}
