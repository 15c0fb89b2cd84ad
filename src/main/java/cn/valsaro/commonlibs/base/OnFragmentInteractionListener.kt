/*
 * Lets a fragment report clicks on its views to a host that implements it.
 */
package cn.valsaro.commonlibs.base

import android.view.View
import androidx.fragment.app.Fragment

interface OnFragmentInteractionListener {

    fun onFragmentViewClick(fragment: Fragment, view: View)

}
