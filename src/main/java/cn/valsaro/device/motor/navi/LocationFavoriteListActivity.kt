/*
 * Shows the user's favorite addresses in a list, each row with its distance from the current
 * position, and acts on a tapped row in one of two ways. If the launching intent carries a
 * ResultReceiver under "get_location_extra", the screen works as a picker: it sends the chosen
 * location back and closes. Otherwise it starts route planning, and the launch extras are passed
 * on to the route screen. The list is first filled from locally stored favorites, then replaced
 * when the view model's fetch reports completion. Each location update hands the new position to
 * the adapter, which rebinds every row to recompute distances.
 */
package cn.valsaro.device.motor.navi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.app.formatDistance
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.launch

class LocationFavoriteListActivity : DashNaviLocationActivity() {

    companion object {
        /**
         * Any extras are copied onto the intent, so a caller can supply the ResultReceiver checked
         * on item click.
         */
        fun open(context: Context, extra: Bundle? = null) {
            val intent = Intent(context, LocationFavoriteListActivity::class.java)
            if (extra != null) {
                intent.putExtras(extra)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var mFavoriteAddressAdapter: FavoriteAddressAdapter

    override fun initView() {
        super.initView()
        // mTitleView is force-unwrapped, so the inherited layout must provide a title view by this
        // point.
        val binding = CommonTitleLayoutBinding.bind(mTitleView!!)
        binding.tvTitle.text = getString(R.string.favorites_list)
        binding.imgBack.setOnClickListener {
            finish()
        }
        mTitleBinding = binding
        mFavoriteAddressAdapter = FavoriteAddressAdapter().apply {
            // Seeds the adapter with the last known map position, a latitude/longitude pair, so
            // distances can show before the first location callback; if none is known, rows hide
            // their distance.
            NBMap.location.value?.also { location ->
                setCurrentLocation(NBLocation().also {
                    it.latitude = location.first
                    it.longitude = location.second
                })
            }
            footerWithEmptyEnable = false
            setOnItemClickListener { adapter, _, position ->
                runCatching {
                    val favoriteAddress = adapter.data[position] as Address
                    val location = favoriteAddress.toNBLocation()
                    val bundle = intent.extras
                    val receiver = bundle?.get("get_location_extra")
                    // Picker mode: reply with RESULT_OK and the serialized location, then close,
                    // instead of navigating.
                    if (receiver != null && receiver is ResultReceiver) {
                        receiver.send(Activity.RESULT_OK, Bundle().also {
                            it.putSerializable("extra_return_address", location)
                        })
                        finish()
                    } else {
                        openDashMapNaviRoute(location, false)
                    }
                }
            }
            setFavoriteClickListener { view ->
                kotlin.runCatching {
                    // The adapter stored the row's Address in this tag just before calling the
                    // listener, because the listener receives only the View.
                    val address = view.tag
                    if (address != null && address is Address) {
                        mViewModel.collectAddress(address, 3, 2, true) {}
                    }
                }
            }
        }
        mBinding.rvNaviLocation.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mFavoriteAddressAdapter
        }
        // This only flags the cached favorites as stale; the visible list is not reloaded here.
        mViewModel.updateFavoriteAddress.observe(this) {
            // 收藏地址有变更，标记收藏列表需要更新
            UserAddressManager.isFavoriteListUpdated = true
        }
        initData()
    }

    private fun initData() {
        // setList replaces the whole list with the stored favorites; loadFavoriteListComplete
        // later replaces it again with the fetched list.
        lifecycleScope.launch {
            val list = UserAddressManager.getFavoriteListFromSp()
            mFavoriteAddressAdapter.setList(list)
        }
        mViewModel.getCollectedList()
    }

    override fun openRouteActivity(location: NBLocation) {
        // Finishing keeps this list off the back stack once routing starts.
        onOpenRouteActivity(startLocation, location)
        finish()
    }

    override fun onOpenRouteActivity(
        startLocation: NBLocation?,
        endLocation: NBLocation
    ) {
        // The launch extras are forwarded so the route screen sees the same bundle, including any
        // receiver.
        DashNaviRouteActivity.open(
            this, startLocation, endLocation,
            null, intent.extras, MobileDashNaviRouteActivity::class.java
        )
    }

    override fun loadFavoriteListComplete() {
        val list = UserAddressManager.favoriteList
        // toMutableList gives the adapter its own copy of the manager's list; a null favoriteList
        // passes null.
        mFavoriteAddressAdapter.setNewInstance(list?.toMutableList())
    }

    override fun onLocationChanged(location: NBLocation?) {
        super.onLocationChanged(location)
        // Only a non-null inherited startLocation is pushed, and each push rebinds every row.
        startLocation?.also {
            mFavoriteAddressAdapter.setCurrentLocation(it)
        }
    }

    /**
     * 收藏地址列表
     * */
    class FavoriteAddressAdapter :
        NbBaseAdapter<Address, NbBaseViewHolder>(R.layout.item_navi_history) {
        /**
         * While this is null, every row hides its distance.
         */
        private var location: NBLocation? = null
        private var favoriteClickListener: View.OnClickListener? = null

        override fun convert(holder: NbBaseViewHolder, item: Address) {
            holder.setText(R.id.tvTitle, item.title)
            holder.setText(R.id.tvSubTitle, item.address)
            holder.setImageResource(R.id.imgIcon, R.drawable.ic_dash_navi_location)
            holder.setImageResource(R.id.ivCollect, R.mipmap.ic_navi_collected)
            // The Address is stashed on the clicked view's tag so the shared listener can tell
            // which row was tapped.
            holder.getView<View>(R.id.clCollect).setOnClickListener { view ->
                view.tag = item
                favoriteClickListener?.onClick(view)
            }

            location?.apply {
                holder.setGone(R.id.tvDistance, false)
                val decimalFormat = DecimalFormat("0.#")
                decimalFormat.roundingMode = RoundingMode.FLOOR
                NBMap.mapClient?.locationManager?.apply {
                    // Distance runs from the row's address to the stored position and is truncated
                    // to an Int before formatting; for example, 1234.9 becomes 1234.
                    val distance = calculateDistance(
                        item.toNBLocation(),
                        this@FavoriteAddressAdapter.location!!
                    )
                    holder.setText(
                        R.id.tvDistance,
                        formatDistance(distance.toInt()).toString()
                    )
                }
            } ?: let {
                holder.setGone(R.id.tvDistance, true)
            }
        }

        fun setFavoriteClickListener(listener: View.OnClickListener) {
            this.favoriteClickListener = listener
        }

        /**
         * notifyDataSetChanged is needed because every row's distance depends on this value.
         */
        fun setCurrentLocation(nbLocation: NBLocation) {
            this.location = nbLocation
            notifyDataSetChanged()
        }
    }
}
