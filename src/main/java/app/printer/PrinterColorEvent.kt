/*
 * Event that carries a printer color value as an Int.
 */
package app.printer

data class PrinterColorEvent(@JvmField val printerColor: Int)
