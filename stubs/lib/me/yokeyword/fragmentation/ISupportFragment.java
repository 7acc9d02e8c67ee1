// Stand-in for Fragmentation's ISupportFragment: the fragment type its navigation calls take.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    void onSupportVisible();
}
