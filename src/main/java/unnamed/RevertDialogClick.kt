package unnamed

/** The revert dialog uses the same buttons as the delete dialog: 0 (yes) starts, 1 (no) stops. */
typealias RevertDialogClick = DeleteDialogClick
