/*
 * Wraps each backend call of the app in one function of a singleton that holds no state. Every
 * function builds an OkGo request, a POST to an HttpApis URL constant in all but two cases, fills
 * form fields from its arguments and passes the caller's callback to execute. OkGo runs the call
 * asynchronously, so each function returns at once and results reach the caller only through that
 * callback, typed by the generic argument on the request. Many functions treat an integer of -1 or
 * an empty string as "leave this field out", but each function applies that rule only to the
 * fields it checks. Page sizes of 10 or 20 rows and some markers, such as source, are fixed inside
 * the functions rather than passed in.
 */
package com.drabetor.bimuyu.modle.net

import android.text.TextUtils
import com.cyvoza.app.modle.DeliveryInfo
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.AgentQuotaDescInfo
import com.cyvoza.app.modle.bean.AppAlertInfo
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.AssetInfo
import com.cyvoza.app.modle.bean.BankDefaultInfo
import com.cyvoza.app.modle.bean.BankInfo
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.BrandInfo
import com.cyvoza.app.modle.bean.CategoryInfo
import com.cyvoza.app.modle.bean.CollectionInfo
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.CouponDialogInfo
import com.cyvoza.app.modle.bean.CouponInfo
import com.cyvoza.app.modle.bean.CreateOrderInfo
import com.cyvoza.app.modle.bean.DataStatisticInfo
import com.cyvoza.app.modle.bean.DetailIntegralInfo
import com.cyvoza.app.modle.bean.DictContentInfo
import com.cyvoza.app.modle.bean.FansInfo
import com.cyvoza.app.modle.bean.FindCommodityInfo
import com.cyvoza.app.modle.bean.FootPrintInfo
import com.cyvoza.app.modle.bean.FoundInfo
import com.cyvoza.app.modle.bean.GisticsCompany
import com.cyvoza.app.modle.bean.GongMallSignInfo
import com.cyvoza.app.modle.bean.GoodCommentInfo
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.GroupOrderDetailInfo
import com.cyvoza.app.modle.bean.GuideInfo
import com.cyvoza.app.modle.bean.HotKeywordInfo
import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.modle.bean.ImageInfo
import com.cyvoza.app.modle.bean.IntegralDetailInfo
import com.cyvoza.app.modle.bean.IntegralGoodInfo
import com.cyvoza.app.modle.bean.InviteFansInfo
import com.cyvoza.app.modle.bean.JoinGroupListInfo
import com.cyvoza.app.modle.bean.LabelInfo
import com.cyvoza.app.modle.bean.MaterialInfo
import com.cyvoza.app.modle.bean.MonthSaleInfo
import com.cyvoza.app.modle.bean.MsgCenterInfo
import com.cyvoza.app.modle.bean.MsgListInfo
import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PaySuccessGoodInfo
import com.cyvoza.app.modle.bean.PaySuccessOtherInfo
import com.cyvoza.app.modle.bean.PreSaleIndexInfo
import com.cyvoza.app.modle.bean.PreviewRefundAmountInfo
import com.cyvoza.app.modle.bean.PrincipalList
import com.cyvoza.app.modle.bean.PrincipalPayInitInfo
import com.cyvoza.app.modle.bean.PrincipalPayResultInfo
import com.cyvoza.app.modle.bean.RefundDetailInfo
import com.cyvoza.app.modle.bean.RefundInfo
import com.cyvoza.app.modle.bean.RefundOrderInfo
import com.cyvoza.app.modle.bean.ShipmentTotalInfo
import com.cyvoza.app.modle.bean.ShopCarInfo
import com.cyvoza.app.modle.bean.ShopComponenInfo
import com.cyvoza.app.modle.bean.ShopCountInfo
import com.cyvoza.app.modle.bean.ShortUrlInfo
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.modle.bean.SpeakerDetailInfo
import com.cyvoza.app.modle.bean.SpeakerGoodInfo
import com.cyvoza.app.modle.bean.SpeakerInfo
import com.cyvoza.app.modle.bean.SpokeDetailInfo
import com.cyvoza.app.modle.bean.TeamOrderInfo
import com.cyvoza.app.modle.bean.UpdateBankDetailInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.modle.bean.WithDrawalInfoBean
import com.cyvoza.app.modle.bean.WithDrawalInfoBean2
import com.cyvoza.app.modle.bean.WithdrawConfirmInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.activity.AfterSalesServiceSelectFragment
import com.cyvoza.app.utils.LogUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import java.io.File

/**
 * Holds no fields, so the functions share nothing and can be called in any order from any thread.
 * Each one only describes a request and enqueues it; retries, parsing and error reporting belong
 * to OkGo and the callback passed in.
 */
object HttpService {

    /**
     * 手机号直接登录
     * @param code 手机验证码
     */
    fun phoneLogin(accountName: String, code: String, hoCallback: HoCallback<UserInfo>) {
        // Sends only the phone number and verification code; the richer overload below posts to
        // the same endpoint but also carries third-party account details.
        OkGo.post<UserInfo>(HttpApis.PHONE_LOGIN)
                .params("accountName", accountName)
                .params("code", code)
                .execute(hoCallback)
    }

    /**
     * 手机号登录
     * @param code 手机验证码
     */
    fun phoneLogin(openid: String, unionid: String, accountName: String, code: String, nickName: String, logoPath: String,
                   province: String, city: String, country: String, hoCallback: HoCallback<UserInfo>) {
        // Posts to the same endpoint as the short overload, adding the WeChat identity and profile
        // fields plus a fixed source of 1, so the server can link the account on first phone
        // login.
        OkGo.post<UserInfo>(HttpApis.PHONE_LOGIN)
                .params("openid", openid)
                .params("unionid", unionid)
                .params("source", 1)
                .params("accountName", accountName)
                .params("code", code)
                .params("nickName", nickName)
                .params("logoPath", logoPath)
                .params("province", province)
                .params("city", city)
                .params("country", country)
                .execute(hoCallback)
    }

    /**
     * 首次登录系统后绑定邀请码
     * @param inviteCode 邀请码
     */
    fun bindInviteCode(inviteCode: String, hoCallback: HoCallback<UserInfo>) {
        // The code is sent exactly as typed; whether an empty or unknown code is rejected is left
        // to the server's reply in the callback.
        OkGo.post<UserInfo>(HttpApis.BIND_INVITE_CODE)
                .params("inviteCode", inviteCode)
                .execute(hoCallback)
    }

    /**
     * 点击支付宝/微信支付
     * 请求订单信息
     */
    fun payInit(hoCallback: HoCallback<PrincipalPayInitInfo>) {
        // Carries no parameters, so the server decides what order to prepare from the logged-in
        // session; the reply supplies the data used to launch the payment.
        OkGo.post<PrincipalPayInitInfo>(HttpApis.PRINCIPAL_PAY_INIT).execute(hoCallback)
    }

    /**
     * 调起支付成功
     */
    fun principalPayResult(chargeId: Int, hoCallback: HoCallback<PrincipalPayResultInfo>) {
        // chargeId ties this result query back to the charge the payment was started for; callers
        // pass the identifier they received for that payment.
        OkGo.post<PrincipalPayResultInfo>(HttpApis.PRINCIPAL_PAY_RESULT)
                .params("chargeId", chargeId)
                .execute(hoCallback)
    }

    /**
     * 商品类别
     */
    fun goodCategory(hoCallback: HoCallback<List<CategoryInfo>>) {
        // No filters or paging: the full category list comes back in a single response.
        OkGo.post<List<CategoryInfo>>(HttpApis.GOOD_CATEGORY).execute(hoCallback)
    }

    /**
     * 品牌列表
     */
    fun brand(hoCallback: HoCallback<List<BrandInfo>>) {
        // Like the category call, returns the whole brand list in one response with no paging.
        OkGo.post<List<BrandInfo>>(HttpApis.BRAND).execute(hoCallback)
    }

    /**
     * 我的二级
     * @param page 页码
     */
    fun getPrincipalList(page: Int, hoCallback: HoCallback<PrincipalList>) {
        // Fixes type at 2 and the page size at 20 rows, so callers choose only the page; page 1
        // with 20 rows per page covers the first 20 entries.
        OkGo.post<PrincipalList>(HttpApis.PRINCIPA_LIST)
                .params("type", 2)
                .params("page", page)
                .params("rows", 20)
                .execute(hoCallback)
    }

