package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShowBarcodeActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    /** What a counter's scanner reads from the QR code on the screen. */
    private static String scanQrCode() throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) AppHost.view("image_qr_code")).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The phone is shaken: the accelerometer reads well over gravity for half a second. */
    private static void shake() {
        SensorManager sensors = AppHost.app().getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        long start = System.nanoTime();
        for (int i = 0; i < 12; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{i % 2 == 0 ? 25f : -25f, 0f, 9.8f}).setTimestamp(start + i * 50_000_000L).build());
        }
        AppHost.settle();
    }

    @Test
    public void homeCardShowsTheMembersQrCodeAndHappyGoCard() throws Exception {
        AppHost.memberLoggedIn();
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("ll_user_barcode");

        assertEquals(ShowBarcodeActivity.class, AppHost.current().getClass());
        assertEquals("S000000001", scanQrCode().substring(33, 43));
        assertEquals("王○明", AppHost.text("text_member_name"));
        assertTrue(AppHost.view("group_hpg").isShown());
    }

    @Test
    public void shakingOpensTheBarcodeOnlyWhenLoggedIn() throws Exception {
        shadowOf(AppHost.app().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppHost.start(HomeActivity.class, new Intent());
        shake();
        assertEquals(HomeActivity.class, AppHost.current().getClass());

        AppHost.login("0922333444", "B223456782", "xyz98765");
        AppHost.start(HomeActivity.class, new Intent());
        shake();
        assertEquals(ShowBarcodeActivity.class, AppHost.current().getClass());
        assertEquals("S000000002", scanQrCode().substring(33, 43));
        assertFalse(AppHost.view("group_hpg").isShown());
    }
}
