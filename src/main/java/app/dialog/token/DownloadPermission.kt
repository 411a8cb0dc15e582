/*
 * Download permission choices, whose value goes into the upload success event.
 */
package app.dialog.token

enum class DownloadPermission(val value: String) {
    ALLOW("allow"),
    NOT_ALLOW("not_allow")
}
