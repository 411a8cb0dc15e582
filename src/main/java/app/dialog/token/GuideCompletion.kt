/*
 * Still and video completion kinds, each built from a string.
 */
package app.dialog.token

enum class GuideCompletion(value: String) {
    STILL("still"),
    VIDEO("video")
}
