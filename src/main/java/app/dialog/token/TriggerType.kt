/*
 * Trigger kinds, each exposing a lowercase label, including NOT_USED.
 */
package app.dialog.token

enum class TriggerType(label: String) {
    WEB("web"),
    SOUND("sound"),
    LOCATION("location"),
    MESSAGE("message"),
    NOT_USED("not_used");

    val label: String = label
}
