package com.cyvoza.app.modle.bean

/**
 * 商品详情. Values are parsed straight into the constructor properties, so brandInfo, similarList
 * and evaluationList stay null when the server leaves them out. Times are server milliseconds and
 * countdowns are taken against serverTime. status: 1 listed, 2 delisted, 3 invalid.
 */
data class GoodDetailInfo(
    val commodityId: Int,
    val commodityDetailId: Int,
    val status: Int,
    val inventory: String,
    val commodityName: String,
    val subtitle: String,
    val labelList: ArrayList<String>?,
    val fullCommodityTips: String?,
    val picList: List<String>,
    val smallLablePict: String?,
    val isHavingVideo: Boolean,
    val videoPath: String?,
    val picTips1: String,
    val picTips2: String,
    val picPrice: String,
    val dealPrice: String,
    val costPrice: String,
    val commodityFee: String,
    val isReturn: Boolean,
    val isCollect: Int,
    val isMaterial: Boolean,
    val isShareMiniP: Boolean,
    val propertyName: String,
    val content: String,
    val serverTime: Long,
    // 秒杀
    val isActivity: Boolean,
    val isSpiking: Boolean,
    val spikePrice: String,
    val spikeProcess: Int,
    val spikeLimitCount: Int,
    val spikeStartTime: Long,
    val spikeEndTime: Long,
    // 拼团
    val isGroupCommodity: Boolean,
    val isGrouping: Boolean,
    val isHaveBeenLeader: Boolean,
    val groupPrice: String,
    val groupBuyingId: Int,
    val groupListId: Int,
    val groupStartTime: Long,
    val groupEndTime: Long,
    val rules: String,
    val groupBuyingList: List<GroupBean>?,
    // 预售
    val isPreSale: Boolean,
    val preSale: PreSale,
    val address: String,
    val addressId: Int,
    val warehouseName: String,
    val trajectoryList: List<TrajectoryListBean>,
    val explainList: List<ExplainListBean>,
    val activityList: List<ActivityListBean>,
    // 代言人说
    val tips: String,
    val nickName: String,
    val nickLogoPath: String,
    val saidCount: Int,
    val saidList: List<SaidListBean>,
    val evaluationList: Evaluation?,
    val brandInfo: BrandInfo?,
    val similarList: List<SimilarListBean>?
) {
    // 旧版详情页(GoodDetailActivity)读的评价数和代言分抵现
    var commentCount: Int = 0
    var commentPraiseCount: Int = 0
    var commentPicCount: Int = 0
    var deductInregral: Int = 0
    var deductPrice: Double = 0.0

    /**
     * 预售活动: status 2 is the deposit-paying phase.
     */
    class PreSale {
        var bookingActivityId: Int = 0
        var status: Int = 0
        var startTime: Long = 0
        var endTime: Long = 0
        var serverTime: Long = 0
        var handsel: String = ""
        var handselDeductPrice: String = ""
        var tailPrice: String = ""
        var tailPayTime: String = ""
        var startPayTimeStr: String = ""
        var endPayTimeStr: String = ""
        var deliveryTime: String = ""
        var reservedNum: Int = 0
    }

    /**
     * An open group; remainTime stays -1 until the group list first counts it down from endTime.
     */
    class GroupBean {
        var id: Int = 0
        var nickName: String = ""
        var shortName: String = ""
        var shortNickName: String = ""
        var logoPath: String = ""
        var lackNumber: Int = 0
        var endTime: Long = 0
        var remainTime: Long = -1L
    }

    class TrajectoryListBean {
        var picPath: String = ""
        var name: String = ""
    }

    class ExplainListBean {
        var explainName: String = ""
        var content: String = ""
    }

    /**
     * activityType: 1 积分抵现, 2 满额减, 3 满额赠, 4 满件赠.
     */
    class ActivityListBean {
        var preferenActivityId: Int = 0
        var activityType: Int = 0
        var activityName: String = ""
        var list: List<FullSubtractGood> = arrayListOf()
        // 旧版详情页(GoodDetailActivity)的满减
        var fullAmount: Double = 0.0
        var subtractAmount: Double = 0.0
    }

    class FullSubtractGood {
        var commodityId: Int = 0
        var commodityName: String = ""
        var logoPath: String = ""
        var dealPrice: String = ""
        var remarks: String = ""
    }

    /**
     * isPoint 1 means the user has liked it; ulpList holds the likers' head pictures.
     */
    class SaidListBean {
        var agentSaidId: Int = 0
        var logoPath: String = ""
        var nickName: String = ""
        var content: String = ""
        var picPath: String = ""
        var pointCount: Int = 0
        var isPoint: Int = 0
        var ulpList: MutableList<String> = arrayListOf()
    }

    class Evaluation {
        var evaluationCount: Int = 0
        var commentPicCount: Int = 0
        var commentPraiseCount: Int = 0
        var list: List<EvaluationItem> = arrayListOf()
    }

    /**
     * isMore marks the trailing "more" cell of the comment strip.
     */
    class EvaluationItem {
        var commodityCommentId: Int = 0
        var isMore: Boolean = false
        var picture: String = ""
        var pictureCount: String = ""
        var logoPath: String = ""
        var nickName: String = ""
        var content: String = ""
    }

    class BrandInfo {
        var brandId: Int = 0
        var brandName: String = ""
        var logoPath: String = ""
        var count: Int = 0
        var list: List<SimilarListBean> = arrayListOf()
    }

    /**
     * isMore marks the trailing "more" cell of a goods strip.
     */
    class SimilarListBean {
        var commodityId: Int = 0
        var commodityName: String = ""
        var logoPath: String = ""
        var dealPrice: String = ""
        var isMore: Boolean = false
    }
}
