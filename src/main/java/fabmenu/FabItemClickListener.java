/*
 * Receives a speed-dial choice with the item's id, its sub-menu row and the item itself.
 */
package fabmenu;

/**
 * Told about a speed-dial choice: subIndex is the chosen row of an item's sub-menu, or -1 for an
 * item without one.
 */
public interface FabItemClickListener {
    void onItemClickListener(int id, int subIndex, FabItem item);
}
