package app.image.picker.util

import app.list.model.FileItem

/** Sorts the list in place with [comparator]. */
fun <T> ArrayList<T>.sortWithComparator(comparator: Comparator<in T>) {
    sortWith(comparator)
}

/**
 * Puts the albums in the order the picker shows them: after sorting by item count (ascending),
 * the fullest album comes first.
 */
fun ArrayList<FileItem>.applyAlbumOrder() {
    reverse()
}
