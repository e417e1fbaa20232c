/*
 * Takes a View in its constructor but neither stores it nor declares any members.
 */
package com.cynenix.qz.utils

import android.view.View

class ViewHelper(view: View) {
}
