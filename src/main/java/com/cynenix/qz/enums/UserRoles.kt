/*
 * Maps role strings to UserRoles; parseUserRoles matches exactly and case-sensitively, returning
 * UNKNOWEN for any other input.
 */
package com.cynenix.qz.enums

enum class UserRoles(val role: String) {
    UNKNOWEN(""),
    USER("user"),
    VISITOR("visitor"),
    ADMIN("admin"),
    SUPPLIER("supplier")
}

fun parseUserRoles(role: String) = when(role) {
    "supplier" -> UserRoles.SUPPLIER
    "user" -> UserRoles.USER
    "admin" -> UserRoles.ADMIN
    "visitor" -> UserRoles.VISITOR
    else -> UserRoles.UNKNOWEN
}
