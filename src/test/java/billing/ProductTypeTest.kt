package billing

import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.SkuProductType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProductTypeTest {
    @Test
    fun productTypeMapping() {
        val manager = BillingManager(RuntimeEnvironment.getApplication())
        manager.consumableIds = arrayListOf("coins")
        // both type strings are hidden (""): a product of that type is consumable when configured so, else non-consumable
        assertEquals(SkuProductType.CONSUMABLE, manager.toProductInfo(ProductDetails("coins", "")).skuProductType)
        assertEquals(SkuProductType.NON_CONSUMABLE, manager.toProductInfo(ProductDetails("no_ads", "")).skuProductType)
        assertThrows(IllegalStateException::class.java) { manager.toProductInfo(ProductDetails("vip", "subs")) }
        // the order server's w_type: 1 consumable, 2 non-consumable, 3 subscription or unknown
        PurchaseTracker.productInfos += listOf(manager.toProductInfo(ProductDetails("coins", "")),
            manager.toProductInfo(ProductDetails("no_ads", "")))
        assertEquals(listOf(1, 2, 3), listOf("coins", "no_ads", "vip").map { PurchaseTracker.getSkuType(it) })
    }
}
