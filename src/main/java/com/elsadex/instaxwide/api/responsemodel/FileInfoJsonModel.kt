/*
 * Gson maps the snake_case property names directly as JSON keys.
 */
package com.elsadex.instaxwide.api.responsemodel

import com.elsadex.instaxwide.model.BackupDataModel

data class FileInfoJsonModel(val primary_file_key: String, val file_keys: List<BackupDataModel>)
