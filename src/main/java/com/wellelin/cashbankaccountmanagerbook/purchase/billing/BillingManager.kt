package com.wellelin.cashbankaccountmanagerbook.purchase.billing

import android.app.Activity
import android.content.Context
import android.util.Log

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.a
import com.android.billingclient.api.b
import com.android.billingclient.api.c
import com.android.billingclient.api.e_2
import com.android.billingclient.api.f_2
import com.android.billingclient.api.g_2
import com.android.billingclient.api.h_2
import com.android.billingclient.api.i_2
import com.android.billingclient.api.j_2
import com.android.billingclient.api.k_2
import com.wellelin.cashbankaccountmanagerbook.R
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.IOException

/**
 * Passed as "this" both to the client builder and to the acknowledgement call, so the overridden
 * onPurchasesUpdated and onAcknowledgePurchaseResponse receive those callbacks.
 */
class BillingManager(
    activity: Activity,
    updatesListener: BillingUpdatesListener
) :
    i_2,
    b {

    private val mActivity: Activity = activity
    internal val mBillingUpdatesListener: BillingUpdatesListener = updatesListener
    internal var mBillingClient: c? = null
    /**
     * Set to true only after a setup result of 0, and back to false on disconnect.
     * executeServiceRequest reads it to decide whether to run a request at once or reconnect
     * first.
     */
    private var mIsServiceConnected: Boolean = false
    private val mPurchases: MutableList<Purchase> = ArrayList()
    private var sessionManager = SessionManager(activity)

    /**
     * Returns the response code of the last billing client setup, or 0 if the
     * client connection response was not received yet.
     */
    var billingClientResponseCode: Int = 0
        private set


    /**
     * An interface to listen to the updates of In-App-Billing process (e.g. SKU updates, etc).
     */
    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()

        fun onConsumeFinished(token: String, result: Int)

        fun onPurchasesUpdated(purchases: List<Purchase>)

        fun onSkuList(skuDetails: List<SkuDetails>)
    }

    // Initialize the BillingManager.
    init {
        val builder = c.f(activity)
        builder.c(this)
        builder.b()

        mBillingClient = builder.a()

        mBillingClient!!.j(object : e_2 {
            override fun onBillingSetupFinished(billingResult: g_2) {

                if (billingResult.a() == 0) {
                    queryPurchases()
                    querySkuListAsync(mActivity)
                }

            }

            override fun onBillingServiceDisconnected() {
            }

        })

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(Runnable {
            // Notifying the listener that billing client is ready
            mBillingUpdatesListener.onBillingClientSetupFinished()
            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            queryPurchases()
            querySkuListAsync(mActivity)

        })
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     * Each purchase is handled; an empty list clears the premium state.
     */
    override fun onPurchasesUpdated(billingResult: g_2, purchases: List<Purchase>?) {
        // handlePurchase only ever clears premium, on a failed signature. It never sets it to
        // true; only checkPurchase does.
        when (billingResult.a()) {
            0 -> {
                for (purchase in purchases!!) {
                    handlePurchase(purchase)
                }
                if (purchases.isEmpty()) {
                    sessionManager.setPremium(false)
                }
                mBillingUpdatesListener.onPurchasesUpdated(purchases)
            }
            1 -> {
                // Handle an error caused by a user cancelling the purchase flow.
                Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            }
            else -> {
                Log.w(TAG, "onPurchasesUpdated() got unknown billingResult: " + billingResult.a())
            }
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: g_2) {

    }

    /**
     * Start a purchase or subscription replace flow
     */
    internal fun initiatePurchaseFlow(skuDetails: SkuDetails?) {
        executeServiceRequest(Runnable {
            val billingFlowParams = f_2.e()
                .b(skuDetails!!)
                .a()

            mBillingClient!!.e(mActivity, billingFlowParams)

        })
    }

    /**
     * When disconnected, the request runs only if the new setup returns 0. On any other code it is
     * dropped and not retried.
     */
    private fun executeServiceRequest(runnable: Runnable) {
        if (mIsServiceConnected) {
            runnable.run()
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable)
        }
    }

    /**
     * Handles the purchase
     *
     * Note: Notice that for each purchase, we check if signature is valid on the client.
     * It's recommended to move this check into your backend.
     * See {@link Security#verifyPurchase(String, String, String)}
     * </p>
     *
     * @param purchase Purchase to be handled
     */
    private fun handlePurchase(purchase: Purchase) {
        val purchaseData = purchase.a()
        val signature = purchase.d()

        // A single bad signature clears premium even if another purchase in the same batch is
        // valid, and that purchase is never acknowledged.
        if (!verifyValidSignature(purchaseData, signature)) {
            sessionManager.setPremium(false)

            return
        }
        // 1 is the purchased state
        if (purchase.b() == 1) {
            if (!purchase.f()) {

                val acknowledgePurchaseParams =
                    a.b()
                        .b(purchase.c())

                // The response arrives in onAcknowledgePurchaseResponse, which ignores it, so a
                // failed acknowledgement is not retried here.
                GlobalScope.launch(Dispatchers.Main) {
                    mBillingClient!!.a(acknowledgePurchaseParams.a(), this@BillingManager)
                }
            }

        }
    }

    private fun onQueryPurchasesFinished(result: Purchase.a) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.c() != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result.c()
                    + ") was bad - quitting")
            return
        }

        mPurchases.clear()

        // Queried purchases go through the same path as live updates, so an empty result also
        // clears premium.
        onPurchasesUpdated(result.a(), result.b())

    }

    /**
     * Check if subscriptions are supported for the current client
     */
    fun areSubscriptionsSupported(): Boolean {
        val featureResult = mBillingClient!!.c("subscriptions")
        if (featureResult.a() != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: $featureResult")
        }
        return featureResult.a() == 0
    }


    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    fun queryPurchases() {
        executeServiceRequest(Runnable {
            val time = System.currentTimeMillis()

            val result = mBillingClient!!.h("inapp")

            // The subscription purchases are appended in place to the in-app result's list. That
            // result's code and list are what onQueryPurchasesFinished sees, and a failed
            // subscription query is skipped without logging.
            if (areSubscriptionsSupported()) {
                val subscriptionResult = mBillingClient!!.h("subs")
                // Merge the subscriptions into the in-app purchases
                if (subscriptionResult.c() == 0) {
                    result.b()!!.addAll(subscriptionResult.b()!!)
                }
            } else {
                result.c()
            }

            onQueryPurchasesFinished(result)
        })
    }

    /**
     * This does not return the details. It starts a purchase flow for the first SKU returned, so
     * skuList and itemType must be non-null.
     */
    fun querySkuDetailsAsync(itemType: String?, skuList: List<String>?) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        val queryRequest = Runnable {
            // Query the purchase async
            val params = j_2.c()
            params.b(skuList!!).c(itemType!!)

            mBillingClient!!.i(params.a(), object : k_2 {
                override fun onSkuDetailsResponse(
                    billingResult: g_2,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    // Only the first entry is used; any further SKUs in the response are ignored.
                    initiatePurchaseFlow(skuDetailsList!![0])
                }
            })
        }

        executeServiceRequest(queryRequest)
    }


    /**
     * Queries the details of the subscription SKUs and passes them to the listener.
     */
    fun querySkuListAsync(context: Context) {
        // Creating a runnable from the request to use it inside our connection retry policy below

        val queryRequest = Runnable {
            // Query the purchase async
            val skuList = listOf<String>(
                context.getString(R.string.SUBSCRIPTION_ID_ONE),
                context.getString(R.string.SUBSCRIPTION_ID_THREE),
                context.getString(R.string.SUBSCRIPTION_ID_SIX),
                context.getString(R.string.SUBSCRIPTION_ID_Annual)
            )
            // The four IDs come from string resources and are always queried as "subs". The
            // listener gets the callback's list as it is.
            val params = j_2.c()
            params.b(skuList).c("subs")
            mBillingClient!!.i(params.a()) { _, skuDetailsList ->
                // Update the UI
                mBillingUpdatesListener.onSkuList(skuDetailsList)
            }
        }

        executeServiceRequest(queryRequest)
    }


    // Connects the billing client and runs executeOnSuccess once the setup succeeded.
    private fun startServiceConnection(executeOnSuccess: Runnable?) {
        mBillingClient!!.j(object : e_2 {
            override fun onBillingSetupFinished(billingResult: g_2) {

                if (billingResult.a() == 0) {
                    mIsServiceConnected = true
                    // The success runnable runs only on code 0. This is how queued requests wait
                    // for a connection.
                    executeOnSuccess?.run()
                }
                // This is recorded after executeOnSuccess has run, so code inside that runnable
                // still reads the previous value.
                billingClientResponseCode = billingResult.a()
            }

            override fun onBillingServiceDisconnected() {
                mIsServiceConnected = false
            }
        })
    }


    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     *
     * Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        // Refuse to run with a placeholder license key
        if (mActivity.getString(R.string.LICENSE_KEY).contains("CONSTRUCT_YOUR")) {
            throw RuntimeException("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY")
        }

        // Only IOException is turned into false. The RuntimeException for a placeholder key, and
        // anything else Security.verifyPurchase throws, propagates to the caller.
        return try {
            Security.verifyPurchase(
                mActivity.getString(R.string.LICENSE_KEY),
                signedData,
                signature
            )
        } catch (e: IOException) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
            false
        }

    }

    /**
     * This is the only place that sets premium to true. It needs at least one subscription
     * purchase in state 1 with a valid signature. In-app purchases are not considered, and any
     * nonzero query code clears premium.
     */
    fun checkPurchase() {
        executeServiceRequest(Runnable {
            val result = mBillingClient!!.h("subs")
            if (result.c() == 0) {
                var premium = false
                for (purchase in result.b() ?: emptyList<Purchase>()) {
                    // 1 is the purchased state
                    if (purchase.b() == 1 && verifyValidSignature(purchase.a(), purchase.d())) {
                        premium = true
                    }
                }
                sessionManager.setPremium(premium)
            } else {
                sessionManager.setPremium(false)
            }
        })
    }


    fun destroy() {
        if (mBillingClient != null) {
            // The client is released and nulled only when d() returns true. Otherwise the
            // reference is kept and later calls still use it.
            if (mBillingClient!!.d()) {
                mBillingClient!!.b()
                mBillingClient = null
            }
        }
    }

    companion object {
        private val TAG = "BillingManager"
    }

    interface ServiceConnectedListener {
        fun onServiceConnected(resultCode: Int)
    }

    val context: Context
        get() = mActivity


}
