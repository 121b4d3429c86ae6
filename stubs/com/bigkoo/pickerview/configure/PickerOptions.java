// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by the registry: the settings
// a builder collects for its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String titleText = "";
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int textColorCenter = 0xFF2A2A2A;
    /** Kept for the builder chain; the plain NumberPicker columns draw their own dividers. */
    public int dividerColor = Color.LTGRAY;
    public int textSizeContent = 18;
    public boolean cancelable = true;
    public boolean cyclic1, cyclic2, cyclic3;
    public Calendar startDate, endDate;
}
