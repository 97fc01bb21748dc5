package org.solnovex.mearajasalat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feeds a list view from a list of string maps, one per article, read under the keys "id",
 * "title", "summary", "content" and "image". getView inflates a new article_row on each call,
 * applies the Cairo font, and fills the text views from the map at that position. Picasso then
 * loads the thumbnail from the "image" value, showing no_image until it arrives.
 */
public class ArticlesAdapter extends BaseAdapter {
  public Context applicationcontext;
  private Activity activity;
  private LayoutInflater inflater = null;
  /**
   * Holds the caller's list itself, not a copy, so the caller's later changes show up once the
   * list view refreshes.
   */
  private ArrayList<HashMap<String, String>> data;
  
  public ArticlesAdapter(Activity a, ArrayList<HashMap<String, String>> d)
  {
    activity = a;
    applicationcontext = a.getApplicationContext();
    data = d;

    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  public int getCount()
  {
    return data.size();
  }
  public Object getItem(int position)
  {
    return data.get(position);
  }
  public long getItemId(int position)
  {
    // The id is just the position, so it changes whenever items are inserted or removed.
    return position;
  }
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View vi = null;
    //Odd and even rows use the same layout
    int pos = position % 2;
    if (pos == 0) vi = inflater.inflate(R.layout.article_row, null);
    else vi = inflater.inflate(R.layout.article_row, null);
    //Font work
    Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),  "fonts/cairo_semibold.ttf");
    TextView article_title= vi.findViewById(R.id.title);
    article_title.setTypeface(custom_font);
    TextView article_id = vi.findViewById(R.id.artid);
    TextView article_content = vi.findViewById(R.id.details);
    article_content.setTypeface(custom_font);
    TextView article_summary = vi.findViewById(R.id.summary);
    article_summary.setTypeface(custom_font);
    ImageView thumb_image=vi.findViewById(R.id.list_image);

    HashMap<String, String> news = data.get(position);
    // Setting all values in listview
    article_id.setText(news.get("id"));
    article_content.setText(news.get("content"));
    article_summary.setText(news.get("summary"));
    article_title.setText(news.get("title"));
    //Use Picasso to Download the Thimbline from the url provided
    Picasso.get().load(news.get("image")).placeholder(R.drawable.no_image).into(thumb_image);
    return vi;
  }
}
