package app.settings.dialogs

/** Firmware update completion event with the program number. */
data class FwUpdateCompleteEvent(val fwProgramNumber: Int)
