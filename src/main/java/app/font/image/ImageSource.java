/*
 * Lists three origins an image can come from. As an enum, it serializes by constant name.
 */
package app.font.image;

import java.io.Serializable;

public enum ImageSource implements Serializable {
    FROM_MY_COLLECTION("from_mycollection"),
    FROM_CAMERA("from_camera"),
    FROM_GALLERY("from_gallery");
    ImageSource(String s) {
    }
}
