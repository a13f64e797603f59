/*
 * Builds a billing and device test page: it shows whether purchasing is enabled and whether the
 * billing service is ready, and fills three spinners with product names taken from
 * PurchaseTracker.productInfos, one spinner per SkuProductType. The purchase and subscribe buttons
 * all read the single productId field, so whatever value it last held is used, whichever button is
 * pressed. Purchases only go ahead when AppContext.loadingActivityRef still holds an activity.
 * Further buttons send vibration, cancel and review requests to WCommercialSDK, and a checkbox
 * shows and changes the debug-log flag.
 */
package com.example.ad_lib.test

import strings.StringDecoder

import ad.loader.AppContext
import app.ui.DebugLogToggleListener
import app.ui.ConsumableSpinnerListener
import app.ui.NonConsumableSpinnerListener
import app.ui.SubscriptionSpinnerListener
import billing.PurchaseTracker
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.SkuProductType

class FragmentThree : Fragment() {

    // Product chosen in one of the spinners; set by the spinner listeners
    @JvmField
    var productId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.wsdk_fragment_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding waits until here so that every findViewById in bindViews runs against the fully
        // inflated layout.
        bindViews(view)
    }

    fun bindViews(view: View) {
        // If the fragment is no longer attached, nothing is bound and the page stays blank.
        val context = context ?: return
        val root = view
        val ctx = context
        //test purchase
        root.findViewById<TextView>(R.id.tv_billing_need).text = if (PurchaseTracker.purchaseEnabled) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
        // Stays false unless billing is initialised, so the status label falls back to its
        // not-ready text.
        var serviceReady = false
        // billingManager is read only once billingReady is true; before that the readiness check
        // is skipped entirely.
        if (PurchaseTracker.billingReady) {
            val billingManager = PurchaseTracker.billingManager
            serviceReady = billingManager.isReady()
        }
        root.findViewById<TextView>(R.id.tv_billing_service_status).text = if (serviceReady) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }

        // Each of the three filters below keeps one SkuProductType, so a product with any other
        // type appears in no spinner, and an empty group gives an empty spinner.
        val prodInfos = PurchaseTracker.productInfos

        // 处理消耗品,按消耗品过滤, 转成String列表, 加到消耗品 setup列表框
        val consumables = prodInfos.filter { it.skuProductType == SkuProductType.CONSUMABLE }
        val consumableNames = consumables.map { p -> p.product }
        val consumeSpinner =
            root.findViewById<Spinner>(R.id.sp_consume_product)
        val consumeAdapter =
            ArrayAdapter(ctx, android.R.layout.simple_spinner_item, consumableNames)
        consumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        consumeSpinner.adapter = consumeAdapter
        // Each listener receives this fragment so that a selection can be passed back to the
        // fragment.
        consumeSpinner.onItemSelectedListener = ConsumableSpinnerListener(this)


        // 处理非消耗品,按非消耗品过滤, 转成String列表, 加到非消耗品 setup列表框
        val nonConsumables = prodInfos.filter { it.skuProductType == SkuProductType.NON_CONSUMABLE }
        val nonConsumableNames = nonConsumables.map { p -> p.product }
        val nonConsumeSpinner =
            root.findViewById<Spinner>(R.id.sp_non_consume_product)
        val nonConsumeAdapter =
            ArrayAdapter(ctx, android.R.layout.simple_spinner_item, nonConsumableNames)
        nonConsumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        nonConsumeSpinner.adapter = nonConsumeAdapter
        nonConsumeSpinner.onItemSelectedListener = NonConsumableSpinnerListener(this)

        // 处理订阅品,按订阅品过滤, 转成String列表, 加到订阅品 setup列表框
        val subscriptions = prodInfos.filter { it.skuProductType == SkuProductType.SUBSCRIPTION }
        val subscriptionNames = subscriptions.map { p -> p.product }
        val subSpinner =
            root.findViewById<Spinner>(R.id.sp_sub_product)
        val subAdapter =
            ArrayAdapter(ctx, android.R.layout.simple_spinner_item, subscriptionNames)
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        subSpinner.adapter = subAdapter
        subSpinner.onItemSelectedListener = SubscriptionSpinnerListener(this)

        root.findViewById<TextView>(R.id.tv_consume_purchase).run {
            setOnClickListener {
                // The activity comes from a SoftReference that TestPanelActivity sets. If that
                // reference has been cleared, or productId is still null, the click does nothing
                // and no message is shown.
                AppContext.loadingActivityRef.get()?.let { loadingActivity ->
                    productId?.let { productId ->
                        WCommercialSDK.purchase(loadingActivity, productId)
                    }
                }
            }
        }
        root.findViewById<TextView>(R.id.tv_non_consume_purchase).run {
            setOnClickListener {
                AppContext.loadingActivityRef.get()?.let { loadingActivity ->
                    productId?.let { productId ->
                        WCommercialSDK.purchase(loadingActivity, productId)
                    }
                }
            }
        }
        root.findViewById<TextView>(R.id.tv_sub_purchase).run {
            setOnClickListener {
                AppContext.loadingActivityRef.get()?.let { loadingActivity ->
                    productId?.let { productId ->
                        WCommercialSDK.subscribe(loadingActivity, productId)
                    }
                }
            }
        }

        //test vibrator
        root.findViewById<View>(R.id.bt_vibrate_short).run {
            setOnClickListener {
                // The text is read when the button is clicked, not when the views are bound, so
                // edits made afterwards take effect.
                val input = view.findViewById<EditText>(R.id.et_vibrate).text.toString()
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                } else {
                    // dropLastWhile removes trailing empty tokens, so separators at the end of the
                    // input do not add entries.
                    val durations = input.split(Regex(StringDecoder.decode("", "")))
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // Only the first token is used. If it does not parse as a Long, the click
                    // returns silently and no toast is shown.
                    WCommercialSDK.vibrate(durations.getOrNull(0)?.toLongOrNull() ?: return@setOnClickListener)
                }
            }
        }
        root.findViewById<View>(R.id.bt_vibrate_long).run {
            setOnClickListener {
                val input = view.findViewById<EditText>(R.id.et_vibrate).text.toString()
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                } else {
                    val durations = input.split(Regex(StringDecoder.decode("", "")))
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // The tokens are placed in reverse order. Tokens 100 and 200 give
                    // longArrayOf(200, 100). durations[0] is reached only after getOrNull(1)
                    // succeeded, so there are at least two tokens and indexing it cannot fail.
                    // Fewer than two tokens, or a token that does not parse, ends the click
                    // silently.
                    WCommercialSDK.vibrate(
                        longArrayOf(
                            durations.getOrNull(1)?.toLongOrNull() ?: return@setOnClickListener,
                            durations[0].toLongOrNull() ?: return@setOnClickListener,
                        ),
                        0
                    )
                }
            }
        }
        root.findViewById<View>(R.id.bt_cancel_vibrate).run {
            setOnClickListener {
                WCommercialSDK.vibrateCancel()
            }
        }

        root.findViewById<View>(R.id.bt_review).run {
            setOnClickListener {
                // The review request needs the host activity, so nothing happens while the
                // fragment is detached.
                val hostActivity = activity ?: return@setOnClickListener
                WCommercialSDK.requestReview(hostActivity)
            }
        }

        //log switch
        root.findViewById<CheckBox>(R.id.cb_log).run {
            // The checked state is set before the listener is attached, so showing the current
            // flag does not trigger a toggle.
            isChecked = AppContext.debugMode
            setOnCheckedChangeListener(DebugLogToggleListener())
        }

    }

    companion object {

        @JvmField
        var sequenceNumber: Int = 0
    }
}
