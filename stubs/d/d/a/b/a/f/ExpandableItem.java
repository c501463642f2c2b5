/*
 * Stand-in for the expandable item base of the expandable RecyclerView adapter library the app was
 * built with (not served by any repository here): holds the expanded flag, which the app reads.
 */
package d.d.a.b.a.f;

public abstract class ExpandableItem implements Expandable {
    public boolean expanded;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
