/*
 * Gives DeferredAction a second name in the callbacks package.
 */
package callbacks

typealias StatelessCallback = app.ui.fragments.DeferredAction
