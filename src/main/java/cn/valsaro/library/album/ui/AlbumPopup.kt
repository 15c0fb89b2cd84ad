/*
 * Full-width popup that shows a vertical list of albums, with its height taken from a dimension
 * resource. Each row binds one entry of data together with the shared view model, so the row
 * layout can reach that view model. The adapter reads data directly, so the list's size at bind
 * time sets the row count.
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
import cn.valsaro.library.album.databinding.LayoutPopupBinding
import cn.valsaro.library.album.databinding.LayoutPopupItemBinding
import cn.valsaro.library.album.viewmodel.AlbumActivityViewModel

class AlbumPopup(
    val context: Context,
    val data: List<Album>,
    val mViewModel: AlbumActivityViewModel
) :
    PopupWindow(
        ViewGroup.LayoutParams.MATCH_PARENT,
        context.resources.getDimensionPixelOffset(R.dimen.album_popup_height)
    ) {

    /**
     * The root of the inflated popup layout is itself the RecyclerView, and init makes it the
     * popup's content.
     */
    private val recyclerView = LayoutPopupBinding.inflate(LayoutInflater.from(context)).root

    init {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PopupAdapter()
        }
        contentView = recyclerView
    }

    inner class PopupAdapter : RecyclerView.Adapter<PopupViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupViewHolder {
            return PopupViewHolder(
                LayoutPopupItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: PopupViewHolder, position: Int) {
            holder.binding.apply {
                // position indexes the constructor's list directly, without a copy.
                album = data[position]
                viewModel = mViewModel
            }
        }

        override fun getItemCount() = data.size
    }

    /**
     * Holds the generated row binding so onBindViewHolder can set its album and viewModel
     * variables.
     */
    class PopupViewHolder(val binding: LayoutPopupItemBinding) : RecyclerView.ViewHolder(binding.root)

}
