package app.print.editor

/** The print controller's other name in the print chain. */
typealias PrintController = PrintDialogController
