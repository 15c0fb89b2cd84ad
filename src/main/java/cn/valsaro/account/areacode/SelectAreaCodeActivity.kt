/*
 * Lets the user pick a country or area code from a letter-indexed list, then either saves the
 * choice to the account or hands it back to the caller as an activity result. initView reads the
 * intent extras, builds the list, header and letter index, and then creates the presenter.
 * showAreaCodeList, showKeyList and setIpCountry are the view callbacks that fill the list, the
 * letter-to-position map and the current-country header. The current selection lives in the
 * adapter and is mirrored by the isSelectChanged LiveData, which recolors the right-hand title
 * button.
 */
package cn.valsaro.account.areacode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.account.R
import cn.valsaro.account.data.AccountApiClient
import cn.valsaro.account.databinding.ActivitySelectAreacodeBinding
import cn.valsaro.account.databinding.ItemAreaHeaderBinding
import cn.valsaro.account.databinding.ItemAreaHeaderOverseaBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.NBFailure
import cn.valsaro.commonlibs.nbnet.NBSuccess
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.IndexView
import cn.valsaro.lib.passport.account.beans.CountryInfoBean
import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsaro.lib.dialog.NbAlertDialog
import java.io.Serializable

class SelectAreaCodeActivity : BaseActivity<ActivitySelectAreacodeBinding>(),
    SelectAreaCodeContract.View {
    /**
     * Read once at construction; every displayed or saved name uses zhName when true and enName
     * otherwise.
     */
    private val isZh = LanguageManager.getInstance().isCurrentChinese

    private lateinit var recyclerView: RecyclerView

    private lateinit var indexView: IndexView

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var adapter: SelectAreaCodeAdapter

    private val countryInfoBeans = arrayListOf<CountryInfoBean>()
    /**
     * Letter to list position, not counting header rows; it is assigned only in showKeyList.
     */
    private lateinit var keyMap: Map<String, Int>

    /**
     * WITH_CONFIRM adds the OK title button, the header row and the selected-row state; the
     * default NO_CONFIRM has none of these.
     */
    private var mode: ESelectMode = ESelectMode.NO_CONFIRM
    private var layoutStyle: LayoutStyle = LayoutStyle.NORMAL

    /**
     * Chooses what OK does: save to the account, return the bean directly, or confirm a region
     * change first.
     */
    private var confirmMode: ConfirmMode = ConfirmMode.UPDATE_USERINFO

    private lateinit var presenter: SelectAreaCodePresenter

    private lateinit var viewBinding: ActivitySelectAreacodeBinding
    private lateinit var titleViewBinding: CommonTitleLayoutBinding

    /**
     * Filled from the intent extra or through setIpCountry, and compared by region in
     * SHOW_MENTION_DIALOG.
     */
    private var currentCountry: CountryInfoBean? = null

    private lateinit var headerBinding: ItemAreaHeaderBinding
    private lateinit var headerOverseaBinding: ItemAreaHeaderOverseaBinding

    private var isShowHeaderMention = false

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_select_areacode
    }

    override fun initView() {
        viewBinding = ActivitySelectAreacodeBinding.bind(mContentView)
        titleViewBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        // initNavBar must run before initRecyclerView, because mode and layoutStyle decide which
        // header the adapter gets and whether it shows a selected state.
        initNavBar()
        initRecyclerView()
        initIndexView()
        // Created after the adapter and index view exist, since the list and key callbacks write
        // into them.
        presenter = SelectAreaCodePresenter(mContext, this).apply { getAreaCode() }

        // A passed bean is shown at once. Because currentCountry is still null inside
        // setIpCountry, it is first looked up by name and then overwritten with the passed bean.
        val hasCurrentCountry = intent.hasExtra("current_country_bean")
        if (hasCurrentCountry) {
            val tmpCountry =
                intent.getSerializableExtra("current_country_bean") as? CountryInfoBean
            if (tmpCountry != null) {
                val countryName = if (isZh) tmpCountry.zhName else tmpCountry.enName
                setIpCountry(countryName!!)
            }
            currentCountry = tmpCountry
        } else {
            presenter.getCurrentCountryInfo()
        }

        // In the OVERSEA layout the header is hidden when no current country is known at this
        // point.
        if (LayoutStyle.OVERSEA == layoutStyle) {
            if (currentCountry == null) {
                headerOverseaBinding.root.visibility = View.GONE
            }
            headerOverseaBinding.tvMention.visibility =
                if (isShowHeaderMention) View.VISIBLE else View.GONE
        }

        // true gives the active color (nav_text_btn in NORMAL, color_primary otherwise) and false
        // gives color_primary_30; the initial false makes the button start dimmed.
        isSelectChanged.observe(this) {
            val color = ContextCompat.getColor(
                this,
                if (true == it) {
                    if (layoutStyle == LayoutStyle.NORMAL) {
                        R.color.nav_text_btn
                    } else {
                        R.color.color_primary
                    }
                } else {
                    R.color.color_primary_30
                }
            )

            titleViewBinding.tvTitleRight.setTextColor(color)
        }
    }

    /**
     * Writes the name into both header variants so either layout is correct, fills currentCountry
     * by name lookup only if it is still unknown, and marks the matching row.
     */
    override fun setIpCountry(countryName: String) {
        headerBinding.tvCountry.text = countryName
        headerOverseaBinding.tvCountry.text = countryName
        if (null == currentCountry) {
            currentCountry = AreaCodeBeanProvider.countryBy(countryName)
        }
        adapter.select(countryName)
    }

    private fun initNavBar() {
        // Extras carry enum constant names; valueOf throws if a name does not match.
        if (intent.hasExtra("select_mode")) {
            mode = ESelectMode.valueOf(intent.extras!!.getString("select_mode")!!)
        }

        if (intent.hasExtra("confirm_click_mode")) {
            confirmMode = ConfirmMode.valueOf(intent.extras!!.getString("confirm_click_mode")!!)
        }

        if (mode == ESelectMode.WITH_CONFIRM) {
            titleViewBinding.tvTitleRight.text = getString(R.string.window_ok)
        }

        if (intent.hasExtra("layout_style")) {
            layoutStyle = LayoutStyle.valueOf(intent.extras!!.getString("layout_style")!!)
        }

        if (intent.hasExtra("is_show_header_mention")) {
            isShowHeaderMention = intent.extras!!.getBoolean("is_show_header_mention")
        }

        titleViewBinding.clNavLayout.setBackgroundResource(R.color.nav_bg)

        titleViewBinding.imgBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }

        titleViewBinding.tvTitle.text = getString(R.string.title_select_area_code)
        titleViewBinding.tvTitleRight.setOnClickListener {
            Tracker.onClick(it)
            onTextBtnClick()
        }
    }

    /**
     * Does nothing until a row or the header has been selected.
     */
    private fun onTextBtnClick() {
        val curSelectCountry = adapter.curSelectCountry
        if (curSelectCountry == null) {
            return
        }

        when (confirmMode) {
            ConfirmMode.UPDATE_USERINFO -> {
                // Runs the request only while resumed. A null localized name is sent as an empty
                // string; success returns through onSaveSuccess and failure shows the server's
                // desc.
                lifecycleScope.launchWhenResumed {
                    val params = hashMapOf<String, Any>(
                        "country" to ((if (isZh) curSelectCountry.zhName else curSelectCountry.enName) ?: "")
                    )
                    val response = AccountApiClient.updateUserInfo(params)
                    when (response) {
                        is NBSuccess<*> -> {
                            onSaveSuccess(curSelectCountry)
                        }
                        is NBFailure -> {
                            // 保存失败
                            ToastUtils.showToast(
                                this@SelectAreaCodeActivity,
                                response.desc
                            )
                        }
                    }
                }
            }
            // Both modes return the bean under extra_bean, plus an empty Bundle under
            // key_select_result.
            ConfirmMode.FINISH, ConfirmMode.CLOSE -> {
                val intent = Intent()
                val data = Bundle()
                intent.putExtra(
                    "extra_bean",
                    curSelectCountry as Serializable
                )
                intent.putExtra("key_select_result", data)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            ConfirmMode.SHOW_MENTION_DIALOG -> {
                val tmpCountry = currentCountry
                // The dialog appears only when the known current country has a region that differs
                // from the selected one. For example, current region A with selected region B asks
                // first; a null region or the same region returns immediately.
                if (tmpCountry != null && tmpCountry.region != null && tmpCountry.region != curSelectCountry.region) {
                    showConfirmDialog(curSelectCountry, tmpCountry)
                } else {
                    val intent = Intent()
                    val data = Bundle()
                    intent.putExtra(
                        "extra_bean",
                        curSelectCountry as Serializable
                    )
                    intent.putExtra("key_select_result", data)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * The first placeholder gets the selected country and the second gets the current one. Only
     * the positive button sets the result and finishes.
     */
    private fun showConfirmDialog(
        curSelectCountry: CountryInfoBean,
        cacheCountryInfo: CountryInfoBean
    ) {
        val dialog = NbAlertDialog.Builder(this)
        var message = getString(R.string.location_change_mention)
        message = String.format(
            message,
            if (isZh) curSelectCountry.zhName else curSelectCountry.enName,
            if (isZh) cacheCountryInfo.zhName else cacheCountryInfo.enName
        )
        dialog.setMessage(message)
            .setPositiveButton(getString(R.string.confirm)) { dialogInterface, i ->
                Tracker.onClick(dialogInterface, i)
                val intent = Intent()
                val data = Bundle()
                intent.putExtra(
                    "extra_bean",
                    curSelectCountry as Serializable
                )
                intent.putExtra("key_select_result", data)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            .create()
            .show()
    }

    /**
     * 修改个人信息成功
     */
    private fun onSaveSuccess(country: CountryInfoBean) {
        // Unlike the other modes, this returns only the localized name, under selectedCountry
        // inside the key_select_result bundle.
        val intent = Intent()
        val data = Bundle()
        data.putString("selectedCountry", if (isZh) country.zhName else country.enName)
        intent.putExtra("key_select_result", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initRecyclerView() {
        recyclerView = viewBinding.recyclerView
        layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager

        // 初始化头部的id
        val selectedAreaCode = intent.getStringExtra("selected_area_code") ?: ""
        // If the extra is absent, the lookup is done with an empty string; a null result leaves
        // both header texts null.
        val header = AreaCodeBeanProvider.countryBy(selectedAreaCode)

        // Inflated against the list's parent so layout params resolve, but not attached; the
        // adapter attaches whichever header is used.
        headerBinding = ItemAreaHeaderBinding.inflate(
            LayoutInflater.from(this),
            (recyclerView.parent as ViewGroup), false
        ).apply {
            tvCountry.text =
                if (isZh) header?.zhName else header?.enName

            // Only the NORMAL header reacts to clicks.
            llCountryView.setOnClickListener {
                Tracker.onClick(it)
                onHeaderCountryClick(header)
            }
        }
        headerOverseaBinding = ItemAreaHeaderOverseaBinding.inflate(
            LayoutInflater.from(this),
            (recyclerView.parent as ViewGroup), false
        ).apply {
            tvCountry.text = if (isZh) header?.zhName else header?.enName
        }

        // The adapter holds countryInfoBeans itself, so showAreaCodeList refills that same list
        // instead of replacing it.
        adapter = SelectAreaCodeAdapter(countryInfoBeans).apply {
            isPwdLogin = intent.getBooleanExtra("is_pwd_login", false)
            isShowSelectedState = mode == ESelectMode.WITH_CONFIRM
            curSelectCountry = header
            // Sharing the LiveData lets row clicks inside the adapter recolor the title button.
            this.isSelectChanged = this@SelectAreaCodeActivity.isSelectChanged
            // The header is added only in WITH_CONFIRM, and layoutStyle picks which binding
            // supplies it.
            if (mode == ESelectMode.WITH_CONFIRM) {
                val headerResView = if (LayoutStyle.NORMAL == layoutStyle) {
                    headerBinding.root
                } else {
                    headerOverseaBinding.root
                }
                setHeaderView(headerResView)
            }
        }

        recyclerView.adapter = adapter
    }

    /**
     * Initialized when the activity is constructed, so it exists before initView hands it to the
     * adapter and observes it.
     */
    private val isSelectChanged = MutableLiveData<Boolean>(false)

    /**
     * 点击头部的国家
     */
    private fun onHeaderCountryClick(country: CountryInfoBean?) {
        // Sets the active button color directly rather than through the LiveData. It selects
        // currentCountry and flags the header as selected, then redraws every row.
        headerBinding.ivSelect.visibility = View.VISIBLE
        titleViewBinding.tvTitleRight.setTextColor(
            ContextCompat.getColor(
                this,
                if (layoutStyle == LayoutStyle.NORMAL) {
                    R.color.nav_text_btn
                } else {
                    R.color.color_primary
                }
            )
        )
        adapter.curSelectCountry = currentCountry
        adapter.isHeaderSelected = true
        adapter.notifyDataSetChanged()
    }

    private fun initIndexView() {
        indexView = viewBinding.indexView
        indexView.setOnItemClickListener(object : IndexView.OnItemClickListener {
            override fun onItemClick(letter: String) {
                //滚动recyclerView到选择的位置上
                val scrollToPosition = if (keyMap.isNotEmpty()) keyMap[letter]!! else -1
                if (scrollToPosition >= 0) {
                    //使用 LayoutManager 的方法
                    layoutManager.scrollToPositionWithOffset(
                        scrollToPosition + (recyclerView.adapter as BaseQuickAdapter<*, *>).headerLayoutCount,
                        0
                    )
                }
            }
        })
    }

    override fun showAreaCodeList(countryInfoBeanList: List<CountryInfoBean>) {
        // Cleared and refilled in place so the adapter's reference stays valid, then fully
        // redrawn.
        countryInfoBeans.clear()
        countryInfoBeans.addAll(countryInfoBeanList)
        adapter.notifyDataSetChanged()
    }

    override fun showKeyList(keyMap: Map<String, Int>) {
        // Stored before the letters are shown, so the index lists exactly the letters this map can
        // resolve, in the map's key order.
        this.keyMap = keyMap
        indexView.setItem(keyMap.keys.toTypedArray())
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }
}
