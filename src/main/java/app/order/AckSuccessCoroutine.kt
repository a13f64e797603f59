package app.order

import ad.loader.AdSdkManager

suspend fun ackSuccess() {
    AdSdkManager.callBack?.onAckPurchaseCallBack(true,null)
}
