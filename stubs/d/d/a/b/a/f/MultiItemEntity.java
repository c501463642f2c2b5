/*
 * Stand-in for the multi-type item of the expandable RecyclerView adapter library the app was built
 * with (not served by any repository here): a list entry that tells the adapter its row type.
 */
package d.d.a.b.a.f;

public interface MultiItemEntity {
    int getItemType();
}
