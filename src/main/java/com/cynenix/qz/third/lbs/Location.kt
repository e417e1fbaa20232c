/*
 * Holds one location fix: accuracy status as text, longitude, latitude and address.
 */
package com.cynenix.qz.third.lbs

class Location(
    val status: String,
    val longitude: Double,
    val latitude: Double,
    val address: String
)
