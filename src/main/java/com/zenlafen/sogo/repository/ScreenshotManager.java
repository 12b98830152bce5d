/*
 * Singleton that stores a single reminder flag in a preferences file; initialize must run once
 * before getInstance, and a second initialize throws.
 */
package com.zenlafen.sogo.repository;

import android.content.Context;

import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;

public class ScreenshotManager {

    private static final String SP_KEY_SCREENSHOT_REMIND = "sp_key_screenshot_remind";
    private static final String SP_NAME = "screenshot";

    private SharedPreferencesModel screenshotStorage;

    private static ScreenshotManager INSTANCE;
    public static ScreenshotManager getInstance(){
        if (INSTANCE == null){
            throw new RuntimeException("Init first!");
        }
        return INSTANCE;
    }

    private ScreenshotManager(){
    }

    public static void initialize(Context context){
        if (INSTANCE != null){
            throw new RuntimeException("ScreenshotManager already init!");
        }
        INSTANCE = new ScreenshotManager();
        INSTANCE.init(context);
    }

    private synchronized void init(Context context){
        screenshotStorage = new SharedPreferencesModel(context, SP_NAME);
        // Writes false on every initialization, so a value saved in an earlier process never
        // carries over into the next one.
        setScreenshotRemind(false);
    }


    public void setScreenshotRemind(Boolean remind){
        screenshotStorage.insertBoolean(SP_KEY_SCREENSHOT_REMIND, remind);
    }

    public Boolean getScreenshotRemind(){
        // Falls back to false when the key is absent.
        return screenshotStorage.queryBoolean(SP_KEY_SCREENSHOT_REMIND, false);
    }


}
