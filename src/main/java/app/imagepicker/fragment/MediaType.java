/*
 * Lists the three choices of media a picker can be set to show.
 */
package app.imagepicker.fragment;

public enum MediaType {
    IMAGE_ONLY, VIDEO_ONLY, IMAGE_AND_VIDEO
}
