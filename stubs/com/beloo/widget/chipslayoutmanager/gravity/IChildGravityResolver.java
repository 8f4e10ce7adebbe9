// Stand-in for beloo ChipsLayoutManager: the gravity a chip takes in its row.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
