/*
 * Builds the plan list's context menu with one 删除 item, in group 1 with id 0 and order 0. The row
 * it applies to is the position ItemLongClickListener stored in selected.
 */
package com.lanrevex.fdiary;

import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;

class DeleteContextMenuListener implements OnCreateContextMenuListener
{
    final ItemLongClickListener owner;
    DeleteContextMenuListener(ItemLongClickListener own)
    {
        owner=own;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
        menu.add(1, 0, 0, "删除");
    }
}
