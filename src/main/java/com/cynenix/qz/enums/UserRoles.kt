package com.cynenix.qz.enums

/**
 * parseUserRoles matches literals, not role, so update both when adding a role.
 */
enum class UserRoles(val role: String) {
    UNKNOWEN(""),
    USER("user"),
    VISITOR("visitor"),
    ADMIN("admin"),
    SUPPLIER("supplier")
}
