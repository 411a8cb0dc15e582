package app.api.callback

/** The restore screen's name for the `restore` answer's listener, app.net.callback.w0.RestoreTokenCallback. */
typealias RestoreTokenListener = app.net.callback.w0.RestoreTokenCallback