    /**
     * 商品列表
     * @param orderType 排序类型(1默认升序,2默认降序,3销量降序,4评价降序,5时间升序,6时间降序,7价格升序,8价格降序)
     * @param isFull    是否满赠(true满赠false没有满赠)
     */
    fun goodList(kindId: Int, brandId: Int, commodityId: Int, keyword: String, orderType: Int,
                 preferenActivityId: Int, couponId: Int, isFull: Boolean,fullActivityId:Int,
                 page: Int, hoCallback: HoCallback<List<GoodInfo>>) {
        // Builds the form by hand so that each unset filter is left out entirely rather than sent
        // as -1 or an empty string. With kindId 5, keyword "" and every other id -1, plus isFull
        // false, orderType 7 and page 1, the form holds just kindId=5, isFull=false, orderType=7
        // and page=1.
        val params = HttpParams()
        if (kindId != -1)
            params.put("kindId", kindId)
        if (brandId != -1)
            params.put("brandId", brandId)
        if (commodityId != -1)
            params.put("commodityId", commodityId)
        // TextUtils.isEmpty is true for a zero-length string, so a blank search box adds no
        // keyword field.
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", keyword)
        if (preferenActivityId != -1)
            params.put("preferenActivityId", preferenActivityId)
        if(fullActivityId != -1)
            params.put("fullActivityId",fullActivityId)
        if (couponId != -1)
            params.put("couponId", couponId)
        // isFull, orderType and page have no "unset" value and are always sent; isFull goes out as
        // the text true or false.
        params.put("isFull", isFull)
        params.put("orderType", orderType)
        params.put("page", page)
        // Logs the assembled form before sending, which helps check which optional filters
        // survived the -1 checks.
        LogUtil.e("params = $params")
        OkGo.post<List<GoodInfo>>(HttpApis.GOOD_LIST)
                .params(params)
                .execute(hoCallback)
    }

    /**
     * 商品详情
     * @param commodityId       商品再ID
     */
    fun goodDetail(commodityId: Int, hoCallback: HoCallback<GoodDetailInfo>) {
        // Logs the id being requested, then sends it as the only field.
        LogUtil.e("commodityId = $commodityId")
        OkGo.post<GoodDetailInfo>(HttpApis.GOOD_DETAIL)
                .params("commodityId", commodityId)
                .execute(hoCallback)
    }
    /**
     * 商品规格列表
     * @param commodityId       商品再ID
     */
    fun goodSpec(commodityId: Int, hoCallback: HoCallback<GoodSpecInfo>) {
        // Returns the spec options for one product; the chosen spec's detail id is what modifyCar
        // and buyNow take as commodityDetailId.
        OkGo.post<GoodSpecInfo>(HttpApis.GOOD_SPEC)
                .params("commodityId", commodityId)
                .execute(hoCallback)
    }

    /**
     * 添加购物车
     * @param quantity 商品数量
     * @param shopcarId 修改的时候需要传值
     * @param commodityDetailId         商品详情ID
     */
    fun modifyCar(commodityDetailId: Int, quantity: Int, shopcarId: Int, hoCallback: HoCallback<String>) {
        // One call serves both adding and editing. A shopcarId of -1 leaves the field out so the
        // line is added; any other value is sent so that existing cart line is changed to the
        // given quantity.
        val params = HttpParams()
        params.put("commodityDetailId", commodityDetailId)
        params.put("quantity", quantity)
        if (shopcarId != -1)
            params.put("shopcarId", shopcarId)
        LogUtil.e("params = $params")
        // The reply is typed as a plain String, so any confirmation text or data is left to the
        // callback to interpret.
        OkGo.post<String>(HttpApis.ADD_CAR)
                .params(params)
                .execute(hoCallback)
    }


    /**
     * 查看购物车
     */
    fun shopCar(hoCallback: HoCallback<ShopCarInfo>) {
        // Returns the whole cart; the line ids it holds are what discountCount and confirmOrder
        // expect, joined by commas, in sids.
        OkGo.post<ShopCarInfo>(HttpApis.SHOP_CAR).execute(hoCallback)
    }

    /**
     * @param sids              购物车IDS（多个ID已“，”隔开）
     * @param totalPrice        原价
     */
    fun discountCount(sids: String, totalPrice: Double, hoCallback: HoCallback<String>) {
        // Sends the selected cart ids and the undiscounted total; a Double such as 99.5 is sent in
        // its text form "99.5", and the discounted figure comes back as a String.
        OkGo.post<String>(HttpApis.DISCOUNT_COUNT)
                .params("sids",sids)
                .params("totalPrice",totalPrice)
                .execute(hoCallback)
    }

    /**
     * @param sids              购物车IDS（多个ID已“，”隔开）
     * @param hoCallback        购物车中去结算
     */
    fun confirmOrder(sids: String, hoCallback: HoCallback<ConfirmOrderInfo>) {
        // Only the comma-joined cart ids are sent; the server builds the confirmation from those
        // lines and returns it typed as ConfirmOrderInfo, the same type buyNow returns.
        OkGo.post<ConfirmOrderInfo>(HttpApis.CONFIRM_ORDER)
                .params("sids", sids)
                .execute(hoCallback)
    }


    /**
     * 预售专辑首页
     */
    fun getPreSaleIndex(hoCallback: HoCallback<PreSaleIndexInfo>) {
        // No parameters; the landing data for the pre-sale section comes back whole.
        OkGo.post<PreSaleIndexInfo>(HttpApis.PRE_SALE_INDEX).execute(hoCallback)
    }

    /**
     * 商城组件
     */
    fun findShopComponen(hoCallback: HoCallback<ShopComponenInfo>) {
        // Always asks for status 1; callers cannot request components in any other status through
        // this function.
        OkGo.post<ShopComponenInfo>(HttpApis.FIND_SHOP_COMPONEN)
                .params("status",1)
                .execute(hoCallback)
    }


    /**
     * 获取所有弹窗广告的内容
     */
    fun findAppAlert(hoCallback: HoCallback<ArrayList<AppAlertInfo>>) {
        // Typed as ArrayList rather than List, so the callback's type must name
        // ArrayList<AppAlertInfo> to match.
        OkGo.post<ArrayList<AppAlertInfo>>(HttpApis.FIND_APP_ALTER)
                .execute(hoCallback)
    }

    /**
     * 根据IDS获取商品信息
     */
    fun findCommodityByIds(ids: String, hoCallback: HoCallback<ArrayList<FindCommodityInfo>>) {
        // ids is a single comma-joined string, for example "12,15,20", passed through unchanged.
        OkGo.post<ArrayList<FindCommodityInfo>>(HttpApis.FIND_COMMODITY_BY_IDS)
                .params("ids", ids)
                .execute(hoCallback)
    }

    /**
     * 发现列表（ids：上次展示的商品ID，多个ID已“，”隔开）
     */
    fun getFoundList(ids: String, hoCallback: HoCallback<List<FoundInfo>>) {
        // Passing the ids shown last time lets the server choose what to return next; an empty
        // string is still sent as an empty field.
        OkGo.post<List<FoundInfo>>(HttpApis.FOUND_LIST)
                .params("ids", ids)
                .execute(hoCallback)
    }

    /**
     * 获取用户信息
     */
    fun userProfile(hoCallback: HoCallback<UserInfo>) {
        // No parameters: the server resolves the user from the session that OkGo carries.
        OkGo.post<UserInfo>(HttpApis.USER_PROFILE).execute(hoCallback)
    }

    /**
     * 上传图片资料
     */
    fun uploadFile(fileName: File, type:Int, hoCallback: HoCallback<ImageInfo>) {
        // Passing a File as a param makes OkGo send it as a file part of a multipart body; type
        // travels alongside as a plain form field.
        OkGo.post<ImageInfo>(HttpApis.UPLOAD_FILE)
                .params("fileName",fileName)
                .params("type",type)
                .execute(hoCallback)
    }

    /**
     * 上传视频资料
     */
    fun uploadFile2(fileName: File, type:Int, hoCallback: HoCallback<ImageInfo>) {
        // Same multipart form as uploadFile, but posted to the separate video endpoint; the reply
        // is read as ImageInfo in both cases.
        OkGo.post<ImageInfo>(HttpApis.UPLOAD_FILE2)
                .params("fileName",fileName)
                .params("type",type)
                .execute(hoCallback)
    }



