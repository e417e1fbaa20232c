/*
 * Pairs a week string with a date string; both must be given.
 */
package com.cynenix.qz.bean

data class MovieShowDateBean(
                             val week: String,
                             val date: String
                             )
