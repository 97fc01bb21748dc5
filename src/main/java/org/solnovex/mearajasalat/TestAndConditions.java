/*
 * Builds the current competition's page from one competition request sent in onCreate through
 * NewsFetch. The response fills up to four info rows (conditions, awards, sponsors, sources) and a
 * contest-name row. Each info row either shows its server label and keeps that section's text and
 * title, or is hidden when its status flag is not 1. Tapping an info row opens PageContent with
 * the kept text and title. Tapping the contest name opens MakeTest with the kept competition id.
 * filldata applies the same mapping from a JSONObject instead of the response model.
 */
package org.solnovex.mearajasalat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import org.solnovex.mearajasalat.Interface.NewsFetch;
import org.solnovex.mearajasalat.Model.CompetitionModel;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestAndConditions extends AppCompatActivity {

    /**
     * The response callback writes to these views, so they must be assigned by the time it is
     * delivered; onCreate assigns them after enqueueing the request.
     */
    TextView NoCONTEST, sources,prizepage,sponsorspage,conditionspage,maketest;
    public Typeface custom_font;
    /**
     * Scratch copies that each info-row click sets just before putting them into the PageContent
     * extras.
     */
    String pagecontent = "";
    String titlecontent = "";
    /**
     * Starts at 0 and is replaced only by a nonzero id from a response. Tapping the contest row
     * before that sends "0" to MakeTest.
     */
    int Competitionid ;

    /**
     * Page text and title for each info row, left empty unless that row's status flag was 1.
     * Tapping a row whose strings were never filled opens PageContent with empty extras.
     */
    String conditionscontent = "";
    String conditionstitle = "";
    String sourcescontent = "";
    String sourcestitle = "";
    String awardscontent = "";
    String awardstitle = "";
    String sponsercontent = "";
    String sponsertitle = "";

    public float DENSITY_DEFAULT_SCALE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_and_conditions);
        // Loaded once here and applied to every text view assigned below.
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");

        ImageView hometop = findViewById(R.id.hometop);
        hometop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK together with CLEAR_TASK empties the current task before Main starts,
                // so Back from it does not return to this page.
                Intent i = new Intent(TestAndConditions.this, Main.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        // start Device screenSize
        final ImageView makecontestImage = findViewById(R.id.makecontest_image);
        final ImageView prizeImage = findViewById(R.id.prize_image);
        final ImageView conditionImage = findViewById(R.id.condition_image);
        final ImageView sponsorImage = findViewById(R.id.sponsor_image);
        final ImageView resourceImage = findViewById(R.id.resource_image);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 1/160 turns densityDpi into the usual density factor. For example, 320 dpi gives 2.0
        // and 480 dpi gives 3.0.
        DENSITY_DEFAULT_SCALE = 1f / DisplayMetrics.DENSITY_DEFAULT;

        final float density = DENSITY_DEFAULT_SCALE * displayMetrics.densityDpi;
        // Only densities from 2.0 to 2.5 inclusive get forced icon sizes, and the result is
        // truncated to int. For example, 360 dpi gives 2.25 and 90x90 px, and 400 dpi gives 2.5
        // and 100x100 px. Other densities keep the sizes from the layout.
        if (density >= 2 && density <= 2.5) {
            int pxWidth = (int) (density * 40);
            int pxHeight = (int) (density * 40);
            // One params instance is shared by all five icons, so they always get identical width
            // and height.
            TableRow.LayoutParams lp = new TableRow.LayoutParams(pxWidth, pxHeight);
            makecontestImage.setLayoutParams(lp);
            prizeImage.setLayoutParams(lp);
            conditionImage.setLayoutParams(lp);
            sponsorImage.setLayoutParams(lp);
            resourceImage.setLayoutParams(lp);
        }
        // end Device screenSize

        RestManager manager = new RestManager();

        // NewsFetch paths are resolved against the base URL from the url_main string resource.
        NewsFetch newsService = manager.getNewsService(this, getString(R.string.url_main));
        Call<CompetitionModel> call = newsService.competition();

        // enqueue returns immediately and sends the request in the background. The rest of
        // onCreate goes on to assign the views and click handlers the callback relies on.
        call.enqueue(new Callback<CompetitionModel>() {
            @Override
            public void onResponse(@NonNull Call<CompetitionModel> call, @NonNull Response<CompetitionModel> response) {
                // A non-successful response or an empty body changes nothing: every row stays
                // visible with its layout label, and the kept strings stay empty.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A status of 1 shows the row with the server label and keeps its text and
                        // title for the click handler. Any other value hides the whole row.
                        // Awards, sponsors and sources below follow the same pattern.
                        if(response.body().getStatus_conditions() == 1) {
                            conditionspage.setText(response.body().getLabel_conditions());
                            conditionscontent = response.body().getConditions();
                            conditionstitle = response.body().getLabel_conditions();
                        }else{
                            TableRow conditiontablerow = findViewById(R.id.contest_conditions);
                            conditiontablerow.setVisibility(View.GONE);
                        }
                        if(response.body().getStatus_awards() == 1) {
                            prizepage.setText(response.body().getLabel_awards());
                            awardscontent = response.body().getAwards();
                            awardstitle = response.body().getLabel_awards();
                        }else{
                            TableRow prizetablerow = findViewById(R.id.contest_prize);
                            prizetablerow.setVisibility(View.GONE);
                        }
                        if(response.body().getStatus_sponsors() == 1) {
                            sponsorspage.setText(response.body().getLabel_sponsors());
                            sponsercontent = response.body().getSponsors();
                            sponsertitle = response.body().getLabel_sponsors();
                        }else{
                            TableRow sponsortablerow = findViewById(R.id.contest_sponsors);
                            sponsortablerow.setVisibility(View.GONE);
                        }
                        if(response.body().getStatus_sources() == 1) {
                            sources.setText(response.body().getLabel_sources());
                            sourcescontent = response.body().getSources();
                            sourcestitle = response.body().getLabel_sources();
                        }else{
                            TableRow sourcetablerow = findViewById(R.id.contest_resources);
                            sourcetablerow.setVisibility(View.GONE);
                        }
                        // Make contest

                        if(response.body().getId() != 0) {
                            maketest.setText(response.body().getTitle());
                            Competitionid =response.body().getId();
                        }else{
                            TableRow contestnametablerow = findViewById(R.id.contest_name);
                            contestnametablerow.setVisibility(View.GONE);
                            NoCONTEST.setVisibility(View.VISIBLE);
                            NoCONTEST.setText(response.body().getTitle());
                        }

                    }
                }
            }

            // A failed request is ignored, leaving the page as the layout defines it with empty
            // kept strings.
            @Override
            public void onFailure(@NonNull Call<CompetitionModel> call, @NonNull Throwable t) {
            }
        });




        NoCONTEST = findViewById(R.id.Nocontest_text);
        NoCONTEST.setTypeface(custom_font);

        sources = findViewById(R.id.resource_text);
        sources.setTypeface(custom_font);
        sources.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends the kept sources text and title under the pagecontent and titlecontent
                // extra keys.
                Intent artcontents = new Intent(getApplicationContext(), PageContent.class);
                pagecontent = sourcescontent;
                titlecontent = sourcestitle;
                artcontents.putExtra("pagecontent", pagecontent);
                artcontents.putExtra("titlecontent", titlecontent);
                startActivity(artcontents);

            }
        });

        prizepage = findViewById(R.id.prize_text);
        prizepage.setTypeface(custom_font);
        prizepage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent artcontents = new Intent(getApplicationContext(), PageContent.class);
                // Same as the sources row, with the kept awards text and title.
                pagecontent = awardscontent;
                titlecontent = awardstitle;
                artcontents.putExtra("pagecontent", pagecontent);
                artcontents.putExtra("titlecontent", titlecontent);
                startActivity(artcontents);

            }
        });

        sponsorspage = findViewById(R.id.sponsor_text);
        sponsorspage.setTypeface(custom_font);
        sponsorspage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent artcontents = new Intent(getApplicationContext(), PageContent.class);
                // Same as the sources row, with the kept sponsors text and title.
                pagecontent = sponsercontent;
                titlecontent = sponsertitle;
                artcontents.putExtra("pagecontent", pagecontent);
                artcontents.putExtra("titlecontent", titlecontent);
                startActivity(artcontents);

            }
        });


        conditionspage = findViewById(R.id.condition_text);
        conditionspage.setTypeface(custom_font);
        conditionspage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent artcontents = new Intent(getApplicationContext(), PageContent.class);
                // Same as the sources row, with the kept conditions text and title.
                pagecontent = conditionscontent;
                titlecontent = conditionstitle;
                artcontents.putExtra("pagecontent", pagecontent);
                artcontents.putExtra("titlecontent", titlecontent);
                startActivity(artcontents);

            }
        });

        maketest = findViewById(R.id.makecontest_text);
        maketest.setTypeface(custom_font);
        maketest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Concatenation turns the int id into a String extra, so 12 becomes "12".
                Intent maketest = new Intent(getApplicationContext(), MakeTest.class);
                maketest.putExtra("CompetitionId", Competitionid+"");
                startActivity(maketest);

            }
        });

    }


        @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu_main items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here; every selection falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }



    // Fills the page rows from a competition JSON object
    public void filldata(JSONObject jsonObject) {
        // Reads the same fields as the network callback, but by JSON key. getInt and getString
        // throw JSONException on a missing or unconvertible key, which skips every later step.
        // Rows handled before that key stay updated, and later rows keep their previous state.
        try {

            if(jsonObject.getInt("status_conditions") == 1) {
                conditionspage.setText(jsonObject.getString("label_conditions"));
                conditionscontent = jsonObject.getString("conditions");
                conditionstitle = jsonObject.getString("label_conditions");
            }else{
                TableRow conditiontablerow = findViewById(R.id.contest_conditions);
                conditiontablerow.setVisibility(View.GONE);
            }
            if(jsonObject.getInt("status_awards") == 1) {
                prizepage.setText(jsonObject.getString("label_awards"));
                awardscontent = jsonObject.getString("awards");
                awardstitle = jsonObject.getString("label_awards");
            }else{
                TableRow prizetablerow = findViewById(R.id.contest_prize);
                prizetablerow.setVisibility(View.GONE);
            }
            if(jsonObject.getInt("status_sponsors") == 1) {
                sponsorspage.setText(jsonObject.getString("label_sponsors"));
                sponsercontent = jsonObject.getString("sponsors");
                sponsertitle = jsonObject.getString("label_sponsors");
            }else{
                TableRow sponsortablerow = findViewById(R.id.contest_sponsors);
                sponsortablerow.setVisibility(View.GONE);
            }
            if(jsonObject.getInt("status_sources") == 1) {
                sources.setText(jsonObject.getString("label_sources"));
                sourcescontent = jsonObject.getString("sources");
                sourcestitle = jsonObject.getString("label_sources");
            }else{
                TableRow sourcetablerow = findViewById(R.id.contest_resources);
                sourcetablerow.setVisibility(View.GONE);
            }
            // Make contest

            if(jsonObject.getInt("id") != 0) {
                maketest.setText(jsonObject.getString("title"));
                Competitionid =jsonObject.getInt("id");
            }else{
                TableRow contestnametablerow = findViewById(R.id.contest_name);
                contestnametablerow.setVisibility(View.GONE);
                NoCONTEST.setVisibility(View.VISIBLE);
                NoCONTEST.setText(jsonObject.getString("title"));
            }

        } catch (JSONException e) {
            // The error is only printed, and the page shows nothing to signal it.
            e.printStackTrace();
        }
    }

}
