/*
 * Each click builds a fresh explicit intent with no extras, replacing whatever intent the owner
 * held before.
 */
package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts WritePlanActivity, keeping the intent on owner.intent.
 */
class OpenEditActivityClickListener implements OnClickListener
{
    final PlanActivity owner;
    OpenEditActivityClickListener(PlanActivity own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.intent=new Intent(owner,WritePlanActivity.class);
        owner.startActivity(owner.intent);
    }
}
