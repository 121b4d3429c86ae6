/*
 * Maps each server operation the app uses, such as login, catalog, cart, orders, payment, refunds,
 * wallet and messages, to a complete request URL string. One private host value is picked from the
 * build type. Every public property appends its own path to that host, so a caller reads a
 * property and gets a URL ready to pass to its HTTP layer. The object has no mutable state and
 * needs no setup call before use. A read of any endpoint first forces the host value, because each
 * initializer interpolates it.
 */
package com.cyvoza.app.modle.net

import com.cyvoza.app.BuildConfig

/**
 * Central list of the server endpoints the app calls. Every value is the host from HOST_API
 * followed by a fixed path, so moving the server means changing only that one host. Each value is
 * built by a Kotlin lazy delegate: it is computed on first read and then kept for the life of the
 * process. The default lazy mode is synchronized, so reads from several threads all see the same
 * string. Most paths sit under the cyvoza prefix, but AREA_INFO and SHORT_URL do not, so a
 * prefix change must not be applied blindly to every entry. Some names resolve to the same URL,
 * for example PAY and PRINCIPAL_PAY, and also ADD_SHARE_INTEGRAL and ADD_DAILY_LOGIN_INTEGRAL.
 * Editing one of these paths does not change its twin. Names here are referenced from elsewhere,
 * so renaming a property means updating its callers, while changing a path changes what the server
 * receives.
 */
object HttpApis {

    /**
     * Every endpoint initializer depends on this value, so it is resolved during the first read of
     * any public property and then reused by all the others. Both host strings end without a
     * trailing slash, and every path below begins with one. Adding a slash here would put a double
     * slash into each URL. Removing the leading slash from a path would join it straight onto the
     * host name.
     */
    private val HOST_API by lazy {
        // BuildConfig.DEBUG is a constant generated at build time, so a single installed build
        // talks to only one of these hosts for its whole life. Switching between them means
        // building the other variant, not changing anything at runtime. Debug builds use the plain
        // http scheme and release builds use https.
        if (BuildConfig.DEBUG) {
            "http://dev.shop.example"
        } else {
            "https://api.shop.example"
        }
    }

    /**
     * This is the pattern every entry follows: interpolate the host, then append a fixed path. For
     * example, in a release build the first read here resolves the host to the https string and
     * appends /cyvoza/login, and later reads return that same cached string. LOGOUT sits under
     * this path at /cyvoza/login/logout, while IS_PHONE_LOGIN uses the separate path
     * /cyvoza/loginSms. Changing this path therefore does not move either of those.
     */
    val PHONE_LOGIN by lazy {
        "${HOST_API}/cyvoza/login"
    }

    /**
     * 绑定邀请码
     */
    val BIND_INVITE_CODE by lazy {
        "${HOST_API}/cyvoza/user/syncInviteCode"
    }

    /**
     * 获取商品类别
     */
    val GOOD_CATEGORY by lazy {
        "${HOST_API}/cyvoza/commodity/queryCategory"
    }

    /**
     * 获取商品列表
     */
    val GOOD_LIST by lazy {
        "${HOST_API}/cyvoza/commodity/queryCommodity"
    }

    /**
     * 推荐商品
     */
    val RECOMMEND_COMMODITY by lazy {
        "${HOST_API}/cyvoza/commodity/queryCommodityRecommend"
    }

    /**
     * 商品详情
     */
    val GOOD_DETAIL by lazy {
        "${HOST_API}/cyvoza/commodity/queryCommodityDetail"
    }

    /**
     * 获取商品规格
     */
    val GOOD_SPEC by lazy {
        "${HOST_API}/cyvoza/commodity/queryByCommodityId"
    }

    /**
     * 加入购物车
     */
    val ADD_CAR by lazy {
        "${HOST_API}/cyvoza/shopCar/addShopCar"
    }

    /**
     * 获取购物车
     */
    val SHOP_CAR by lazy {
        "${HOST_API}/cyvoza/shopCar/queryShopCar"
    }

    /**
     * 获取优惠数量
     */
    val DISCOUNT_COUNT by lazy {
        "${HOST_API}/cyvoza/shopCar/countDiscount"
    }

    /**
     * 确认订单
     */
    val CONFIRM_ORDER by lazy {
        "${HOST_API}/cyvoza/order/queryOrderLx"
    }

