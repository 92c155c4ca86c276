package com.dalvavia.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void unpaid() {
        BillingClient.paidSku = null;
    }

    private static <T extends Activity> T launch(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertOpened(Class<?> screen, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static void tapPay(Pa pa) {
        pa.findViewById(R.id.buttonPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splaUnpaidOpensThePaywall() {
        Spla spla = launch(Spla.class);
        assertOpened(Pa.class, spla);
        assertTrue(spla.isFinishing());
    }

    @Test
    public void splaWithGoodsWaySubscriptionOpensTheApp() {
        BillingClient.paidSku = "goods_way";
        Spla spla = launch(Spla.class);
        assertOpened(MainStartActivity.class, spla);
        assertTrue(spla.isFinishing());
    }

    @Test
    public void paywallShowsThePriceAndUnpaidPurchaseStaysOnIt() {
        Pa pa = launch(Pa.class);
        assertEquals(pa.getString(R.string.lisf1) + " US$4.99 " + pa.getString(R.string.lisf2),
                ((TextView) pa.findViewById(R.id.first)).getText().toString());
        tapPay(pa);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pa).getNextStartedActivity());
        assertFalse(pa.isFinishing());
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndOpensTheApp() {
        BillingClient.paidSku = "goods_way";
        Pa pa = launch(Pa.class);
        tapPay(pa);
        assertOpened(MainStartActivity.class, pa);
        assertTrue(pa.isFinishing());
    }

    @Test
    public void payBeforeSkuDetailsShowsError() {
        // Created only: the stand-in's answers wait in the main looper's queue.
        Pa pa = Robolectric.buildActivity(Pa.class).create().get();
        pa.findViewById(R.id.buttonPay).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        Pa pa = launch(Pa.class);
        pa.findViewById(R.id.terms).performClick();
        Intent terms = shadowOf(pa).getNextStartedActivity();
        pa.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(pa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://docs.example/terms", terms.getDataString());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://docs.example/privacy", privacy.getDataString());
    }

    @Test
    public void startScreenOpensTheModsAfterThreeSeconds() throws InterruptedException {
        MainStartActivity start = launch(MainStartActivity.class);
        ViewGroup content = start.findViewById(android.R.id.content);
        assertEquals(start.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
        Thread.sleep(2500);
        assertNull(shadowOf(start).peekNextStartedActivity());
        for (int i = 0; i < 30 && shadowOf(start).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        assertOpened(MainTechImportActivity.class, start);
        assertTrue(start.isFinishing());
    }
}
