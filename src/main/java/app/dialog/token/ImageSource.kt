/*
 * Where an image came from, with each case carrying a lowercase string value.
 */
package app.dialog.token

enum class ImageSource(val value: String) {
    CAMERA("camera"),
    PHOTO("photo"),
    COLLECTION("collection")
}
