/*
 * Pairs an integer app code with one Language value, using data-class equality.
 */
package cz.syrerio.app.service.model

data class AppLanguage(val appCode: Int, val language: Language)
