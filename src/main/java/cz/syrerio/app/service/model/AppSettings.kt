/*
 * Empty open Serializable base; subclasses inherit serializability and add their own fields.
 */
package cz.syrerio.app.service.model

import java.io.Serializable

open class AppSettings: Serializable
