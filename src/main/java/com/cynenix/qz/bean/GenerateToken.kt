/*
 * Wraps a single required token string in an immutable data class.
 */
package com.cynenix.qz.bean

data class GenerateToken(
                    val token: String
                    )
