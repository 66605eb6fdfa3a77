/*
 * Lazily builds and caches one Retrofit instance for each of two base URLs, each using Gson to
 * turn JSON responses into Java objects; callers create service interfaces from whichever client
 * matches the host they need.
 */
package selnovia.applock.security.screen.diy.privacy.guard.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String BASE_URL_ROYELUNI = "http://www.service-one.example/";
    public static final String BASE_URL_SKYLIGHT = "http://www.service-two.example/";
    /**
     * Each stays null until its getter first runs, then that getter returns the same instance on
     * every later call.
     */
    private static Retrofit retrofitRoyal = null,retrofitSky=null;
    public static Retrofit getRoyelUniClient(){
        if (retrofitRoyal == null){
            retrofitRoyal = new Retrofit.Builder()
                    .baseUrl(BASE_URL_ROYELUNI)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitRoyal;
    }

    public static Retrofit getSkylightClient(){
        if (retrofitSky == null){
            retrofitSky = new Retrofit.Builder()
                    .baseUrl(BASE_URL_SKYLIGHT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitSky;
    }



}
