/*
 * Row holder for a question view, keeping the item tap and delete tap callbacks.
 */
package app.qa

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import model.QuestionItem

class QuestionViewHolder(
    itemView: View,
    private val onItemClick: (QuestionItem) -> Unit,
    private val onDeleteClick: (QuestionItem) -> Unit
) : RecyclerView.ViewHolder(itemView)
