/*
 * An empty no-argument lambda, used as the dismiss action for the upload-failure dialog.
 */
package app.history.print

val NoOpDismissAction = {}
