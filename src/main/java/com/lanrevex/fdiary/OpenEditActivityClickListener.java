package com.lanrevex.fdiary;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts W1, keeping the intent on owner.intent.
 */
class OpenEditActivityClickListener implements OnClickListener
{
    final C owner;
    OpenEditActivityClickListener(C own)
    {
        owner=own;
    }
    @Override
    public void onClick(View v)
    {
        owner.intent=new Intent(owner,W1.class);
        owner.startActivity(owner.intent);
    }
}
