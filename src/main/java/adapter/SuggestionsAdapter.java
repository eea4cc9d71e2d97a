/*
 * Backs the search view's suggestion list with an in-memory cursor. setSuggestions turns a string
 * list into a two-column MatrixCursor and swaps it in, and getSuggestion reads the text back by
 * position. Until the first setSuggestions call there is no cursor, so the list is empty.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import java.util.List;

/** The search view's query suggestions, one text row each. */
public class SuggestionsAdapter extends SimpleCursorAdapter {
    public static final String COLUMN = "suggestion";

    public SuggestionsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, null, new String[]{COLUMN}, new int[]{android.R.id.text1}, 0);
    }

    public void setSuggestions(List<String> suggestions) {
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, COLUMN});
        // The list index doubles as the _ID column that CursorAdapter requires.
        for (int i = 0; i < suggestions.size(); i++) cursor.addRow(new Object[]{i, suggestions.get(i)});
        changeCursor(cursor);
    }

    public String getSuggestion(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return cursor == null ? null : cursor.getString(cursor.getColumnIndexOrThrow(COLUMN));
    }
}
