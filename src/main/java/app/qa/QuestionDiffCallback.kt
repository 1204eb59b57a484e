/*
 * Lets the list diff match questions by their info id and treat them as unchanged only when the
 * whole item is equal.
 */
package app.qa

import androidx.recyclerview.widget.DiffUtil
import model.QuestionItem

class QuestionDiffCallback : DiffUtil.ItemCallback<QuestionItem>() {

    override fun areItemsTheSame(oldItem: QuestionItem, newItem: QuestionItem): Boolean {
        return oldItem.info.id == newItem.info.id
    }

    override fun areContentsTheSame(oldItem: QuestionItem, newItem: QuestionItem): Boolean {
        return oldItem == newItem
    }
}
