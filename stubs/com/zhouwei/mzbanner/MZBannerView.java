// Stand-in for MZBannerView (com.zhouwei.mzbanner), not served by the registry: a plain ViewPager
// banner over a list of items, each page made by a holder from the creator, with indicator dots and
// optional looping; page listeners get the item position.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView<T> extends FrameLayout {
    /** Pages in a looping banner: the items repeated, starting in the middle. */
    private static final int LOOP_PAGES = 300;

    private final ViewPager viewPager;
    private final LinearLayout indicators;
    private final List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private MZHolderCreator creator;
    private boolean canLoop = true;
    private int indicatorNormal, indicatorSelected;

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(indicators, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (ViewPager.OnPageChangeListener l : pageListeners) {
                    l.onPageScrolled(realPosition(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator(realPosition(position));
                for (ViewPager.OnPageChangeListener l : pageListeners) {
                    l.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener l : pageListeners) l.onPageScrollStateChanged(state);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setPages(List<T> datas, MZHolderCreator mzHolderCreator) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.creator = mzHolderCreator;
        viewPager.setAdapter(new BannerAdapter());
        resetPosition();
        setIndicatorViews();
    }

    public void setIndicatorRes(int unSelectRes, int selectRes) {
        indicatorNormal = unSelectRes;
        indicatorSelected = selectRes;
        setIndicatorViews();
    }

    public void setIndicatorVisible(boolean visible) {
        indicators.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            resetPosition();
        }
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    private boolean looping() {
        return canLoop && datas.size() > 1;
    }

    private int realPosition(int position) {
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private void resetPosition() {
        viewPager.setCurrentItem(looping() ? LOOP_PAGES / 2 * datas.size() : 0, false);
        showIndicator(realPosition(viewPager.getCurrentItem()));
    }

    private void setIndicatorViews() {
        indicators.removeAllViews();
        // Until setIndicatorRes supplies drawables, this stub makes no dots, while the library
        // shows its own default indicator dots.
        if (indicatorNormal == 0) return;
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(4), 0, dp(4), 0);
            indicators.addView(dot);
        }
        showIndicator(realPosition(viewPager.getCurrentItem()));
    }

    private void showIndicator(int selected) {
        if (indicatorNormal == 0) return;
        for (int i = 0; i < indicators.getChildCount(); i++) {
            ((ImageView) indicators.getChildAt(i))
                    .setImageResource(i == selected ? indicatorSelected : indicatorNormal);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? datas.size() * LOOP_PAGES : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            MZViewHolder<T> holder = creator.createViewHolder();
            View view = holder.createView(container.getContext());
            int realPosition = realPosition(position);
            holder.onBind(container.getContext(), realPosition, datas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