    /**
     * 预售首页
     */
    val PRE_SALE_INDEX by lazy {
        "${HOST_API}/cyvoza/appPresaleGood/page"
    }

    /**
     * 购物车商品组成
     */
    val FIND_SHOP_COMPONEN by lazy {
        "${HOST_API}/cyvoza/shopCar/findShopComponen"
    }

    /**
     * 提示框
     */
    val FIND_APP_ALTER by lazy {
        "${HOST_API}/cyvoza/appAlter/findAppAlter"
    }

    /**
     * 继续结算 点击结算 跳转确认支付页面
     */
    val FIND_COMMODITY_BY_IDS by lazy {
        "${HOST_API}/cyvoza/shopCar/findCommodityByIds"
    }

    /**
     * 用户信息
     */
    val USER_PROFILE by lazy {
        "${HOST_API}/cyvoza/user/userinfo"
    }

    /**
     * 用户信息修改
     */
    val UPDATE_PROFILE by lazy {
        "${HOST_API}/cyvoza/user/update"
    }

    /**
     * 上传文件
     */
    val UPLOAD_FILE by lazy {
        "${HOST_API}/cyvoza/user/uploadFile"
    }

    /**
     * 上传文件(新)
     */
    val UPLOAD_FILE2 by lazy {
        "${HOST_API}/cyvoza/file/uploadFileNew"
    }

    /**
     * 地区列表
     */
    val AREA_INFO by lazy {
        "${HOST_API}/area/queryArea"
    }

    /**
     * 地址列表
     */
    val ADDRESS_LIST by lazy {
        "${HOST_API}/cyvoza/address/queryAddressAll"
    }

    /**
     * 地址标签
     */
    val ADDRESS_LABEL_LIST by lazy {
        "${HOST_API}/cyvoza/address/queryAddressLabel"
    }

    /**
     * 新增地址标签
     */
    val ADD_LABEL by lazy {
        "${HOST_API}/cyvoza/address/saveAddressLabel"
    }

    /**
     * 新增&修改地址
     */
    val UPDATE_ADDRESS by lazy {
        "${HOST_API}/cyvoza/address/saveAddress"
    }

    /**
     * 地址详情
     */
    val ADDRESS_DETAIL by lazy {
        "${HOST_API}/cyvoza/address/queryAddressDetail"
    }

    /**
     * 删除地址
     */
    val DELETE_ADDRESS by lazy {
        "${HOST_API}/cyvoza/address/deleteAddress"
    }

    /**
     * 删除商品足迹
     */
    val DELETE_FOOTPRINT by lazy {
        "${HOST_API}/cyvoza/user/deleteHistory"
    }

    /**
     * 创建订单
     */
    val CREATE_ORDER by lazy {
        "${HOST_API}/cyvoza/order/createOrder"
    }

    /**
     * 支付
     */
    val PAY by lazy {
        "${HOST_API}/cyvoza/prinpalPay/pay"
    }

    /**
     * 支付
     */
    val PRINCIPAL_PAY_INIT by lazy {
        "${HOST_API}/cyvoza/prinpalPay/init"
    }

    /**
     * 拿id查支付结果
     */
    val PRINCIPAL_PAY_RESULT by lazy {
        "${HOST_API}/cyvoza/prinpalPay/result"
    }

    /**
     * 支付
     */
    val PAY_HANDSEL by lazy {
        "${HOST_API}/cyvoza/prinpalPay/handsel"
    }

    /**
     * 微信支付中
     */
    val PRINCIPAL_PAY by lazy {
        "${HOST_API}/cyvoza/prinpalPay/pay"
    }

    /**
     * 微信支付成功
     */
    val PAY_SUCCESS by lazy {
        "${HOST_API}/cyvoza/prinpalPay/weChatPaySuccess"
    }

    /**
     * 余额微信支付成功
     */
    val PAY_SUCCESS_OTHER by lazy {
        "${HOST_API}/cyvoza/prinpalPay/balanceWeChatPaySuccess"
    }

    /**
     * 我的订单
     */
    val MY_ORDER by lazy {
        "${HOST_API}/cyvoza/order/queryOrder"
    }

    /**
     * 更改订单状态
     */
    val UPDATE_ORDER_STATUS by lazy {
        "${HOST_API}/cyvoza/order/changeOrderStatus"
    }

    /**
     * 删除订单
     */
    val DELETE_ORDER by lazy {
        "${HOST_API}/cyvoza/order/deleteOrder"
    }

