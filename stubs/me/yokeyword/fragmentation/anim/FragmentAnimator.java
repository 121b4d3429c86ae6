// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim), not served by the registry: the
// transition animator type; it plays no animation.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