    /**
     * 更新头像
     */
    fun updateHead(logoPath: String,hoCallback: HoCallback<UserInfo>) {
        // All profile-editing functions post to one endpoint, each with isPcd=false and only the
        // field being changed, so fields that are not sent are not part of the update request.
        OkGo.post<UserInfo>(HttpApis.UPDATE_PROFILE)
                .params("isPcd",false)
                .params("logoPath",logoPath)
                .execute(hoCallback)
    }

    /**
     * 更新昵称
     */
    fun updateNick(nickName: String,hoCallback: HoCallback<UserInfo>) {
        // Shares the profile endpoint; only nickName varies.
        OkGo.post<UserInfo>(HttpApis.UPDATE_PROFILE)
                .params("isPcd",false)
                .params("nickName",nickName)
                .execute(hoCallback)
    }

    /**
     * 更新性别
     */
    fun updateSex(sex: String,hoCallback: HoCallback<UserInfo>) {
        // Shares the profile endpoint; sex is sent as whatever string the caller passes.
        OkGo.post<UserInfo>(HttpApis.UPDATE_PROFILE)
                .params("isPcd",false)
                .params("sex",sex)
                .execute(hoCallback)
    }

    /**
     * 更新生日
     */
    fun updateBirthday(birthday: String,hoCallback: HoCallback<UserInfo>) {
        // Shares the profile endpoint; birthday is sent as text, so its format is whatever the
        // caller builds.
        OkGo.post<UserInfo>(HttpApis.UPDATE_PROFILE)
                .params("isPcd",false)
                .params("birthday",birthday)
                .execute(hoCallback)
    }


    /**
     * 省市区数据
     */
    fun getAreaInfo(hoCallback: HoCallback<List<AreaInfo>>) {
        // FIRST_CACHE_THEN_REQUEST makes OkGo hand any stored copy to the callback's cache hook
        // first and then fetch fresh data, so the callback can fire twice. The fixed key keeps a
        // single cache entry for this region tree.
        OkGo.post<List<AreaInfo>>(HttpApis.AREA_INFO)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheKey(HttpApis.AREA_INFO)// 默认使用url作为key
                .execute(hoCallback)
    }

    /**
     * 更新地区
     */
    fun updateArea(province: String,city: String,district: String,hoCallback: HoCallback<UserInfo>) {
        // Sends the three region levels together under the same isPcd=false marker as the other
        // profile edits.
        OkGo.post<UserInfo>(HttpApis.UPDATE_PROFILE)
                .params("isPcd",false)
                .params("province",province)
                .params("city",city)
                .params("district",district)
                .execute(hoCallback)
    }


    /**
     * 地址列表
     */
    fun addressList( hoCallback: HoCallback<List<AddressInfo>>) {
        // Returns every saved address with no paging.
        OkGo.post<List<AddressInfo>>(HttpApis.ADDRESS_LIST).execute(hoCallback)
    }

    /**
     * 地址标签列表
     */
    fun addressLabelList(hoCallback: HoCallback<List<LabelInfo>>) {
        // Lists the labels whose ids updateAddress accepts as labelId.
        OkGo.post<List<LabelInfo>>(HttpApis.ADDRESS_LABEL_LIST).execute(hoCallback)
    }

    /**
     * 添加标签
     */
    fun addLabel(labelName:String, hoCallback: HoCallback<String>) {
        // Creates a label by name; the reply is a String, and whether duplicate names are allowed
        // is up to the server.
        OkGo.post<String>(HttpApis.ADD_LABEL)
                .params("labelName",labelName)
                .execute(hoCallback)
    }

    /**
     * 新建地址（带Id则 修改地址）
     */
    fun updateAddress(addressId:Int,labelId:Int,
                      realName:String,phone:String,
                      province:String,city:String,
                      district:String,address:String,
                      defaults:Boolean, hoCallback: HoCallback<String>) {
        // addressId of -1 is left out so the server creates an address; any other id edits that
        // one. labelId of -1 likewise leaves the address without a label field.
        val params = HttpParams()
        if (addressId!= -1)
            params.put("addressId",addressId)
        if (labelId!= -1)
            params.put("labelId",labelId)
        // The contact and location fields are always sent, empty or not; defaults is sent as true
        // or false.
        params.put("realName",realName)
        params.put("phone",phone)
        params.put("province",province)
        params.put("city",city)
        params.put("district",district)
        params.put("address",address)
        params.put("defaults",defaults)
        OkGo.post<String>(HttpApis.UPDATE_ADDRESS)
                .params(params).execute(hoCallback)
    }

    /**
     * 地址详情
     */
    fun addressDetail(addressId: Int, hoCallback: HoCallback<AddressInfo>) {
        // Fetches one address by id, typed as the same AddressInfo used in the list.
        OkGo.post<AddressInfo>(HttpApis.ADDRESS_DETAIL)
                .params("addressId",addressId)
                .execute(hoCallback)
    }

    /**
     * 删除地址
     */
    fun deleteAddress(ids: Int, hoCallback: HoCallback<String>) {
        // Despite the plural name, ids is a single Int here, so each call deletes one address.
        OkGo.post<String>(HttpApis.DELETE_ADDRESS)
                .params("ids",ids)
                .execute(hoCallback)
    }

    /**
     * 删除足迹
     */
    fun deleteFootPrint(ids: String, hoCallback: HoCallback<String>) {
        // The caller's ids string is sent under the key commodityIds, so footprints are removed by
        // product id, comma-joined for several.
        OkGo.post<String>(HttpApis.DELETE_FOOTPRINT)
                .params("commodityIds",ids)
                .execute(hoCallback)
    }

    /**
     * 创建临时订单
     * @param balancePrice  总的商品金额不含运费
     * @param previewId     预览购物车Id
     * @param userCouponId  优惠券id,不使用优惠券则不传
     * @param isDeduct      是否抵扣 true=抵扣 false=不抵扣
     * @param realName      收获人姓名
     * @param phone         收货人电话
     * @param province      省
     * @param city          市
     * @param district      区
     * @param deliveryAddress 收货地址
     * @param idName          身份姓名
     * @param idCard        身份证号码
     * @param idCardOpposite 身份证反面
     * @param idCardPositive 身份证正面
     */
    fun createOrder(balancePrice:String,previewId: String,userCouponId:Int,isDeduct: Boolean, realName: String,
                    phone: String, province: String, city: String, district: String, deliveryAddress: String,
                    idCard: String, idCardOpposite: String, idCardPositive: String, message: String,
                    idName:String, hoCallback: HoCallback<CreateOrderInfo>) {
        // Assembles the order form field by field so that the optional pieces can be dropped.
        // balancePrice and previewId pass through as strings, exactly as the caller formatted
        // them.
        val params = HttpParams()
        params.put("balancePrice",balancePrice)
        params.put("previewId",previewId)
        // A userCouponId of -1 means no coupon, so the field is omitted rather than sent as -1.
        if (userCouponId!= -1)
            params.put("userCouponId",userCouponId)
        params.put("isDeduct",isDeduct)
        params.put("realName",realName)
        params.put("phone",phone)
        params.put("province",province)
        params.put("city",city)
        params.put("district",district)
        params.put("deliveryAddress",deliveryAddress)
        // idCard is always sent, even when empty, while the two ID photo paths and idName are
        // added only when non-empty.
        params.put("idCard",idCard)
        if (!TextUtils.isEmpty(idCardOpposite))
            params.put("idCardOpposite",idCardOpposite)
        if (!TextUtils.isEmpty(idCardPositive))
            params.put("idCardPositive",idCardPositive)
        // source is fixed at 1 on every order, matching the value sent by the WeChat and phone
        // login calls.
        params.put("source",1)
        // message is sent even when empty, so the server always receives the field.
        params.put("message",message)
        if(!TextUtils.isEmpty(idName))
            params.put("idName",idName)
        LogUtil.e("params = $params")
        OkGo.post<CreateOrderInfo>(HttpApis.CREATE_ORDER)
                .params(params)
                .execute(hoCallback)
    }

