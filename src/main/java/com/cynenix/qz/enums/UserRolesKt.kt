@file:JvmName("UserRolesKt")

package com.cynenix.qz.enums

/**
 * Matching is exact and case-sensitive; any other string gives UNKNOWEN.
 */
fun parseUserRoles(role: String) = when(role) {
    "supplier" -> UserRoles.SUPPLIER
    "user" -> UserRoles.USER
    "admin" -> UserRoles.ADMIN
    "visitor" -> UserRoles.VISITOR
    else -> UserRoles.UNKNOWEN
}
