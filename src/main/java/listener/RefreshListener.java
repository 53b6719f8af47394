/*
 * A single-method callback, so a lambda can implement it.
 */
package listener;

/**
 * Called when a SwipeToLoadLayout is pulled past its header.
 */
public interface RefreshListener {
    void onRefresh();
}
