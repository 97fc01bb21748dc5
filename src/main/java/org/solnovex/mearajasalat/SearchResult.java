/*
 * Searches articles on the server and shows the matches in a paged list. onCreate reads the query
 * from the "searchtext" extra and requests the first page at offset "0". Each returned DataBean
 * becomes an ordered string map keyed by the ARTICLE_KEY_* names, and ArticlesAdapter displays
 * those maps. onScroll requests the next page when the last loaded row comes into view, but only
 * while fewer rows are loaded than the server-reported total nbofitems, and only while no other
 * request is running (the isloading flag). A tapped row opens ArticleDetails. A query submitted
 * from the menu opens a new SearchResult on top of this one.
 */
package org.solnovex.mearajasalat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.solnovex.mearajasalat.Model.ArticlesSearchModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResult extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {
  final  List<HashMap<String, String>> data = new ArrayList<>();
    static final String ARTICLE_KEY_ITEMS_NUMBER = "nbofitems";
    List<NameValuePair> pairs=new ArrayList<>();

    /**
     * Total number of matches reported by the server, refreshed by every response. It starts at 0,
     * so onScroll asks for nothing until the first page has arrived, because totalItemCount < 0 is
     * never true.
     */
    int nbofitems;
    CatsAdapter adapter;
    /**
     * Replaced by a new adapter after each page. It is also the source of the rows already shown
     * when the next page is merged in.
     */
    ArticlesAdapter articladapter;
    static final String KEY_ID = "id";
    /**
     * These keys name the fields in each row map, and some are reused as extra names when opening
     * ArticleDetails.
     */
    static final String ARTICLE_KEY_ID = "id";
    static final String ARTICLE_KEY_CATID = "category_id";
    static final String ARTICLE_KEY_TITLE = "title";
    static final String ARTICLE_KEY_SUMMARY = "summary";
    static final String ARTICLE_KEY_CONTENT = "content";
    static final String ARTICLE_KEY_THUMB_URL = "image";
    static final String ARTICLE_KEY_DATE = "created_at";
    static final String ARTICLE_KEY_VIEWS = "views";
    static final String ARTICLE_KEY_TYPE = "type";
    static final String KEY_PARENTID = "parent_id";
    static final String KEY_CATNAME = "name";
    static final String ARTICLE_KEY_DATA = "data";
    static final String KEY_TYPE = "type";
    static final String KEY_CONTENTTYPE = "Contain";
    /**
     * The same query is sent with the first page and with every later page.
     */
    String searchtext;
    ListView list ;
    public Typeface custom_font;
    /**
     * The first page's offset, passed as a string like the offsets of later pages.
     */
    public String beginning_limit ;
    /**
     * One past the index of the last visible row. When paging, this is also the offset of the next
     * page.
     */
    int loadedItems = 0;
    /**
     * Allows only one page request at a time. It is set before a request is sent and cleared by
     * either callback.
     */
    private boolean isloading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.assalatmainpage, frameLayout);
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");

        searchtext=getIntent().getStringExtra("searchtext");
        beginning_limit="0";
        String url = "http://api.example/competitions/api/articles_search.php?limit=" + beginning_limit+"&term="+searchtext ;
        Log.d("Mearaj", "URL: " + url);

        list = findViewById(android.R.id.list);


        // The request runs asynchronously. The listeners registered below are attached while the
        // list is still empty. Retrofit delivers these callbacks on the main thread on Android, so
        // they may touch the list directly.
        new RestManager().getNewsService(this,getString(R.string.url_main)).articles_search(searchtext,beginning_limit).enqueue(new Callback<ArticlesSearchModel>() {
            @Override
            public void onResponse(Call<ArticlesSearchModel> call, Response<ArticlesSearchModel> response) {
                // A response that is not successful leaves the list as it is.
                if (response.isSuccessful()){
                    Log.e("locationsssid2", "onReceive: "+response.raw().request().url());
                    List<ArticlesSearchModel.DataBean> art;
                    ArrayList<HashMap<String, String>> data = new ArrayList<>();
                    // Storing the total here is what lets onScroll start paging.
                    nbofitems = response.body().getNbofitems();
                    art=response.body().getData();
                    String artid;
                    String catid;
                    String title;
                    String summary;
                    String details;
                    String imageurl;
                    String views;
                    String artDate;

                    int articlesCount = art.size();
                    for (int i = 0; i < articlesCount; i++) {

                        // Prefixing with "" turns any value into a string, so a missing field is
                        // stored as the text "null" rather than as a null reference.
                        artid = ""+art.get(i).getId();
                        catid = ""+art.get(i).getCategory_id();
                        title = ""+art.get(i).getTitle();
                        summary = ""+art.get(i).getSummary();
                        details = ""+art.get(i).getContent();
                        imageurl = ""+art.get(i).getImage();
                        views = ""+art.get(i).getViews();
                        artDate = ""+art.get(i).getCreated_at();


                        // LinkedHashMap keeps the fields in insertion order. The variable is typed
                        // as HashMap so the click handler can cast adapter items back to it.
                        HashMap<String, String> map = new LinkedHashMap<>();
                        map.put(ARTICLE_KEY_ID, artid);
                        map.put(ARTICLE_KEY_CATID, catid);
                        map.put(ARTICLE_KEY_TITLE, title);
                        map.put(ARTICLE_KEY_SUMMARY, summary);
                        map.put(ARTICLE_KEY_CONTENT,details);
                        map.put(ARTICLE_KEY_THUMB_URL,imageurl);
                        map.put(ARTICLE_KEY_CONTENT,details);
                        map.put(ARTICLE_KEY_VIEWS,views);
                        map.put(ARTICLE_KEY_DATE,artDate);

                        data.add(map);


                    }
                    // The first page replaces whatever adapter the list had.
                    articladapter = new ArticlesAdapter(SearchResult.this,data);
                    // updating listview
                    list.setAdapter(articladapter);
                }}

            @Override
            public void onFailure(Call<ArticlesSearchModel> call, Throwable t) {

            }
        });



        // Scroll events go to this activity's onScroll, which drives paging.
        list.setOnScrollListener(this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) view.findViewById(R.id.artid)).getText().toString();
                ((TextView) view.findViewById(R.id.details)).getText().toString();
                ((TextView) view.findViewById(R.id.title)).getText().toString();

                // The cast expects the adapter's getItem to return the row maps built in the
                // response handlers.
                HashMap<String,String> item = (HashMap<String,String>) parent.getAdapter().getItem(position);

                // Only the id, title, summary and content reach ArticleDetails. The category,
                // image, views and date stay behind.
                Intent n = new Intent(
                        getApplicationContext(),
                        ArticleDetails.class);

                // sending data to new activity
                n.putExtra(ARTICLE_KEY_ID, item.get(ARTICLE_KEY_ID));
                // The content is sent under "details", not under the "content" key, so
                // ArticleDetails must read it under that name.
                n.putExtra("details", item.get(ARTICLE_KEY_CONTENT));
                n.putExtra(ARTICLE_KEY_TITLE, item.get(ARTICLE_KEY_TITLE));
                n.putExtra(ARTICLE_KEY_SUMMARY, item.get(ARTICLE_KEY_SUMMARY));

                startActivity(n);


            }
        });




    }

    /**
     * Called on every scroll step and after layout changes, so the guard below decides whether a
     * request is actually sent.
     */
    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // For example, 10 loaded rows with the first visible at index 4 and 6 rows on screen give
        // loadedItems = 10, which equals the total.
        loadedItems = firstVisibleItem + visibleItemCount;

        // Continuing that example, with nbofitems = 25 and no request running, the next page is
        // requested at offset "10". Once all 25 rows are loaded, totalItemCount < nbofitems is
        // false and paging stops.
        if (loadedItems == totalItemCount && isloading == false && totalItemCount<nbofitems) {
            // end of list reached, load the next page
            // The offset is passed as a string, matching the first request.
            isloading = true;
            // The offset is the number of rows already loaded, so the server should return the
            // rows that follow them.
            new RestManager().getNewsService(this,getString(R.string.url_main)).articles_search(searchtext,""+loadedItems ).enqueue(new Callback<ArticlesSearchModel>() {
                @Override
                public void onResponse(Call<ArticlesSearchModel> call, Response<ArticlesSearchModel> response) {
                    // Cleared whether or not the response succeeded, so paging can resume on the
                    // next scroll to the end.
                    isloading = false;
                    if (response.isSuccessful()){
                        pairs = new ArrayList<NameValuePair>();
                       List<ArticlesSearchModel.DataBean> artic;
                        ArrayList<HashMap<String, String>> data = new ArrayList<>();
                        // the rows already shown come first, and this page follows them
                        for (int i = 0; i < articladapter.getCount(); i++) data.add((HashMap<String, String>) articladapter.getItem(i));
                        // A changed total from the server replaces the old one, and that changes
                        // when paging stops.
                        nbofitems = response.body().getNbofitems();
                        artic=response.body().getData();
                        String artid;
                        String catid;
                        String title;
                        String summary;
                        String details;
                        String imageurl;
                        String views;
                        String artDate;

                        int catsCount = artic.size();
                        for (int i = 0; i < catsCount; i++) {
                            // Storing each item's values in strings

                            artid = ""+artic.get(i).getId();
                            catid = ""+artic.get(i).getCategory_id();
                            title = ""+artic.get(i).getTitle();
                            summary = ""+artic.get(i).getSummary();
                            details = ""+artic.get(i).getContent();
                            imageurl = ""+artic.get(i).getImage();
                            views = ""+artic.get(i).getViews();
                            artDate = ""+artic.get(i).getCreated_at();

                            // Create new HashMap for ListView
                            HashMap<String, String> map = new LinkedHashMap<>();
                            map.put(ARTICLE_KEY_ID, artid);
                            map.put(ARTICLE_KEY_CATID, catid);
                            map.put(ARTICLE_KEY_TITLE, title);
                            map.put(ARTICLE_KEY_SUMMARY, summary);
                            map.put(ARTICLE_KEY_CONTENT,details);
                            map.put(ARTICLE_KEY_THUMB_URL,imageurl);
                            map.put(ARTICLE_KEY_CONTENT,details);
                            map.put(ARTICLE_KEY_VIEWS,views);
                            map.put(ARTICLE_KEY_DATE,artDate);

                            data.add(map);
                        }
                        // A fresh adapter holding the old rows followed by the new ones replaces
                        // the previous one.
                        articladapter = new ArticlesAdapter(SearchResult.this,data);
                        articladapter.notifyDataSetChanged();
                        // Updating listview with adapter

                        list.setAdapter(articladapter);
                        // setAdapter returns the list to the top. This line scrolls back near the
                        // row that triggered the load; for example, firstVisibleItem 4 selects row
                        // 5. firstVisibleItem comes from the onScroll call that started the
                        // request.
                        list.setSelection(firstVisibleItem + 1);
                    }



                }

                @Override
                public void onFailure(Call<ArticlesSearchModel> call, Throwable t) {
                    // Clearing the flag on failure lets the next scroll event at the end of the
                    // list try the same offset again.
                    isloading = false;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Same search bar setup as in Prayers.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setIconified(true);
        ImageView searchButtonImage = searchView.findViewById(getResources().getIdentifier("android:id/search_button", null, null));
        searchButtonImage.setImageResource(getResources().getIdentifier("ic_action_search", "mipmap", getPackageName()));
        ImageView closeButtonImage = searchView.findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null)) ;
        //search cancel button icon
        closeButtonImage.setImageResource(getResources().getIdentifier("ic_action_delete", "mipmap", getPackageName()));
        EditText searchsrc = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text",null, null));
        searchsrc.setTextColor(Color.WHITE);
        searchsrc.setHintTextColor(Color.LTGRAY);
        searchsrc.setHint(R.string.search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting opens a new SearchResult on top, and the current results stay in the
                // back stack.
                Intent n= new Intent(SearchResult.this,SearchResult.class);
                n.putExtra("searchtext",s);
                startActivity(n);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });


        return true;
    }


    /**
     * Every item, including the search item, is passed to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {

            default:
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }




}
