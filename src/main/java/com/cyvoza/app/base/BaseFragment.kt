/*
 * Base fragment that runs a fixed setup sequence: onCreate saves the state bundle and calls init,
 * onCreateView inflates getLayoutRes, and onViewCreated calls initView, initListener and initData
 * in that order. The default initView sizes a top_view strip to the status bar height. Subclass
 * layouts therefore need a view with id top_view unless they override initView. Page visibility is
 * reported to MobclickAgent under getCpPageName, and loading dialogs are delegated to the host,
 * which must be a BaseActivity.
 */
package com.cyvoza.app.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import com.cyvoza.app.R
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.drabetor.bimuyu.utils.KeyBoardUtils
import com.umeng.analytics.MobclickAgent

import me.yokeyword.fragmentation.SupportFragment

import org.jetbrains.anko.AnkoLogger

abstract class BaseFragment : SupportFragment(), AnkoLogger {
    protected var savedInstanceState: Bundle? = null
    /**
     * The cast runs on first access and is then cached, so a host that is not a BaseActivity
     * throws ClassCastException. The getter is renamed so that it does not clash on the JVM with
     * the explicit getBaseActivity below.
     */
    @get:JvmName("baseActivity")
    val baseActivity: BaseActivity by lazy { activity as BaseActivity }

    fun getBaseActivity(): BaseActivity = baseActivity
    /**
     * Created only to give closeKeyboard a view to work with; it is never added to a layout.
     */
    private val keyHideView by lazy { EditText(baseActivity) }
    /**
     * Reset to false in onCreateView and set to true in onDestroyView, so it tracks the view's
     * life rather than the fragment's.
     */
    var isDestroy = false
    /**
     * Renamed because the property getter already takes the JVM name isDestroy.
     */
    @JvmName("isDestroyCall")
    protected fun isDestroy(): Boolean = isDestroy

    abstract fun getLayoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isDestroy = false
        // The lazy value is read on the next line, so inflation happens right away; attachToRoot
        // is false because the fragment manager attaches the view itself.
        val root by lazy {
            inflater.inflate(getLayoutRes(), container, false)
        }
        return root
    }

    /**
     * The view now exists, which initView needs because pinkBar dereferences view with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
    }

    /**
     * Fragment 初始化
     */
    protected open fun init() {}

    protected open fun initListener() {}

    protected open fun initView() {
        pinkBar()
    }

    protected open fun initData() {}

    fun showToast(msg: String) {
        // Empty messages are dropped silently.
        if (msg.isEmpty()) {
            return
        }
        // Posting to the UI thread lets background callers use this; if the fragment is detached,
        // activity is null and nothing is shown.
        activity?.runOnUiThread {
            val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * 统计fragment显示
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        // A blank page name turns off page tracking.
        if (getCpPageName().isNotBlank()) {
            MobclickAgent.onPageStart(getCpPageName())
        }
    }

    /**
     * 统计fragment结束显示
     */
    override fun onPause() {
        super.onPause()
        if (getCpPageName().isNotBlank()) {
            MobclickAgent.onPageEnd(getCpPageName())
        }
    }

    /**
     * Returns an empty name by default, so pages are untracked unless a subclass overrides this.
     */
    open fun getCpPageName(): String {
        return ""
    }

    /**
     * 显示加载框
     */
    fun showDelayDialog() {
        baseActivity.showDelayDialog()
    }

    /**
     * 隐藏加载框
     */
    fun dismissDelayDialog() {
        baseActivity.hideDelayDialog()
    }

    override fun onStop() {
        super.onStop()
        // The keyboard is closed whenever the fragment stops.
        KeyBoardUtils.closeKeyboard(baseActivity, keyHideView)
    }

    /**
     * 修改状态栏为白色
     */
    fun whiteBar() {
        view!!.findViewById<View>(R.id.top_view).setBackgroundResource(R.color.colorWhite)
        // LinearLayout params assume that top_view sits inside a LinearLayout.
        view!!.findViewById<View>(R.id.top_view).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))
    }

    /**
     * 修改状态栏背景颜色
     */
    fun pinkBar() {
        view!!.findViewById<View>(R.id.top_view).setBackgroundResource(R.color.colorPrimary)
        view!!.findViewById<View>(R.id.top_view).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))
    }

    /**
     * 隐藏头部栏
     */
    fun noTopView() {
        // A height of 0 collapses the strip but keeps it in the layout.
        view!!.findViewById<View>(R.id.top_view).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }

    override fun onDestroyView() {
        // The flag is set before super so that it is already true during teardown.
        isDestroy = true
        super.onDestroyView()
    }

    /**
     * The fragment's view; throws IllegalStateException before onCreateView or after onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    /**
     * No-op hook that subclasses override to receive results.
     */
    open fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