    /**
     * 订单详情
     */
    val ORDER_DETAIL by lazy {
        "${HOST_API}/cyvoza/order/queryOrderById"
    }

    /**
     * 退货商品列表
     */
    val REFUND_ORDER_LIST by lazy {
        "${HOST_API}/cyvoza/order/queryRefundOrder"
    }

    /**
     * 申请退款
     */
    val APPLY_REFUND by lazy {
        "${HOST_API}/cyvoza/refund/applyRefund"
    }

    /**
     * 获取退款钱数
     */
    val PREVIEW_REFUND_AMOUNT by lazy {
        "${HOST_API}/cyvoza/refund/getRefundAmount"
    }

    /**
     * 退货退款列表
     */
    val REFUND_LIST by lazy {
        "${HOST_API}/cyvoza/refund/queryRefundOrderList"
    }

    /**
     * 代言人退货列表
     */
    val DYR_REFUND_LIST by lazy {
        "${HOST_API}/cyvoza/refund/queryProDyrRefundList"
    }

    /**
     * 物流公司
     */
    val GisticsCompany by lazy {
        "${HOST_API}/cyvoza/appLogistics/page"
    }

    /**
     * 退货退款详情
     */
    val REFUND_DETAIL by lazy {
        "${HOST_API}/cyvoza/refund/queryRefundAllType"
    }

    /**
     * 修改退货退款状态
     */
    val UPDATE_REFUND_STATUS by lazy {
        "${HOST_API}/cyvoza/refund/modifyRefundStatus"
    }

    /**
     * 收藏列表
     */
    val COLLECTION_LIST by lazy {
        "${HOST_API}/cyvoza/collection/queryCollection"
    }

    /**
     * 收藏
     */
    val COLLECT by lazy {
        "${HOST_API}/cyvoza/collection/saveORdeleteCollection"
    }

    /**
     * 系统消息
     */
    val NOTICE by lazy {
        "${HOST_API}/cyvoza/sysMessage/queryById"
    }

    /**
     * 分享赠送
     */
    val SHARE_GIFT by lazy {
        "${HOST_API}/cyvoza/welfare/sendu"
    }

    /**
     * 查询总金额
     */
    val GET_SHOP_COUNT by lazy {
        "${HOST_API}/cyvoza/commodity/queryTotalAmount"
    }

    /**
     * 积分商品页
     */
    val INTEGRAL_GOOD by lazy {
        "${HOST_API}/cyvoza/commodity/queryCommodityDyrPoint"
    }

    /**
     * 积分商品详情
     */
    val INTEGRAL_DETAIL by lazy {
        "${HOST_API}/cyvoza/commodity/queryDyrPointDetail"
    }

    /**
     * 优惠券列表
     */
    val COUPON_LIST by lazy {
        "${HOST_API}/cyvoza/user/queryUserPlantformDetail"
    }

    /**
     *  品牌列表
     */
    val BRAND by lazy {
        "${HOST_API}/cyvoza/brand/queryBrand"
    }

    /**
     * 热门关键词
     */
    val HOT_KEYWORD by lazy {
        "${HOST_API}/cyvoza/material/hotKeyword"
    }

    /**
     * 文案列表
     */
    val MATERIAL_STORE by lazy {
        "${HOST_API}/cyvoza/material/materialStore"
    }

    /**
     * 发现列表
     */
    val FOUND_LIST by lazy {
        "${HOST_API}/cyvoza/found/list"
    }

    /**
     * 为文案点赞/取消点赞
     */
    val MATERIAL_LIKE by lazy {
        "${HOST_API}/cyvoza/material/like"
    }
    /**
     * 主播点赞/取消点赞
     */
    val SPEAKER_LIKE by lazy {
        "${HOST_API}/cyvoza/user/like"
    }

    /**
     * 分享详情
     */
    val SPEAKER_DETAIL by lazy {
        "${HOST_API}/cyvoza/share/shareDetail"
    }

    /**
     * 身份标签列表
     */
    val IDENTITY_LIST by lazy {
        "${HOST_API}/cyvoza/identityTab/queryIdentityTab"
    }

    /**
     * 新增&修改身份标签
     */
    val UPDATE_IDENTITY by lazy {
        "${HOST_API}/cyvoza/identityTab/addOrUpdateIdentityTab"
    }

