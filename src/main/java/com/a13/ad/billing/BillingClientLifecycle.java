/*
 * Connects to Google Play Billing for the lifetime of an observed lifecycle owner and records
 * whether the one-time product "oreo_p_prime_key" is owned. ON_CREATE builds the client and starts
 * connecting. After a successful setup, onBillingSetupFinished queries details for the in-app and
 * subscription SKUs and reads existing purchases, and onPurchasesUpdated handles later purchases.
 * Owning that product sets the "is_purchased" preference to true; no path here writes false.
 * ON_DESTROY closes a ready connection.
 */
package com.a13.ad.billing;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.a13.launcher.setting.LauncherPrefs;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener {
    private final Context context;
    private BillingClient billingClient;

    public BillingClientLifecycle(Context context) {
        // Keeps the application context rather than the given one, so the client does not hold on
        // to the caller's activity.
        this.context = context.getApplicationContext();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // billingClient is assigned only here, so destroy depends on ON_CREATE having run first.
        // Both purchase updates and setup results come back to this same object.
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // endConnection is called only on a connected client.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult,
                        List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }
        // Both SKU detail queries report here. Details are classified and logged but not stored:
        // OK and USER_CANCELED log nothing, service and configuration errors go to Log.e, and any
        // other code goes to Log.wtf.
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                fail(null);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
            default:
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult,
                        List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();

        // Codes other than OK, USER_CANCELED and DEVELOPER_ERROR leave the switch with nothing
        // done.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    fail(null);
                } else {
                    if (purchases.size() > 0) {
                        for (int i = 0; i < purchases.size(); i++) {
                            // If any purchase lists the prime product among its SKUs, the flag is
                            // set to true and the method returns. Other purchases, or a null list,
                            // leave the preference unchanged.
                            if (purchases.get(i).getSkus().contains("oreo_p_prime_key")) {
                                LauncherPrefs.putBoolean(context,"is_purchased", true);
                                return;
                            }
                        }
                    }
                    purchases.size();
                    fail(null);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }
    }

    // Nothing owned, or nothing to read: the user stays unpaid.
    private static void fail(List list) {
        if (list != null) {
            list.size();
        }
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        // Only a successful setup proceeds. Nothing here retries after a failed setup or a
        // disconnect.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            {
                ArrayList skuList = new ArrayList<>();
                skuList.add("oreo_p_prime_key");
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setType(com.android.billingclient.api.BillingClient.SkuType.INAPP);
                params.setSkusList(skuList);
                SkuDetailsParams skuDetailsParams = params.build();

                // Both detail queries are asynchronous and answer in onSkuDetailsResponse. They
                // differ in type: INAPP for the product, SUBS for the three subscription periods.
                billingClient.querySkuDetailsAsync(skuDetailsParams, this);
            }
            //订阅
            {
                ArrayList skuList = new ArrayList<>();
                skuList.add("p_launcher_subs_per_year");
                skuList.add("p_launcher_subs_per_half_year");
                skuList.add("p_launcher_subs_per_month");
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setType(com.android.billingclient.api.BillingClient.SkuType.SUBS);
                params.setSkusList(skuList);
                SkuDetailsParams skuDetailsParams = params.build();

                billingClient.querySkuDetailsAsync(skuDetailsParams, this);
            }
            // Readiness is only logged; the purchase queries below run either way.
            if (!billingClient.isReady()) {
                Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
            }
            //获取已存在的有效订阅记录
            Purchase.PurchasesResult subResult = billingClient.queryPurchases("subs");
            // Subscription purchases are passed only to fail and never set the purchased flag.
            if (subResult == null) {
                fail(null);
            } else if (subResult.getPurchasesList() == null) {
                fail(null);
            } else if (subResult.getResponseCode() == 0) {
                fail(subResult.getPurchasesList());
            }
            //获取所有的IN APP对账单并进行分析
            Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
            // A response code of 0 is the OK code. Each in-app purchase listing the prime product
            // sets "is_purchased"; unlike onPurchasesUpdated, the loop does not stop at the first
            // hit, but the result is the same.
            if (result == null) {
                fail(null);
            } else if (result.getPurchasesList() == null) {
                fail(null);
            } else if (result.getResponseCode() == 0) {
                List<Purchase> purchases = result.getPurchasesList();
                if (purchases.size() > 0) {
                    for (int i = 0; i < purchases.size(); i++) {
                        if (purchases.get(i).getSkus().contains("oreo_p_prime_key")) {
                            LauncherPrefs.putBoolean(context,"is_purchased", true);
                        }
                    }
                }
            }


        }
    }

    @Override
    public final void onBillingServiceDisconnected() {

    }
}
