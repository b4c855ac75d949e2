/*
 * Robolectric tests that drive the list adapter and the cursor adapter through small concrete
 * subclasses. The list test runs one sequence of edits, a sort and filter queries, checking the
 * shown items after each step. It also attaches an observer that replays change notifications and
 * checks that they agree with the rows. The cursor test swaps, closes, invalidates and requeries
 * MatrixCursors under one adapter and checks counts, ids and items in each state.
 */
package com.base.ui.base;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrinor.R;
import com.selrinor.TestPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Wrapped in AppTheme so that anything resolved from the theme matches the app.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /** The caller's part of a list adapter: its rows, and its items' text for the filter. */
    static class Names extends BaseAdapter<String, Holder> {
        Names(Context context, List<String> names) {
            super(context, names);
            // Gives the filter each item's text; the items are already strings, so the cast
            // returns them unchanged.
            setObjectToStringConverter(value -> (String) value);
        }

        @Override
        public String getItemById(long id) {
            return null;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
        }

        /**
         * Reads back what the adapter currently shows, which under an active filter is the
         * filtered rows, not the full list.
         */
        List<String> items() {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                items.add(getItemAt(i));
            }
            return items;
        }

        /**
         * Filtering works off the main thread and publishes on the main looper, so the callback
         * only sets a flag and waitFor idles the looper until it flips; items are read only after
         * that.
         */
        List<String> filtered(String query) {
            boolean[] published = {false};
            getFilter().filter(query, count -> published[0] = true);
            assertTrue(TestPortal.waitFor(() -> published[0]));
            return items();
        }
    }

    /** Counts the rows as a RecyclerView would from the adapter's notifications, failing on one it can't apply. */
    static class Shown extends RecyclerView.AdapterDataObserver {
        final Names names;
        int count;

        /**
         * Starts from the count at registration, so each later notification is applied as a change
         * to it.
         */
        Shown(Names names) {
            this.names = names;
            count = names.getItemCount();
            names.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            count = names.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int start, int itemCount) {
            // An insert may land just past the last row, so start == count is allowed.
            assertTrue(start >= 0 && start <= count);
            count += itemCount;
        }

        @Override
        public void onItemRangeRemoved(int start, int itemCount) {
            // The whole removed range must lie inside the rows counted so far.
            assertTrue(start >= 0 && start + itemCount <= count);
            count -= itemCount;
        }
    }

    @Test
    public void listAdapter() {
        Names names = new Names(context, Arrays.asList("banana", "apple"));
        // Checked before any edit, so the nonzero value comes from construction alone.
        assertNotEquals(0, names.background);
        names.add("cherry pie", true);
        names.insert("date", 0, true);
        // banana, apple; add appends cherry pie, then insert puts date at 0, giving the four
        // listed.
        assertEquals(Arrays.asList("date", "banana", "apple", "cherry pie"), names.items());
        // Position 1 is banana; the next call removes by value, leaving apple and cherry pie, then
        // blue cheese is appended and the sort orders all three.
        names.remove(1, true);
        names.remove("date", true);
        names.addAll(Collections.singletonList("blue cheese"));
        names.sort(String::compareTo, true);
        assertEquals(Arrays.asList("apple", "blue cheese", "cherry pie"), names.items());

        // Matching ignores case, so BL finds blue cheese; ch may match anywhere, so blue cheese
        // counts through cheese, along with cherry pie.
        assertEquals(Arrays.asList("blue cheese"), names.filtered("BL"));
        assertEquals(Arrays.asList("blue cheese", "cherry pie"), names.filtered("ch"));
        // Edits with notify false under a filter go to the full list but not to the shown rows, so
        // the count stays 2 until the next filter run finds cheddar at the front and chai at the
        // end.
        names.add("chai", false);
        names.insert("cheddar", 0, false);
        assertEquals(2, names.getItemCount());
        assertEquals(Arrays.asList("cheddar", "blue cheese", "cherry pie", "chai"), names.filtered("ch"));
        assertEquals(Collections.emptyList(), names.filtered("x"));
        // An empty query matches all five items of the full list.
        assertEquals(5, names.filtered("").size());

        assertEquals(Arrays.asList("cherry pie"), names.filtered("pie"));
        // Registered while only cherry pie is shown, so the observer starts at 1.
        Shown shown = new Shown(names);
        // egg and fig join the full list without being shown; remove(0) acts on shown position 0,
        // cherry pie, and drops it from the full list too, as the list after clearFilter confirms.
        names.add("egg", true);
        names.insert("fig", 0, true);
        names.remove(0, true);
        assertEquals(Collections.emptyList(), names.items());
        assertEquals(0, shown.count);
        names.clearFilter();
        // The full list keeps its order: fig at 0, egg at the end, cherry pie gone; the observer
        // follows the return to 6 rows.
        assertEquals(Arrays.asList("fig", "cheddar", "apple", "blue cheese", "chai", "egg"), names.items());
        assertEquals(6, shown.count);
        names.clear(true);
        assertEquals(0, names.getItemCount());
    }

    /** The caller's part of a cursor adapter: an item read from the cursor, bound to a TextView. */
    static class Rows extends BaseCursorAdapter<String, Holder> {
        Rows(Cursor cursor) {
            super(cursor);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Holder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }

        @Override
        protected String buildItem(Holder holder, @NonNull Cursor cursor) {
            // The item is the name column of the row the cursor currently points at.
            return cursor.getString(cursor.getColumnIndexOrThrow("name"));
        }
    }

    /**
     * Row i gets _id 10 * (i + 1), so ids run 10, 20, 30 and on.
     */
    private static MatrixCursor cursor(String... names) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < names.length; i++) {
            cursor.addRow(new Object[]{10 * (i + 1), names[i]});
        }
        return cursor;
    }

    @Test
    public void cursorAdapter() {
        MatrixCursor first = cursor("Asha", "Ravi");
        Rows rows = new Rows(first);
        assertEquals(2, rows.getItemCount());
        // Ids come from the _id column: row 1 holds 20.
        assertEquals(20, rows.getItemId(1));
        assertEquals("Asha", rows.getItemAt(0));
        // A position past the last row gives null rather than throwing.
        assertNull(rows.getItemAt(5));
        Holder holder = rows.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding by position builds the item from row 1 and hands it to the item overload, which
        // sets the text.
        rows.onBindViewHolder(holder, 1);
        assertEquals("Ravi", ((TextView) holder.itemView).getText().toString());

        MatrixCursor second = cursor("Meera");
        // swapCursor hands back the old cursor without closing it; swapping in the cursor already
        // held returns null.
        assertSame(first, rows.swapCursor(second));
        assertFalse(first.isClosed());
        assertNull(rows.swapCursor(second));
        // changeCursor closes the cursor it replaces, here second, while first, kept open by the
        // swap, is usable again.
        rows.changeCursor(first);
        assertTrue(second.isClosed());
        assertEquals("Ravi", rows.getItemAt(1));

        // Deactivating invalidates first under the adapter: count and id fall to 0, items to null
        // and binding throws IllegalStateException; requery brings the rows back without a new
        // swap.
        first.deactivate();
        assertEquals(0, rows.getItemCount());
        assertEquals(0, rows.getItemId(0));
        assertNull(rows.getItemAt(0));
        try {
            rows.onBindViewHolder(holder, 0);
            fail();
        } catch (IllegalStateException expected) {
            // an invalidated cursor is not bound
        }
        first.requery();
        assertEquals("Asha", rows.getItemAt(0));

        // A null cursor, whether set later or given at construction, counts as empty.
        rows.changeCursor(null);
        assertEquals(0, new Rows(null).getItemCount());
        assertEquals(0, rows.getItemCount());
    }
}
