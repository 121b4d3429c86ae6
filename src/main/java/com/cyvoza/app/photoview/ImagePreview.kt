package com.cyvoza.app.photoview

import android.view.View
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.GoodCommentInfo
import com.cyvoza.app.photoview.bean.ImageInfo
import com.cyvoza.app.photoview.view.CommentImagePreviewActivity
import com.cyvoza.app.photoview.view.listener.OnBigImageClickListener
import com.cyvoza.app.photoview.view.listener.OnBigImageLongClickListener
import com.cyvoza.app.photoview.view.listener.OnBigImagePageChangeListener
import com.cyvoza.app.photoview.view.listener.OnLikeClickListener
import com.cyvoza.app.photoview.view.listener.OnOriginProgressListener

/**
 * Settings of the big-picture preview, filled by a chain of setters and read by
 * CommentImagePreviewActivity, which startComent opens. It is one shared instance: the preview
 * calls reset() when it closes, so each opening starts from the defaults.
 * The three listeners the preview calls without a null check start as listeners that do nothing.
 */
class ImagePreview private constructor() {

    enum class LoadStrategy {
        /** Thumbnails first; the original on request (the "查看原图" button). */
        Default,
        /** Always the original picture. */
        AlwaysOrigin
    }

    /**
     * The activity is held only until reset(). The shared instance outlives each preview, so a
     * closed activity would otherwise stay referenced.
     */
    private var mContext: BaseActivity? = null
    private var mGoodCommentInfo: GoodCommentInfo? = null
    private var mCommentId = 0
    /**
     * The index isn't checked against the list size; isShowOriginButton answers false for an
     * out-of-range index.
     */
    private var mIndex = 0
    /**
     * Null until setImageList is called; an empty list stays empty, not null.
     */
    private var mImageInfoList: List<ImageInfo>? = null
    private var mLoadStrategy = LoadStrategy.Default
    private var mFolderName = DEFAULT_FOLDER
    private var mShowErrorToast = false
    private var mEnableClickClose = true
    private var mShowCloseButton = false
    private var mCloseIconResId = 0
    private var mShowDownButton = true
    private var mDownIconResId = 0
    private var mShowIndicator = true
    private var mErrorPlaceHolder = 0
    private var mProgressLayoutId = -1
    /**
     * These two start and reset to null, unlike the three no-op listeners below, so read them with
     * a null check.
     */
    private var mBigImageClickListener: OnBigImageClickListener? = null
    private var mBigImageLongClickListener: OnBigImageLongClickListener? = null
    private var mBigImagePageChangeListener: OnBigImagePageChangeListener = NO_PAGE_CHANGE
    private var mOnOriginProgressListener: OnOriginProgressListener = NO_ORIGIN_PROGRESS
    private var mOnLikeClickListener: OnLikeClickListener = NO_LIKE_CLICK

    /**
     * The getters hand out the stored objects as they are; the list is not copied.
     */
    val goodCommentInfo: GoodCommentInfo? get() = mGoodCommentInfo
    val commentId: Int get() = mCommentId
    val index: Int get() = mIndex
    val imageInfoList: List<ImageInfo>? get() = mImageInfoList
    val loadStrategy: LoadStrategy get() = mLoadStrategy
    val folderName: String get() = mFolderName
    val isShowErrorToast: Boolean get() = mShowErrorToast
    val isEnableClickClose: Boolean get() = mEnableClickClose
    val isShowCloseButton: Boolean get() = mShowCloseButton
    val closeIconResId: Int get() = mCloseIconResId
    val isShowDownButton: Boolean get() = mShowDownButton
    val downIconResId: Int get() = mDownIconResId
    val isShowIndicator: Boolean get() = mShowIndicator
    val errorPlaceHolder: Int get() = mErrorPlaceHolder
    /** -1 when no custom progress layout is set. */
    val progressLayoutId: Int get() = mProgressLayoutId
    val bigImageClickListener: OnBigImageClickListener? get() = mBigImageClickListener
    val bigImageLongClickListener: OnBigImageLongClickListener? get() = mBigImageLongClickListener
    val bigImagePageChangeListener: OnBigImagePageChangeListener get() = mBigImagePageChangeListener
    val onOriginProgressListener: OnOriginProgressListener get() = mOnOriginProgressListener
    val onLikeClickListener: OnLikeClickListener get() = mOnLikeClickListener

    /**
     * Must be called before startComent; after reset() the activity is null again.
     */
    fun setContext(context: BaseActivity): ImagePreview = apply { mContext = context }

    /** The comment whose pictures are shown; its text, likes and sharing appear under them. */
    fun setOtherInfo(info: GoodCommentInfo?): ImagePreview = apply { mGoodCommentInfo = info }

    fun setCommentId(commentId: Int): ImagePreview = apply { mCommentId = commentId }

    /** The picture shown first. */
    fun setIndex(index: Int): ImagePreview = apply { mIndex = index }

    /** Picture URLs, each used as thumbnail and original. */
    fun setImageList(imageList: List<String>): ImagePreview = apply {
        // Builds a new list on each call, replacing the last one. For example, ["a.jpg"] gives one
        // ImageInfo with both URLs set to "a.jpg".
        mImageInfoList = imageList.map { url ->
            ImageInfo().also {
                it.thumbnailUrl = url
                it.originUrl = url
            }
        }
    }

    fun setLoadStrategy(loadStrategy: LoadStrategy): ImagePreview = apply { mLoadStrategy = loadStrategy }

