/*
 * An empty lambda that takes no arguments and returns Unit.
 */
package app.history.print

val NoOpCallbackAlt = {}
