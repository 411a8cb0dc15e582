package i.d.d.j.eventlink

/** Event carrying a dynamic link.*/
data class EventDynamicLink(val dynamicLink: String? = null)
