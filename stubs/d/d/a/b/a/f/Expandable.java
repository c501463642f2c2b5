/*
 * Stand-in for the expandable item of the expandable RecyclerView adapter library the app was built
 * with (not served by any repository here): setExpanded(expanded) sets whether the item's sub items
 * are shown below it.
 */
package d.d.a.b.a.f;

import java.util.List;

public interface Expandable extends MultiItemEntity {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<? extends MultiItemEntity> getSubItems();
}
