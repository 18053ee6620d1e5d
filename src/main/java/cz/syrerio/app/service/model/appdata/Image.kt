/*
 * A SectionContent subtype that adds nothing and stays open for subclassing.
 */
package cz.syrerio.app.service.model.appdata

open class Image : SectionContent()
