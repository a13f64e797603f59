/*
 * Feeds each order-server callback (verify, create order, ack, unacked list) a canned answer
 * through Store.answer, and reads back what reaches the listener or the game callback. verify and
 * createOrder collect "ok:code:isTest" or "ok:id:code" strings in results. ack and unAcked read
 * the next entry in the RecordingCallback's calls. Each helper notes the current count first, so a
 * call returns only the answer it triggered. The results list is shared across calls within a
 * test, so indexes depend on the order of the steps.
 */
package app.order

import ad.loader.AppContext
import billing.PurchaseTracker
import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RecordingCallback
import testsupport.SdkFixture
import testsupport.Store

/** How the order server's answers reach the game: the code's own callbacks, each given a local server's answer. */
@RunWith(RobolectricTestRunner::class)
class OrderAnswersTest {
    private val cb = RecordingCallback()
    private val results = mutableListOf<String>()

    @Before
    fun setUp() {
        SdkFixture.attach()
        AppContext.callBack = cb
    }

    /**
     * Serves the body with the given status, or a dropped connection when dead is true, to a
     * DataCheckCallback. It then waits until a new result lands and returns it, or "none" if
     * nothing arrived.
     */
    private fun verify(body: String, status: Int = 200, dead: Boolean = false): String {
        val n = results.size
        Store.answer(body, status, dead) { DataCheckCallback(it) { ok, code, _, isTest -> results.add("$ok:$code:$isTest") } }
        SdkFixture.await { results.size > n }
        return results.getOrElse(n) { "none" }
    }

    @Test
    fun verifyAnswerCodes() {
        // A success always reports code -1. purchase_type 0 marks a test purchase (isTest true),
        // and 1 marks a real one.
        assertEquals("true:-1:true", verify("""{"code":200,"data":{"purchase_type":0}}"""))
        assertEquals("true:-1:false", verify("""{"code":200,"data":{"purchase_type":1}}"""))
        // Each refused server code maps to its own error: 0 gives 130006, 3001 to 3003 give 130007
        // to 130009, and 500 gives 130010.
        assertEquals("false:130006:false", verify("""{"code":0}"""))
        assertEquals("false:130007:false", verify("""{"code":3001}"""))
        assertEquals("false:130008:false", verify("""{"code":3002}"""))
        assertEquals("false:130009:false", verify("""{"code":3003}"""))
        assertEquals("false:130010:false", verify("""{"code":500}"""))
        // A non-200 status and an empty 200 body both give 130004. A dead connection gives 130002.
        assertEquals("false:130004:false", verify("", status = 502))
        assertEquals("false:130002:false", verify("", dead = true))
        assertEquals("false:130004:false", verify("")) // an empty answer body
    }

    /**
     * CreateOrderCallback has no listener argument. Its result reaches results only through the
     * listener that submitOrder registered earlier in the test.
     */
    private fun createOrder(body: String, status: Int = 200, dead: Boolean = false): String {
        val n = results.size
        Store.answer(body, status, dead) { CreateOrderCallback(it, "coins") }
        SdkFixture.await { results.size > n }
        return results.getOrElse(n) { "none" }
    }

    @Test
    fun createOrderAnswerCodes() {
        // submitOrder sets the listener the answers go to; its own request stops at the hidden cipher/address
        CoroutineScope(Dispatchers.IO).launch { ReportClient.submitOrder({ ok, id, code, _ -> results.add("$ok:$id:$code"); true }, "coins", 1) }
        // The submit's own request fails with 220005 and reports the product name in the id
        // position.
        assertEquals("false:coins:220005", SdkFixture.await { results.isNotEmpty() }.let { results[0] })
        // On success the id is the server's w_order_id and the code is 0. A server-side code such
        // as 401 gives 220007.
        assertEquals("true:order-1:0", createOrder("""{"code":200,"data":{"w_order_id":"order-1"}}"""))
        assertEquals("false:coins:220007", createOrder("""{"code":401,"data":null}"""))
        assertEquals("false:coins:220006", createOrder("", status = 500))
        assertEquals("false:coins:220003", createOrder("", dead = true))
        // A blank app_id makes the second submit fail with 220001. Entries 0 to 4 are already
        // taken, so its result is results[5]. It reuses createOrderListener so the result lands in
        // the same list.
        AppContext.sdkConfig!!.requestConfig.app_id = " "
        CoroutineScope(Dispatchers.IO).launch { ReportClient.submitOrder(ReportClient.createOrderListener!!, "coins", 1) }
        assertEquals("false:coins:220001", SdkFixture.await { results.size > 5 }.let { results[5] })
        // A body that is not JSON gives 220006, the same as a 500 status.
        assertEquals("false:coins:220006", createOrder("not json"))
    }

    /**
     * Returns the first game callback recorded after the current count, via Store.next.
     */
    private fun ack(body: String, status: Int = 200, dead: Boolean = false): String {
        val n = cb.calls.size
        Store.answer(body, status, dead) { AckCallback(it, "tok-1") }
        return Store.next(cb, n)
    }

    @Test
    fun ackAnswerCodes() {
        // Only a body with code 200 acks. Any other code, a failed status, a dead connection, an
        // empty body or non-JSON reports false.
        assertEquals("onAckPurchaseCallBack:true", ack("""{"code":200}"""))
        assertEquals("onAckPurchaseCallBack:false", ack("""{"code":4001}"""))
        assertEquals("onAckPurchaseCallBack:false", ack("", status = 500))
        assertEquals("onAckPurchaseCallBack:false", ack("", dead = true))
        assertEquals("onAckPurchaseCallBack:false", ack("")) // an empty or broken answer body
        assertEquals("onAckPurchaseCallBack:false", ack("not json"))
    }

    /**
     * Unlike the other helpers, this one takes no dead flag; only a status and a body.
     */
    private fun unAcked(body: String, status: Int = 200): String {
        val n = cb.calls.size
        Store.answer(body, status) { UnAckOrderCallback(it) }
        return Store.next(cb, n)
    }

    @Test
    fun unAckedListMerge() {
        // PurchaseTracker is shared static state, so the local cache is cleared before it is
        // seeded with tok-1 and tok-3.
        PurchaseTracker.unAckedPurchases.clear()
        for (t in listOf("tok-1", "tok-3")) PurchaseTracker.unAckedPurchases[t] =
            PurchaseInfo(ProductInfo(SkuProductType.CONSUMABLE, ProductDetails("coins", "")), Store.purchase(t))
        // the server's list plus the local cache minus the tokens the server already holds
        assertEquals("onUnAckPurchaseListFetched:3", unAcked(
            """{"code":200,"data":[{"purchase_token":"tok-1","w_product_name":"coins","quantity":1},
               {"purchase_token":"tok-2","w_product_name":"coins","quantity":2}]}"""))
        // The merge gives 2 from the server plus tok-3 kept locally, which is 3. tok-1 leaves the
        // cache because the server already holds it.
        assertEquals(setOf("tok-3"), PurchaseTracker.unAckedPurchases.keys)
        // a refused or failed answer still hands on the local cache
        assertEquals("onUnAckPurchaseListFetched:1", unAcked("""{"code":500,"message":"no"}"""))
        // A failed status and a non-JSON body, like a refused code, pass on only the one local
        // entry.
        assertEquals("onUnAckPurchaseListFetched:1", unAcked("", status = 500))
        assertEquals("onUnAckPurchaseListFetched:1", unAcked("not json"))
    }
}
