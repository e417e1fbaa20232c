/*
 * Wraps a single required Boolean flag named success.
 */
package com.cynenix.qz.bean

data class SuccessfulBean(
    val success: Boolean
)
