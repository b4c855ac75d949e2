/*
 * Callback for click and long-click on an item view, where the bound item may be null.
 */
package com.base.interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface OnItemClickedListener<T>
{
    void onItemClicked(@NonNull View view, @Nullable T item);

    boolean onItemLongClicked(@NonNull View view, @Nullable T item);
}
