/*
 * Declares four callbacks, each receiving the View involved; removal identifies a tab by a string
 * key, while move passes target and current strings.
 */
package app.tab.event;

import android.view.View;

import com.ixvotor.android.harlequin.customui.tab.common.TabMenuItem;

/**
 * 탭 메뉴 선택, 삭제, 추가, 이동 콜백
 */
public interface TabMenuEventListener
{
    public void OnSelected(View view, TabMenuItem item);
    public void OnRemove(View view, String key);
    public void OnInsert(View view, TabMenuItem item);
    public void OnMove(View view, String target, String current);
}
