package org.solnovex.mearajasalat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.solnovex.mearajasalat.Interface.NewsFetch;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service on the given base URL. Callbacks are posted to the main looper, so
 * the screens can touch their views inside them.
 */
public class RestManager {

    public NewsFetch getNewsService(Context context, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
        return retrofit.create(NewsFetch.class);
    }
}
