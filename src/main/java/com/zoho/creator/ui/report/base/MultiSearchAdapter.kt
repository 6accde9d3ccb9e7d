package com.zoho.creator.ui.report.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.report.ZCColumn

/**
 * The fields of a report's search, each with its condition and, for a field searched by its parts
 * (a name, an address), the conditions of its parts. A tap on a field is handed to onColumnClick
 * with its position.
 */
class MultiSearchAdapter(private val columns: List<ZCColumn>, private val onColumnClick: (Int) -> Unit) :
        RecyclerView.Adapter<MultiSearchAdapter.MultiSearchItemViewHolder>() {

    class MultiSearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fieldNameTextView: TextView = itemView.findViewById(R.id.multisearch_fieldname_textview)
        val conditionTextView: TextView = itemView.findViewById(R.id.multisearch_condition_textview)
        val subfieldConditionListContainer: LinearLayout = itemView.findViewById(R.id.multisearch_subfield_conditions_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiSearchItemViewHolder {
        return MultiSearchItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.multisearch_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: MultiSearchItemViewHolder, position: Int) {
        val column = columns[position]
        val context = holder.itemView.context
        holder.fieldNameTextView.text = column.displayName
        val condition = ZCViewUtil.getSearchValueWithOperator(context, column, true)
        holder.conditionTextView.text = condition
        holder.conditionTextView.visibility = if (condition.isEmpty()) View.GONE else View.VISIBLE
        ZCViewUtil.setSubfieldConditionsInLayout(context, holder.subfieldConditionListContainer, column, null)
        holder.itemView.setOnClickListener { onColumnClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int {
        return columns.size
    }
}
