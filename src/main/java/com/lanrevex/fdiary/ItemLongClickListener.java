/*
 * On a long press in the plan list, records the pressed position in owner.selected and installs a
 * context-menu builder that offers deletion.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class ItemLongClickListener implements OnItemLongClickListener
{
    final PlanActivity owner;
    ItemLongClickListener(PlanActivity own)
    {
        owner=own;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        owner.selected=position;
        owner.planList.setOnCreateContextMenuListener(new DeleteContextMenuListener(this));
        // Returning false leaves the long click unhandled, so the list goes on to show the context
        // menu from the listener just set.
        return false;
    }
}
