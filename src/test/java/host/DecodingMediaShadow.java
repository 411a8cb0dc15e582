package host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MediaStore.Images.Media.getBitmap as Android does it (decodes the uri's stream); Robolectric's
 * own shadow hands back a blank 100x100 bitmap instead of the photo.
 */
@Implements(MediaStore.Images.Media.class)
public class DecodingMediaShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
