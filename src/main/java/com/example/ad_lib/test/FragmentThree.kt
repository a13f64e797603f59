package com.example.ad_lib.test

import strings.StringDecoder

import ad.loader.AppContext
import app.ui.AdEnabledListener
import app.ui.CategorySpinnerListener
import app.ui.LogSpinnerListener
import app.ui.SpinnerItemListener
import billing.PurchaseTracker
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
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
        return inflater.inflate(R.layout.wsdk_fragment_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View) {
        val context = context ?: return
        val root = view
        val ctx = context
        //test purchase
        root.findViewById<TextView>(R.id.tv_billing_need).text = if (PurchaseTracker.purchaseEnabled) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
        var serviceReady = false
        if (PurchaseTracker.trackingEnabled) {
            val callback = PurchaseTracker.currentCallback
            serviceReady = callback.isReady()
        }
        root.findViewById<TextView>(R.id.tv_billing_service_status).text = if (serviceReady) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }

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
        val itemlistener: AdapterView.OnItemSelectedListener = CategorySpinnerListener(this)
        consumeSpinner.onItemSelectedListener = itemlistener


        // 处理非消耗品,按非消耗品过滤, 转成String列表, 加到非消耗品 setup列表框
        val nonConsumables = prodInfos.filter { it.skuProductType == SkuProductType.NON_CONSUMABLE }
        val nonConsumableNames = nonConsumables.map { p -> p.product }
        val nonConsumeSpinner =
            root.findViewById<Spinner>(R.id.sp_non_consume_product)
        val nonConsumeAdapter =
            ArrayAdapter(ctx, android.R.layout.simple_spinner_item, nonConsumableNames)
        nonConsumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        nonConsumeSpinner.adapter = nonConsumeAdapter
        val l: AdapterView.OnItemSelectedListener = LogSpinnerListener(this)
        nonConsumeSpinner.onItemSelectedListener = l

        // 处理订阅品,按订阅品过滤, 转成String列表, 加到订阅品 setup列表框
        val subscriptions = prodInfos.filter { it.skuProductType == SkuProductType.SUBSCRIPTION }
        val subscriptionNames = subscriptions.map { p -> p.product }
        val subSpinner =
            root.findViewById<Spinner>(R.id.sp_sub_product)
        val subAdapter =
            ArrayAdapter(ctx, android.R.layout.simple_spinner_item, subscriptionNames)
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        subSpinner.adapter = subAdapter
        val itemlistener2: AdapterView.OnItemSelectedListener = SpinnerItemListener(this)
        subSpinner.onItemSelectedListener = itemlistener2

        root.findViewById<TextView>(R.id.tv_consume_purchase).run {
            setOnClickListener {
                val strategy = AppContext.getApplication()
                val strategy1 = AppContext.loadingActivityRef
                val currentActivity = strategy1.get()

                currentActivity?.let { c ->
                    productId?.let { productId ->
                        WCommercialSDK.purchase(c, productId)
                    }
                }
            }
        }
        root.findViewById<TextView>(R.id.tv_non_consume_purchase).run {
            setOnClickListener {
                val strategy = AppContext.getApplication()
                val strategy1 = AppContext.loadingActivityRef
                val currentActivity = strategy1.get()

                currentActivity?.let { c ->
                    productId?.let { productId ->
                        WCommercialSDK.purchase(c, productId)
                    }
                }
            }
        }
        root.findViewById<TextView>(R.id.tv_sub_purchase).run {
            setOnClickListener {
                val strategy = AppContext.getApplication()
                val strategy1 = AppContext.loadingActivityRef
                val currentActivity = strategy1.get()

                currentActivity?.let { c ->
                    productId?.let { productId ->
                        WCommercialSDK.subscribe(c, productId)
                    }
                }
            }
        }

        //test vibrator
        root.findViewById<View>(R.id.bt_vibrate_short).run {
            setOnClickListener {
                val strategy = view
                val strategy1 = strategy.findViewById<EditText>(R.id.et_vibrate)
                val strategy2 = strategy1.text.toString()
                if (TextUtils.isEmpty(strategy2)) {
                    val reason = context
                    val text = StringDecoder.decode("", "")
                    Toast.makeText(reason, text, Toast.LENGTH_SHORT).show()
                } else {
                    val strategy3 = strategy2.split(Regex(StringDecoder.decode("", "")))
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    WCommercialSDK.vibrate(strategy3.getOrNull(0)?.toLongOrNull() ?: return@setOnClickListener)
                }
            }
        }
        root.findViewById<View>(R.id.bt_vibrate_long).run {
            setOnClickListener {
                val strategy = view
                val strategy1 = strategy.findViewById<EditText>(R.id.et_vibrate)
                val strategy2 = strategy1.text.toString()
                if (TextUtils.isEmpty(strategy2)) {
                    val reason = context
                    val text = StringDecoder.decode("", "")
                    Toast.makeText(reason, text, Toast.LENGTH_SHORT).show()
                } else {
                    val strategy3 = strategy2.split(Regex(StringDecoder.decode("", "")))
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    WCommercialSDK.vibrate(
                        longArrayOf(
                            strategy3.getOrNull(1)?.toLongOrNull() ?: return@setOnClickListener,
                            strategy3[0].toLongOrNull() ?: return@setOnClickListener,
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
                val strategy = activity ?: return@setOnClickListener
                WCommercialSDK.requestReview(strategy)
            }
        }

        //log switch
        root.findViewById<CheckBox>(R.id.cb_log).run {
            isChecked = AppContext.debugMode
            setOnCheckedChangeListener(AdEnabledListener())
        }

    }

    companion object {

        @JvmField
        var sequenceNumber: Int = 0
    }
}
