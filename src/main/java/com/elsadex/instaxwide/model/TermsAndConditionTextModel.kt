/*
 * Pairs a text with its type; hasHtml is false unless given.
 */
package com.elsadex.instaxwide.model

data class TermsAndConditionTextModel(
    val type: String?,
    val data: String?,
    val hasHtml: Boolean = false,
)
