/*
 * Changes the text cursor drawable of an AppCompat SearchView by writing a private TextView field
 * through reflection.
 */
package com.teldadex.sdk.uikit.media;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.lang.reflect.Field;

public class SearchViewHelper {

    // Sets the cursor drawable of the search text field via reflection
    public static void setCursorColor(SearchView searchView, int drawRes) {
        try {
            @SuppressLint("PrivateApi") Class<?> argClass = SearchView.class;
            // Reads SearchView's private text field to get the TextView whose cursor is changed.
            Field ownField = argClass.getDeclaredField("mSearchSrcTextView");
            ownField.setAccessible(true);
            TextView mView = (TextView) ownField.get(searchView);
            for (Class<?> classItem : argClass.getDeclaredClasses()) {
                if (classItem.toString().endsWith("androidx.appcompat.widget.SearchView$SearchAutoComplete")) {
                    // mCursorDrawableRes is looked up four superclasses above SearchAutoComplete.
                    // A missing field or class lands in the catch and leaves the cursor unchanged.
                    Field mCursorDrawableRes = classItem.getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(mView, drawRes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
