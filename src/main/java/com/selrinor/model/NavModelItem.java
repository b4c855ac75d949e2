/*
 * Holds one navigation entry: a numeric id, a display name and the drawable resource of its icon.
 */
package com.selrinor.model;

import android.support.annotation.DrawableRes;

public class NavModelItem {

    public int id;
    public String name;
    public @DrawableRes int icon;

    public NavModelItem(int id, String name, @DrawableRes int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }
}
