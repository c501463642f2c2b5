/*
 * Stand-in for the expandable item base of the expandable RecyclerView adapter library the app was
 * built with (not served by any repository here): holds the expanded flag in field a, which the app
 * reads.
 */
package d.d.a.b.a.f;

public abstract class ExpandableItem implements b_2 {
    public boolean a;

    @Override
    public boolean isExpanded() {
        return a;
    }

    @Override
    public void c(boolean expanded) {
        a = expanded;
    }
}
