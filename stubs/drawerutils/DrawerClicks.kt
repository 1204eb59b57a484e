// Stands in for MaterialDrawer's footer click handling: selects the clicked footer view and, if asked, fires the item listener
package drawerutils

import android.view.View
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import draweritems.DrawerItem

object DrawerClicks {
    @JvmStatic
    fun onFooterItemClick(slider: MaterialDrawerSliderView, item: DrawerItem<*>, view: View, fireOnClick: Boolean?) {
        val footer = slider.stickyFooterView!!
        for (i in 0 until footer.childCount) footer.getChildAt(i).isSelected = footer.getChildAt(i) === view
        slider.currentStickyFooterSelection = footer.indexOfChild(view)
        if (fireOnClick == true) slider.onDrawerItemClickListener?.invoke(view, item, -1)
    }
}