    /**
     * 删除身份标签
     */
    val DELETE_IDENTITY by lazy {
        "${HOST_API}/cyvoza/identityTab/deleteIdentityTab"
    }

    /**
     * 用户接口-切换账号
     */
    val CHANGE_ACCOUNT by lazy {
        "${HOST_API}/cyvoza/user/changeAccount"
    }

    /**
     * 查询好评率
     */
    val GOOD_COMMENT by lazy {
        "${HOST_API}/cyvoza/commodity/queryGoodRate"
    }

    /**
     * 点赞
     */
    val LIKE_COMMENT by lazy {
        "${HOST_API}/cyvoza/commodity/like"
    }

    /**
     * 评论商品列表
     */
    val COMMENT by lazy {
        "${HOST_API}/cyvoza/commodity/commentPage"
    }


    /**
     * 查询月销售量
     */
    val MONTH_SALE by lazy {
        "${HOST_API}/cyvoza/commodity/queryCommoditMonthSaleCount"
    }

    /**
     * 粉丝列表
     */
    val FANS_LIST by lazy {
        "${HOST_API}/cyvoza/order/fansOrder"
    }

    /**
     * 足迹历史
     */
    val FOOTPRINT_LIST by lazy {
        "${HOST_API}/cyvoza/commodity/footprint/page"
    }

    /**
     * 开通vip接口
     */
    val OPEN_VIP by lazy {
        "${HOST_API}/cyvoza/order/openVipWeek"
    }

    /**
     * 查询vip购买额度
     */
    val AGENT_QUOTA_DESC by lazy {
        "${HOST_API}/cyvoza/sysBigData/agentQuota"
    }

    /**
     * 主播列表
     */
    val SPEAKER_LIST by lazy {
        "${HOST_API}/cyvoza/commodityShare/sharePage"
    }

    /**
     * 主播详情
     */
    val SPOKER_DETAIL by lazy {
        "${HOST_API}/cyvoza/commodityShare/shareDetailHtml"
    }

    /**
     * 主播统计页面
     */
    val DATA_STATISTIC by lazy {
        "${HOST_API}/cyvoza/orderTbRebate/orderNumber"
    }

    /**
     * 出货统计头部
     */
    val SHIPMENT_TOTAL by lazy {
        "${HOST_API}/cyvoza/agentOrders/outTotal"
    }

    /**
     * 资产管理头部
     */
    val MONEY_MANAGER by lazy {
        "${HOST_API}/cyvoza/orderTbRebate/mineAssetInfo"
    }

    /**
     * 补贴申请提现
     */
    val GONG_MALL_CASH_APPLY by lazy {
        "${HOST_API}/cyvoza/orderTbRebate/expectCashApplyHtml"
    }

    /**
     * 任务申请
     */
    val ASSET_MANAGE by lazy {
        "${HOST_API}/cyvoza/orderTbRebate/findTasksList"
    }

    /**
     * 提现页面
     */
    val WITHDRAWAL by lazy {
        "${HOST_API}/cyvoza/agentPurse/getUserMineWalletDetail"
    }
    /**
     * 提现申请
     */
    val WITHDRAWAL_INFO2 by lazy {
        "${HOST_API}/cyvoza/agentPurse/applyTakeCash"
    }
    /**
     * 提现确认
     */
    val WITHDRAWAL_CONFIRM by lazy {
        "${HOST_API}/cyvoza/agentPurse/sureTakeCash"
    }
    /**
     * 提现最终确定
     */
    val WITHDRAWAL_FINAL_CONFIRM by lazy {
        "${HOST_API}/cyvoza/agentPurse/finalSureTakeCash"
    }
    /**
     * 我的钱包页面
     */
    val WITHDRAWAL_CONFIRM_INFO by lazy {
        "${HOST_API}/cyvoza/agentPurse/queryUserFundsInfo"
    }

    /**
     * 提现明细
     */
    val WITHDRAWAL_INFO by lazy {
        "${HOST_API}/cyvoza/agentPurse/modelsOperatPage"
    }

    /**
     * 银行卡列表
     */
    val BANK_LIST by lazy {
        "${HOST_API}/cyvoza/orderTbRebate/bankCardList"
    }

    /**
     * 入库银行卡列表
     */
    val GONG_MALL_CARD_INIT by lazy {
        "${HOST_API}/cyvoza/orderTbRebate/taobaoBankCard"
    }

