/*
 * Lists Commessa items in RecyclerView rows and reports a tapped row with its item and adapter
 * position. Each holder keeps its last bound item, so the click listener set once in init always
 * acts on current data. Every row hides its checkbox and icon and shows either HTML from itemList
 * or plain ladeslav text.
 */
package it.calmerel.interventi.ui.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import it.calmerel.interventi.databinding.ItemActionBinding
import it.calmerel.interventi.models.Commessa

class CommesseAdapter(
    private val editAction: (Commessa, Int) -> Unit,
) :
    ListAdapter<Commessa, CommesseAdapter.ViewHolder>(object : DiffUtil.ItemCallback<Commessa>() {
        /**
         * Identity is full equality, so an item with any changed field is treated as a removal
         * plus an insertion, not an in-place update.
         */
        override fun areItemsTheSame(oldItem: Commessa, newItem: Commessa): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Commessa, newItem: Commessa): Boolean {
            return oldItem == newItem
        }
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemActionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ItemActionBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Null until the first bind, so a tap before then does nothing.
         */
        var currentItem: Commessa? = null

        init {
            binding.root.setOnClickListener {
                currentItem?.let {
                    // The position can be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed, and it is passed on unchanged.
                    editAction(it, bindingAdapterPosition)
                }
            }
        }

        fun bind(item: Commessa) {
            currentItem = item
            binding.apply {
                checkbox.visibility = View.GONE
                icon.visibility = View.GONE
                if (!item.itemList.isNullOrBlank()) {
                    text.text = Html.fromHtml(
                        (item.itemList ?: "").replace("\\n", "\n"),
                        Html.FROM_HTML_MODE_COMPACT,
                    )
                } else {
                    // Used when itemList is null, empty or only whitespace.
                    text.text = item.ladeslav ?: ""
                }
            }
        }
    }
}
