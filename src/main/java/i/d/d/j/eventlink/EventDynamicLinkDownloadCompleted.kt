package i.d.d.j.eventlink

/** Event with the result of a dynamic link download.*/
data class EventDynamicLinkDownloadCompleted(val isSuccess: Boolean = true)