    /**
     * 立即支付
     * @param orderId 订单号
     * @param payWay  支付方式
     * @param handselStatus 1直接使用定金支付  2去补尾款
     */
    fun pay(orderId: Int, payWay: Int, hoCallback: HoCallback<String>, handselStatus: Int) {
        // Chooses the endpoint from handselStatus: 1 posts to the deposit-payment endpoint, and
        // any other value, 2 or otherwise, falls through to the regular payment endpoint. Both
        // send the same two fields.
        if (handselStatus == 1) {
            OkGo.post<String>(HttpApis.PAY_HANDSEL)
                    .params("orderId", orderId)
                    .params("payWay", payWay)
                    .execute(hoCallback)
        }else {
            // Also reached for values other than 1 or 2, because only 1 is tested.
            OkGo.post<String>(HttpApis.PAY)
                    .params("orderId", orderId)
                    .params("payWay", payWay)
                    .execute(hoCallback)
        }
    }

    /**
     * 升级打款
     * @param payWay  支付方式
     */
    fun principalPay( agentType: Int,payWay: Int, hoCallback: HoCallback<String>) {
        // Sends the chosen agentType with the payment method; the reply is a String for the
        // callback to act on.
        OkGo.post<String>(HttpApis.PRINCIPAL_PAY)
                .params("agentType", agentType)
                .params("payWay", payWay)
                .execute(hoCallback)
    }

    /**
     * 升级成功
     * @param orderId 订单号
     */
    fun paySuccess(orderId: Int, hoCallback: HoCallback<List<PaySuccessGoodInfo>>) {
        // Returns the goods list for a paid order; paySuccessOther fetches the rest of the same
        // screen's data by the same orderId.
        OkGo.post<List<PaySuccessGoodInfo>>(HttpApis.PAY_SUCCESS)
                .params("orderId", orderId)
                .execute(hoCallback)
    }

    /**
     * 升级成功
     * @param orderId 订单号
     */
    fun paySuccessOther(orderId: Int, hoCallback: HoCallback<PaySuccessOtherInfo>) {
        // Companion to paySuccess, with the same orderId but a different endpoint and a single
        // object in reply.
        OkGo.post<PaySuccessOtherInfo>(HttpApis.PAY_SUCCESS_OTHER)
                .params("orderId", orderId)
                .execute(hoCallback)
    }

    /**
     * 我的订单列表
     * @param type 页签标识(0全部、1待付款、2待发货、3待收货、4已完成、5已取消、6全款待付尾款)
     */
    fun myOrder(type: Int, page: Int, hoCallback: HoCallback<List<OrderInfo>>, rows: Int = 10) {
        // rows defaults to 10 but callers can override it; displayAll is always 1, so no caller
        // can turn it off.
        OkGo.post<List<OrderInfo>>(HttpApis.MY_ORDER)
                .params("type", type)
                .params("page", page)
                .params("rows", rows)
                .params("displayAll", 1)
                .execute(hoCallback)
    }

    /**
     * 更新订单状态(1取消订单,3确认收货,5删除订单 7完成)
     */
    fun updateOrderStatus(orderId: Int, status: Int, hoCallback: HoCallback<String>) {
        // The same endpoint handles several actions; the numeric status alone decides which one
        // applies.
        OkGo.post<String>(HttpApis.UPDATE_ORDER_STATUS)
                .params("orderId", orderId)
                .params("status", status)
                .execute(hoCallback)
    }

    /**
     * 删除订单
     */
    fun deleteOrder(orderId: Int, hoCallback: HoCallback<String>) {
        // A dedicated delete endpoint that takes the order id alone.
        OkGo.post<String>(HttpApis.DELETE_ORDER)
                .params("orderId", orderId)
                .execute(hoCallback)
    }

    /**
     * 订单详情
     */
    fun orderDetail(orderId: Int, hoCallback: HoCallback<OrderDetailInfo>) {
        // Fetches one order by id; the result type is OrderDetailInfo.
        OkGo.post<OrderDetailInfo>(HttpApis.ORDER_DETAIL)
                .params("orderId", orderId)
                .execute(hoCallback)
    }

    /**
     * 选择售后服务 列表(FrmoOrderList 订单列表进入  FromOrderDetail订单详情进入)
     */
    fun refundDetailList( orderId: Int,orderDetailId: Int, type: Int, hoCallback: HoCallback<RefundOrderInfo>) {
        // Sends exactly one key, chosen by where the screen was opened from: the order list sends
        // orderId, order detail sends orderDetailId. If type matches neither constant, the request
        // goes out with no fields.
        val params = HttpParams()
        if (type == AfterSalesServiceSelectFragment.FRMO_ORDER_LIST)
            params.put("orderId", orderId)
        if (type == AfterSalesServiceSelectFragment.FROM_ORDER_DETAIL)
            params.put("orderDetailId", orderDetailId)
        OkGo.post<RefundOrderInfo>(HttpApis.REFUND_ORDER_LIST)
                .params(params).execute(hoCallback)
    }

    /**
     * 申请售后服务
     */
    fun applyRefund(orderId: Int, type:Int,amount:Double,reason:String,
                    remark:String,pics:String,odids:String,hoCallback: HoCallback<String>) {

        // Every field is sent as given, including empty remark and pics; pics and odids are
        // comma-style strings assembled by the caller.
        OkGo.post<String>(HttpApis.APPLY_REFUND)
                .params("orderId",orderId)
                .params("type",type)
                .params("amount",amount)
                .params("reason",reason)
                .params("remark",remark)
                .params("pics",pics)
                .params("odids",odids)
                .execute(hoCallback)
    }

    /**
     * 预览售后服务可退金额以及商品端口运费
     */
    fun preViewRefundAmount(odids:String,amount:String,orderId: Long,
                            hoCallback: HoCallback<PreviewRefundAmountInfo>) {
        // orderId is a Long here, unlike the Int ids elsewhere, and amount is text, so callers
        // pass it already formatted.
        OkGo.post<PreviewRefundAmountInfo>(HttpApis.PREVIEW_REFUND_AMOUNT)
                .params("orderId",orderId)
                .params("amount",amount)
                .params("odids",odids)
                .execute(hoCallback)
    }

    /**
     * 售后服务订单列表
     */
    fun refundList(page:Int, from:Int,hoCallback: HoCallback<List<RefundInfo>>) {
        // from 0 selects the customer refund list; any other value selects the second list
        // endpoint. Both use a page size of 10.
        if (from == 0){
            OkGo.post<List<RefundInfo>>(HttpApis.REFUND_LIST)
                    .params("page",page)
                    .params("rows",10)
                    .execute(hoCallback)
        } else {
            OkGo.post<List<RefundInfo>>(HttpApis.DYR_REFUND_LIST)
                    .params("page",page)
                    .params("rows",10)
                    .execute(hoCallback)
        }

    }
    /**
     * 查询物流公司
     */
    fun getlogisticsCompany(hoCallback: HoCallback<List<GisticsCompany.DataBean>>){
        // Reply is typed as the nested DataBean list, so callbacks must declare that type; the
        // company codes it carries feed updateRefund.
        OkGo.post<List<GisticsCompany.DataBean>>(HttpApis.GisticsCompany).execute(hoCallback)

    }


    /**
     * 退换服务详情
     */
    fun refundDetail(orderRefundId:Int, type: String, hoCallback: HoCallback<RefundDetailInfo>) {
        // The same integer is sent under a different key depending on the caller's screen name.
        // "OrderDetailFragment" or "OrderDetailActivity" sends it as orderDetailId; any other
        // string, empty included, sends it as orderRefundId.
        val params = HttpParams()
        if ("OrderDetailFragment" == type || "OrderDetailActivity" == type){
            params.put("orderDetailId",orderRefundId)
        } else {
            params.put("orderRefundId",orderRefundId)
        }
        OkGo.post<RefundDetailInfo>(HttpApis.REFUND_DETAIL)
                .params(params).execute(hoCallback)
    }

