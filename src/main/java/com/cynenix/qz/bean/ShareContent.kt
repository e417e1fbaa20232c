/*
 * Holds seven share-related strings; only movieUrl and movieName may be null.
 */
package com.cynenix.qz.bean

data class ShareContent(
                        val posterUrl: String,
                        val qrCodeUrl: String,
                        val movieUrl: String?,
                        val movieName: String?,
                        val invitationCode: String,
                        val title: String,
                        val desc: String
                        )
