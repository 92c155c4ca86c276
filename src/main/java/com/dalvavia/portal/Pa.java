/*
 * Subscription screen: it plays a looping raw video, pulses the pay button and connects the Play
 * Billing client to look up the "goods_way" subscription and show its price. Tapping the button
 * starts the purchase flow once those details have loaded. A completed purchase of that SKU is
 * acknowledged, and the screen opens MainStartActivity and finishes only after the acknowledgement
 * reports OK. onT and onP open the terms and privacy pages through ACTION_VIEW intents.
 */
package com.dalvavia.portal;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Pa extends AppCompatActivity {

    VideoView videoView;
    Button button;
    TextView priceText;

    BillingClient billingClient;
    /**
     * Toggles between 0 and 1 so the button alternates between enlarged and normal scale.
     */
    int animPhase = 0;
    /**
     * Stays null until the SKU query succeeds, and the click handler checks for that.
     */
    SkuDetails skuDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pack);

        videoView = findViewById(R.id.videoView);
        button = findViewById(R.id.buttonPay);
        priceText = findViewById(R.id.first);

        // The button's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) button.getBackground();
        drawable.setExitFadeDuration(400);
        drawable.start();


        // An android.resource URI that points at the raw cal video in this package.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cal));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set on the prepared player so that playback restarts when it ends.
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });

        // The task first fires after 700 ms and then every 700 ms, on the Timer's own thread, so
        // the view work is posted through runOnUiThread.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animPhase == 0) {
                            animPhase = 1;
                            // Grows the button to 115% wide and 120% tall over 700 ms, the same as
                            // the timer period, so each animation ends as the next one starts.
                            button.animate().scaleX(1.15f).scaleY(1.2f).setDuration(700).start();

                        } else {
                            animPhase = 0;
                            button.animate().scaleX(1f).scaleY(1f).setDuration(700).start();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 700, 700);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until billing setup and the SKU query have both succeeded, a tap only shows an
                // Error toast.
                if (skuDetails != null) {
                    billingClient.launchBillingFlow(Pa.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                } else {
                    Toast.makeText(Pa.this,
                            "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //Purchase

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                        // Receives the results of launchBillingFlow; a non-OK result or a null
                        // list does nothing.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && list != null) {
                            for (Purchase purchase : list) {
                                if (purchase.getSku().equals("goods_way")) {
                                    // Play Billing expects each purchase to be acknowledged, and
                                    // the main screen opens only once this call reports OK.
                                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                startActivity(new Intent(Pa.this,
                                                        MainStartActivity.class));
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }).build();

        // Connecting is asynchronous, and the SKU query runs only after setup reports OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("goods_way");
                    // Queried with the subscription type, so "goods_way" must exist as a
                    // subscription product for details to come back.
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                            .setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && list != null) {
                                // Only the first returned entry is used, since just one SKU is
                                // requested.
                                if (!list.isEmpty()) {
                                    skuDetails = list.get(0);
                                    // The price is placed between the lisf1 and lisf2 string
                                    // resources.
                                    priceText.setText(getString(R.string.lisf1) + " " + skuDetails.getPrice() + " " + getString(R.string.lisf2));
                                }
                            }
                        }
                    });
                }
            }

            // A dropped connection is not retried, so skuDetails keeps whatever value it had.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * Opens the terms page with an ACTION_VIEW intent; the View argument is not used.
     */
    public void onT(View view) {

        Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/terms"));
        startActivity(termsIntent);
    }

    /**
     * Opens the privacy page with an ACTION_VIEW intent; the View argument is not used.
     */
    public void onP(View view) {
        Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy"));
        startActivity(privacyIntent);
    }
}
