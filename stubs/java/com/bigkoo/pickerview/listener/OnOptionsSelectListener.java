// Stand-in for Android-PickerView's OnOptionsSelectListener (not served by Maven Central): told the
// three wheel positions (0 for a wheel not in use) when the user confirms an OptionsPickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
