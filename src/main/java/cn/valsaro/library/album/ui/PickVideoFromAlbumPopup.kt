/*
 * Drops down a full-width list of albums at a fixed height taken from a dimension resource. Each
 * row is bound to one Album and the shared PickVideoFromAlbumModel, so a choice made in a row
 * reaches the model the activity observes. The activity hides this window when the model emits a
 * PopupItemEvent.
 */
package cn.valsaro.library.album.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.Album
import cn.valsaro.library.album.databinding.LayoutPickVideoPopupItemBinding
import cn.valsaro.library.album.databinding.LayoutPopupBinding
import cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel

class PickVideoFromAlbumPopup(
    val context: Context,
    val data: List<Album>,
    val mViewModel: PickVideoFromAlbumModel
) : PopupWindow(
    ViewGroup.LayoutParams.MATCH_PARENT,
    context.resources.getDimensionPixelOffset(R.dimen.album_popup_height),
) {
    /**
     * The popup layout's root is itself the RecyclerView, and it becomes the whole content view.
     */
    private val recyclerView: RecyclerView = LayoutPopupBinding.inflate(LayoutInflater.from(context)).root

    init {
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = PopupAdapter()
        }

        contentView = recyclerView
    }

    inner class PopupAdapter() : RecyclerView.Adapter<PopupViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupViewHolder {
            val binding =
                LayoutPickVideoPopupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PopupViewHolder(binding)
        }

        /**
         * Rows index directly into data, which is fixed when the popup is constructed.
         */
        override fun onBindViewHolder(holder: PopupViewHolder, position: Int) {
            holder.binding.apply {
                album = data[position]
                viewModel = mViewModel
            }
        }

        override fun getItemCount() = data.size
    }

    class PopupViewHolder(val binding: LayoutPickVideoPopupItemBinding) : RecyclerView.ViewHolder(binding.root)
}
