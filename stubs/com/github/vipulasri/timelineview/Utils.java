// Stand-in for TimelineView (com.github.vipulasri.timelineview), not served by the registry: its
// dp to pixel helper.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.util.TypedValue;

public class Utils {
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
