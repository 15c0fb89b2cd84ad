// Replacement for ViewPump's AppCompat delegate (dev.b3nedikt.viewpump:viewpump, not served by
// Maven Central): forwards everything to the activity's own delegate, wraps the base context with
// wrapContext, and sends every view the activity inflates through the ViewPump interceptors.
package androidx.appcompat.app

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.view.LayoutInflaterCompat
import dev.b3nedikt.viewpump.InflateRequest
import dev.b3nedikt.viewpump.ViewPump

class ViewPumpAppCompatDelegate(
    private val baseDelegate: AppCompatDelegate,
    private val baseContext: Context,
    private val wrapContext: ((Context) -> Context)? = null
) : AppCompatDelegate(), LayoutInflater.Factory2 {

    override fun getSupportActionBar(): ActionBar? = baseDelegate.supportActionBar

    override fun setSupportActionBar(toolbar: Toolbar?) = baseDelegate.setSupportActionBar(toolbar)

    override fun getMenuInflater(): MenuInflater = baseDelegate.menuInflater

    override fun onCreate(savedInstanceState: Bundle?) {
        baseDelegate.onCreate(savedInstanceState)
        installViewFactory()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) = baseDelegate.onPostCreate(savedInstanceState)

    override fun onConfigurationChanged(newConfig: Configuration?) = baseDelegate.onConfigurationChanged(newConfig)

    override fun onStart() = baseDelegate.onStart()

    override fun onStop() = baseDelegate.onStop()

    override fun onPostResume() = baseDelegate.onPostResume()

    override fun setTheme(themeResId: Int) = baseDelegate.setTheme(themeResId)

    override fun <T : View?> findViewById(id: Int): T? = baseDelegate.findViewById(id)

    override fun setContentView(v: View?) = baseDelegate.setContentView(v)

    override fun setContentView(resId: Int) = baseDelegate.setContentView(resId)

    override fun setContentView(v: View?, lp: ViewGroup.LayoutParams?) = baseDelegate.setContentView(v, lp)

    override fun addContentView(v: View?, lp: ViewGroup.LayoutParams?) = baseDelegate.addContentView(v, lp)

    override fun attachBaseContext(context: Context) {
        baseDelegate.attachBaseContext(context)
    }

    override fun attachBaseContext2(context: Context): Context {
        val attached = baseDelegate.attachBaseContext2(context)
        return wrapContext?.invoke(attached) ?: attached
    }

    override fun setTitle(title: CharSequence?) = baseDelegate.setTitle(title)

    override fun invalidateOptionsMenu() = baseDelegate.invalidateOptionsMenu()

    override fun onDestroy() = baseDelegate.onDestroy()

    override fun getDrawerToggleDelegate(): ActionBarDrawerToggle.Delegate? = baseDelegate.drawerToggleDelegate

    override fun requestWindowFeature(featureId: Int): Boolean = baseDelegate.requestWindowFeature(featureId)

    override fun hasWindowFeature(featureId: Int): Boolean = baseDelegate.hasWindowFeature(featureId)

    override fun startSupportActionMode(callback: ActionMode.Callback): ActionMode? =
        baseDelegate.startSupportActionMode(callback)

    /**
     * Puts this delegate in as the inflater's factory, so views pass the interceptors; an
     * inflater that already has a factory keeps it.
     */
    override fun installViewFactory() {
        val inflater = LayoutInflater.from(baseContext)
        if (inflater.factory == null) {
            LayoutInflaterCompat.setFactory2(inflater, this)
        }
    }

    override fun createView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        val request = InflateRequest(name, context, attrs, parent) {
            baseDelegate.createView(parent, name, context, attrs) ?: createPlainView(name, context, attrs)
        }
        return ViewPump.inflate(request).view
    }

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
        createView(parent, name, context, attrs)

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
        createView(null, name, context, attrs)

    private fun createPlainView(name: String, context: Context, attrs: AttributeSet): View? {
        val inflater = LayoutInflater.from(context)
        val prefixes = if (name.contains('.')) listOf(null) else listOf("android.widget.", "android.view.", "android.webkit.")
        for (prefix in prefixes) {
            try {
                return inflater.createView(name, prefix, attrs)
            } catch (e: ClassNotFoundException) {
                // try the next prefix
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    override fun setHandleNativeActionModesEnabled(enabled: Boolean) =
        baseDelegate.setHandleNativeActionModesEnabled(enabled)

    override fun isHandleNativeActionModesEnabled(): Boolean = baseDelegate.isHandleNativeActionModesEnabled

    override fun onSaveInstanceState(outState: Bundle?) = baseDelegate.onSaveInstanceState(outState)

    override fun applyDayNight(): Boolean = baseDelegate.applyDayNight()

    override fun setLocalNightMode(mode: Int) = baseDelegate.setLocalNightMode(mode)

    override fun getLocalNightMode(): Int = baseDelegate.localNightMode
}
