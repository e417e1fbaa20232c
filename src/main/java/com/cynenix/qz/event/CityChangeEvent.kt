package com.cynenix.qz.event

/**
 * 描述: 城市切换event
 */
class CityChangeEvent : BaseBusEvent() {
}
