/*
 * Screen that browses a category tree fetched from the server, with one activity instance per
 * level. onCreate reads the id, contenttype and parentid extras and requests that level's list
 * asynchronously through Retrofit. When the response arrives, it fills the list with category rows
 * through CatsAdapter or article rows through ArticlesAdapter. The click listener is chosen at
 * once from the same extras: category rows restart this activity for the tapped row, and article
 * rows open ArticleDetails. The options menu adds a search field that opens SearchResult, and
 * CreatingDataArrayList and CreatingArticleArrayList build the same two adapters from a raw
 * JSONObject instead of a Retrofit model.
 */
package org.solnovex.mearajasalat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import org.solnovex.mearajasalat.Model.CategoryArticleListModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SolnovexMainPage extends BaseActivity{



    public Typeface custom_font;
    String cid;
    ListView list;
    CatsAdapter adapter;
    final List<HashMap<String, String>> data=new ArrayList<>();
    ArticlesAdapter articladapter;
    /**
     * Keys for article row maps; they also match the JSON field names read in
     * CreatingArticleArrayList.
     */
    static final String ARTICLE_KEY_ID = "id";
    static final String ARTICLE_KEY_CATID = "category_id";
    static final String ARTICLE_KEY_TITLE = "title";
    static final String ARTICLE_KEY_DATE = "created_at";
    static final String ARTICLE_KEY_TYPE = "type";
    static final String ARTICLE_KEY_CONTENT = "content";
    static final String ARTICLE_KEY_SUMMARY = "summary";
    static final String ARTICLE_KEY_VIEWS = "views";
    static final String ARTICLE_KEY_THUMB_URL = "image";
    static final String ARTICLE_KEY_DATA="data";
    /**
     * Keys for category row maps, shared with CatsAdapter, which reads KEY_CATNAME, KEY_ID,
     * KEY_TYPE and KEY_CONTENTTYPE to fill each row; KEY_CONTENTTYPE is also the JSON field name
     * Contain.
     */
    static final String KEY_ID = "id";
    static final String KEY_CATNAME = "name";
    static final String KEY_PARENTID = "parent_id";
    static final String KEY_TYPE = "type";
    static final String KEY_CONTENTTYPE = "Contain";
    /**
     * Both are overwritten from the intent extras and become null when the activity is started
     * without them; a null parentid is what marks the top level.
     */
    String parentid="",contenttype="";
    public String CategoryURL="http://api-host.example/competitions/api/category_article_list.php?parent_id=";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This inflates into the frame container set up by BaseActivity, so super.onCreate has to
        // run first.
        getLayoutInflater().inflate(R.layout.assalatmainpage, frameLayout);
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        
        final Intent i=getIntent();
        try{
        final String id=i.getStringExtra("id");
        Log.e("linkurltest", "onCreate: "+id );
        contenttype=i.getStringExtra("contenttype");
        parentid=i.getStringExtra("parentid");
        // A missing contenttype extra throws here and the empty catch ends the block, leaving cid
        // null. cid is set only when contenttype is category or article and the id is neither
        // empty nor "0".
        if(contenttype.equals("category")||contenttype.equals("article"))
        {
            if(!id.equals("")&&!id.equals("0")){
                cid=id;
            }

        }

        }catch (Exception e){}

        final ArrayList<HashMap<String, String>> catstList = new ArrayList<HashMap<String, String>>();
        final ArrayList<HashMap<String, String>> artList = new ArrayList<HashMap<String, String>>();
        Log.e("linkurltest", "onCreate: "+CategoryURL );
        list = findViewById(android.R.id.list);

        // cid, null at the top level, is the request's only argument, and the base address passed
        // is R.string.url_main.
        Call<CategoryArticleListModel>call=new RestManager().getNewsService(SolnovexMainPage.this,getString(R.string.url_main)).category_article_list(cid);

        // enqueue runs the request off the main thread and delivers onResponse or onFailure on the
        // main thread, so the list gets its adapter only after onCreate has returned and stays
        // empty until then.
        call.enqueue(new Callback<CategoryArticleListModel>() {
            @Override
            public void onResponse(Call<CategoryArticleListModel> call, Response<CategoryArticleListModel> response) {
                Log.e("bodyresponce", "onResponse1: ");
                if (response.isSuccessful()) {

                    // The branches mirror the click-listener choice below: no parentid means the
                    // top level, and contenttype category means a sub-level of categories, both
                    // shown with CatsAdapter; anything else becomes an article list.
                    if(parentid==null){

                    // The response-level type is copied into every row's KEY_TYPE, so all rows of
                    // one response share it.
                    String type=response.body().getType();
                    List<CategoryArticleListModel.DataBean> dataBeanList = response.body().getData();
                    for (int n=0;n<dataBeanList.size();n++){

                        // String concatenation turns the id and parent id into text, for example
                        // id 12 becomes "12". This also makes KEY_PARENTID a non-null string for
                        // every row, so a page opened from a row always receives a parentid.
                        String id=""+dataBeanList.get(n).getId();
                        String name=dataBeanList.get(n).getName();
                        String catid=""+dataBeanList.get(n).getParent_id();
                        String contain=dataBeanList.get(n).getContain();
                        HashMap<String, String> map = new LinkedHashMap<String, String>();

                        map.put(KEY_ID, id);
                        map.put(KEY_CATNAME, name);
                        map.put(KEY_PARENTID, catid);
                        map.put(KEY_TYPE, type);
                        map.put(KEY_CONTENTTYPE, contain);

                        catstList.add(map);

                    }


                     adapter = new CatsAdapter(SolnovexMainPage.this,
                            catstList);
                    // This replaces whatever adapter the list had; catstList is local to this
                    // onCreate call, so each page starts with its own rows.
                    list.setAdapter(adapter);


                    }else  if(contenttype.equals("category")){

                        String type=response.body().getType();
                        List<CategoryArticleListModel.DataBean> dataBeanList = response.body().getData();
                        for (int n=0;n<dataBeanList.size();n++){

                            String id=""+dataBeanList.get(n).getId();
                            String name=dataBeanList.get(n).getName();
                            String catid=""+dataBeanList.get(n).getParent_id();
                            String contain=dataBeanList.get(n).getContain();
                            HashMap<String, String> map = new LinkedHashMap<String, String>();

                            map.put(KEY_ID, id);
                            map.put(KEY_CATNAME, name);
                            map.put(KEY_PARENTID, catid);
                            map.put(KEY_TYPE, type);
                            map.put(KEY_CONTENTTYPE, contain);

                            catstList.add(map);

                        }


                        adapter = new CatsAdapter(SolnovexMainPage.this,
                                catstList);
                        list.setAdapter(adapter);


                    }
                    else {

                    // Article rows use category_id rather than parent_id and carry title, summary,
                    // content, image, views and creation time instead of name and Contain.
                    String type=response.body().getType();
                    List<CategoryArticleListModel.DataBean> dataBeanList = response.body().getData();
                    for (int n=0;n<dataBeanList.size();n++){

                        String id=""+dataBeanList.get(n).getId();
                        String catid=""+dataBeanList.get(n).getCategory_id();
                        String title=dataBeanList.get(n).getTitle();
                        String summary=dataBeanList.get(n).getSummary();
                        String content=dataBeanList.get(n).getContent();
                        String image=dataBeanList.get(n).getImage();
                        String Views=""+dataBeanList.get(n).getViews();
                        String createdat=dataBeanList.get(n).getCreated_at();

                        HashMap<String, String> map = new LinkedHashMap<String, String>();

                        map.put(ARTICLE_KEY_ID, id);
                        map.put(ARTICLE_KEY_CATID, catid);
                        map.put(ARTICLE_KEY_TITLE, title);
                        map.put(ARTICLE_KEY_SUMMARY, summary);
                        map.put(ARTICLE_KEY_CONTENT, content);
                        map.put(ARTICLE_KEY_THUMB_URL,image);
                        map.put(ARTICLE_KEY_CONTENT, content);
                        map.put(ARTICLE_KEY_VIEWS,Views);
                        map.put(ARTICLE_KEY_DATE, createdat);

                        artList.add(map);

                    }


                    articladapter = new ArticlesAdapter(SolnovexMainPage.this,artList);
                    list.setAdapter(articladapter);

                }

                }else{

                    // A non-2xx response is only logged, and the list stays empty.
                    Log.e("bodyresponce", "onResponse4: "+response );

                }
            }

            @Override
            public void onFailure(Call<CategoryArticleListModel> call, Throwable t) {
                // Network or conversion failures are only logged, leaving the list empty.
                Log.e("bodyresponce", "onResponse15: "+t.getMessage());
            }
        });


        // This test uses the extras, not the response. A null parentid short-circuits to the
        // category listener, so contenttype is only consulted when a parentid was passed.
        if(parentid!=null && !contenttype.equals("category")){

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String id1=((TextView) view.findViewById(R.id.artid)).getText()
                                .toString();

                        String details=((TextView) view.findViewById(R.id.details)).getText()
                                .toString();

                        String article=((TextView) view.findViewById(R.id.title)).getText()
                                .toString();

                        // Item of the clicked row
                        HashMap<String, String> map = (HashMap<String, String>) parent.getAdapter().getItem(position);

                        // Open the article details
                        Intent in = new Intent(getApplicationContext(),
                                ArticleDetails.class);
                        // The extras come from the row map, so the content goes out under
                        // "details" while id, title and summary keep their names.
                        in.putExtra("id", map.get(ARTICLE_KEY_ID));
                        in.putExtra("details", map.get(ARTICLE_KEY_CONTENT));
                        in.putExtra("title", map.get(ARTICLE_KEY_TITLE));
                        in.putExtra("summary", map.get(ARTICLE_KEY_SUMMARY));
                        startActivity(in);

                    }
                });

        }else
        {

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String linktype=((TextView) view.findViewById(R.id.linktype)).getText()
                                .toString();
                        String id1=((TextView) view.findViewById(R.id.id)).getText()
                                .toString();


                        String name = ((TextView) view.findViewById(R.id.catname)).getText()
                                .toString();

                        // Item of the clicked row
                        HashMap<String, String> map = (HashMap<String, String>) parent.getAdapter().getItem(position);

                        // Open this page again for the selected category
                        Intent in = new Intent(getApplicationContext(),
                                SolnovexMainPage.class);
                        // Example trace: a row with id 7, Contain article and parent id 3 starts a
                        // new page with parentid "3" and contenttype "article". That page requests
                        // id 7, shows an article list and opens ArticleDetails on tap; with a
                        // Contain of category it would show another category level instead.
                        in.putExtra("id", map.get(KEY_ID));

                        in.putExtra("contenttype", map.get(KEY_CONTENTTYPE));
                        in.putExtra("parentid",map.get(KEY_PARENTID));
                        startActivity(in);

                    }
                });

        }

	}



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // This override does not call super, so BaseActivity's onCreateOptionsMenu does not run
        // and menu_main is inflated here instead.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);

        // The action view is read through MenuItemCompat and cast to the framework SearchView, so
        // the menu item's action view has to be of that class.
        final SearchView sv = (SearchView) MenuItemCompat.getActionView(item);
        sv.setIconified(true);

        // Icons are looked up by name at run time, and getIdentifier returns 0 when no mipmap of
        // that name exists.
        int badge = getResources().getIdentifier("ic_action_search", "mipmap", getPackageName());

        // SearchView's inner button, close button and text field are reached through the framework
        // ids search_button, search_close_btn and search_src_text, which are resolved by name.
        ImageView searchIco = sv.findViewById(getResources().getIdentifier("android:id/search_button", null, null));

        searchIco.setImageResource(badge);

        ImageView cancelBTn = sv.findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
        int cancel = getResources().getIdentifier("ic_action_delete", "mipmap", this.getPackageName());
        cancelBTn.setImageResource(cancel);



        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText editSearch = sv.findViewById(id);

        // Change the style of the search text field
        editSearch.setTextColor(Color.WHITE);
        editSearch
                .setHintTextColor(Color.LTGRAY);

        editSearch.setHint(R.string.search);

        // Submitting hands the query to SearchResult as the searchtext extra, and returning true
        // tells SearchView the submit is handled. Text changes return false, leaving SearchView's
        // default behaviour in place.
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                Intent i = new Intent(SolnovexMainPage.this, SearchResult.class);
                i.putExtra("searchtext", query);

                startActivity(i);


                return true;
            }


            @Override
            public boolean onQueryTextChange(String newText) {


                return false;
            }
        });


        // Returning true makes the inflated menu shown.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This delegates to BaseActivity, where btnMyMenu toggles the right-edge drawer.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds a CatsAdapter from a raw JSON response: the top-level type and data array are read,
     * and each element becomes a row map under the KEY_* names. getString coerces numbers to text
     * and throws JSONException for a missing key, which stops the loop. Rows read before that
     * point are kept, and the adapter is still created, possibly empty, and also stored in the
     * adapter field.
     */
    public CatsAdapter CreatingDataArrayList(Activity activity, JSONObject jsonObject)
    {
        // Initialise arraylist for category list view
        ArrayList<HashMap<String, String>> arrayListArticleData = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hashMap;
        org.json.JSONArray jArraydata ;
        String type="";
        String name ;
        String id;
        String contain ;

        String parent_id ;

        try
        {
            // Get the type from the JSONObject response
            type=jsonObject.getString(ARTICLE_KEY_TYPE);
            // Get contents JSONArray
            jArraydata = jsonObject.getJSONArray(ARTICLE_KEY_DATA);

            int lengthJsonArray = jArraydata.length();

            // For example, type "category" with data [{id 5, name "A", parent_id 0, Contain
            // "article"}] yields one row with id "5", parent_id "0", Contain "article" and type
            // "category".
            for (int i = 0; i < lengthJsonArray; i++)
            {
                JSONObject jsonObj = jArraydata.getJSONObject(i);

                // Read name of the category
                name = jsonObj.getString(KEY_CATNAME);
                // Read id of the category
                id = jsonObj.getString(ARTICLE_KEY_ID);
                parent_id = jsonObj.getString(KEY_PARENTID);

                contain = jsonObj.getString(KEY_CONTENTTYPE);

                // Store key value in HashMap

                hashMap = new LinkedHashMap<String, String>();

                hashMap.put(KEY_ID, id);

                hashMap.put(KEY_CATNAME, name);

                hashMap.put(KEY_PARENTID, parent_id);

                hashMap.put(KEY_TYPE, type);
                hashMap.put(KEY_CONTENTTYPE, contain);

                // Store HashMap list to ArrayList list
                arrayListArticleData.add(hashMap);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adapter = new CatsAdapter(activity,arrayListArticleData);
    }

    /**
     * This follows the same pattern for article rows: each data element must carry every
     * ARTICLE_KEY_* field read below, since getString throws on the first absent one and parsing
     * stops there while earlier rows are kept. The adapter is also assigned to articladapter.
     */
    public ArticlesAdapter CreatingArticleArrayList(Activity activity, JSONObject jsonObject)
    {
        // Initialise arraylist for article list view
        ArrayList<HashMap<String, String>> arrayListArticleData = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hashMap;
        org.json.JSONArray jArraydata ;
        String type;
        String title ;
        String category_id;
        String id ;
        String summary ;
        String content ;
        String image;
        String views;
        String created_at;


        try
        {
            // Get the type from the JSONObject response
            type=jsonObject.getString(ARTICLE_KEY_TYPE);
            // Get contents JSONArray
            jArraydata = jsonObject.getJSONArray(ARTICLE_KEY_DATA);

            int lengthJsonArray = jArraydata.length();

            for (int i = 0; i < lengthJsonArray; i++)
            {
                JSONObject jsonObj = jArraydata.getJSONObject(i);

                id = jsonObj.getString(ARTICLE_KEY_ID);
                category_id = jsonObj.getString(ARTICLE_KEY_CATID);
                title = jsonObj.getString(ARTICLE_KEY_TITLE);
                summary = jsonObj.getString(ARTICLE_KEY_SUMMARY);
                content = jsonObj.getString(ARTICLE_KEY_CONTENT);
                // An element without an image field, for example, throws here, and neither it nor
                // any later element is added.
                image = jsonObj.getString(ARTICLE_KEY_THUMB_URL);
                views = jsonObj.getString(ARTICLE_KEY_VIEWS);
                created_at = jsonObj.getString(ARTICLE_KEY_DATE);

                // Store key value in HashMap

                hashMap = new LinkedHashMap<String, String>();

                hashMap.put(ARTICLE_KEY_ID, id);

                hashMap.put(ARTICLE_KEY_CATID, category_id);

                hashMap.put(ARTICLE_KEY_TITLE, title);

                hashMap.put(ARTICLE_KEY_SUMMARY, summary);
                hashMap.put(ARTICLE_KEY_CONTENT, content);
                hashMap.put(ARTICLE_KEY_THUMB_URL, image);

                hashMap.put(ARTICLE_KEY_CONTENT, content);

                hashMap.put(ARTICLE_KEY_VIEWS, views);

                hashMap.put(ARTICLE_KEY_DATE, created_at);

                // Store HashMap list to ArrayList list
                arrayListArticleData.add(hashMap);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articladapter = new ArticlesAdapter(activity,arrayListArticleData);
    }


}
