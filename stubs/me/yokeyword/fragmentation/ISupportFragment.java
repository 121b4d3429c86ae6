// Stand-in for Fragmentation (me.yokeyword.fragmentation), not served by the registry: the type the
// start calls take, with the launch mode and result code the app passes.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Launch mode: a fragment of the same class already in the stack is brought back to the top. */
    int SINGLETASK = 2;
    /** Result code for setFragmentResult, the same value as Activity.RESULT_OK. */
    int RESULT_OK = -1;
}
