/*
 * LogMessage is another name for DeferredAction and adds no type of its own.
 */
package logmessages

typealias LogMessage = app.ui.fragments.DeferredAction