    /**
     * 售后申请撤销 或 寄回
     */
    fun updateRefund(orderRefundId:Int,status:Int,logisticsCompany:String,logisticsNumber:String,companyCode:String, hoCallback: HoCallback<String>) {
        // Serves both withdrawing a request and posting a return shipment; status chooses which,
        // and the three shipping fields are sent only when they are non-empty.
        val params = HttpParams()
        params.put("orderRefundId",orderRefundId)
        params.put("status",status)
        if(logisticsCompany.isNotEmpty()){params.put("logisticsCompany",logisticsCompany)}
        // companyCode is sent under the key logisticsCode, so the caller's name and the wire name
        // differ.
        if(companyCode.isNotEmpty()){params.put("logisticsCode",companyCode)}
        if(logisticsNumber.isNotEmpty()){params.put("logisticsNumber",logisticsNumber)}
        OkGo.post<String>(HttpApis.UPDATE_REFUND_STATUS).params(params).execute(hoCallback)
    }

    /**
     * 收藏列表
     * @param type 0商品收藏、1关注品牌、2预售专辑
     */
    fun collectionList(type: Int, page: Int, hoCallback: HoCallback<List<CollectionInfo>>) {
        // Page size is left to the server because no rows field is sent.
        OkGo.post<List<CollectionInfo>>(HttpApis.COLLECTION_LIST)
                .params("type", type)
                .params("page", page)
                .execute(hoCallback)
    }

    /**
     * 订阅  预售
     */
    fun notice(commodityId: Int, hoCallback: HoCallback<String>) {
        // Sends only the product id; the reply string confirms the subscription.
        OkGo.post<String>(HttpApis.NOTICE)
                .params("commodityId", commodityId)
                .execute(hoCallback)
    }

    /**
     * 送新人礼包  领取
     */
    fun sharingGift(hoCallback: HoCallback<String>) {
        // No parameters; the claim is tied to the session user.
        OkGo.post<String>(HttpApis.SHARE_GIFT).execute(hoCallback)
    }

    /**
     * 收藏商品/专辑/品牌
     */
    fun collect(commodityId: Int, hoCallback: HoCallback<String>) {
        // Only a product id is sent, even though the doc lists albums and brands too, so those are
        // addressed through the same commodityId field.
        OkGo.post<String>(HttpApis.COLLECT)
                .params("commodityId", commodityId)
                .execute(hoCallback)
    }

    /**
     * 获取购物车+收藏+足迹的数量
     */
    fun getShopCount(hoCallback: HoCallback<ShopCountInfo>) {
        // Returns the cart, collection and footprint counts in one object, avoiding three separate
        // list calls.
        OkGo.post<ShopCountInfo>(HttpApis.GET_SHOP_COUNT).execute(hoCallback)
    }

    /**
     * 积分商品兑换
     */
    fun integralGood(page: Int, hoCallback: HoCallback<IntegralGoodInfo>) {
        // Ten items per page; page 1 returns items 1 to 10, page 2 items 11 to 20.
        OkGo.post<IntegralGoodInfo>(HttpApis.INTEGRAL_GOOD)
                .params("page", page)
                .params("rows", 10)
                .execute(hoCallback)
    }

    /**
     * 积分记录
     */
    fun integralDetail(page: Int, hoCallback: HoCallback<List<IntegralDetailInfo>>) {
        // Same 10-row paging as the points goods list.
        OkGo.post<List<IntegralDetailInfo>>(HttpApis.INTEGRAL_DETAIL)
                .params("page", page)
                .params("rows", 10)
                .execute(hoCallback)
    }

    /**
     * 优惠券
     * @param status 优惠券状态(1未使用,0已使用未过期,-1已过期)
     */
    fun couponList(status: Int, page: Int, hoCallback: HoCallback<List<CouponInfo>>) {
        // Status selects which coupons come back; pages hold 10.
        OkGo.post<List<CouponInfo>>(HttpApis.COUPON_LIST)
                .params("status", status)
                .params("page", page)
                .params("rows", 10)
                .execute(hoCallback)
    }

    /**
     * 热搜
     */
    fun hotKeyword(hoCallback: HoCallback<HotKeywordInfo>) {
        // No parameters; the trending search terms come back as one object.
        OkGo.post<HotKeywordInfo>(HttpApis.HOT_KEYWORD).execute(hoCallback)
    }

    /**
     * 素材库
     */
    fun materialStore(commodityId: Int, page: Int, hoCallback: HoCallback<List<MaterialInfo>>) {
        // Filtered by product, paged 10 at a time.
        OkGo.post<List<MaterialInfo>>(HttpApis.MATERIAL_STORE)
                .params("commodityId", commodityId)
                .params("page", page)
                .params("rows", 10)
                .execute(hoCallback)
    }

    /**
     * 素材库 点赞 取消点赞
     */
    fun materialLike(materialId: Int, hoCallback: HoCallback<String>) {
        // One endpoint toggles the like, so calling it twice restores the original state.
        OkGo.post<String>(HttpApis.MATERIAL_LIKE)
                .params("materialId", materialId)
                .execute(hoCallback)
    }

    /**
     * 代言 点赞 取消点赞
     */
    fun speakerLike(agentSaidId: Int, hoCallback: HoCallback<String>) {
        // A toggle like materialLike, keyed by the agentSaidId.
        OkGo.post<String>(HttpApis.SPEAKER_LIKE)
                .params("agentSaidId", agentSaidId)
                .execute(hoCallback)
    }

    /**
     * 代言  详情
     */
    fun speakerDetail(agentSaidId: Int, hoCallback: HoCallback<SpeakerDetailInfo>) {
        // Fetches one entry by agentSaidId.
        OkGo.post<SpeakerDetailInfo>(HttpApis.SPEAKER_DETAIL)
                .params("agentSaidId", agentSaidId)
                .execute(hoCallback)
    }

    /**
     * 身份验证列表
     */
    fun identityList(hoCallback: HoCallback<List<IdentityListInfo>>) {
        // Returns all saved identity records with no paging.
        OkGo.post<List<IdentityListInfo>>(HttpApis.IDENTITY_LIST).execute(hoCallback)
    }

    /**
     * 身份认证 修改身份信息
     * @param defaults 是否默认
     * @param userIdentityId 不传则为新增
     */
    fun updateIdentity(userIdentityId: Int, defaults: Boolean, realName: String, idCard: String,
                       idCardOpposite: String, idCardPositive: String, hoCallback: HoCallback<String>) {
        // A userIdentityId of -1 is omitted, which adds a new record; any other id edits that
        // record. Unlike createOrder, both ID photo paths are always sent, empty or not.
        val params = HttpParams()
        if (userIdentityId != -1)
            params.put("userIdentityId", userIdentityId)
        params.put("defaults", defaults)
        params.put("realName", realName)
        params.put("idCard", idCard)
        params.put("idCardOpposite", idCardOpposite)
        params.put("idCardPositive", idCardPositive)
        OkGo.post<String>(HttpApis.UPDATE_IDENTITY).params(params).execute(hoCallback)
    }

    /**
     * 身份信息删除
     */
    fun deleteIdentity(ids: Int, hoCallback: HoCallback<String>) {
        // Like deleteAddress, ids is a single Int, so each call removes one record.
        OkGo.post<String>(HttpApis.DELETE_IDENTITY)
                .params("ids", ids)
                .execute(hoCallback)
    }

    /**
     * 换绑账户
     * @param type 类型，1=绑定换绑 2=解绑
     */
    fun changeAccount(accountName: String, code: String, type: Int, hoCallback: HoCallback<UserInfo>) {
        // type 1 binds or changes the phone and 2 unbinds; the code is the one obtained from
        // getSmsCode with type 2.
        OkGo.post<UserInfo>(HttpApis.CHANGE_ACCOUNT)
                .params("accountName", accountName)
                .params("code", code)
                .params("type", type)
                .execute(hoCallback)
    }

    /**
     * 指定商品  商品评论
     * @param type 0全部,1图片，2视频
     * @param commodityId 商品ID
     * @param commodityCommentId 商品评论ID
     */
    fun goodCommentList(type: Int, commodityId: Int, commodityCommentId:String?, page: Int,
                        hoCallback: HoCallback<List<GoodCommentInfo>>) {
        // A null commodityCommentId is sent as an empty string, so the field is always present and
        // the server treats "" as "no specific comment".
        OkGo.post<List<GoodCommentInfo>>(HttpApis.GOOD_COMMENT)
                .params("type", type)
                .params("commodityId", commodityId)
                .params("commodityCommentId", commodityCommentId?:"")
                .params("page", page)
                .params("rows", 10)
                .execute(hoCallback)
    }

