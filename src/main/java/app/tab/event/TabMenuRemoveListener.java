/*
 * Declares one removal callback that, unlike TabMenuEventListener's, also passes the removed
 * TabMenuItem along with its key.
 */
package app.tab.event;

import android.view.View;

import com.ixvotor.android.harlequin.customui.tab.common.TabMenuItem;

public interface TabMenuRemoveListener
{
    public void OnRemove(View view, String key, TabMenuItem item);
}
