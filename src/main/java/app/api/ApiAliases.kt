package app.api

/** The handlers' `ApiManager` and the callers' `ApiClient2` are the one web API client, ApiClient. */
typealias ApiManager = ApiClient
typealias ApiClient2 = ApiClient
