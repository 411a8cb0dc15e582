/*
 * Backup completion response; expiredDateTime stays an unparsed string here.
 */
package com.elsadex.instaxwide.api.responsemodel

data class BackupCompletedResponse(
    val restorePassword: String,
    val expiredDateTime: String
)
