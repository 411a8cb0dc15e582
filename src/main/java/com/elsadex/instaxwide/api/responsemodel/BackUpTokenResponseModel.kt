/*
 * Response carrying a store token, matched by Gson to key storeToken.
 */
package com.elsadex.instaxwide.api.responsemodel

data class BackUpTokenResponseModel(
    val storeToken: String
)
