/*
 * SimpleAdapter for the plan list. After the usual binding it sets the content font from
 * PlanActivity2, lights one of three balls by the plan's level and tints rows whose plan is past.
 * It reads level and past from holder.plans by position, so that list must line up with the data
 * given to the adapter.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class PlanListAdapter extends SimpleAdapter{
    
    private final PlanActivity2 holder;
	
    PlanListAdapter(PlanActivity2 holder, Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
        this.holder=holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = super.getView(position, convertView, parent);
    	TextView t = (TextView) v.findViewById(R.id.content);
        t.setTypeface(holder.typeface);
    	// Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll without
    	// focus.
    	t.setSelected(true);
    	ImageView green = (ImageView) v.findViewById(R.id.green);
    	ImageView blue = (ImageView) v.findViewById(R.id.blue);
    	ImageView red = (ImageView) v.findViewById(R.id.red);
    	// The value must be an Integer; a missing key fails on unboxing.
    	int lv=(Integer) holder.plans.get(position).get("level");
    	// Levels outside 0 to 2 set no image here, so the row keeps what the inflated or reused
    	// view already shows.
    	if(lv==0){
    		green.setImageResource(R.drawable.greenball);
    		blue.setImageResource(R.drawable.grayball);
    		red.setImageResource(R.drawable.grayball);
    	} else if (lv==1){
    		green.setImageResource(R.drawable.grayball);
    		blue.setImageResource(R.drawable.blueball);
    		red.setImageResource(R.drawable.grayball);
    	} else if(lv==2){
    		green.setImageResource(R.drawable.grayball);
    		blue.setImageResource(R.drawable.grayball);
    		red.setImageResource(R.drawable.redball);
    	}
    	
    	// Both branches set a color, so a reused row never keeps the previous row's tint; a
    	// missing past value fails on unboxing.
    	if((Boolean) holder.plans.get(position).get("past")==true){
    		v.setBackgroundColor(0x77cccc33);
    	} else {
    		v.setBackgroundColor(Color.TRANSPARENT);
    	}
    	return v;
    }

}
