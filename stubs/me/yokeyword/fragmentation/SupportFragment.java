// Stand-in for Fragmentation (me.yokeyword.fragmentation), not served by the registry: a support
// Fragment whose start, pop and popTo work on its SupportActivity's fragment stack, with fragment
// results, visibility callbacks (onSupportVisible / onSupportInvisible, onLazyInitView the first
// time) that follow resume, pause, hide and show and pass down to child fragments, and tabs of
// child fragments (loadMultipleRootFragment, showHideFragment).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {
    // Set by startForResult on the started fragment, read when it is popped.
    SupportFragment mResultTarget;
    int mRequestCode;
    int mResultCode;
    Bundle mResultData;

    private Bundle mSavedInstanceState;
    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    // Visible to the user: resumed, not hidden, and inside a visible parent fragment if it has one.
    void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = mResumed && !isHidden()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible);
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Called the first time the fragment becomes visible, after onSupportVisible. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    /** Return true to consume the back press; false lets the activity pop this fragment. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Called on a fragment brought back to the top by a SINGLETASK start, with the new arguments. */
    public void onNewBundle(Bundle args) {
    }

    /** Result of a fragment this one started for result, when that fragment is popped. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** The result handed to the starter when this fragment is popped. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    private SupportActivity host() {
        return (SupportActivity) getActivity();
    }

    public void start(ISupportFragment toFragment) {
        host().startFrom(this, (SupportFragment) toFragment, 0, null, false);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        host().startFrom(this, (SupportFragment) toFragment, 0, requestCode, false);
    }

    public void startWithPop(ISupportFragment toFragment) {
        host().startFrom(this, (SupportFragment) toFragment, 0, null, true);
    }

    /** Pops down to the last fragment of targetFragmentClass (or below it) and starts toFragment. */
    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        SupportActivity host = host();
        List<SupportFragment> stack = host.getStack();
        int index = SupportActivity.indexOf(stack, targetFragmentClass);
        if (index < 0) {
            return;
        }
        host.popFrom(stack, includeTargetFragment ? index : index + 1, (SupportFragment) toFragment);
    }

    public void pop() {
        host().popTop();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        host().popTo(targetFragmentClass, includeTargetFragment, null);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPop) {
        host().popTo(targetFragmentClass, includeTargetFragment, afterPop);
    }

    /** Looks among this fragment's children, then in the FragmentManager it lives in. */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        for (Fragment f : getFragmentManager().getFragments()) {
            if (f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    /** Adds the fragments as children in containerId, showing only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        SupportActivity.commit(ft);
    }

    /** Shows one child fragment and hides another; the same fragment for both changes nothing. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null) {
            ft.hide((Fragment) hideFragment);
        }
        SupportActivity.commit(ft);
    }
}
