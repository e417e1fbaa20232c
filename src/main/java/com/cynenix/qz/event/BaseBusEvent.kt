/*
 * Empty open base class that every shown event class extends.
 */
package com.cynenix.qz.event

open class BaseBusEvent {
}
