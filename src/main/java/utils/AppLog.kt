/*
 * AppLog is another name for logging.Logger.
 */
package utils

typealias AppLog = logging.Logger
