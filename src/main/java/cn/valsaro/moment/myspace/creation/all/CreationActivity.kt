/*
 * Shows all of a user's creations in one CreationFragment, after the launch intent's uid, starting
 * tab and an "all" flag are loaded into a CreationViewModel. initView sets up the title bar,
 * configures the view model and then attaches the fragment. Creation counts are fetched on the IO
 * dispatcher and passed to the view model on the main thread, both at start and whenever
 * reloadNumber emits.
 */
package cn.valsaro.moment.myspace.creation.all

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityCreationsBinding
import cn.valsaro.moment.myspace.creation.CreationFragment
import cn.valsaro.moment.myspace.creation.CreationRepository
import cn.valsaro.moment.myspace.creation.CreationViewModel
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreationActivity : BaseActivity<ActivityCreationsBinding>() {

    lateinit var mCreationViewModel: CreationViewModel

    companion object {
        private const val EXTRA_UID = "extra_uid"
        private const val EXTRA_LOCATION = "extra_location"

        /**
         * The location is stored as a Serializable extra and cast back to ETabLocation in
         * initView.
         */
        fun open(context: Context, uid: String, location: ETabLocation = ETabLocation.TREND) {
            val intent = Intent(context, CreationActivity::class.java)
            intent.putExtra(EXTRA_UID, uid)
            intent.putExtra(EXTRA_LOCATION, location)
            context.startActivity(intent)
        }
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_creations
    }

    override fun initView() {
        val titleBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        titleBinding.imgBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        titleBinding.tvTitle.text = getString(R.string.all_creations)
        // The view model is scoped to this activity, so any later request through this activity's
        // provider returns the same instance.
        val mCreationModel = ViewModelProvider(this).get(CreationViewModel::class.java)
        // Without a uid extra, uid stays unset and no count is requested.
        intent.getStringExtra(EXTRA_UID)?.let {
            mCreationModel.uid.value = it
            loadNumber(it)
        }
        // A missing extra gives null, so the tab falls back to TREND.
        val location = intent.getSerializableExtra(EXTRA_LOCATION) as ETabLocation?
        mCreationModel.setLocation(location ?: ETabLocation.TREND)
        mCreationModel.setIsAll()
        // The reload observer and loadNumber's collector read this field, not the local.
        mCreationViewModel = mCreationModel
        // Refresh the creation counts whenever the view model asks for it
        mCreationModel.reloadNumber.observe(this) {
            mCreationViewModel.uid.value?.let { uid -> loadNumber(uid) }
        }
        initFragment()
    }

    private fun initFragment() {
        val localFragment = supportFragmentManager.findFragmentById(R.id.container)
        // A fragment left in the container, such as one restored after recreation, is removed so
        // that only one CreationFragment is attached.
        if (localFragment != null) {
            supportFragmentManager.beginTransaction().remove(localFragment)
                .commitAllowingStateLoss()
        }
        supportFragmentManager.beginTransaction().add(R.id.container, CreationFragment())
            .commitAllowingStateLoss()
    }

    private fun loadNumber(uid: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // catchErrors is declared inside CreationRepository, and the with block brings it into
            // scope as an extension.
            with(CreationRepository) { CreationRepository.getCreationNumberV2(uid).catchErrors() }
                .collect {
                    withContext(Dispatchers.Main) {
                        mCreationViewModel.setNumberV2(it)
                    }
                }
        }
    }
}
