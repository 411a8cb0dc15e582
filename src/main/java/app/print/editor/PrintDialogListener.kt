/*
 * Handles the print dialog's callbacks for the image editor. Cancel hides the collage freeze image
 * or the greeting zoom button, retry and a print result show it again, and dismiss clears the
 * printing flag. A print result also stores the copy count. On success it turns the editor's state
 * (icons, collage image states or seek bars, text entries and sticker names) into counters and
 * per-item analytics events, each sent only when QrPrintAnalytics is enabled. Every result then
 * logs a status-based screen event and the QR code input.
 */
package app.print.editor

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import text.style.ColorSource
import app.collage.CollageFragment
import app.card.print.GreetingPrintFragment
import app.print.qrcode.PrintTemplate as PrintType
import app.dialog.token.PrintFunction
import app.dialog.token.QrPrintAnalytics
import app.dialog.token.ShootMode
import app.dialog.token.StickerType
import app.dialog.token.TextAlign
import app.analytics.AnalyticsHolder
import app.dialog.ImageUtils.FilterMode as FilterType
import app.bluetooth.Status as PrintStatus
import printer.protocol.ResultCode
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CircularSeekBar
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

class PrintDialogListener(
  val activity: ImageEditorActivity
) : PrintDialogController.PrintControllerCallback {

  /**
   * Only CollageFragment and GreetingPrintFragment are handled; any other fragment type is left
   * untouched here and in onRetry and onPrintResult.
   */
  override fun onCancel() {
    val fragment = activity.printFragment
    if (fragment is CollageFragment) {
      fragment.hideFreezeImage()
    } else if (fragment is GreetingPrintFragment) {
      activity.hide(activity.findCachedViewById(R.id.btnZoom) as ImageView)
    }
  }

  override fun onRetry() {
    val fragment = activity.printFragment
    if (fragment is CollageFragment) {
      fragment.showFreezeImage()
    } else if (fragment is GreetingPrintFragment) {
      activity.show(activity.findCachedViewById(R.id.btnZoom) as ImageView)
    }
  }

  override fun onDismiss() {
    activity.isPrinting = false
  }

  override fun onPrintResult(userCopies: Int, status: PrintStatus?, weldevikErrorCode: ResultCode?) {
    val fragment = activity.printFragment
    if (fragment is CollageFragment) {
      fragment.showFreezeImage()
    } else if (fragment is GreetingPrintFragment) {
      activity.show(activity.findCachedViewById(R.id.btnZoom) as ImageView)
    }

    // A count of 0 is stored as 1, so 0 and 1 copies both leave pendingCount at 1.
    activity.pendingCount = if (userCopies == 0) 1 else userCopies

    // Only a successful print records edit statistics; any other status skips straight to the
    // status logging below.
    if (status == PrintStatus.OK) {
      // Prints started from the image history report PRINT_HISTORY whatever printType is; the same
      // choice is recomputed for the text and sticker events.
      val function = if (activity.isFromImageHistory) PrintFunction.PRINT_HISTORY else activity.toPrintMode(activity.printType)
      val textCount = activity.textAddedProperties.size
      var emojiCount = 0
      var seasonCount = 0
      var heartCount = 0
      var alphabetCount = 0
      var sketchCount = 0

      // Icon types 0 to 4 each feed one counter; any other type value is not counted.
      for (icon in activity.fgIconEditor.icons) {
        when (icon.iconType) {
          0 -> emojiCount++
          1 -> seasonCount++
          2 -> heartCount++
          3 -> alphabetCount++
          4 -> sketchCount++
        }
      }

      var stillCount = 0
      var videoCount = 0
      var zoomCount = 0
      var rotationCount = 0
      var brightnessCount = 0
      var contrastCount = 0
      var saturationCount = 0
      var monoCount = 0
      var sepiaCount = 0
      var autoCount = 0
      var noneCount = 0

      when (activity.printType) {
        PrintType.COLLAGE -> {
          // Every collage image counts each adjustment that differs from its default
          val collage = activity.printFragment as CollageFragment
          val imageViews = collage.imageViews
          val imageStates = collage.imageStates
          for (imageView in imageViews) {
            // An image without a stored state gives a null info. It then counts as video, every
            // null != 50 and != 0 check counts as changed, and no filter counter moves.
            val info = imageStates[imageView]
            if (info?.imageSource == ShootMode.STILL) {
              stillCount++
            } else {
              videoCount++
            }
            if (info?.contrast != 50) {
              contrastCount++
            }
            if (info?.brightness != 50) {
              brightnessCount++
            }
            if (info?.saturation != 50) {
              saturationCount++
            }
            // Rotation counts as changed when it is not 50, while scaling counts as changed when
            // it is not 0.
            if (info?.rotation != 50) {
              rotationCount++
            }
            if (info?.scaling != 0) {
              zoomCount++
            }
            when (info?.filter) {
              FilterType.MONOCHROME -> monoCount++
              FilterType.SEPIA -> sepiaCount++
              FilterType.NONE -> noneCount++
              FilterType.AUTO -> autoCount++
              else -> {}
            }
          }
        }
        else -> {
          // For a single image the counters are 0 or 1 flags; xor 1 turns 1 into 0 and 0 into 1,
          // so exactly one of still and video is 1.
          videoCount = if (activity.intent.getBooleanExtra("isExtractedFromVideo", false)) 1 else 0
          stillCount = videoCount xor 1
          // Zoom is flagged when colorIndex is non-zero, and the three correction flags are set
          // when their seek bars sit off 50.
          zoomCount = if (activity.colorIndex != 0) 1 else 0
          rotationCount = if (activity.rotationProgress != 50) 1 else 0
          brightnessCount = if ((activity.findCachedViewById(R.id.brightnessSeekbar) as CircularSeekBar).progress != 50) 1 else 0
          contrastCount = if ((activity.findCachedViewById(R.id.contrastSeekbar) as CircularSeekBar).progress != 50) 1 else 0
          saturationCount = if ((activity.findCachedViewById(R.id.saturationSeekbar) as CircularSeekBar).progress != 50) 1 else 0

          // Ordinals 0 to 3 set the none, mono, sepia or auto flag; any other ordinal leaves all
          // four at 0.
          when (activity.filterType.ordinal) {
            0 -> noneCount = 1
            1 -> monoCount = 1
            2 -> sepiaCount = 1
            3 -> autoCount = 1
          }
        }
      }

      val printId = activity.printSessionId
      // One image_edit event per successful print, carrying the session id and every counter
      // above.
      if (QrPrintAnalytics.getInstance().isEnabled) {
        val bundle = Bundle()
        bundle.putString("print_id", printId)
        bundle.putString("function", function.value)
        bundle.putInt("still_count", stillCount)
        bundle.putInt("video_count", videoCount)
        bundle.putInt("text_count", textCount)
        bundle.putInt("emoji_sticker_count", emojiCount)
        bundle.putInt("season_sticker_count", seasonCount)
        bundle.putInt("heart_sticker_count", heartCount)
        bundle.putInt("alphabet_sticker_count", alphabetCount)
        bundle.putInt("sketch_sticker_count", sketchCount)
        bundle.putInt("edit_zoom_count", zoomCount)
        bundle.putInt("edit_rotation_count", rotationCount)
        bundle.putInt("filter_mono_count", monoCount)
        bundle.putInt("filter_sepia_count", sepiaCount)
        bundle.putInt("filter_auto_count", autoCount)
        bundle.putInt("filter_none_count", noneCount)
        bundle.putInt("correction_brt_count", brightnessCount)
        bundle.putInt("correction_con_count", contrastCount)
        bundle.putInt("correction_sat_count", saturationCount)
        AnalyticsHolder.getInstance().logEvent("image_edit", bundle)
      }

      val textFunction = if (activity.isFromImageHistory) PrintFunction.PRINT_HISTORY else activity.toPrintMode(activity.printType)
      // Each text entry logs its own image_edit_with_text event, so three text boxes give three
      // events.
      for (properties in activity.textAddedProperties) {
        // Only START and END gravities map to LEFT and RIGHT; any other alignment value reports
        // CENTER.
        val textAlign = when (properties.alignment) {
          Gravity.START -> TextAlign.LEFT
          Gravity.END -> TextAlign.RIGHT
          else -> TextAlign.CENTER
        }
        val textShadow = if (properties.hasShadow) "on" else "off"
        // A color picked from the list reports its name, a dropper source reports "dropper" and
        // every other source reports "gradient"; the background color follows the same rule.
        val textColor = when (properties.textColorSource) {
          ColorSource.COLOR_LIST -> properties.textColorName
          ColorSource.IMAGE_DROPPER -> "dropper"
          else -> "gradient"
        }
        val bgColor = when (properties.textBGColorSource) {
          ColorSource.COLOR_LIST -> properties.textBGColorName
          ColorSource.IMAGE_DROPPER -> "dropper"
          else -> "gradient"
        }
        val font = properties.fontName

        val textPrintId = activity.printSessionId
        if (QrPrintAnalytics.getInstance().isEnabled) {
          val bundle = Bundle()
          bundle.putString("print_id", textPrintId)
          bundle.putString("function", textFunction.value)
          bundle.putString("text_color", textColor)
          bundle.putString("bg_color", bgColor)
          bundle.putString("font", font)
          bundle.putString("text_align", textAlign.output)
          bundle.putString("text_shadow", textShadow)
          AnalyticsHolder.getInstance().logEvent("image_edit_with_text", bundle)
        }
      }

      val stickerFunction = if (activity.isFromImageHistory) PrintFunction.PRINT_HISTORY else activity.toPrintMode(activity.printType)
      // A name without an underscore is matched whole, since substringBefore then returns the full
      // string; the zenvavel prefix maps to SKETCH and any unknown prefix falls back to SEASON.
      for (sticker in activity.imageProperties.stickerAddedNameList) {
        // Sticker names start with their category, e.g. "heart_..."
        val stickerType = when (sticker.substringBefore("_")) {
          "emoji" -> StickerType.EMOJI
          "season" -> StickerType.SEASON
          "heart" -> StickerType.HEART
          "alphabet" -> StickerType.ALPHABET
          "zenvavel" -> StickerType.SKETCH
          else -> StickerType.SEASON
        }

        val stickerPrintId = activity.printSessionId
        if (QrPrintAnalytics.getInstance().isEnabled) {
          val bundle = Bundle()
          bundle.putString("print_id", stickerPrintId)
          bundle.putString("function", stickerFunction.value)
          bundle.putString("sticker_type", stickerType.value)
          // Only season, heart and alphabet stickers carry the full name as sticker_id; emoji and
          // sketch events omit it.
          when (stickerType.value) {
            "season", "heart", "alphabet" -> bundle.putString("sticker_id", sticker)
          }
          AnalyticsHolder.getInstance().logEvent("image_edit_with_sticker", bundle)
        }
      }
    }

    // The screen comes from the activity's defaultPrintType, not from this print's printType.
    val analyticsScreen = ImageEditorActivity.defaultPrintType
    // A null status is only handled as OK or WELDEVIK_ERROR; any other null reaches status!! and
    // throws. WELDEVIK_ERROR with no code gives "failure_null".
    val printStatus = if (status != PrintStatus.WELDEVIK_ERROR) {
      if (status == PrintStatus.OK) {
        "success"
      } else {
        "failure_${status!!.code}"
      }
    } else {
      "failure_${weldevikErrorCode?.code}"
    }

    // Only a success with ordinal 1 to 4 gets an event name; every failure, and ordinal 0 or above
    // 4, yields an empty string.
    val eventName: String = when (analyticsScreen.ordinal) {
      1 -> if (printStatus == "success") "simple_print_success" else ""
      2 -> if (printStatus == "success") "greeting_print_success" else ""
      3 -> if (printStatus == "success") "collage_print_success" else ""
      4 -> if (printStatus == "success") "fg_print_success" else ""
      else -> ""
    }

    // logScreenEvent is called on every result, with an empty name too.
    AnalyticsHolder.getInstance().logScreenEvent(eventName)
    // A QR preview logs its template code and needs qrProperties to be set; without a preview -1
    // is logged.
    if (activity.qrPreviewView != null) {
      QrPrintAnalytics.getInstance().logQrCodeInput(activity.qrProperties!!.printType.code)
    } else {
      QrPrintAnalytics.getInstance().logQrCodeInput(-1)
    }
  }
}
