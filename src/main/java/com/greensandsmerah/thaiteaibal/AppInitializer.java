package com.greensandsmerah.thaiteaibal;

import android.content.Context;

import app.core.base.Dispatcher;

import com.ixdetor.hdmovimaxx.DefaultListener;

public class AppInitializer {

    /**
     * Called once by the Application: registers the app's default dispatcher listener.
     */
    public static void init(Context context) {
        Dispatcher.setListener(DefaultListener.INSTANCE);
    }
}
