// Stands in for FastAdapter's view listeners that hand a row's long click or touch to its hook
package listeners

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hooks.LongClickHook
import hooks.TouchHook

class HookLongClickListener(private val holder: RecyclerView.ViewHolder, private val hook: LongClickHook) : View.OnLongClickListener {
    override fun onLongClick(v: View) = hook.onLongClick(v, holder)
}

class HookTouchListener(private val holder: RecyclerView.ViewHolder, private val hook: TouchHook) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent) = hook.onTouch(v, event, holder)
}
