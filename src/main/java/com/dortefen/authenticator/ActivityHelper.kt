/*
 * Wraps fragment transactions on android.R.id.content, alerts through BaseActivity, toasts,
 * permission checks and dp/sp conversion, plus Kotlin extensions that forward to these helpers.
 * bindUpgrade and release share the id UPGRADE_DIALOG, so release removes the alert that
 * bindUpgrade set up. Transactions allow state loss: they do not throw after the activity saved
 * its state, but the change can be lost if the activity is recreated.
 */
package com.dortefen.authenticator

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.util.TypedValue
import android.view.WindowManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.dortefen.authenticator.model.UpgradeModel
import com.dortefen.authenticator.ui.BaseActivity
import com.dortefen.authenticator.ui.BaseFragment

/** Screen helpers: fragments in the activity's content, dialogs, messages, permissions, sizes. */
object ActivityHelper {
    private const val UPGRADE_DIALOG = 15

    /** Shows the fragment as the whole screen, dropping whatever was stacked. */
    fun showFragment(activity: FragmentActivity, fragment: Fragment) {
        val manager = activity.supportFragmentManager
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry now, before the
        // replace, so no earlier screen remains to go back to.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        manager.beginTransaction().replace(android.R.id.content, fragment).commitNowAllowingStateLoss()
    }

    /** Adds the fragment over the screen; back removes it. */
    fun addFragment(activity: FragmentActivity, fragment: Fragment, tag: String? = null) {
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
        // addToBackStack rules out commitNow, so the commit is queued and then run at once here,
        // and the fragment is added by the time the call returns.
        activity.supportFragmentManager.executePendingTransactions()
    }

    /** Puts the fragment in place of the screen's fragments, without a way back. */
    fun replaceFragment(activity: FragmentActivity, fragment: Fragment, tag: String? = null) {
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment, tag)
            .commitNowAllowingStateLoss()
    }

    fun popBack(fragment: Fragment) {
        // A detached fragment has no manager, and then nothing is popped.
        fragment.fragmentManager?.popBackStack()
    }

    /** An alert with id on the activity: the negative button on the left, the positive on the right. */
    fun showDialog(
        activity: BaseActivity,
        id: Int? = null,
        title: CharSequence? = null,
        message: CharSequence? = null,
        negativeText: CharSequence? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
        positiveText: CharSequence? = null,
        positiveListener: DialogInterface.OnClickListener? = null
    ) {
        activity.alertInternal(id, title, message, negativeText, negativeListener, positiveText, positiveListener)
    }

    /**
     * Shows nothing when the fragment is detached or its activity is not a BaseActivity.
     */
    fun showDialog(fragment: Fragment, title: CharSequence? = null, message: CharSequence?, positiveText: CharSequence?) {
        (fragment.activity as? BaseActivity)?.let { showDialog(it, title = title, message = message, positiveText = positiveText) }
    }

    fun showMessageDialog(activity: BaseActivity, message: CharSequence) {
        // Passes a single positive button labelled 确定 with no listener.
        showDialog(activity, message = message, positiveText = "确定")
    }

    fun showMessage(fragment: Fragment, message: CharSequence) {
        fragment.context?.let { toast(it, message) }
    }

    fun toast(context: Context, message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun log(from: Any, message: String) {
        // The tag is the caller's simple class name, which is empty for anonymous classes.
        Log.d(from.javaClass.simpleName, message)
    }

    /**
     * An index past the array, as with the empty results of a cancelled request, counts as not
     * granted.
     */
    fun isGranted(grantResults: IntArray, index: Int): Boolean =
        index < grantResults.size && grantResults[index] == PackageManager.PERMISSION_GRANTED

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /** Shows the upgrade dialog whenever the model finds a newer version; a forced one only leaves. */
    fun bindUpgrade(activity: BaseActivity, model: UpgradeModel) {
        // With the activity as owner, updates stop once the activity is destroyed; a null value
        // shows nothing.
        model.upgrade.observe(activity, Observer { upgrade ->
            if (upgrade == null) return@Observer
            val update = DialogInterface.OnClickListener { _, _ ->
                upgrade.url?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                // With force, the app's activities finish after the link is opened, and also when
                // url is null and nothing was opened.
                if (upgrade.force) activity.exitApp()
            }
            // A forced upgrade passes no negative text, so the update button is the only choice; a
            // null message shows as empty.
            showDialog(
                activity, UPGRADE_DIALOG, "发现新版本v${upgrade.version}", upgrade.message ?: "",
                negativeText = if (upgrade.force) null else "以后再说",
                positiveText = "立即更新", positiveListener = update
            )
        })
    }

    fun release(activity: Activity) {
        activity.removeDialog(UPGRADE_DIALOG)
    }

    /**
     * toInt truncates: at density 1.5, 5 dp gives 7.5 and the result is 7.
     */
    fun dp2px(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * Uses the scaled density, so the result also follows the user's font size.
     */
    fun sp2px(context: Context, sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()
}

/** Blocks screenshots of the window when secure. */
fun Activity.setupWindow(secure: Boolean) {
    // false adds nothing and does not clear a flag that was set earlier.
    if (secure) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
}

/**
 * Same as showDialog without an id: the left button is the negative one and the right button the
 * positive one.
 */
fun BaseActivity.showAlert(
    title: CharSequence? = null,
    message: CharSequence? = null,
    leftBtn: CharSequence? = null,
    leftClick: DialogInterface.OnClickListener? = null,
    rightBtn: CharSequence? = null,
    rightClick: DialogInterface.OnClickListener? = null
) = alertInternal(null, title, message, leftBtn, leftClick, rightBtn, rightClick)

fun Activity.exitApp() {
    // finishAffinity finishes this activity and those below it in the task that share its
    // affinity.
    finishAffinity()
}

/** Offers a back press to the fragment; true when it handled it. */
fun dispatchBackPressed(fragment: Fragment): Boolean = (fragment as? BaseFragment)?.onNavigateUp() ?: false

fun Context.dp(value: Int): Int = ActivityHelper.dp2px(this, value)

/**
 * Adds the fragment over the screen through addFragment, so back removes it.
 */
fun FragmentActivity.showDialog(fragment: Fragment) = ActivityHelper.addFragment(this, fragment)

fun Fragment.showDialog(title: CharSequence?, message: CharSequence?, positiveText: CharSequence?) =
    ActivityHelper.showDialog(this, title, message, positiveText)

fun FragmentActivity.replaceFragment(fragment: Fragment, tag: String?) =
    ActivityHelper.replaceFragment(this, fragment, tag)

fun Fragment.trace(message: String) = ActivityHelper.log(this, message)
