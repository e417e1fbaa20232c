package com.cynenix.qz.weight.decoration

/** 列表分割线：即 androidx 的 DividerItemDecoration。 */
typealias DividerItemDecoration = androidx.recyclerview.widget.DividerItemDecoration
