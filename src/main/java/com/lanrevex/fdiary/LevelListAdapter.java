/*
 * Binds plan rows through SimpleAdapter and then styles each row. The content text gets the
 * activity's typeface and is marked selected, and three ball images show the entry's level. The
 * level comes from owner.entries at the same position, so entries must line up with the adapter's
 * data.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class LevelListAdapter extends SimpleAdapter
{
    final PlanActivity owner;
    LevelListAdapter(PlanActivity own,Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to)
    {
        super(context, data, resource, from, to);
        owner=own;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        View v = super.getView(position, convertView, parent);
        
        TextView itemTVContent = (TextView) v.findViewById(R.id.content);
        itemTVContent.setTypeface(owner.typeface);
        // Marking the TextView selected lets a marquee ellipsize setting scroll long text.
        itemTVContent.setSelected(true);
        ImageView green=(ImageView)v.findViewById(R.id.green);
        ImageView blue=(ImageView)v.findViewById(R.id.blue);
        ImageView red=(ImageView)v.findViewById(R.id.red);
        // Every entry needs an Integer under "level". A missing value would fail the cast or the
        // unboxing.
        int level=(Integer)owner.entries.get(position).get("level");
        // Exactly one ball is coloured: 0 green, 1 blue, 2 red, with the other two gray. Any other
        // level leaves the images as the layout or a recycled row left them.
        if(level==0)
        {
            green.setImageResource(R.drawable.greenball);
            blue.setImageResource(R.drawable.grayball);
            red.setImageResource(R.drawable.grayball);
        }
        else if(level==1)
        {
            green.setImageResource(R.drawable.grayball);
            blue.setImageResource(R.drawable.blueball);
            red.setImageResource(R.drawable.grayball);
        }
        else if(level==2)
        {
            green.setImageResource(R.drawable.grayball);
            blue.setImageResource(R.drawable.grayball);
            red.setImageResource(R.drawable.redball);
        }
        return v;
    }
}
