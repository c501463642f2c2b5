/*
 * Stand-in for the expandable item of the expandable RecyclerView adapter library the app was built
 * with (not served by any repository here), under the names the app calls: c(expanded) sets whether
 * the item's sub items are shown below it.
 */
package d.d.a.b.a.f;

import java.util.List;

public interface b_2 extends c_2 {
    boolean isExpanded();

    void c(boolean expanded);

    List<? extends c_2> getSubItems();
}
