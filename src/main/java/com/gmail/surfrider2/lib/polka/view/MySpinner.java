/*
 * A Spinner backed by its own ArrayAdapter of Column items, which addColumn adds one at a time.
 * The closed spinner shows each item's toUserInterfaceString in a TextView inside a horizontal
 * LinearLayout. The drop-down rows come from ArrayAdapter's default getDropDownView with the
 * standard drop-down layout.
 */
package com.gmail.surfrider2.lib.polka.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class MySpinner<C extends MySpinner.Column> extends Spinner {

	protected ArrayAdapter<C> adapter;

	public MySpinner(Context context) {
		super(context);
		this.adapter = new MyArrayAdapter(context, android.R.layout.simple_spinner_item);
		this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(this.adapter);
	}
	
	public void addColumn(C item){
	    this.adapter.add(item);
	}
	
	public static	interface	Column	{
		String	toUserInterfaceString();
	}
	
	private class MyArrayAdapter extends ArrayAdapter<C> {
		
	    protected Context context;
        
	    public MyArrayAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.context = context;
        }
	        
	    public View getView(int position, View v, ViewGroup parent){

	    	View layout = null;
	    	// A new row is built only when there is none to recycle. A recycled row must be one
	    	// built here, since its TextView is found by its tag.
	    	if(v == null){
	    		LinearLayout l = new LinearLayout(context);
	    		l.setOrientation(LinearLayout.HORIZONTAL);
	    		TextView tv = new TextView(context);
	    		tv.setTag("TextView");
	    		l.addView(tv);
	    		layout = l;
	    	}else{
	    		layout = v;
	    	}
	    	C item = getItem(position);
	        TextView tv = (TextView)layout.findViewWithTag("TextView");
	        tv.setText(item.toUserInterfaceString());
	        return layout;
	    }
	}
}
