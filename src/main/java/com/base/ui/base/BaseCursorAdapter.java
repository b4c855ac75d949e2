package com.base.ui.base;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.base.interfaces.OnItemClickedListener;

/**
 * Shows the rows of a Cursor. Item ids come from its _id column, so every cursor used here must
 * include _id.
 */
public abstract class BaseCursorAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Keeps isValid in step with the cursor: a change marks it valid, and invalidation hides all
     * rows.
     */
    private final DataSetObserver observer = new AdapterDataSetObserver();
    protected OnItemClickedListener listener;
    private boolean isValid;
    private Cursor cursor;

    public BaseCursorAdapter(@Nullable Cursor cursor) {
        init(cursor);
    }

    public BaseCursorAdapter() {
        this(null);
    }

    /**
     * Called when the the adapter wants to bind a ViewHolder. This wil <b>only</b> be called if
     * {@link BaseCursorAdapter#getItemCount()} <b>and</b> {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}
     * was called before.
     *
     * @param holder the ViewHolder to bind
     * @param item   the newly retrieved item
     */
    public abstract void onBindViewHolder(VH holder, T item);

    /**
     * Create a new item for the {@link BaseCursorAdapter#onBindViewHolder(RecyclerView.ViewHolder, Object)}.
     * This method can assume that the cursor is valid and can be used to read the item.
     *
     * @param cursor the cursor to read the data from
     * @param holder the ViewHolder the item is built for, or null when the item is not being bound
     * @return a new item or null if an item couldn't be created
     */
    protected abstract T buildItem(@Nullable VH holder, @NonNull Cursor cursor);

    public void setOnItemClickedListener(@Nullable OnItemClickedListener listener) {
        this.listener = listener;
    }

    private void init(@Nullable Cursor cursor) {
        this.cursor = cursor;
        if (this.cursor != null) {
            isValid = true;
            this.cursor.registerDataSetObserver(observer);
        }

        // Stable ids let RecyclerView match rows across notifyDataSetChanged. They depend on
        // getItemId reading _id.
        setHasStableIds(true);
    }

    @Nullable
    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Unlike swapCursor, this closes the previous cursor. Passing the current cursor again returns
     * null, so nothing is closed.
     */
    public void changeCursor(@Nullable Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);

        if (oldCursor != null && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    /**
     * Swap the current {@link Cursor} for the new one.
     *
     * @param cursor the new one that must uphold the same rules as {@link #changeCursor(Cursor)}
     * @return the previous cursor or null if the same cursor is passed or the current cursor is null
     */
    @Nullable
    public Cursor swapCursor(@Nullable Cursor cursor) {

        // No reason to swap same ones...
        if (cursor == this.cursor) {
            return null;
        }

        Cursor old = this.cursor;
        if (old != null) {
            // Stop observing the old cursor, since the caller may now close it.
            old.unregisterDataSetObserver(observer);
        }

        this.cursor = cursor;
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(observer);
        }

        // A null cursor shows 0 items.
        isValid = this.cursor != null;

        notifyDataSetChanged();

        return old;
    }

    @Override
    public int getItemCount() {
        return isActiveCursor() ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when no row can be read. A cursor without _id makes getColumnIndexOrThrow
        // throw.
        return isActiveCursor() && cursor.moveToPosition(position) ?
                cursor.getLong(cursor.getColumnIndexOrThrow("_id")) :
                0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!isActiveCursor()) {
            // getItemCount is 0 for an inactive cursor, so a bind here means the adapter's state
            // is out of step.
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        onBindViewHolder(holder, buildItem(holder, cursor));
    }

    /**
     * @param position the position to retrieve the item at
     * @return the item at the position or null if no item could be retrieved
     */
    @Nullable
    public T getItemAt(int position) {
        // buildItem gets a null holder because nothing is bound. This moves the shared cursor to
        // the given position.
        return isActiveCursor() && cursor.moveToPosition(position) ?
                buildItem(null, cursor) :
                null;
    }

    protected boolean isActiveCursor() {
        return isValid && cursor != null;
    }

    public void onDestroy() {
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            isValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            isValid = false;
            notifyDataSetChanged();
        }
    }
}