    /**
     * 解绑银行卡 跳转
     */
    val GONG_MALL_BANK_NUM_DETAIL by lazy {
        "${HOST_API}/cyvoza/orderTbRebate/bankCardUnbindHtml"
    }

    /**
     * 修改银行卡 跳转
     */
    val GONG_MALL_BANK_UPDATE by lazy {
        "${HOST_API}/cyvoza/orderTbRebate/rebindBankCardHtml"
    }

    /**
     * 签约
     */
    val GONG_MALL_SIGN by lazy {
        "${HOST_API}/cyvoza/mineTaobao/signHtml"
    }

    /**
     * 粉丝列表
     */
    val INVITE_FANS_LIST by lazy {
        "${HOST_API}/cyvoza/order/superiorSharePage"
    }

    /**
     * 主播数据中心的 轮播图跳转商品详情
     */
    val SPEAKER_GOOD by lazy {
        "${HOST_API}/cyvoza/share/toSendGoodsHtml"
    }

    /**
     * 团队列表
     */
    val TEAM_LIST by lazy {
        "${HOST_API}/cyvoza/agentReward/teamPage"
    }

    /**
     * 成交统计
     */
    val DATA_SPEAKER_CENTER by lazy {
        "${HOST_API}/cyvoza/orderStat/userOrderInfo"
    }

    /**
     * 消息中心头部 总条数 最后一条的信息
     */
    val MSG_CENTER by lazy {
        "${HOST_API}/cyvoza/sysMessage/sysMessageHead"
    }

    /**
     * 消息列表
     */
    val MSG_LIST by lazy {
        "${HOST_API}/cyvoza/sysMessage/sysMessagePage"
    }

    /**
     * 微信授权登录
     */
    val WECHAT_LOGIN by lazy {
        "${HOST_API}/cyvoza/wxLogin"
    }

    /**
     * 绑定微信
     */
    val BIND_WECHAT by lazy {
        "${HOST_API}/cyvoza/user/bindLogin"
    }

    /**
     * 获取手机验证码
     */
    val SMS_CODE by lazy {
        "${HOST_API}/cyvoza/sendShortMessage"
    }

    /**
     * 立即购买
     */
    val BUY_NOW by lazy {
        "${HOST_API}/cyvoza/commodity/findCommodityById"
    }

    /**
     * 点击领券 更新用户券id
     */
    val GET_COUPON by lazy {
        "${HOST_API}/cyvoza/user/queryPlantFormDetails"
    }

    /**
     * 详情的优惠券列表
     */
    val COUPON by lazy {
        "${HOST_API}/cyvoza/commodity/couponPage"
    }

    /**
     * 编辑购物车状态接口
     */
    val EDIT_CAR_STATE by lazy {
        "${HOST_API}/cyvoza/shopCar/updateDesc"
    }

    /**
     * 协议
     */
    val PROTOCOL by lazy {
        "${HOST_API}/cyvoza/sysDict/queryById"

    }

    /**
     * 根据字典码获取字典内容
     */
    val DICT_CONTENT by lazy {
        "${HOST_API}/cyvoza/sysDict/queryContentByCode"
    }

    /**
     * 订单物流接口
     */
    val DELIVERY_DETAIL by lazy {
        "${HOST_API}/cyvoza/order/queryOrderNewByIdHtml"
    }

    /**
     * 福利说明
     */
    val WELFARE_DETAIL by lazy {
        "${HOST_API}/cyvoza/transDetail/appTransDewPage"
    }
    /**
     * 文案购买短信通知
     */
    val MESSAGE_CONTENT by lazy {
        "${HOST_API}/cyvoza/order/sendMessage"
    }

    /**
     * 获取新手引导
     */
    val GET_GUIDE by lazy {
        "${HOST_API}/cyvoza/agentPurse/queryNewUserGuide"
    }

    /**
     * 客服
     */
    val SERVICE by lazy {
        "${HOST_API}/cyvoza/sysDict/toService"
    }


    /**
     * 获取版本号
     */
    val VERSION_INFO by lazy {
        "${HOST_API}/cyvoza/sysVersion/queryLastedVersion"
    }

    /**
     * 查询所有省份运费
     */
    val PROVINCE_FREIGHT by lazy {
        "${HOST_API}/cyvoza/commodity/findProvinceFreight"
    }

    /**
     * 验证验证码
     */
    val IS_PHONE_LOGIN by lazy {
        "${HOST_API}/cyvoza/loginSms"
    }

