// Stands in for MaterialDrawer's slider view: its sticky footer, footer selection and item click listener
package com.mikepenz.materialdrawer.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import draweritems.DrawerItem

class MaterialDrawerSliderView(context: Context) : FrameLayout(context) {
    var stickyFooterView: ViewGroup? = null
    var stickyFooterDivider = false
    var currentStickyFooterSelection = -1
    var onDrawerItemClickListener: ((View, DrawerItem<*>, Int) -> Boolean)? = null
}
