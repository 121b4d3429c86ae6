// Stand-in for MZBannerView (com.zhouwei.mzbanner), not served by the registry: makes a new holder
// for each banner page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator {
    MZViewHolder createViewHolder();
}
