/*
 * Permission outcomes, carrying the same allow and not_allow strings as DownloadPermission.
 */
package app.dialog.token

enum class PermissionStatus(val value: String) {
    ALLOW("allow"),
    NOT_ALLOW("not_allow")
}
