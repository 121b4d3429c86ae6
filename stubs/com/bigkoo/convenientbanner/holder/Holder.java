// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), not served by the registry: one
// page of the banner; initView runs once on the page view, updateUI for each item shown on it.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    /** The banner calls initView(itemView) itself once the holder is made. */
    public Holder(View itemView) {
    }

    public abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
