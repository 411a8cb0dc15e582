package app.api

import app.dialog.ResultCode

/** An upload that runs once RegistrationService has a token: invoked with the token result. */
interface UploadTask : (ResultCode, String?) -> Unit
