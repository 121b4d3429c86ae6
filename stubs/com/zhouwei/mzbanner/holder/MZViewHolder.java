// Stand-in for MZBannerView (com.zhouwei.mzbanner), not served by the registry: makes the view of
// one banner page and binds an item to it.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
