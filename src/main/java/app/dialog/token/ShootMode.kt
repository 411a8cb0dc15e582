package app.dialog.token

/** The shot kind of a picked photo (still or video frame) goes by both names. */
typealias ShootMode = GuideCompletion
