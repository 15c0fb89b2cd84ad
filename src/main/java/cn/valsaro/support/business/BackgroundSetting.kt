/*
 * Maps phone brands to a screen in another app and launches it. A caller finds the constant whose
 * matchOS is true for the device brand, then calls go with a Context. Each constant stores a
 * package and, for some, an activity, and brand defaults to the lowercased constant name. Oppo and
 * Samsung replace go with their own lists of packages, tried in turn.
 */
package cn.valsaro.support.business

import android.content.Context
import android.os.Build

import java.util.Locale

enum class BackgroundSetting(private val pk: String) {
    Meizu("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"),
    Vivo("com.iqoo.secure"),
    Oppo("com.iqoo.secure") {
        // Tries each package in order, stopping at the first call that does not throw.
        override fun go(context: Context): Boolean {
            try {
                context.showActivity("com.coloros.phonemanager")
            } catch (e1: Exception) {
                try {
                    context.showActivity("com.oppo.safe")
                } catch (e2: Exception) {
                    try {
                        context.showActivity("com.coloros.oppoguardelf")
                    } catch (e3: Exception) {
                        context.showActivity("com.coloros.safecenter")
                    }

                }

            }
            return true
        }
    },
    Samsung("com.iqoo.secure") {
        // Tries the first package and falls back to the second only if the first call throws.
        override fun go(context: Context): Boolean {
            try {
                context.showActivity("com.samsung.android.sm_cn")
            } catch (e1: Exception) {
                context.showActivity("com.samsung.android.sm")
            }
            return true
        }
    },
    letv("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
    smartisan("com.smartisanos.security");

    /**
     * 对应的手机商标
     */
    private var brand: String = name.lowercase()
    /**
     * Null for constants built with only a package, which makes go open the package alone.
     */
    private var activity: String? = null

    constructor(packageName: String, activity: String) : this(packageName) {
        this.activity = activity
    }

    /**
     * A null brand keeps the default lowercased name.
     */
    constructor(packageName: String, activity: String, brand: String?) : this(packageName) {
        this.activity = activity
        brand?.let {
            this.brand = it
        }
    }

    /**
     * Example: Build.BRAND Meizu lowercases to meizu and matches the Meizu constant.
     */
    fun matchOS(): Boolean = Build.BRAND != null && Build.BRAND.lowercase(Locale.getDefault()) == brand


    /**
     * Tries the package plus activity first, then the package alone if that throws. It returns
     * false only if the last attempt throws.
     */
    open fun go(context: Context): Boolean {
        return try {
            activity?.let {
                try {
                    context.showActivity(pk, it)
                } catch (e: Exception) {
                    context.showActivity(pk)
                }
            } ?: kotlin.run {
                context.showActivity(pk)
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
