/*
 * Keeps WritePlanActivity2's level field, reminder label and time view in step with the checked
 * radio button, reading and writing the owner's fields directly on every change.
 */
package com.lanrevex.fdiary;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

/**
 * Maps the radio choice to level 0, 1 or 2.
 */
class LevelCheckedListener implements OnCheckedChangeListener
{
    final WritePlanActivity2 owner;
    LevelCheckedListener(WritePlanActivity2 own)
    {
        owner=own;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Compares against view ids, so any other id falls to level 2, including -1, which
        // RadioGroup reports when the check is cleared.
        if(owner.levelRadio0.getId()==checkedId)
        {
            owner.level=0;
            owner.reminderLabel.setVisibility(View.GONE);
            owner.timeView.setVisibility(View.GONE);
        }
        else if(owner.levelRadio1.getId()==checkedId)
        {
            owner.level=1;
            owner.reminderLabel.setVisibility(View.GONE);
            owner.timeView.setVisibility(View.GONE);
        }
        else
        {
            owner.level=2;
            // Only level 2 shows the reminder label and time view.
            owner.reminderLabel.setVisibility(View.VISIBLE);
            owner.timeView.setVisibility(View.VISIBLE);
        }
    }
}
