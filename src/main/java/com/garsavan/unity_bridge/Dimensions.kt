package com.garsavan.unity_bridge

import android.content.res.Resources

/**
 * Converts dp to px with the display's density.
 */
internal fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
