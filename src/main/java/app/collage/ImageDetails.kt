/*
 * Holds one image's editing state: its Uri, filter, adjustment values, shoot source and a 3x3
 * matrix kept as nine floats. @JvmOverloads lets Java callers pass only the Uri and take the
 * defaults.
 */
package app.collage

import android.net.Uri
import app.dialog.ImageUtils
import app.dialog.token.ShootMode

data class  ImageDetails @JvmOverloads constructor(var uri: Uri,
                         var filter: ImageUtils.FilterMode = ImageUtils.FilterMode.NONE,
                         var brightness: Int = 50,
                         var contrast: Int = 50,
                         var saturation: Int = 50,
                         var rotation: Int = 50,
                         var scaling: Int = 0,
                         var imageSource: ShootMode = ShootMode.STILL,
                         var imageMatrixFloatArray:FloatArray = FloatArray(9)
                         )
