/*
 * Data-binding adapters load images and set text selection, scoping each image request to the
 * fragment that hosts the view when one is found. Fragment lookup climbs the view tree to a tagged
 * view holder or fragment tag. From a holder it goes to its RecyclerView and, by reflection, to
 * the fragment behind the view tree's ViewModel store owner. Results are cached as view tags so
 * later binds skip the search.
 */
package cn.valsaro.commonlibs.util

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.R
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.Reflect
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.valsaro.lib.imageloder.ImageController
import com.valsaro.lib.imageloder.ImageLoader
import jp.wasabeef.glide.transformations.CropSquareTransformation

@BindingAdapter("src")
fun ImageView.setImage(imageUrl: String?) {
    if (imageUrl != null) {
        // Uses a context-scoped loader when no hosting fragment is found; a null URL leaves the
        // image unchanged.
        val loader: ImageController.Builder = findHolderViewFragment()?.let { ImageLoader.with(it) } ?: ImageLoader.with(
            context
        )
        loader.load(imageUrl).into(this)
    }
}

@BindingAdapter("src")
fun ImageView.setImage(drawableId: Int) {
    setImageResource(drawableId)
}

/**
 * 加载圆角图片
 */
@BindingAdapter("roundImg")
fun ImageView.loadImageAsRound(url: String) {
    // Failures are swallowed by runCatching, leaving the view unchanged.
    runCatching {
        Glide.with(this)
            .load(url)
            .transform(
                CropSquareTransformation(),
                RoundedCorners(DisplayUtils.dp2px(5f).toInt())
            ).into(this)
    }
}

@BindingAdapter(value = ["imageUri", "placeholder"], requireAll = false)
fun ImageView.loadImageWithUri(imageUri: String?, placeHolder: Drawable?) {
    if (imageUri == null) {
        setImageDrawable(placeHolder)
        return
    }
    val fragment = findHolderViewFragment()
    runCatching {
        val manager = if (fragment == null) {
            Glide.with(context)
        } else {
            val activity = fragment.activity
            // A fragment whose activity is destroyed or finishing is not used as the request
            // scope.
            if (activity == null || activity.isDestroyed || activity.isFinishing) {
                Glide.with(context)
            } else {
                Glide.with(fragment)
            }
        }
        (placeHolder?.let { manager.load(imageUri).placeholder(it) } ?: manager.load(imageUri)).into(this)
    }
}

@BindingAdapter("avatar")
fun ImageView.bindQaAvatar(url: String?) {
    val loader = findHolderViewFragment()?.let { ImageLoader.with(it) } ?: ImageLoader.with(context)
    loader.load(ImageUtils.getAvatarThumbnail(url)).placeHolder(R.drawable.ic_post_avatar_default).asCircle()
        .into(this)
}

@BindingAdapter("state_selected")
fun TextView.setTextViewSelected(isSelected: LiveData<Boolean>) {
    // A LiveData with no value yet binds as not selected.
    this.isSelected = isSelected.value ?: false
}

fun RecyclerView.ViewHolder.findHolderViewFragment(): Fragment? {
    val reflect = Reflect.on(this)
    // The owning RecyclerView is read from a private holder field via reflection.
    val owner: RecyclerView = (reflect.get("mOwnerRecyclerView") as? RecyclerView) ?: return null
    (owner.getTag(R.id.holder_list_view_fragment) as? Fragment)?.let {
        return it
    } ?: run {
        // An Int tag is the sentinel stored when an earlier search failed, so the search is not
        // repeated.
        if (owner.getTag(R.id.holder_list_view_fragment) is Int) return null
    }
    owner.findViewTreeViewModelStoreOwner()?.let { findOwner ->
        if ("FragmentViewLifecycleOwner" == findOwner::class.java.simpleName) {
            val fragment =
                Reflect.on(findOwner).get<Fragment>("mFragment")
            owner.setTag(R.id.holder_list_view_fragment, fragment)
            return fragment
        }
    } ?: run {
        // With no owner, the search continues from a view holder that encloses this list.
        val vh = owner.findViewParentTag<RecyclerView.ViewHolder>(R.id.root_view_reference_holder)
        vh?.findHolderViewFragment()?.let {
            owner.setTag(R.id.holder_list_view_fragment, it)
            return it
        }
    }
    // Remember that no fragment was found for this list
    owner.setTag(R.id.holder_list_view_fragment, 1)
    return null
}

fun View.findHolderViewFragment(): Fragment? {
    try {
        // A null status tag means no search has run for this view; after one has run, the cached
        // fragment tag is returned, even if it is null.
        if (getTag(R.id.view_fragment_tag_status) == null) {
            val viewHolder: RecyclerView.ViewHolder? = findViewParentTag(R.id.root_view_reference_holder)
            val fragment: Fragment? =
                if (viewHolder != null) viewHolder.findHolderViewFragment() else findViewParentTag(androidx.fragment.R.id.fragment_container_view_tag)
            setTag(R.id.view_fragment_tag, fragment)
            setTag(R.id.view_fragment_tag_status, 1)
            return fragment
        }
        return getViewTag<Fragment>(R.id.view_fragment_tag)
    } catch (e: Exception) {
        LogUtils.e(e.message)
    }
    return null
}

private inline fun <reified T> View.findViewParentTag(key: Int): T? {
    // Checks this view, then each ancestor, until a tag of type T is found or the parent is not a
    // View.
    var v: View? = this
    var t: T?
    while (true) {
        t = v?.getViewTag<T>(key)
        if (t != null) {
            break
        }
        val parent = v?.parent
        if (parent !is View) {
            break
        }
        v = parent
    }
    return t
}

private inline fun <reified T> View.getViewTag(key: Int): T? {
    return getTag(key) as? T
}
