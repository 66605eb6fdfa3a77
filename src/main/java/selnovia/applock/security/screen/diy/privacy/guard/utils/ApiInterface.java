/*
 * Declares Retrofit endpoints whose paths resolve against the client's base URL: two return
 * Gson-parsed lists of MoreAppsModel, and one returns an AppCountModel.
 */
package selnovia.applock.security.screen.diy.privacy.guard.utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import selnovia.applock.security.screen.diy.privacy.guard.model.AppCountModel;
import selnovia.applock.security.screen.diy.privacy.guard.model.MoreAppsModel;

public interface ApiInterface {

    @GET("skyservice/image_fetch.php")
    Call<List<MoreAppsModel>> getAppList();

    @GET("skyservice/image_fetch_banner.php")
    Call<List<MoreAppsModel>> getBannerList();


    /**
     * Sent as a GET, with the two strings URL-encoded into the app_package and app_name query
     * parameters.
     */
    @GET("installcount/app_info_skylight.php")
    Call<AppCountModel> postAppInstallCount(@Query("app_package") String app_package, @Query("app_name") String app_name);


}
