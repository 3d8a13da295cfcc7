package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for Android-PickerView's option listener (not served): the chosen index of each column. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
