/*
 * Tells the app callback, if one is set, that acknowledgement succeeded.
 */
package app.order

import ad.loader.AppContext

suspend fun ackSuccess() {
    AppContext.callBack?.onAckPurchaseCallBack(true,null)
}
