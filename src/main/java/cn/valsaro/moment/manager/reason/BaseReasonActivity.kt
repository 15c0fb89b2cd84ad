/*
 * Shows a page where the user picks one reason from a two-column list loaded from the server and,
 * for one entry, types extra text before submitting. initView wires up the title bar, the text
 * box, the adapter and the empty-state retry button, then calls getReasons. getReasons fetches
 * through request and either hands the results to the adapter or swaps in the empty view. The
 * adapter reports each pick to onItemSelectedListener, which stores mSelectItem and toggles the
 * text box and OK button; OK passes the stored pick and text to the subclass's commit. Subclasses
 * supply the title, header view, hint, reason id and data setup.
 */
package cn.valsaro.moment.manager.reason

import android.content.DialogInterface
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.Reason
import cn.valsaro.moment.databinding.ActivityBaseReasonBinding
import cn.valsaro.tools.keyboard.KeyboardListener
import cn.valsaro.tools.keyboard.KeyboardObserver
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.hideSoftInput
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseReasonActivity : BaseActivity<ActivityBaseReasonBinding>() {
    /**
     * Holds the last pick reported by the adapter; it is lateinit, so it has no value until the
     * first pick.
     */
    private lateinit var mSelectItem: Reason
    private var mAdapter: ReasonListAdapter? = null
    /**
     * Last list handed to the adapter, written only by updateReasons.
     */
    private var mReasonList: MutableList<Reason>? = null
    /**
     * Collects every subscription made by request so onDestroy can dispose them together.
     */
    internal val mCompositeDisposable = CompositeDisposable()

    override fun initView() {
        observeKeyboard()
        // Runs before the abstract properties such as pageTitle and headerView are read below.
        initData()

        CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            tvTitle.text = pageTitle
            imgBack.setOnClickListener { finish() }
        }

        mBinding = ActivityBaseReasonBinding.bind(mContentView!!)
        // Pushes the content up by the system navigation bar height; the cast requires the root's
        // parent to be a LinearLayout.
        mBinding.root.layoutParams = (mBinding.root.layoutParams as LinearLayout.LayoutParams).apply {
            bottomMargin = getNavigationBarHeight()
        }
        mBinding.apply {
            edtContent.setHint(editHintRes)
            // Caps input at editMaxLength characters, the same limit shown in tvReasonCount.
            edtContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(editMaxLength))
            edtContent.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateTextLength()
                    // OK needs both a visible text box and at least one character; the selection
                    // listener repeats this check when a pick shows the box.
                    btnOk.isEnabled = edtContent.visibility == View.VISIBLE && edtContent.length() > 0
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            btnOk.setOnClickListener { commit(mSelectItem, edtContent.text.toString()) }

            // Two columns; the adapter makes its header span both.
            recyclerView.layoutManager = GridLayoutManager(this@BaseReasonActivity, 2)
            mAdapter = ReasonListAdapter().apply {
                onSelectChangeListener = onItemSelectedListener
                addHeaderView(headerView)
            }
            recyclerView.adapter = mAdapter

            emptyButton.setOnClickListener {
                main.visibility = View.VISIBLE
                empty.visibility = View.GONE
                // Retry brings the list view back before refetching; a second failure hides it
                // again through showEmptyView.
                getReasons()
            }

            updateTextLength()
            getReasons()
        }
    }

    private val onItemSelectedListener = object : ReasonListAdapter.OnSelectChangeListener {
        override fun onItemSelectChanged(view: View, position: Int, item: Reason) {
            mBinding.apply {
                // Only the entry with id "99" opens the text box and leaves OK gated on typed
                // text; any other pick hides the box and the keyboard and enables OK at once.
                if (item.id == "99") {
                    edtContainer.visibility = View.VISIBLE
                    btnOk.isEnabled = edtContent.visibility == View.VISIBLE && edtContent.length() > 0
                } else {
                    hideSoftInput(this@BaseReasonActivity)
                    edtContainer.visibility = View.GONE
                    btnOk.isEnabled = true
                }
            }
            mSelectItem = item
        }

    }

    /**
     * Registers a keyboard listener tied to the lifecycle. When the keyboard appears while the
     * text box is visible, it shrinks main to the space above the keyboard and scrolls it by the
     * keyboard height so the box stays in view. When the keyboard hides, main returns to
     * wrap_content and the box loses focus.
     */
    private fun observeKeyboard() {
        val keyboardObserver = KeyboardObserver(this, object : KeyboardListener {
            override fun onVisible(keyboardHeight: Int) {
                // 编辑框不可见时
                if (mBinding.edtContainer.visibility != View.VISIBLE) {
                    return
                }
                val rect = Rect()
                window.decorView.getWindowVisibleDisplayFrame(rect)
                mBinding.main.layoutParams = mBinding.main.layoutParams.apply {
                    // Example: a visible frame ending at 1400 px, a 150 px title and a 60 px
                    // status bar give main a height of 1190 px; a missing title view counts as 0.
                    height = rect.bottom - (mTitleView?.height?:0) - DisplayUtils.getStatusBarHeight(this@BaseReasonActivity)
                }
                mBinding.main.scrollTo(0, keyboardHeight)
                // Asks main's parents not to intercept touch events while the keyboard is up.
                mBinding.main.requestDisallowInterceptTouchEvent(true)
                mBinding.edtContent.requestFocus()
            }

            override fun onHide() {
                mBinding.main.layoutParams = mBinding.main.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                mBinding.edtContent.clearFocus()
            }
        })
        lifecycle.addObserver(keyboardObserver)
    }

    /**
     * Looks up the platform dimen for the navigation bar height and returns 0 when that resource
     * id is not found.
     */
    private fun getNavigationBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    abstract fun initData()
    abstract val pageTitle: String
    abstract val headerView: View
    @get:StringRes abstract val editHintRes: Int
    open val editMaxLength = 50
    /**
     * Passed to MomentApiSource.getReason to choose which reason list is fetched.
     */
    abstract val reasonId: Int
    /**
     * Called by OK with the current pick and the typed text; the text is passed even when the box
     * is hidden.
     */
    abstract fun commit(reasonItem: Reason, text: String)

    override fun getTitleViewId() = R.layout.common_title_layout
    override fun getContentViewId() = R.layout.activity_base_reason

    override fun onDestroy() {
        // Stops every subscription made through request, so no response callback runs after this
        // point.
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * The loading dialog stays up for the whole request; both outcomes dismiss it, then either
     * fill the list or switch to the empty view.
     */
    private fun getReasons() {
        showLoadingDialog()
        request(MomentApiSource.getReason(reasonId), {
            dismissLoadingDialog()
            updateReasons(it.data.toMutableList())
        }, {
            dismissLoadingDialog()
            showEmptyView()
        })
    }

    private fun showEmptyView() {
        mBinding.apply {
            main.visibility = View.GONE
            empty.visibility = View.VISIBLE
        }
    }

    private fun updateReasons(reasonList: MutableList<Reason>) {
        mReasonList = reasonList
        mAdapter?.setList(reasonList)
    }

    private fun updateTextLength() {
        // Example: 12 characters typed with the default limit shows "12/50".
        mBinding.tvReasonCount.text = mBinding.edtContent.length().toString() + "/${editMaxLength}"
    }

    /**
     * Builds and shows a two-button dialog with delete wording by default. Both buttons dismiss
     * the dialog first and then call the same listener, which can tell them apart by the button
     * index it receives.
     */
    fun confirmDialog(
        title: String = getString(R.string.moment_delete),
        message: String = getString(R.string.moment_delete_dlg_msg),
        positiveText: String = getString(R.string.moment_delete),
        negativeText: String = getString(R.string.cancel),
        listener: DialogInterface.OnClickListener
    ) {
        val builder: NbAlertDialog.Builder = NbAlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveText) { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
            listener.onClick(dialogInterface, i)
        }
        builder.setNegativeButton(negativeText) { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
            listener.onClick(dialogInterface, i)
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun addLayoutListener(main: View, scroll: View) {
        main.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            main.getWindowVisibleDisplayFrame(rect)
            if (main.rootView.height - rect.bottom > 100) {
                // if more than 100 pixels, its probably a keyboard...
                val location = intArrayOf(0, 0)
                scroll.getLocationInWindow(location)
                val srcollHeight = location[1] + scroll.height
                main.scrollTo(0, srcollHeight - rect.bottom)
            } else {
                main.scrollTo(0, 0)
            }
        }
    }

    /**
     * Subscribes from an IO coroutine and delivers results on the main thread. A response whose
     * code is not NbResponseCode.SUCCESS is turned into a Throwable carrying its desc and sent to
     * onError, so onNext only sees successful responses. The disposable is kept in
     * mCompositeDisposable.
     */
    fun <T> request(
        observable: Observable<CommonServerResponse<T>>,
        onNext: Consumer<CommonServerResponse<T>>,
        onError: Consumer<Throwable>
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            mCompositeDisposable.add(
                observable.observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (NbResponseCode.SUCCESS == it.code) {
                        onNext.accept(it)
                    } else {
                        onError.accept(Throwable(it.desc))
                    }
                }, onError)
            )
        }
    }
}
