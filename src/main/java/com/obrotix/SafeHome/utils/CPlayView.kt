package com.obrotix.SafeHome.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Shows a device's live video; the intercom SDK draws the picture into it.
 */
class CPlayView(context: Context, attrs: AttributeSet?) : View(context, attrs)
