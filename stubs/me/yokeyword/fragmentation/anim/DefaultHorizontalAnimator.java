// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim), not served by the registry: the
// horizontal slide animator; it plays no animation.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
