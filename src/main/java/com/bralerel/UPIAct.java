/*
 * Offers removal of ads through a one-time in-app purchase or a promo code, then returns to
 * MainActivity once the outcome is settled. A tap on the send button connects the billing client,
 * queries the single INAPP product and launches the purchase flow for the first result. The
 * outcome arrives later in onPurchasesUpdated, which writes the show-ads preference through
 * Utils.hideAdds. A long press reveals the note layout, and the promo button compares the typed
 * text with PC. The billing client built in onCreate is shared by the click handler and the
 * purchase listener.
 */
package com.bralerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralerel.gotguide.MainActivity;
import com.bralerel.gotguide.R;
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

public class UPIAct extends Activity implements PurchasesUpdatedListener {
    /**
     * The only product id placed in the query, so it is the only item this screen can offer for
     * purchase.
     */
    private String APP_ADD_ID = "got_guide_remove_adds";
    /**
     * Value the promo field is compared with, ignoring case.
     */
    String PC = "CHUTIYA_HAI_SALA";
    Button promoGo, send;
    LinearLayout note;
    EditText promoCode;
    Context mContext;
    Activity activity;
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upi);

        send = (Button) findViewById(R.id.send);
        promoCode = (EditText) findViewById(R.id.promo_code);
        promoGo = (Button) findViewById(R.id.promo_go);
        note = (LinearLayout) findViewById(R.id.note);

        mContext = getApplicationContext();
        activity = this;

        // Built once per activity with this activity as the purchase listener, so results of any
        // flow launched here come back to onPurchasesUpdated; enablePendingPurchases lets the flow
        // report PENDING purchases, which are handled there.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases().setListener(this).build();  //initializing google  billing client object.

        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // A new connection is started on each tap, and the product query and purchase
                // launch run only inside the setup callback, after the connection is established.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Any other setup code does nothing, so the tap has no visible effect.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // we have setup the connection with google billing API.
                            List<String> skuList = new ArrayList<>();
                            skuList.add(APP_ADD_ID);

                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            // INAPP marks a one-time product rather than a subscription.
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                            //Async call to fetch the Sku data
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                                         List<SkuDetails> skuDetailsList) {

                                            //Async call returns a response and we collect the data in the List "skuDetailsList"
                                            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                                // A null or empty list means the product was not
                                                // returned, so no purchase flow is launched.
                                                return;
                                            }

                                            // Only the first entry is used; with one id in the
                                            // query it is that product.
                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetailsList.get(0))
                                                    .build();

                                            // The returned result only says whether the flow
                                            // started; the purchase itself is reported later
                                            // through onPurchasesUpdated.
                                            BillingResult launchResult = billingClient.launchBillingFlow(activity, flowParams);

                                            Log.i("JORDAN", "responseCode : " + launchResult);
                                        }
                                    });
                        }

                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                });
            }
        });

        send.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also fire
                // and start billing.
                note.setVisibility(View.VISIBLE);
                return true;
            }
        });

        promoGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a mismatch nothing happens; on a match false is stored as the show-ads flag,
                // turning ads off, and the screen is replaced by MainActivity.
                if (promoCode.getText().toString().equalsIgnoreCase(PC)) {
                    Utils.hideAdds(getApplicationContext(), false);
                    startActivity(new Intent(UPIAct.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Maps the result code to the show-ads flag: OK with PURCHASED turns ads off, USER_CANCELED
     * turns them on, ITEM_ALREADY_OWNED turns them off and stays on this screen, ITEM_UNAVAILABLE
     * only relabels the button. OK with a null list and other codes change nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();

        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {

                // only completed purchases remove the ads
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Utils.hideAdds(getApplicationContext(), false);
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
            // Reached for every OK result with a list, including one where all purchases are still
            // pending, so this screen closes into MainActivity in each of those cases.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user canceling the purchase flow.
            Log.v("xxx purchase", "failed");
            // true is stored as the show-ads flag, so a cancelled flow leaves ads on.
            Utils.hideAdds(getApplicationContext(), true);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Utils.hideAdds(getApplicationContext(), false);
            // Ads are turned off and the button text tells the user why, while the screen stays
            // open.
            send.setText("Item Already Owned.");
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            send.setText("Item not Available.");
        }
    }



    @Override
    public void onBackPressed() {
        // Each back press opens MainActivity before this screen closes, whatever screen launched
        // it.
        startActivity(new Intent(UPIAct.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }
}