    /**
     * 退出登录
     */
    val LOGOUT by lazy {
        "${HOST_API}/cyvoza/login/logout"
    }

    /**
     * 短链接
     */
    val SHORT_URL by lazy {
        "${HOST_API}/api/init"
    }

    /**
     * 分享获取积分
     */
    val ADD_SHARE_INTEGRAL by lazy {
        "${HOST_API}/cyvoza/user/integralWithType"
    }

    /**
     * 每日登录获取积分
     */
    val ADD_DAILY_LOGIN_INTEGRAL by lazy {
        "${HOST_API}/cyvoza/user/integralWithType"
    }

    /**
     * 通过积分订单id查询积分的订单详情
     */
    val ORDER_DETAIL_INTEGRAL by lazy {
        "${HOST_API}/cyvoza/order/queryintegralOrderDetail"
    }

    /**
     * 我与伙伴组团 详情
     */
    val DETAIL_GROUP_ORDER by lazy {
        "${HOST_API}/cyvoza/order/ptSelfOrderDetail"
    }

    /**
     * 加入组团列表详情
     */
    val DETAIL_JOIN_GROUP_LIST by lazy {
        "${HOST_API}/cyvoza/order/ptOrderDetailListRich"
    }

    /**
     * 立减金
     */
    val PRINCIPA_LIST by lazy {
        "${HOST_API}/cyvoza/prinpalPay/page"
    }

    /**
     * 首页布局样式
     */
    val INDEX by lazy {
        "${HOST_API}/cyvoza/sysLayout/queryIndexInfo"
    }

    /**
     * 邀好友
     */
    val INVITE by lazy {
        "${HOST_API}/cyvoza/mini/preInfo"
    }
    /**
     * 商品详情h5
     */
    val HTML_GOOD_DETAIL by lazy {
        "${HOST_API}/cyvoza/mini/commDeatil"
    }
    /**
     * 统计明细
     */
    val STATISTIC_DETAIL2 by lazy {
        "${HOST_API}/cyvoza/mini/preDetail"
    }
    /**
     * 主播详情h5
     */
    val HTML_SPEAKER_DETAIL by lazy {
        "${HOST_API}/cyvoza/mini/shareDeatil"
    }
    /**
     * 分享短链码模板
     */
    val GROUP_SHARE_URL_TEMP by lazy {
        "${HOST_API}/cyvoza/share/urlTemp"
    }
    /**
     * 积分商城
     */
    val INTEGRAL_MALL by lazy {
        "${HOST_API}/cyvoza/integralHome/integralMall"
    }
    /**
     * 积分券列表
     */
    val INTEGRAL_COUPON by lazy {
        "${HOST_API}/cyvoza/integralHome/integralCoupon"
    }
    /**
     * 提现申请
     */
    val WITH_DRAWAL by lazy {
        "${HOST_API}/cyvoza/mini/takeCashPreview"
    }
    /**
     * 会员中心数据
     */
    val MEMBER_CENTER by lazy {
        "${HOST_API}/cyvoza/mini/memberCenter"
    }
    /**
     * 特价区
     */
    val SPECIAL_URL by lazy {
        "${HOST_API}/cyvoza/mini/nineCommodityList"
    }
    /**
     * 身份微信支付 支付宝
     */
    val MEMBER_UPGRADE_VIP by lazy {
        "${HOST_API}/cyvoza/order/createOrderV2"
    }
    /**
     * 身份微信支付 支付宝
     */
    val MEMBER_UPGRADE_TOP by lazy {
        "${HOST_API}/cyvoza/order/createOrderDl"
    }
    /**
     * 身份微信支付 支付宝
     */
    val MEMBER_UPGRADE_URL by lazy {
        "${HOST_API}/cyvoza/prinpalPay/payV2"
    }

    /**
     * 身份微信支付
     */
    val MEMBER_INVITE_VIP by lazy {
        "${HOST_API}/cyvoza/order/inviteVipWxOrder"
    }

    /**
     * 我的&商品详情的分享下单
     */
    val ORDER_SHARE_GET by lazy {
        "${HOST_API}/cyvoza/shareOrder/order"
    }

    /**
     * 微信分享链接
     */
    val WX_SHARE_MINI_IMG by lazy {
        "${HOST_API}/cyvoza/shareOrder/shareOrder"
    }
}