    /** Folder under external storage where the download button saves pictures. */
    fun setFolderName(folderName: String): ImagePreview = apply { mFolderName = folderName }

    /*
     * Zoom animation and drag-to-close: the preview's pages are plain image views that neither
     * zoom nor drag, so these three settings have no effect.
     */
    fun setZoomTransitionDuration(duration: Int): ImagePreview = this

    fun setEnableDragClose(enable: Boolean): ImagePreview = this

    fun setEnableUpDragClose(enable: Boolean): ImagePreview = this

    fun setShowErrorToast(show: Boolean): ImagePreview = apply { mShowErrorToast = show }

    /** Whether a tap on a picture closes the preview. */
    fun setEnableClickClose(enable: Boolean): ImagePreview = apply { mEnableClickClose = enable }

    fun setShowCloseButton(show: Boolean): ImagePreview = apply { mShowCloseButton = show }

    fun setCloseIconResId(resId: Int): ImagePreview = apply { mCloseIconResId = resId }

    fun setShowDownButton(show: Boolean): ImagePreview = apply { mShowDownButton = show }

    fun setDownIconResId(resId: Int): ImagePreview = apply { mDownIconResId = resId }

    /** The "1/5" page indicator, shown only with more than one picture. */
    fun setShowIndicator(show: Boolean): ImagePreview = apply { mShowIndicator = show }

    /** Shown where a picture fails to load. */
    fun setErrorPlaceHolder(resId: Int): ImagePreview = apply { mErrorPlaceHolder = resId }

    fun setBigImageClickListener(listener: OnBigImageClickListener): ImagePreview =
            apply { mBigImageClickListener = listener }

    fun setBigImageLongClickListener(listener: OnBigImageLongClickListener): ImagePreview =
            apply { mBigImageLongClickListener = listener }

    fun setBigImagePageChangeListener(listener: OnBigImagePageChangeListener): ImagePreview =
            apply { mBigImagePageChangeListener = listener }

    /** A layout shown while an original downloads, driven by the listener. */
    fun setProgressLayoutId(layoutId: Int, listener: OnOriginProgressListener): ImagePreview = apply {
        // Layout and listener are set together, so a custom layout never runs without the listener
        // that drives it.
        mProgressLayoutId = layoutId
        mOnOriginProgressListener = listener
    }

    /** Told the new like state and count after the user likes or unlikes in the preview. */
    fun setOnLikeClickListener(listener: (isPoint: Int, pointCount: Int) -> Unit): ImagePreview = apply {
        // Wraps the lambda in the listener interface; the interface's likeCount is passed as the
        // lambda's pointCount.
        mOnLikeClickListener = object : OnLikeClickListener {
            override fun onClick(isPoint: Int, likeCount: Int) {
                listener(isPoint, likeCount)
            }
        }
    }

    /**
     * Whether the "查看原图" button belongs on the picture at index: only when pictures load
     * thumbnail first and this one has an original of its own.
     */
    fun isShowOriginButton(index: Int): Boolean {
        val list = mImageInfoList ?: return false
        if (index < 0 || index >= list.size) return false
        // AlwaysOrigin already loads the original, so the button would have nothing to fetch.
        if (mLoadStrategy == LoadStrategy.AlwaysOrigin) return false
        // Case is ignored, so "A.JPG" and "a.jpg" count as one picture. After setImageList, both
        // URLs are equal at every index, so this returns false.
        return !list[index].originUrl.equals(list[index].thumbnailUrl, ignoreCase = true)
    }

    /** Opens the comment's picture preview over the activity given by setContext. */
    fun startComent() {
        // Passes mContext as it stands, which is null unless setContext was called since the last
        // reset().
        CommentImagePreviewActivity.activityStart(mContext)
    }

    /** Back to the defaults (called when the preview closes). */
    fun reset() {
        // Every field must go back to its initializer's value. A field added without a line here
        // carries one caller's setting into the next preview.
        mContext = null
        mGoodCommentInfo = null
        mCommentId = 0
        mIndex = 0
        mImageInfoList = null
        mLoadStrategy = LoadStrategy.Default
        mFolderName = DEFAULT_FOLDER
        mShowErrorToast = false
        mEnableClickClose = true
        mShowCloseButton = false
        mCloseIconResId = 0
        mShowDownButton = true
        mDownIconResId = 0
        mShowIndicator = true
        mErrorPlaceHolder = 0
        mProgressLayoutId = -1
        mBigImageClickListener = null
        mBigImageLongClickListener = null
        // Resets to the shared no-op listeners, never null, since the preview calls these three
        // without a check.
        mBigImagePageChangeListener = NO_PAGE_CHANGE
        mOnOriginProgressListener = NO_ORIGIN_PROGRESS
        mOnLikeClickListener = NO_LIKE_CLICK
    }

    companion object {
        private const val DEFAULT_FOLDER = "Download"

        /**
         * lazy creates the instance under a lock by default, so two threads get the same instance;
         * the setters take no lock.
         */
        private val sInstance by lazy { ImagePreview() }

        fun getInstance(): ImagePreview = sInstance

        /**
         * These no-op listeners hold no state, so one object serves every opening.
         */
        private val NO_PAGE_CHANGE = object : OnBigImagePageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        }

        private val NO_ORIGIN_PROGRESS = object : OnOriginProgressListener {
            override fun progress(parentView: View?, progress: Int) {}
            override fun finish(parentView: View?) {}
        }

        private val NO_LIKE_CLICK = object : OnLikeClickListener {
            override fun onClick(isPoint: Int, likeCount: Int) {}
        }
    }
}
