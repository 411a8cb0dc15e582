package app.topscreen.actions

import i.d.lut.LutProcessor
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

/**
 * Releases the loaded LUT of the LutProcessor and invokes the garbage collector.
 */
internal class CacheCleanupThread : Thread() {
  override fun run() {
    // The flag is true only while loaded and lut are cleared, and goes false before System.gc()
    // runs.
    TopScreenActivity.isLutLoading = true
    LutProcessor.getInstance().apply {
      loaded = false
      lut = null
      TopScreenActivity.isLutLoading = false
    }
    System.gc()
  }
}
