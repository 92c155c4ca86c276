/*
 * Launch screen that checks existing subscriptions. Once the billing client connects, it queries
 * the owned subscriptions and looks for a "goods_way" purchase. If it finds one it opens
 * MainStartActivity, otherwise it opens the Pa paywall, and it finishes itself either way. Its
 * purchase listener is empty because this screen never starts a purchase.
 */
package com.dalvavia.portal;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class Spla extends AppCompatActivity {
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilispl);

        // The billing client builder requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                    }
                }).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // If setup fails, nothing navigates and the screen stays on the ilispl layout.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    // queryPurchases returns, synchronously, the subscriptions cached for the
                    // user.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    if (purchases != null
                            && !purchases.isEmpty()){
                        // A matching entry calls payComplete, and a non-matching entry calls
                        // payFail only when it is the last one. For example, a single non-matching
                        // purchase leads to the paywall.
                        for (int i=0; i < purchases.size(); i++) {
                            if(purchases.get(i).getSku().equals("goods_way")){
                               payComplete();
                            }else if(i == purchases.size() - 1){
                               payFail();
                            }
                        }
                    }else {
                     // Having no owned subscriptions also leads to the paywall.
                     payFail();
                    }
                }


            }
            // Disconnection is ignored, and no reconnect is attempted.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });


    }

    /**
     * Opens the paywall and removes this screen from the back stack.
     */
    public void payFail() {
       startActivity(new Intent(this, Pa.class));
        finish();
    }

    /**
     * Opens the main screen and removes this screen from the back stack.
     */
    public void payComplete() {
        startActivity(new Intent(this, MainStartActivity.class));
        finish();
    }
}
