package com.zenlafen.sogo.host;

import android.content.Intent;
import android.net.Uri;

import com.zenlafen.sogo.ui.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start (build/app.sh): launches SplashActivity as the launcher does, follows each screen
 * the app opens and prints its class and texts. The steps (-Dapp.steps, space-separated) are what
 * a user does next:
 *   tap:ID  type:ID=TEXT  sms:ID=PHONE (types the SMS code the backend sent to PHONE)
 *   press:ok|cancel|ID (a dialog's button)  back  wait:SECONDS  restart (the app is started again)
 *   link:URI (as the first step: open the app from this link instead of the launcher)
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String[] steps = System.getProperty("app.steps", "").trim().split("\\s+");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (steps[0].startsWith("link:")) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(steps[0].substring(5)));
        AppHost.start(SplashActivity.class, intent);
        for (String step : steps) {
            if (step.isEmpty() || step.startsWith("link:")) continue;
            System.out.println("> " + step);
            String[] part = step.split(":", 2);
            String arg = part.length > 1 ? part[1] : "";
            switch (part[0]) {
                case "tap": AppHost.tap(arg); break;
                case "type": AppHost.type(arg.split("=", 2)[0], arg.split("=", 2)[1]); break;
                case "sms": AppHost.type(arg.split("=", 2)[0], AppHost.smsCode(arg.split("=", 2)[1])); break;
                case "press": AppHost.press(arg); break;
                case "back": AppHost.back(); break;
                case "wait": AppHost.settle(Duration.ofSeconds(Long.parseLong(arg))); break;
                case "restart": AppHost.restart();
                    AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN)); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
        }
        System.out.println("(now on " + AppHost.current().getClass().getSimpleName() + ")");
    }
}
