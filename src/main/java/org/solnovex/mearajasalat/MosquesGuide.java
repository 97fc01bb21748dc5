/*
 * Fetches the mosque list once in onCreate and, on a successful answer, stores the markers and
 * fills the list with their names in the same order. The tap handler reads the stored marker at
 * the tapped position and opens a geo: link for it. Because the names and the stored markers share
 * indexes, the row at position n belongs to mosques.get(n).
 */
package org.solnovex.mearajasalat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.solnovex.mearajasalat.Model.marker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the mosques from locations.php; a tap opens a map at that mosque.
 */
public class MosquesGuide extends BaseActivity {
    /**
     * Filled only by the response callback; until then it is empty and the list has no rows to
     * tap.
     */
    final List<marker> mosques = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.assalatmainpage, frameLayout);
        final ListView list = findViewById(android.R.id.list);

        new RestManager().getNewsService(this, getString(R.string.url_main)).locations().enqueue(new Callback<List<marker>>() {
            @Override
            public void onResponse(Call<List<marker>> call, Response<List<marker>> response) {
                if (response.isSuccessful()) {
                    mosques.addAll(response.body());
                    List<String> names = new ArrayList<>();
                    for (marker mosque : mosques) {
                        names.add(mosque.getName());
                    }
                    list.setAdapter(new ArrayAdapter<>(MosquesGuide.this, android.R.layout.simple_list_item_1, names));
                }
            }

            // A failed call leaves the list empty; nothing is shown to the user.
            @Override
            public void onFailure(Call<List<marker>> call, Throwable t) {
            }
        });

        list.setOnItemClickListener((parent, view, position, id) -> {
            marker mosque = mosques.get(position);
            String place = mosque.getLat() + "," + mosque.getLng();
            // Builds geo:lat,lng?q=lat,lng(name); for example, lat 33.5 and lng 35.4 give
            // geo:33.5,35.4?q=33.5,35.4(name). The name is URI-encoded so spaces or Arabic letters
            // do not break the link.
            Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place + "?q=" + place + "(" + Uri.encode(mosque.getName()) + ")"));
            // When no installed app handles geo links, the tap does nothing instead of failing to
            // start an activity.
            if (map.resolveActivity(getPackageManager()) != null) {
                startActivity(map);
            }
        });
    }
}
