package app.print.editor

/** The editor's bottom menu and its option panel, under the names their helpers use. */
typealias EditFragment = BottomMenuFragment
typealias CorrectionPanel = EditCorrectionMenu