    /**
     * 点赞接口
     */
    fun commentLike(commodityCommentId: Int, hoCallback: HoCallback<String>) {
        // Single-id like call; the reply is a String.
        OkGo.post<String>(HttpApis.LIKE_COMMENT)
                .params("commodityCommentId", commodityCommentId)
                .execute(hoCallback)
    }

    /**
     * 月销榜
     */
    fun monthSale( page: Int, hoCallback: HoCallback<List<MonthSaleInfo>>) {
        // Ten entries per page; no other filters.
        OkGo.post<List<MonthSaleInfo>>(HttpApis.MONTH_SALE)
                .params("page", page)
                .params("rows", 10)
                .execute(hoCallback)
    }

    /**
     * 粉丝
     * @param type 类型，1=关注粉丝，2=合作盟主
     */
    fun fansList( type: Int, page: Int, hoCallback: HoCallback<List<FansInfo>>) {
        // type picks the list kind; paged 10 at a time.
        OkGo.post<List<FansInfo>>(HttpApis.FANS_LIST)
                .params("type", type)
                .params("page", page)
                .params("rows", 10)
                .execute(hoCallback)
    }

    /**
     * 足迹
     */
    fun getFootPrint(page: Int, hoCallback: HoCallback<List<FootPrintInfo>>) {
        // Uses 20 rows per page, unlike most lists here, which use 10.
        OkGo.post<List<FootPrintInfo>>(HttpApis.FOOTPRINT_LIST)
                .params("page", page)
                .params("rows", 20)
                .execute(hoCallback)
    }

    /**
     * 开通会员
     */
    fun openVip(openUserId: Int, hoCallback: HoCallback<String>) {
        // Sends only the target user id; the reply is a String.
        OkGo.post<String>(HttpApis.OPEN_VIP)
                .params("openUserId", openUserId)
                .execute(hoCallback)
    }

    /**
     * 代言人名额说明
     */
    fun agentQuotaDesc(hoCallback: HoCallback<AgentQuotaDescInfo>) {
        // No parameters; returns the explanatory content as one object.
        OkGo.post<AgentQuotaDescInfo>(HttpApis.AGENT_QUOTA_DESC).execute(hoCallback)
    }

