/*
 * Event carrying a printer status, which may be null.
 */
package app.printer

import weldevik.info.PrinterStatus

data class PrinterInfoEvent(@JvmField val printerInfo: PrinterStatus?)
