/*
 * RecyclerView adapter over an in-memory list that can be narrowed by a text prefix filter. The
 * adapter displays the items in values. Once filtering starts, originalValues holds the full list,
 * add, insert, addAll, clear and sort act on it, and values holds the last filtered result. A lock
 * guards both lists because Filter runs performFiltering on a worker thread. clearFilter restores
 * the full list and ends filtered mode.
 */
package com.base.ui.base;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Filter;

import com.base.interfaces.OnItemClickedListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Object lock = new Object();
    protected ArrayList<T> values = new ArrayList<>(0);
    /**
     * Null unless a filter has run; whether it is set decides which list the mutators write to and
     * whether add and insert notify.
     */
    protected ArrayList<T> originalValues;
    protected OnItemClickedListener<T> listener;
    /**
     * Resource id of the theme's selectableItemBackground, resolved once in init and available to
     * subclasses.
     */
    protected @DrawableRes
    int background;
    private ObjectToStringConverter<T> converter;
    private ArrayFilter filter;


    public BaseAdapter(@NonNull Context context, @Nullable List<T> values) {
        init(context, values);
    }

    public BaseAdapter(@NonNull Context context) {
        this(context, null);
    }

    public void setOnItemClickedListener(@Nullable OnItemClickedListener<T> listener) {
        this.listener = listener;
    }

    private void init(Context context, List<T> values) {
        TypedValue outValue = new TypedValue();
        // Passing true follows references, so resourceId holds the drawable id rather than an
        // attribute reference.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        background = outValue.resourceId;

        if (values != null) {
            // Initial items are added without notifying, since the adapter can't yet be attached
            // during construction.
            addAll(values, false);
        }
    }

    @Nullable
    public abstract T getItemById(long id);

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

    /**
     * Returns item at position
     *
     * @param position the position
     */
    public T getItemAt(int position) {
        return values.get(position);
    }

    public void addAll(@NonNull Collection<? extends T> collection) {
        addAll(collection, true);
    }

    public void addAll(@NonNull Collection<? extends T> collection, boolean notify) {
        synchronized (lock) {
            // While filtered, new items go only to the full list and stay hidden until the filter
            // reruns or is cleared; a notify still refreshes the current view.
            if (originalValues != null) {
                originalValues.addAll(collection);
            } else {
                values.addAll(collection);
            }
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void add(@NonNull T object, boolean notify) {
        synchronized (lock) {
            if (originalValues != null) {
                originalValues.add(object);
            } else {
                values.add(object);
            }
        }

        int position = values.indexOf(object);

        // In filtered mode the displayed list did not change, so no insert is signalled.
        if (notify && originalValues == null) {
            notifyItemInserted(position);
        }
    }

    public void insert(@NonNull T object, int index, boolean notify) {
        synchronized (lock) {
            if (originalValues != null) {
                originalValues.add(index, object);
            } else {
                values.add(index, object);
            }
        }

        if (notify && originalValues == null) {
            notifyItemInserted(index);
        }
    }

    public void remove(int position, boolean notify) {
        // The position refers to the displayed list, so under a filter it picks a visible item,
        // which is then removed from both lists.
        remove(values.get(position), notify);
    }

    public void remove(@NonNull T object, boolean notify) {

        // The displayed position is taken before removal; an object not currently displayed gives
        // -1 and no notify, but it is still removed from the full list.
        int position = values.indexOf(object);

        synchronized (lock) {
            if (originalValues != null) {
                originalValues.remove(object);
            }
            values.remove(object);
        }

        if (notify && position >= 0) {
            notifyItemRemoved(position);
        }
    }

    public void clear(boolean notify) {
        synchronized (lock) {
            if (originalValues != null) {
                originalValues.clear();
            } else {
                values.clear();
            }
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Restores the full list as displayed and drops the filter instance, so getFilter later builds
     * a fresh one and the next filtering pass takes a new snapshot.
     */
    public void clearFilter() {
        synchronized (lock) {
            if (originalValues != null) {
                values = originalValues;
            }
            originalValues = null;
            filter = null;
        }
        notifyDataSetChanged();
    }

    public void sort(Comparator<? super T> comparator, boolean notify) {
        synchronized (lock) {
            if (originalValues != null) {
                Collections.sort(originalValues, comparator);
            } else {
                Collections.sort(values, comparator);
            }
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    protected void setObjectToStringConverter(@Nullable ObjectToStringConverter converter) {
        this.converter = converter;
    }

    /**
     * Listener with empty callbacks, so callers can override only the one they need; long clicks
     * return false.
     */
    public static class SimpleOnItemClickedListener<T> implements OnItemClickedListener<T> {

        @Override
        public void onItemClicked(@NonNull View view, @Nullable T item) {
        }

        @Override
        public boolean onItemLongClicked(@NonNull View view, @Nullable T item) {
            return false;
        }

    }

    private class ArrayFilter extends Filter {

        @SuppressWarnings ("unchecked")
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Text used for matching: the converter's string when one is set, otherwise the Filter
            // default, which is the object's toString.
            return converter != null ?
                    converter.convertToString((T) resultValue) :
                    super.convertResultToString(resultValue);
        }

        @SuppressWarnings ("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults result = new FilterResults();

            // The first filtering pass snapshots the current list as the full list; later passes
            // filter that snapshot, not the already narrowed values.
            synchronized (lock) {
                if (originalValues == null) {
                    originalValues = new ArrayList<>(values);
                }
            }

            // A null or empty query returns a copy of the full list, so every item shows but the
            // adapter stays in filtered mode.
            if (query == null || query.length() == 0) {

                ArrayList<T> list;

                synchronized (lock) {
                    list = new ArrayList<>(originalValues);
                }

                result.values = list;
                result.count = list.size();
            } else {

                String queryString = query.toString().toLowerCase();

                ArrayList<T> values;

                synchronized (lock) {
                    values = new ArrayList<>(originalValues);
                }

                final int count = values.size();
                final ArrayList<T> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    // Matching is a case-insensitive prefix test on the whole text or on any
                    // space-separated word. For example, query "an" keeps "Anna Smith" by the
                    // first check and "Maria Andrews" by its second word, but drops "Diana".
                    final String valueText = convertResultToString(value).toString().toLowerCase();

                    if (valueText.startsWith(queryString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(queryString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
            }

            return result;
        }

        @SuppressWarnings ("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // The count is taken before the lists are swapped, so an empty result can report the
            // removal of every row that was shown.
            int previousCount = getItemCount();

            // Replaces the displayed list with the result, which is always a fresh copy and never
            // originalValues itself.
            values = (ArrayList<T>) filterResults.values;

            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeRemoved(0, previousCount);
            }
        }
    }

    public interface ObjectToStringConverter<T> {
        @NonNull CharSequence convertToString(T value);
    }

}
