/*
 * Base type for search events; it declares no members.
 */
package events

abstract class SearchEvent
