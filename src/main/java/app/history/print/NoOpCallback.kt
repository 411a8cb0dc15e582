/*
 * An empty no-argument lambda, used as the dismiss action after the region-mismatch dialog.
 */
package app.history.print

val NoOpCallback = {}
