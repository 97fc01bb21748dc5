/*
 * Base screen that other activities extend to share a navigation drawer and a custom action bar.
 * onCreate installs the drawer layout as the content view and exposes frame_container as
 * frameLayout, so subclasses inflate their own layout into it. It also fills the drawer list with
 * a header and nine items. Tapping a drawer row goes through SlideMenuClickListener to
 * openActivity, which starts the screen for that list position, while the menu button opens or
 * closes the right-edge drawer. The ActionBarDrawerToggle built in onCreate is synced again in
 * onPostCreate and onConfigurationChanged.
 */
package org.solnovex.mearajasalat;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
 private DrawerLayout mDrawerLayout;
    protected FrameLayout frameLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle toggle;
    public Toolbar toolbar;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    public Typeface custom_font_mini;
    public Typeface custom_font;
    JSONArray jsonarray = null;
    Map<Integer, String> map = new HashMap<Integer, String>();
    private ArrayList<NavDrawerItem> navDrawerItems;
    private TypedArray navMenuIcons;
    NavDrawerListAdapter adapter;
    /**
     * Static, so the last drawer position passed to openActivity is shared by every instance of
     * this class and its subclasses in the process, not kept per screen.
     */
    protected static int position;
    ArrayList<HashMap<String, String>> arraylist;
    JSONObject jsonobject;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer layout is the whole content view, so subclasses call super.onCreate first and
        // then inflate into frameLayout; calling setContentView themselves would replace the
        // drawer and toolbar.
        super.setContentView(R.layout.activity_drawer);
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        frameLayout = findViewById(R.id.frame_container);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);
        toolbar=findViewById(R.id.toolbar);
        // Both titles start as the activity's label, and only setTitle changes mTitle afterwards.
        mTitle = mDrawerTitle = getTitle();
        // load slide menu items

        navMenuIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        navDrawerItems = new ArrayList<NavDrawerItem>();

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar, null);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Setting DISPLAY_SHOW_CUSTOM as the only option flag clears home, title and logo display,
        // leaving just the custom view inflated from R.layout.actionbar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams = new  ActionBar.LayoutParams (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT) ;
        getSupportActionBar().setCustomView(mCustomView  ,layoutParams);
        // The custom view's parent is the Toolbar that hosts the action bar; zeroing its start and
        // end insets lets the MATCH_PARENT custom view span the full width instead of starting
        // after the default inset.
        Toolbar parent =(Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Inflating the view
        View mInflaterView = getLayoutInflater().inflate(R.layout.menu_header, null);
        // Adding a header makes it position 0 of the list, so the nine drawer items sit at
        // positions 1 to 9, which is the numbering openActivity switches on.
        mDrawerList.addHeaderView(mInflaterView);


        final ImageView imageView=findViewById(R.id.hometop);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Main.class);
                // With CLEAR_TOP, if Main is already in the task, every activity above it is
                // finished, so Back does not return through the screens the user came from.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        // Both accessibility descriptions use R.string.nothing; registering the toggle as a drawer
        // listener keeps its indicator in step with the drawer's open state.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.nothing,
                R.string.nothing);
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(toggle);
        // List order sets the drawer order, while the icon indices are taken out of sequence (0,
        // 4, 1, 3, 2, 6, 5, 7, 8), so each item's icon depends on the array's order rather than on
        // the item's place; a missing index yields resource id 0.
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.menu_mainPage), navMenuIcons.getResourceId(0, 0)));
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.menu_AboutUs), navMenuIcons.getResourceId(4, 0)));
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.menu_Msabaqat), navMenuIcons.getResourceId(1, 0)));
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.menu_PrayerTime), navMenuIcons.getResourceId(3, 0)));
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.menu_Compass), navMenuIcons.getResourceId(2, 0)));
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.menu_RikaatCounter), navMenuIcons.getResourceId(6, 0)));
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.masbahatitle), navMenuIcons.getResourceId(5, 0)));
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.menu_Guides), navMenuIcons.getResourceId(7, 0)));
        navDrawerItems.add(new NavDrawerItem(getResources().getString(R.string.menu_Mosques), navMenuIcons.getResourceId(8, 0)));
        // Recycling frees the TypedArray, so every getResourceId call has to come before this
        // line.
        navMenuIcons.recycle();
        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);



    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts the activity for the selected nav drawer list item
     */
    protected void openActivity(int position) 
    {
        // The drawer is closed before starting the next screen, so it is not left open when the
        // user comes back here.
        mDrawerLayout.closeDrawer(mDrawerList);
        Intent i=null;
        BaseActivity.position = position;
        // Positions count the header as 0. For example, tapping the first item, the main page
        // entry, gives 1 and opens Main, while position 0 or any value above 9 falls to default
        // and starts nothing.
        switch (position) {
            case 1:
                //Home
                i=new Intent(BaseActivity.this,Main.class);
                startActivity(i);
                break;
            case 2:
                //AboutUs
                i=new Intent(BaseActivity.this,AboutUs.class);
                startActivity(i);
                break;
            case 3:
                //Terms and conditions
                i=new Intent(BaseActivity.this,TestAndConditions.class);
                startActivity(i);
                break;
            case 4:
                //Prayer time
                i=new Intent(BaseActivity.this,PrayerTime.class);
                startActivity(i);
                break;
            case 5:
               //Compass
                i=new Intent(BaseActivity.this,FinalCompass.class);
                startActivity(i);
                break;
            case 6:
                //Prayers
                i=new Intent(BaseActivity.this,Prayers.class);
                startActivity(i);
                break;
            case 7:
                //Tesbihat
                i=new Intent(BaseActivity.this,TabbedTasbih.class);
                startActivity(i);
                break;
            case 8:
                //YourGuide
                i=new Intent(BaseActivity.this,Guides.class);
                startActivity(i);
                break;
            case 9:
                //Mosques
                i=new Intent(BaseActivity.this,MosquesGuide.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is kept in mTitle and also forwarded to the support action bar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        toggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        toggle.onConfigurationChanged(newConfig);
    }
   
    /**
     * Slide menu item click listener
     * */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        /**
         * The position still includes the header offset and is passed unchanged, which is why
         * openActivity's cases start at 1.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            openActivity(position);
        }
    }
   
 
    /**
     * Subclasses that override this without calling super, as SolnovexMainPage does, skip this
     * inflation and must inflate their menu themselves.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
         
        return super.onCreateOptionsMenu(menu);
    }
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Toggle the drawer when the menu button is selected
    	if(item != null)
    	{
    		switch (item.getItemId()) 
    		{ 
    			// btnMyMenu toggles the drawer on the right edge, checking its current state first
    			// so one button both opens and closes it.
    			case R.id.btnMyMenu:
    				// DrawerLayout throws IllegalArgumentException if no drawer is attached to
    				// that edge.
    				if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
    				{
    					mDrawerLayout.closeDrawer(Gravity.RIGHT);
    				}
    				else
    				{
    					mDrawerLayout.openDrawer(Gravity.RIGHT);
    				}
    				// Returning true marks the selection as consumed, so no further handling of it
    				// runs.
    				return true;
    		}
    		
    	}

        // Any other selection is reported as unhandled.
        return false;
    }
}
