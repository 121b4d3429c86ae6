/*
 * Renders the spokesperson section of a good detail page and handles likes on each entry. refresh
 * fills the avatar, tips, count label and a horizontal list from a GoodDetailSpeakItem. Tapping an
 * entry's like control stores that entry and its position, shows a waiting dialog and calls
 * GoodDetailSpeakPresenter.speakerLike. onSpeakerLike, the GoodDetailSpeak callback, hides the
 * dialog, updates the stored entry in place and redraws its row. Navigation and dialogs cast the
 * context to BaseActivity.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.recycler.GoodDetailSpeakItem
import com.cyvoza.app.presenter.impl.GoodDetailSpeakPresenter
import com.cyvoza.app.ui.activity.SpeakerFragment
import com.cyvoza.app.ui.adapter.DetailSpeakAdapter
import com.cyvoza.app.ui.view.GoodDetailSpeak
import com.cyvoza.app.utils.PreferenceUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.item_good_detail_speak.view.*

class SpeakLayout : FrameLayout, GoodDetailSpeak {

    // Built on the first like tap, with this view as its GoodDetailSpeak callback.
    private val goodDetailSpeakPresenter: GoodDetailSpeakPresenter by lazy {
        GoodDetailSpeakPresenter(this)
    }

    // Holds the entry from the latest like tap. A second tap before the callback replaces it and
    // mSpeakerLikePos, so the result is applied to the later entry.
    private var saidListBean: GoodDetailInfo.SaidListBean? = null

    /** 适配器*/
    private var mSpeakAdapter: DetailSpeakAdapter? = null
    /** 代言人点赞位置*/
    private var mSpeakerLikePos = 0

    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_speak, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_speak, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.item_good_detail_speak, this)
    }

    // requestCode is used only when an entry is opened with startForResult.
    fun refresh(
        goodDetailSpeakItem: GoodDetailSpeakItem,
        getCpMap: () -> HashMap<String, String>,
        requestCode: Int
    ) {

        //设置头像
        Global.loadImage(goodDetailSpeakItem.nickLogoPath, iv_head)

        if (goodDetailSpeakItem.tips.isEmpty()) {
            ll_speak_content.visibility = View.GONE
        } else {
            ll_speak_content.visibility = View.VISIBLE
            //设置栏位内容和昵称
            tv_speak_content.text = goodDetailSpeakItem.tips
            tv_speak_name.text = goodDetailSpeakItem.nickName
        }
        // For example, saidCount 3 gives the label 代言人说（3）.
        tv_speak_count.text = "代言人说（${goodDetailSpeakItem.saidCount}）"

        // The count, not the list size, decides visibility. At zero, both the list and its count
        // row are hidden.
        if (goodDetailSpeakItem.saidCount == 0) {
            rv_speak.visibility = View.GONE
            //代言人个数为零
            ll_speak_count.visibility = View.GONE
        } else {
            ll_speak_count.visibility = View.VISIBLE
            rv_speak.visibility = View.VISIBLE
            /** 代言人说RV*/
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayout.HORIZONTAL
            rv_speak.layoutManager = linearLayoutManager
            // Each refresh builds a fresh adapter over a mutable copy of saidList, whose beans
            // onSpeakerLike later edits through saidListBean.
            val speakAdapter =
                DetailSpeakAdapter(R.layout.item_detail_speak, goodDetailSpeakItem.saidList.toMutableList())
            speakAdapter.run {
                setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.ll_like -> {
                            // Position and bean are stored so onSpeakerLike knows which row to
                            // change and redraw.
                            mSpeakerLikePos = position
                            saidListBean = adapter.getItem(position) as GoodDetailInfo.SaidListBean
                            saidListBean!!.agentSaidId.let {
                                // The map returned by getCpMap gets a daiyan_id entry added in
                                // place before the event is sent.
                                val map = getCpMap()
                                map.put("daiyan_id","$it")
                                MobclickAgent.onEvent(context, "commodity_spokes", map)
                                (context as BaseActivity).showDelayDialog()
                                goodDetailSpeakPresenter.speakerLike(it)
                            }
                        }
                    }
                }
                setOnItemClickListener { adapter, _, position ->
                    val item = adapter.getItem(position) as GoodDetailInfo.SaidListBean
                    val bundle = Bundle()
                    // The speaker page gets both the entry's own id and the current commodity id.
                    bundle.putInt("agentSaidId", item.agentSaidId)
                    bundle.putInt("commodityId", goodDetailSpeakItem.commodityId)
                    (context as BaseActivity).startForResult(SpeakerFragment.newInstance(bundle),requestCode)
                }
            }
            mSpeakAdapter = speakAdapter
            rv_speak.adapter = mSpeakAdapter
        }
    }

    /**
     * 代言人点赞回调
     */
    override fun onSpeakerLike(isSuccess: Boolean,likeCount:Int) {
        (context as BaseActivity).hideDelayDialog()
        // On failure only the dialog is hidden, and the entry stays unchanged.
        if (isSuccess) {
            saidListBean?.apply {
                val ulpList = ulpList
                // The stored LOGO_PATH, or a fixed default when it is empty, represents the user
                // in the likers' avatar list. Removal matches by string equality, so this value
                // has to equal the one added earlier.
                val loginHeadImg = if (TextUtils.isEmpty(PreferenceUtils.getString(context, "LOGO_PATH"))) {
                    "http://images.example/picture/default_head.png"
                } else {
                    PreferenceUtils.getString(context, "LOGO_PATH")
                }
                // A likeCount of -1 skips the count and like-state change, but the row is still
                // redrawn below.
                if (likeCount != -1) {
                    // The count is taken as reported rather than adjusted locally: likeCount 5
                    // sets pointCount to 5 whichever way the like toggled.
                    pointCount =likeCount
                    //说明点赞成功 判断是否点赞过 点赞过--取消点赞 没有点赞 -- 点赞
                    if (isPoint == 0) {
                        // Unliked to liked puts the avatar at the front of ulpList. Liked to
                        // unliked drops the first matching avatar.
                        isPoint = 1
                        ulpList.add(0, loginHeadImg)
                    } else {
                        isPoint = 0
                        ulpList.remove(loginHeadImg)
                    }
                }
                // mSpeakAdapter is set in the same refresh branch that makes like taps possible,
                // so it is non-null whenever saidListBean is.
                mSpeakAdapter!!.notifyItemChanged(mSpeakerLikePos)
            }
        }
    }
}
