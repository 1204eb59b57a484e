// Stands in for FastAdapter's click, long-click and touch event hooks
package hooks

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eventhook.ViewEventHook

interface ClickHook : ViewEventHook {
    fun onClick(v: View, holder: RecyclerView.ViewHolder)
}

interface LongClickHook : ViewEventHook {
    fun onLongClick(v: View, holder: RecyclerView.ViewHolder): Boolean
}

interface TouchHook : ViewEventHook {
    fun onTouch(v: View, event: MotionEvent, holder: RecyclerView.ViewHolder): Boolean
}
