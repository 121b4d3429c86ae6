// Stand-in for Fragmentation (me.yokeyword.fragmentation), not served by the registry: an activity
// that keeps a stack of SupportFragments in one container (the one given to loadRootFragment) with
// the support FragmentManager: start adds on top and hides the old top, pop removes the top and
// shows the one below, fragment results reach the starter when the started fragment is popped.
// Transitions are not animated.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private int mContainerId;

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        Fragment to = (Fragment) toFragment;
        commit(getSupportFragmentManager().beginTransaction().add(containerId, to, to.getClass().getName()));
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, 0);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        startFrom((SupportFragment) getTopFragment(), (SupportFragment) toFragment, launchMode, null, false);
    }

    /** The result comes back to the fragment on top now, through its onFragmentResult. */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        startFrom((SupportFragment) getTopFragment(), (SupportFragment) toFragment, 0, requestCode, false);
    }

    /** Starts toFragment and removes the fragment on top. */
    public void startWithPop(ISupportFragment toFragment) {
        startFrom((SupportFragment) getTopFragment(), (SupportFragment) toFragment, 0, null, true);
    }

    /** Pops down to the last fragment of that class (or below it), then runs afterPop if given. */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPop) {
        List<SupportFragment> stack = getStack();
        int index = indexOf(stack, targetFragmentClass);
        if (index < 0) {
            return;
        }
        popFrom(stack, includeTargetFragment ? index : index + 1, null);
        if (afterPop != null) {
            afterPop.run();
        }
    }

    public ISupportFragment getTopFragment() {
        List<SupportFragment> stack = getStack();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The top fragment may consume the press; otherwise it is popped, or the activity finishes. */
    public void onBackPressedSupport() {
        List<SupportFragment> stack = getStack();
        if (!stack.isEmpty() && stack.get(stack.size() - 1).onBackPressedSupport()) {
            return;
        }
        if (stack.size() > 1) {
            popTop();
        } else {
            finish();
        }
    }

    // The root fragment stays: popping it would leave the container empty.
    void popTop() {
        List<SupportFragment> stack = getStack();
        if (stack.size() > 1) {
            popFrom(stack, stack.size() - 1, null);
        }
    }

    /** Not used to animate: transitions are plain. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    // The fragments of the root container, bottom first (the FragmentManager keeps adding order).
    List<SupportFragment> getStack() {
        List<SupportFragment> stack = new ArrayList<>();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment && f.getId() == mContainerId && !f.isRemoving()) {
                stack.add((SupportFragment) f);
            }
        }
        return stack;
    }

    static int indexOf(List<SupportFragment> stack, Class<?> fragmentClass) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == fragmentClass) {
                return i;
            }
        }
        return -1;
    }

    void startFrom(SupportFragment from, SupportFragment to, int launchMode, Integer requestCode, boolean withPop) {
        List<SupportFragment> stack = getStack();
        // Only SINGLETASK is honoured here. Any other mode, SINGLETOP included, adds a new
        // instance, unlike Fragmentation, where SINGLETOP reuses a top fragment of the same class.
        if (launchMode == ISupportFragment.SINGLETASK) {
            int index = indexOf(stack, to.getClass());
            if (index >= 0) {
                SupportFragment existing = stack.get(index);
                popFrom(stack, index + 1, null);
                existing.onNewBundle(to.getArguments());
                return;
            }
        }
        if (requestCode != null) {
            to.mResultTarget = from;
            to.mRequestCode = requestCode;
        }
        popFrom(stack, withPop ? stack.size() - 1 : stack.size(), to);
    }

    // Removes stack[from..]; then either adds toFragment on top, hiding the fragment left below it,
    // or shows that fragment. Popped fragments started for a result deliver it to their starter.
    void popFrom(List<SupportFragment> stack, int from, SupportFragment toFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        List<SupportFragment> popped = new ArrayList<>();
        for (int i = stack.size() - 1; i >= from && i >= 0; i--) {
            ft.remove(stack.get(i));
            popped.add(stack.get(i));
        }
        if (from > 0 && from <= stack.size()) {
            if (toFragment != null) {
                ft.hide(stack.get(from - 1));
            } else {
                ft.show(stack.get(from - 1));
            }
        }
        if (toFragment != null) {
            // A started fragment always has arguments: an empty Bundle when it was made without.
            if (toFragment.getArguments() == null) {
                toFragment.setArguments(new Bundle());
            }
            ft.add(mContainerId, toFragment, toFragment.getClass().getName());
        }
        commit(ft);
        for (SupportFragment f : popped) {
            SupportFragment target = f.mResultTarget;
            f.mResultTarget = null;
            if (target != null && target.isAdded()) {
                target.onFragmentResult(f.mRequestCode, f.mResultCode, f.mResultData);
            }
        }
    }

    static void commit(FragmentTransaction ft) {
        try {
            ft.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Called while the FragmentManager is running another transaction (from a lifecycle
            // callback): run right after it instead.
            ft.commitAllowingStateLoss();
        }
    }
}
