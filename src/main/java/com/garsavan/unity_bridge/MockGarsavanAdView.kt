/*
 * Shows a full-width green strip holding one large text label of the same fixed height; loadAd and
 * destroy only change that label's text.
 */
package com.garsavan.unity_bridge

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.random.Random

class MockGarsavanAdView(
  context: android.content.Context
) : FrameLayout(context) {

  companion object {
    private const val HEIGHT_PX = 50

    private const val TAG = "MockGarsavanAdView"
  }

  private val mockMaxAdView: TextView =
    TextView(context).apply {
      layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, HEIGHT_PX.toPx())
      textSize = 20f
    }

  init {
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, HEIGHT_PX.toPx())
    setBackgroundColor(Color.GREEN)
    addView(mockMaxAdView)
  }

  fun destroy() {
    mockMaxAdView.text = "DESTROYED"
  }

  fun loadAd() {
    // Random.nextInt(10) gives 0 through 9, so each load shows a single digit.
    mockMaxAdView.text = Random.nextInt(10).toString()
  }
}
