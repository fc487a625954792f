/*
 * On click, opens the plan activity's managed dialog with id 0, which its dialog-creation code
 * receives.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.view.View.OnClickListener;

class ShowDateDialogClickListener implements OnClickListener
{
    final WritePlanActivity2 owner;
    ShowDateDialogClickListener(WritePlanActivity2 own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.showDialog(0);
    }
}
