package org.solnovex.mearajasalat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Backs the category list. Each row is a map keyed by SolnovexMainPage.KEY_* constants.
 */
public class CatsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * The inflater of this adapter's own activity.
	 */
	private LayoutInflater inflater = null;
	public String video1 = "";
	public CatsAdapter(Activity a, ArrayList<HashMap<String, String>>d){
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount(){
		return data.size();
	}
	
	/**
	 * Returns the stored map instance itself. Callers cast it to HashMap, which works because rows
	 * are LinkedHashMaps.
	 */
	public Object getItem(int position){
		
		return data.get(position);
	}
	
	public long getItemId(int position){
		return position;
	}
	
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View vi=convertView;
		
		// Both branches inflate a fresh row, so convertView is never reused.
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.cat_row, null);
		}
		else
		 vi = inflater.inflate(R.layout.cat_row, null);
		
		Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/cairo_semibold.ttf");
		
		final TextView txtTitle = vi.findViewById(R.id.catname);
		txtTitle.setTypeface(custom_font);
		// These views carry id, type and content type so that SolnovexMainPage's click listener can
		// read them back from the row.
		final TextView id = vi.findViewById(R.id.id);
		final TextView type=vi.findViewById(R.id.linktype);
		final TextView Contain=vi.findViewById(R.id.contain);

	
		
		Map<String, String> product=data.get(position);

		txtTitle.setText(product.get(SolnovexMainPage.KEY_CATNAME));
		id.setText(product.get(SolnovexMainPage.KEY_ID));
		type.setText(product.get(SolnovexMainPage.KEY_TYPE));
		Contain.setText(product.get(SolnovexMainPage.KEY_CONTENTTYPE));

		return vi;
	}
	
}
