package org.solnovex.mearajasalat.Interface;

import java.util.List;

import org.solnovex.mearajasalat.Model.ArticlesSearchModel;
import org.solnovex.mearajasalat.Model.CategoryArticleListModel;
import org.solnovex.mearajasalat.Model.CompetitionModel;
import org.solnovex.mearajasalat.Model.Main;
import org.solnovex.mearajasalat.Model.MakeTestModel;
import org.solnovex.mearajasalat.Model.allPrayerTimesModel;
import org.solnovex.mearajasalat.Model.marker;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints resolved against the base URL passed to RestManager. The paths have no
 * leading slash, so they resolve under that base's path.
 */
public interface NewsFetch {

    @FormUrlEncoded
    @POST("api/tokeninsert.php")
    Call<List<Main>> tokeninsert(@Field("token") String token, @Field("tokentype") String tokentype);

    @GET("api/aya.php")
    Call<Main> aya();

    @GET("api/guides.php")
    Call<List<Main>> guides();

    @GET("api/aboutus.php")
    Call<Main> AboutUs();

    @GET("api/competition.php")
    Call<CompetitionModel> competition();

    /**
     * The id goes in the query string as text, so callers convert the int id to a String.
     */
    @GET("api/competition_questions.php")
    Call<MakeTestModel> competition_questions(@Query("id") String competitionID);

    @GET("api/category_article_list.php")
    Call<CategoryArticleListModel> category_article_list(@Query("parent_id") String parentID);

    @GET("api/articles_search.php")
    Call<ArticlesSearchModel> articles_search(@Query("term") String term, @Query("limit") String limit);

    @GET("api/locations.php")
    Call<List<marker>> locations();

    @GET("api/prayerTime.php")
    Call<Main> prayerTime();

    @GET("api/allPrayerTime.php")
    Call<List<allPrayerTimesModel>> allPrayerTime(@Query("limit") String limit);
}
