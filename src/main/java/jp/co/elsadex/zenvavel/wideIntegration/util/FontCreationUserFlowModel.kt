/*
 * Holds, in serializable form, the chosen image source for the logo and the composite image, plus
 * the stamp color.
 */
package jp.co.elsadex.zenvavel.wideIntegration.util

import app.font.image.ImageSource
import java.io.Serializable

class FontCreationUserFlowModel (
    var logoSource: ImageSource = ImageSource.FROM_CAMERA,
    var compositeImageSource: ImageSource = ImageSource.FROM_CAMERA,
    var stampColor: String = "none",
) : Serializable
