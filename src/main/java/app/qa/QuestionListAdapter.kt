/*
 * Shows questions in a recycler list, diffing updates through the question callback and forwarding
 * row and delete-button taps to the two callbacks given at construction.
 */
package app.qa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import model.QuestionItem
import com.soft24hours.dictionaries.dictionary27.R
import util.DateFormatter

class QuestionListAdapter(
    private val onItemClick: (QuestionItem) -> Unit,
    private val onDeleteClick: (QuestionItem) -> Unit
) : ListAdapter<QuestionItem, QuestionViewHolder>(QuestionDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        // Inflated with attachToRoot false, because the list attaches the view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.qa_list_questions_item_question, parent, false)
        return QuestionViewHolder(view, onItemClick, onDeleteClick)
    }

    /**
     * Sets the description, formatted date and summary, then attaches fresh click listeners on
     * every bind, so a recycled row reports the item now at its position, not the one it held
     * before.
     */
    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val item = getItem(position)

        holder.itemView.apply {
            findViewById<TextView>(R.id.textViewQADescription).text = item.info.description
            findViewById<TextView>(R.id.textViewQADate).text = DateFormatter.format(item.info.date)
            findViewById<TextView>(R.id.textViewQASummary).text = item.info.summary

            setOnClickListener { _ ->
                onItemClick(item)
            }

            findViewById<View>(R.id.buttonDelete).setOnClickListener {
                onDeleteClick(item)
            }
        }
    }

}
