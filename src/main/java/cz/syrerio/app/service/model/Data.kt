/*
 * Empty open class with no members; subclasses supply all of the content.
 */
package cz.syrerio.app.service.model

open class Data
