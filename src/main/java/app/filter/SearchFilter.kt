/*
 * Filters the results of two kinds of adapter, and the constructor used fixes the mode. Mode 0
 * runs a suggestions query into a Cursor and swaps it into the adapter. Mode 1 keeps the
 * DocumentOwner items whose name contains the query, ignoring case, and hands that list back.
 * Android's Filter runs performFiltering on a worker thread and publishResults on the UI thread.
 * The no-argument constructor leaves `owner` null, so it must be set before filtering.
 */
package app.filter

import android.database.Cursor
import android.util.Log
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import app.adapter.DocumentOwner
import app.model.EditableMediaItem
import app.widget.SuggestionsAdapter
import java.util.Locale

class SearchFilter : Filter {

    val mode: Int
    /**
     * In mode 0 the same owner is cast to both SuggestionsAdapter and CursorListAdapter. In mode 1
     * it is cast to DocumentOwner.
     */
    var owner: Filterable? = null

    constructor() {
        mode = 0
    }

    constructor(owner: DocumentOwner) {
        mode = 1
        this.owner = owner
    }


    public override fun performFiltering(constraint: CharSequence?): FilterResults {
        return when (mode) {
            0 -> {
                val self = owner as SuggestionsAdapter
                val anchor: View = self.anchor
                // A null constraint is queried as an empty string.
                val query = constraint?.toString() ?: ""
                // the query only runs while the anchor view is actually shown
                val cursor = if (anchor.visibility == View.VISIBLE && anchor.windowVisibility == View.VISIBLE) {
                    try {
                        // reads the count once before the cursor is handed over
                        self.query(self.filterQuery, query)?.apply { count }
                    } catch (ex: RuntimeException) {
                        Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", ex)
                        null
                    }
                } else {
                    null
                }
                // If there is no cursor (query skipped, null or threw), the result is count 0 with
                // null values, which publishResults then ignores.
                FilterResults().apply {
                    if (cursor != null) {
                        count = cursor.count
                        values = cursor
                    } else {
                        count = 0
                        values = null
                    }
                }
            }
            else -> {
                val self = owner as DocumentOwner
                // Mode 1 needs a non-null constraint; a null one throws here.
                val charString = constraint!!.toString()
                val filteredList = ArrayList<EditableMediaItem>()
                val result: Any?
                if (charString.isEmpty()) {
                    // An empty query returns the owner's own item list, not a copy.
                    result = self.items
                } else {
                    for (item in self.items) {
                        // For example, query "Ab" matches "Tabla" and "ABBA" but not "Bad".
                        if ((item.name as String).lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))) filteredList.add(item)
                    }
                    result = filteredList
                }
                FilterResults().apply {
                    values = result
                }
            }
        }
    }

    public override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        when (mode) {
            0 -> {
                val self = owner as CursorListAdapter
                val oldCursor = self.cursor
                // return processed results to the original object
                results.values?.takeIf { it !== oldCursor }?.apply {
                    self.changeCursor(this as Cursor)
                }
            }
            else -> {
                // Throws for a null constraint, which matches the precondition in
                // performFiltering.
                constraint!!
                val self = owner as DocumentOwner
                // return processed results to the original object
                self.filtered = results.values as List<EditableMediaItem>
                // Refreshes the owner only after the filtered list has been replaced.
                self.notifyChanged()
            }
        }
    }

    override fun convertResultToString(resultValue: Any?): CharSequence? {
        return when (mode) {
            // In mode 0 the owner's convertCursor turns the selected cursor row into the
            // suggestion text.
            0 -> (owner as CursorListAdapter).convertCursor(resultValue as Cursor?)
            else -> super.convertResultToString(resultValue)
        }
    }
}