    /**
     *代言名单列表
     * @param type 1=关注粉丝，2=合作盟主
     * @param inviteType 邀请类型：0全部，1=直接代言人 2=间接代言人 3=未邀请
     * @param keyword 名称或电话
     */
    fun speakerList(type: Int, page: Int,  keyword:String,inviteType: String,
                    agentGrade:String,hoCallback: HoCallback<SpeakerInfo>) {
        // type, paging, inviteType and agentGrade are always sent, even when the strings are
        // empty, while keyword is added only when non-empty. With keyword "" and inviteType "0",
        // the form holds type, page, rows=10, inviteType=0 and agentGrade.
        val params = HttpParams()
        params.put("type", type)
        params.put("page", page)
        params.put("rows", 10)
        params.put("inviteType", inviteType)
        params.put("agentGrade", agentGrade)
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword)
        }
        OkGo.post<SpeakerInfo>(HttpApis.SPEAKER_LIST).params(params).execute(hoCallback)
    }

    /**
     * 代言人邀请代言名单
     */
    fun spokeDetail(userId:Int,aids: String, hoCallback: HoCallback<SpokeDetailInfo>) {
        // aids is passed through as one string, unchanged.
        OkGo.post<SpokeDetailInfo>(HttpApis.SPOKER_DETAIL)
                .params("userId", userId)
                .params("aids", aids)
                .execute(hoCallback)
    }

    /**
     * 粉丝统计
     */
    fun dataStatistic(monthType:Int,hoCallback: HoCallback<DataStatisticInfo>) {
        // This overload filters by monthType; the other overload posts to the same endpoint with a
        // start and end time instead.
        val params = HttpParams()
        params.put("monthType", monthType)
        OkGo.post<DataStatisticInfo>(HttpApis.DATA_STATISTIC)
                .params(params)
                .execute(hoCallback)
    }

    /**
     * 数据统计（按起止时间）
     */
    fun dataStatistic(startTime:String,endTime:String,hoCallback: HoCallback<DataStatisticInfo>) {
        // Sends startTime and endTime as text in whatever format the caller builds; no monthType
        // is sent, so the two overloads never mix filters.
        val params = HttpParams()
        params.put("startTime", startTime)
        params.put("endTime", endTime)
        OkGo.post<DataStatisticInfo>(HttpApis.DATA_STATISTIC)
                .params(params)
                .execute(hoCallback)
    }

    /**
     * 订单出货量（每月销量）
     */
    fun getShipmentTotal(monthType:Int,hoCallback: HoCallback<ShipmentTotalInfo>) {
        // Monthly totals keyed by monthType, built the same way as the monthType statistics call.
        val params = HttpParams()
        params.put("monthType", monthType)
        OkGo.post<ShipmentTotalInfo>(HttpApis.SHIPMENT_TOTAL)
                .params(params)
                .execute(hoCallback)
    }

    /**
     * 资金管理明细
     * @param type 1折扣（返佣）、2收益分成、3支出
     * @param operationType 操作类型（0全部，1提现，2自动）
     */
    fun moneyManager(type: Int, page: Int, operationType: Int, hoCallback: HoCallback<BankInfo>) {
        // type and operationType together narrow the ledger; rows is fixed at 10.
        OkGo.post<BankInfo>(HttpApis.MONEY_MANAGER)
                .params("type", type)
                .params("page", page)
                .params("operationType", operationType)
                .params("rows", 10)
                .execute(hoCallback)
    }

    /**
     * 申请提现
     * @param amount 提现金额
     */
    fun withdrawal(amount: String, bankNum: String, name: String, bankName: String,
                   idNumber: String, hoCallback: HoCallback<String>) {
        // Renames fields on the way out: bankNum goes as accountNo, name as accountName and
        // idNumber as idCard. The amount stays a string as typed.
        OkGo.post<String>(HttpApis.WITHDRAWAL)
                .params("amount", amount)
                .params("accountNo", bankNum)
                .params("accountName", name)
                .params("bankName", bankName)
                .params("idCard", idNumber)
                .execute(hoCallback)
    }

    /**
     * 资金管理主要信息
     */
    fun getAssetData(hoCallback: HoCallback<AssetInfo>) {
        // No parameters; returns the summary figures for the funds screen.
        OkGo.post<AssetInfo>(HttpApis.ASSET_MANAGE).execute(hoCallback)
    }

    /**
     * 确认提现
     * @param amount 提现金额
     */
    fun withdrawalConfirm(amount: String, hoCallback: HoCallback<String>) {
        // Sends the amount alone; withdrawalConfirmInfo fetches details for the same amount, and
        // cashConfirm posts a fuller form to another endpoint.
        OkGo.post<String>(HttpApis.WITHDRAWAL_CONFIRM)
                .params("amount", amount)
                .execute(hoCallback)
    }

    /**
     * 提现银行卡默认信息
     */
    fun withdrawalDefaultInfo(hoCallback: HoCallback<WithDrawalInfoBean>) {
        // Returns the stored card details for withdrawal with no parameters.
        OkGo.post<WithDrawalInfoBean>(HttpApis.WITHDRAWAL_INFO).execute(hoCallback)
    }

    /**
     * Same shape as withdrawalDefaultInfo but posts to a second info endpoint and expects
     * WithDrawalInfoBean2, so the two replies are not interchangeable.
     */
    fun withdrawalDefaultInfo2(hoCallback: HoCallback<WithDrawalInfoBean2>) {
        OkGo.post<WithDrawalInfoBean2>(HttpApis.WITHDRAWAL_INFO2).execute(hoCallback)
    }

    /**
     * 确认提现相关信息
     * @param amount 提现金额
     */
    fun withdrawalConfirmInfo(amount: String, hoCallback: HoCallback<WithdrawConfirmInfo>) {
        // Sends the amount so the server can return what applies to that specific sum.
        OkGo.post<WithdrawConfirmInfo>(HttpApis.WITHDRAWAL_CONFIRM_INFO)
                .params("amount", amount)
                .execute(hoCallback)
    }

    /**
     * 银行卡列表
     */
    fun bankList(hoCallback: HoCallback<List<BankListInfo>>) {
        // Returns all bank list entries without paging.
        OkGo.post<List<BankListInfo>>(HttpApis.BANK_LIST).execute(hoCallback)
    }

    /**
     * 更新银行卡信息
     * @param signId 提现签约ID
     */
    fun updateBankInfo(signId: Int, bankName: String, bankNum: String, hoCallback: HoCallback<String>) {
        // signId ties the update to an existing signing; the new bank name and number replace the
        // stored ones.
        OkGo.post<String>(HttpApis.GONG_MALL_BANK_UPDATE)
                .params("signId", signId)
                .params("bankName", bankName)
                .params("bankNum", bankNum)
                .execute(hoCallback)
    }

    /**
     * 公众号银行卡初始化
     */
    fun gongMallCardInit(hoCallback: HoCallback<BankDefaultInfo>) {
        // No parameters; returns the default card data used to fill in the card form.
        OkGo.post<BankDefaultInfo>(HttpApis.GONG_MALL_CARD_INIT).execute(hoCallback)
    }

    /**
     * 获取 更新银行卡信息
     */
    fun getUpdateBankInfo(hoCallback: HoCallback<UpdateBankDetailInfo>) {
        // Fetches the current card data before an update is made.
        OkGo.post<UpdateBankDetailInfo>(HttpApis.GONG_MALL_BANK_NUM_DETAIL).execute(hoCallback)
    }

    /**
     * Final withdrawal step: sends the payee name, ID number, bank details and amount to the
     * final-confirm endpoint, with userAmount sent under the key amount.
     */
    fun cashConfirm(userAmount: String, name: String, idNumber: String,
                    bankName: String, bankNum: String,
                    hoCallback: HoCallback<String>) {
        val params = HttpParams()
        params.put("name", name)
        params.put("idNumber", idNumber)
        params.put("bankNum", bankNum)
        params.put("bankName", bankName)
        params.put("amount", userAmount)
        OkGo.post<String>(HttpApis.WITHDRAWAL_FINAL_CONFIRM)
                .params(params)
                .execute(hoCallback)
    }

    /**
     * Signs the payee with the given signId and the same name, ID and bank fields that cashConfirm
     * sends, and returns the signing result.
     */
    fun gongMallSign(signId: Int, name: String, idNumber: String,
                     bankName: String, bankNum: String,
                     hoCallback: HoCallback<GongMallSignInfo>) {
        val params = HttpParams()
        params.put("signId", signId)
        params.put("name", name)
        params.put("idNumber", idNumber)
        params.put("bankNum", bankNum)
        params.put("bankName", bankName)
        OkGo.post<GongMallSignInfo>(HttpApis.GONG_MALL_SIGN)
                .params(params)
                .execute(hoCallback)
    }

    /**
     * The caller builds the entire form and this function adds nothing, so every field and its
     * naming is the caller's responsibility; the reply is read as DetailIntegralInfo.
     */
    fun comment(httpParams: HttpParams, hoCallback: HoCallback<DetailIntegralInfo>){
        OkGo.post<DetailIntegralInfo>(HttpApis.COMMENT).params(httpParams).execute(hoCallback)
    }

    /**
     * No parameters; the list is resolved from the session.
     */
    fun inviteFansList(hoCallback: HoCallback<List<InviteFansInfo>>) {
        OkGo.post<List<InviteFansInfo>>(HttpApis.INVITE_FANS_LIST).execute(hoCallback)
    }

    /**
     * Drops each unset filter rather than sending it: an empty keyword or price bound and a kindId
     * of -1 are omitted. With keyword "", kindId -1, startPrice "10" and endPrice "", the form is
     * startPrice=10, orderType, page and rows=10.
     */
    fun speakerGood(keyword: String, kindId: Int, startPrice: String, endPrice: String,
                    orderType: Int, page: Int, hoCallback: HoCallback<List<SpeakerGoodInfo>>) {
        val params = HttpParams()
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", keyword)
        if (kindId != -1)
            params.put("kindId", kindId)
        if (!TextUtils.isEmpty(startPrice))
            params.put("startPrice", startPrice)
        if (!TextUtils.isEmpty(endPrice))
            params.put("endPrice", endPrice)

        // Sort order, page and the fixed 10-row size are always present whatever the filters.
        params.put("orderType", orderType)
        params.put("page", page)
        params.put("rows", 10)
        LogUtil.e(params.toString())
        OkGo.post<List<SpeakerGoodInfo>>(HttpApis.SPEAKER_GOOD).params(params)
                .execute(hoCallback)
    }

    /**
     * keyword is optional and left out when empty; type, status, page and 10 rows are always sent.
     */
    fun teamList( type: Int, status: Int, page: Int,
                  keyword: String, hoCallback: HoCallback<List<TeamOrderInfo>>){
        val params = HttpParams()
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", keyword)
        params.put("type", type)
        params.put("status", status)
        params.put("page", page)
        params.put("rows", 10)
        OkGo.post<List<TeamOrderInfo>>(HttpApis.TEAM_LIST)
                .params(params)
                .execute(hoCallback)
    }

    /**
     * No parameters; returns the figures for the centre screen as one object.
     */
    fun speakerData(hoCallback: HoCallback<SpeakerCenterInfo>) {
        OkGo.post<SpeakerCenterInfo>(HttpApis.DATA_SPEAKER_CENTER).execute(hoCallback)
    }

    /**
     * 消息中心首页
     */
    fun msgCenter(hoCallback: HoCallback<MsgCenterInfo>) {
        // Returns the summary for the message centre's first page.
        OkGo.post<MsgCenterInfo>(HttpApis.MSG_CENTER).execute(hoCallback)
    }

    /**
     * 消息列表
     */
    fun msgList(type: Int, page: Int, hoCallback: HoCallback<List<MsgListInfo>>) {
        // type selects the message category; paged 10 at a time.
        OkGo.post<List<MsgListInfo>>(HttpApis.MSG_LIST)
                .params("type",type)
                .params("page",page)
                .params("rows",10)
                .execute(hoCallback)
    }
    /**
     * 根据code获取TOKEN
     */
    fun getAccessToken(url:String,hoCallback: HoCallback<String>){
        // Unlike the rest, this issues a GET to a full URL the caller supplies, with nothing from
        // HttpApis added, so the caller puts every query parameter into the URL itself.
        OkGo.get<String>(url).execute(hoCallback)
    }

    /**
     * 根据TOKEN获取微信个人信息
     */
    fun getWechatUserInfo(url:String,hoCallback: HoCallback<String>){
        // Another GET to a caller-built URL; the raw String reply is left for the callback to
        // parse.
        OkGo.get<String>(url).execute(hoCallback)
    }

    /**
     * 微信登录
     */
    fun wechatLogin(openid: String, unionid: String, nickName: String,logoPath:String,province:String,city:String,country:String,
                    hoCallback: HoCallback<UserInfo>){
        // Sends the same profile fields as the long phoneLogin overload, minus the phone and code,
        // with the same fixed source of 1.
        OkGo.post<UserInfo>(HttpApis.WECHAT_LOGIN)
                .params("openid",openid)
                .params("unionid",unionid)
                .params("nickName",nickName)
                .params("logoPath",logoPath)
                .params("province",province)
                .params("city",city)
                .params("country",country)
                .params("source",1)
                .execute(hoCallback)
    }

    /**
     * 绑定微信
     */
    fun bindWechat(openid: String, unionid: String, nickName: String,logoPath:String,province:String,city:String,country:String,
                   hoCallback: HoCallback<UserInfo>){
        // Binds by posting the WeChat identity with type 1 to the endpoint that unBindWechat also
        // uses.
        OkGo.post<UserInfo>(HttpApis.BIND_WECHAT)
                .params("openid",openid)
                .params("unionid",unionid)
                .params("nickName",nickName)
                .params("logoPath",logoPath)
                .params("type",1)// 1 绑定 2 解绑
                .params("province",province)
                .params("city",city)
                .params("country",country)
                .execute(hoCallback)
    }

    /**
     * 解绑微信
     */
    fun unBindWechat(hoCallback: HoCallback<UserInfo>){
        // Unbinding sends only type 2; no identity fields are needed because the server acts on
        // the session user.
        OkGo.post<UserInfo>(HttpApis.BIND_WECHAT)
                .params("type",2)// 1 绑定 2 解绑
                .execute(hoCallback)
    }

    /**
     * 获取短信验证吗
     * @params type 1表示登录或者注册，2表示换绑手机号，3表示身份认证
     */
    fun getSmsCode(phoneMobile: String, type: Int, hoCallback: HoCallback<String>){
        // The type chosen here must match the flow that later checks the code, for example 2
        // before changeAccount.
        OkGo.post<String>(HttpApis.SMS_CODE)
                .params("phoneMobile",phoneMobile)
                .params("type",type)
                .execute(hoCallback)
    }

    /**
     *直接购买
     */
    fun buyNow(commodityDetailId: Int, quantity: Int, groupBuyingId: Int, groupListId: Int, bookingActivityId: Int, addressId: Int,
                    hoCallback: HoCallback<ConfirmOrderInfo>){
        // Every id is sent as given, with no -1 filtering, so any placeholder the caller passes
        // for a group buy or booking reaches the server unchanged. The reply has the same type as
        // confirmOrder.
        OkGo.post<ConfirmOrderInfo>(HttpApis.BUY_NOW)
                .params("commodityDetailId",commodityDetailId)
                .params("quantity",quantity)
                .params("groupBuyingId",groupBuyingId)
                .params("groupListId",groupListId)
                .params("bookingActivityId",bookingActivityId)
                .params("addressId",addressId)
                .execute(hoCallback)
    }

    /**
     *领取购物券
     */
    fun getCoupon(couponId:Int,hoCallback: HoCallback<String>){
        // Claims one coupon by id; the reply is a String.
        OkGo.post<String>(HttpApis.GET_COUPON).params("couponId",couponId).execute(hoCallback)
    }

    /**
     * 推荐 商品
     */
    fun recommendCommodity(hoCallback: HoCallback<List<GoodInfo>>){
        // No parameters; returns products in the same GoodInfo shape as goodList.
        OkGo.post<List<GoodInfo>>(HttpApis.RECOMMEND_COMMODITY).execute(hoCallback)
    }

    /**
     * 领取弹窗优惠券
     */
    fun coupon(hoCallback: HoCallback<CouponDialogInfo>){
        // This overload sends no fields; the other one posts to the same endpoint with a product
        // id to get that product's coupons.
        OkGo.post<CouponDialogInfo>(HttpApis.COUPON).execute(hoCallback)
    }

    /**
     * @param commodityId 商品id
     */
    fun coupon(commodityId:Int,hoCallback: HoCallback<CouponDialogInfo>){
        // Same endpoint and reply type as the no-argument overload, narrowed by commodityId.
        OkGo.post<CouponDialogInfo>(HttpApis.COUPON).params("commodityId",commodityId).execute(hoCallback)
    }


    /**
     * 编辑购物车状态
     */
    fun editCarState(ids:String,isCollect: Boolean,hoCallback:HoCallback<String>){
        // ids is a comma-joined set of cart ids; isCollect decides what happens to them and is
        // sent as true or false.
        OkGo.post<String>(HttpApis.EDIT_CAR_STATE).params("ids",ids).params("isCollect",isCollect).execute(hoCallback)
    }

    /**
     * 获取协议
     */
    fun getProtocol(keyName: String, callback:StringCallback){
        // Takes an OkGo StringCallback rather than a HoCallback, so the caller gets the raw
        // response text.
        OkGo.post<String>(HttpApis.PROTOCOL).params("keyName",keyName).execute(callback)
    }
    /**
     * 获取协议内容
     */
    fun getDictContent(keyName: String, callback:HoCallback<DictContentInfo>){
        // Posts the same keyName as getProtocol but to the dictionary endpoint, with a typed
        // DictContentInfo reply.
        OkGo.post<DictContentInfo>(HttpApis.DICT_CONTENT).params("keyName",keyName).execute(callback)
    }

    /**
     * 物流详情
     */
    fun deliveryDetail(orderId: Int, hoCallback:HoCallback<DeliveryInfo>): Unit {
        // Looks up shipping progress by order id.
        OkGo.post<DeliveryInfo>(HttpApis.DELIVERY_DETAIL).params("orderId",orderId).execute(hoCallback)
    }


    /**
     * 消息中心-详情内容
     */
    fun messageContent(messageId: Int, callback:StringCallback): Unit {
        // Like getProtocol, this delivers the raw text to a StringCallback.
        OkGo.post<String>(HttpApis.MESSAGE_CONTENT).params("messageId",messageId).execute(callback)
    }

    /**
     * 获取引导页
     */
    fun getGuide(type: Int, hoCallback:HoCallback<List<GuideInfo>>): Unit {
        // type selects which set of guide pages comes back.
        OkGo.post<List<GuideInfo>>(HttpApis.GET_GUIDE).params("type",type).execute(hoCallback)
    }

    /**
     * 更多服务
     */
    fun service(hoCallback:HoCallback<String>): Unit {
        // No parameters; the reply is left as a raw String.
        OkGo.post<String>(HttpApis.SERVICE).execute(hoCallback)
    }
    /**
     * 获取短链接
     */
    fun getShortUrl(url:String,hoCallback:HoCallback<ShortUrlInfo>): Unit {
        // Sends the caller's URL under the key longUrl and returns the shortened form.
        OkGo.post<ShortUrlInfo>(HttpApis.SHORT_URL).params("longUrl",url).execute(hoCallback)
    }
    /**
     * 分享到微信增加积分
     */
    fun addshareIntegral(hoCallback:HoCallback<String>): Unit {
        // No parameters; the server credits the points to the session user.
        OkGo.post<String>(HttpApis.ADD_SHARE_INTEGRAL).execute(hoCallback)
    }

    /**
     * 日常登录增加积分
     */
    fun addDailyLoginIntegral(hoCallback:HoCallback<String>): Unit {
        // Carries no data, so the server alone decides whether today's points were already
        // granted.
        OkGo.post<String>(HttpApis.ADD_DAILY_LOGIN_INTEGRAL).execute(hoCallback)
    }

    /**
     * 积分订单详情
     */
    fun detailIntegral(orderId: Int, hoCallback: HoCallback<DetailIntegralInfo>): Unit {
        // Reads an order through the points-order endpoint; the reply type matches the one used by
        // comment.
        OkGo.post<DetailIntegralInfo>(HttpApis.ORDER_DETAIL_INTEGRAL).params("orderId",orderId).execute(hoCallback)
    }
    /**
     * 获取省运费
     */
    fun getFreight(previewId: String, province: String, hoCallback: HoCallback<String>) : Unit{
        // Sends the preview id from order confirmation with a province name, so the freight shown
        // can change when the delivery province changes.
        OkGo.post<String>(HttpApis.PROVINCE_FREIGHT).params("previewId",previewId).params("province",province).execute(hoCallback)
    }


    /**
     * 登录判断手机号是否是登录手机号
     */
    fun isPhoneLogin(hoCallback: HoCallback<String>){
        // No parameters; the check runs against the session user.
        OkGo.post<String>(HttpApis.IS_PHONE_LOGIN).execute(hoCallback)
    }

    /**
     * 带货模式切换
     */
    fun logout(hoCallback: HoCallback<String>){
        // Despite its name, this only posts an empty request to the LOGOUT endpoint; any local
        // sign-out work happens in the callback or its caller.
        OkGo.post<String>(HttpApis.LOGOUT).execute(hoCallback)
    }
    /**
     * 拼团订单详情
     */
    fun getGroupOrderDetail(groupBuyingId: Int, groupListId: Int, hoCallback: HoCallback<GroupOrderDetailInfo>){
        // The group-buy id and group list id together identify one group; both are always sent.
        OkGo.post<GroupOrderDetailInfo>(HttpApis.DETAIL_GROUP_ORDER).params("groupBuyingId",groupBuyingId).params("groupListId",groupListId).execute(hoCallback)
    }
    /**
     * 参团列表
     */
    fun joinGroupList( groupBuyingId: Int, groupListId: Int, hoCallback: HoCallback<JoinGroupListInfo>){
        // Takes the same two ids as getGroupOrderDetail but returns the list of members who
        // joined.
        OkGo.post<JoinGroupListInfo>(HttpApis.DETAIL_JOIN_GROUP_LIST).params("groupBuyingId",groupBuyingId).params("groupListId",groupListId).execute(hoCallback)
    }
}
