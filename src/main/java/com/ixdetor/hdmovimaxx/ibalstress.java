package com.ixdetor.hdmovimaxx;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.greensandsmerah.thaiteaibal.AppInitializer;

public class ibalstress extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(getApplicationContext());
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, status -> {
        });
    }
}
