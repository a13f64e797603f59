package app.order

// 建单结果监听: (成功, 订单号或商品ID, 错误码, 错误信息)
typealias CreateOrderListener = (success: Boolean, orderNoOrId: String, code: Int, message: String) -> Boolean
