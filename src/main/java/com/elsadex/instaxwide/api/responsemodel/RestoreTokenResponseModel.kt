/*
 * Response carrying a restore token, matched to key restoreToken.
 */
package com.elsadex.instaxwide.api.responsemodel

data class RestoreTokenResponseModel(
    val restoreToken: String
)
