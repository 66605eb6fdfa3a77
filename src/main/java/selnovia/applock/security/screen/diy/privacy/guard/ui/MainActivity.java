/*
 * Hosts the main screen: a toolbar, a store link button and a bottom navigation that swaps
 * HomeFrgment, ThemeFragment or SettingFragment into one container. On each create it writes two
 * fixed "ads" keys to the "JsonData" preferences. While "uname" is unset and the device is online,
 * it also posts this package and app name to a remote API. A reply with HTTP 200 and success 1
 * stores "uname", so later launches skip the post.
 */
package selnovia.applock.security.screen.diy.privacy.guard.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ss.bottomnavigation.BottomNavigation;
import com.ss.bottomnavigation.events.OnSelectedItemChangeListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.HomeFrgment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.SettingFragment;
import selnovia.applock.security.screen.diy.privacy.guard.fragment.ThemeFragment;
import selnovia.applock.security.screen.diy.privacy.guard.model.AppCountModel;
import selnovia.applock.security.screen.diy.privacy.guard.utils.ApiClient;
import selnovia.applock.security.screen.diy.privacy.guard.utils.ApiInterface;
import selnovia.applock.security.screen.diy.privacy.guard.utils.ConnectionDetector;

public class MainActivity extends AppCompatActivity {
    BottomNavigation bottomNavigation;
    private FragmentTransaction transaction;
    Toolbar toolbar;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    ImageView moreapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getTitle());
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        pref = getSharedPreferences("JsonData", MODE_PRIVATE);
        edit = pref.edit();
        // Rewritten with the same values on every create; commit writes synchronously before the
        // "uname" check below.
        edit.putString("ads1", "ads1");
        edit.putString("ads2", "ads2");
        edit.commit();

        // The post repeats on every create until a successful reply stores "uname".
        if (pref.getString("uname", "").equals("")) {
            if (new ConnectionDetector(this).isConnectingToInternet()) {
                postAppInstallCount(getApplicationContext().getPackageName(), getResources().getString(R.string.app_name));
            }
        }


        moreapp = findViewById(R.id.moreapp);
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW hands the store developer page to whichever app handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            }
        });
        bottomNavigation = (BottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.setDefaultItem(0);

        bottomNavigation.setOnSelectedItemChangeListener(new OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChanged(int itemId) {
                // Each selection builds a new fragment instance; replace removes the one currently
                // in the container.
                switch (itemId) {
                    case R.id.tab_home:
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_fragment_containers, new HomeFrgment());
                        break;
                    case R.id.tab_theme:
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_fragment_containers, new ThemeFragment());
                        break;
                    case R.id.tab_setting:
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_fragment_containers, new SettingFragment());
                        break;

                }
                transaction.commit();
            }
        });
    }

    /**
     * Retrofit runs the call asynchronously through enqueue, and on Android the callbacks arrive
     * on the main thread, so onResponse can write preferences directly.
     */
    private void postAppInstallCount(String packageName, String appName) {
        ApiInterface apiService =
                ApiClient.getSkylightClient().create(ApiInterface.class);

        Call<AppCountModel> call = apiService.postAppInstallCount(packageName, appName);


        call.enqueue(new Callback<AppCountModel>() {
            @Override
            public void onResponse(Call<AppCountModel> call, Response<AppCountModel> response) {
                try {
                    // A non-200 code, an empty body or success other than 1 leaves "uname" unset,
                    // so the next create tries again.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                Log.d("Response", "App Install : " + response.body().getSuccess() + " : " + response.body().getMessage());

                                pref = getSharedPreferences("JsonData", MODE_PRIVATE);
                                edit = pref.edit();
                                edit.putString("uname", "install");
                                edit.commit();
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<AppCountModel> call, Throwable t) {
            }
        });
    }
}
