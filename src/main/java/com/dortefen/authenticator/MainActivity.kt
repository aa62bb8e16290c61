/*
 * Runs the authenticator's main screen. It watches UserModel's user list, current user and
 * accounts logged in elsewhere, and uses them to switch between the home and main fragments, keep
 * the database source's user name up to date and offer to unbind accounts. Each resume syncs
 * users, may check for an upgrade, fetches a notice if none arrived today, asks for missing
 * permissions, runs the app-lock unlock and starts a face recheck timer; each pause cancels that
 * timer. The flag App.appState.upgradeChecked links resume and unlock: until a first unlock
 * succeeds, the upgrade check waits for it, and after that each resume checks directly.
 */
package com.dortefen.authenticator

import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dortefen.authenticator.locker.LockCallback
import com.dortefen.authenticator.model.Notice
import com.dortefen.authenticator.model.RequestState
import com.dortefen.authenticator.model.UIResponse
import com.dortefen.authenticator.model.UpgradeModel
import com.dortefen.authenticator.model.User
import com.dortefen.authenticator.model.UserModel
import com.dortefen.authenticator.presenter.AppLockHelper
import com.dortefen.authenticator.presenter.ApiClientHolder
import com.dortefen.authenticator.presenter.AuthPresenter
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.presenter.LiveDataBinder
import com.dortefen.authenticator.session.AuthSession
import com.dortefen.authenticator.ui.BaseActivity
import com.dortefen.authenticator.ui.BindFragment
import com.dortefen.authenticator.ui.HomeFragment
import com.dortefen.authenticator.ui.MainFragment
import com.dortefen.authenticator.ui.WebFragment
import com.dortefen.authenticator.util.PrefsHelper
import com.dortefen.xxzl.log.AppLogger

class MainActivity : BaseActivity() {
    /**
     * Private Handler that posts the recheck-face signal and restarts its own delay each time it
     * fires.
     */
    private lateinit var _handler: RecheckFaceHandler
    val TAG = "main activity"
    private lateinit var viewModel: UserModel
    private lateinit var upgradeModel: UpgradeModel
    /**
     * Elapsed-realtime of the last exit attempt. It starts at 0, so the first attempt more than
     * two seconds after boot only shows the toast.
     */
    private var _clickTime: Long = 0
    val MSG_RECHECK_FACE = 1
    /**
     * Null until the first users emission. It becomes false once HomeFragment is shown and true
     * once users exist with an empty back stack, so the same fragment is not shown again on each
     * emission.
     */
    var isShowUser: Boolean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _handler = RecheckFaceHandler()
        // Block screenshots and screen recording
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        viewModel = ViewModelProviders.of(this).get(UserModel::class.java)
        viewModel.users.observe(this, {
            if (it == null || it.isEmpty()) {
                // An empty or null list shows HomeFragment only if it is not already marked as
                // shown. This check runs whatever the back stack holds.
                if (isShowUser != false) {
                    AppLogger.info(TAG, "show home fragment")
                    ActivityHelper.showFragment(this, HomeFragment())
                    isShowUser = false
                }
            } else {
                // Runs only when no fragment is stacked on top, so a pushed screen such as
                // BindFragment is not replaced when the list changes. isShowUser is set to true
                // even if MainFragment was already showing.
                if (supportFragmentManager.backStackEntryCount == 0) {
                    if (isShowUser != true) {
                        AppLogger.info(TAG, "show main fragment")
                        ActivityHelper.showFragment(this, MainFragment())
                    }
                    isShowUser = true
                }
            }
        })
        viewModel.current.observe(this, {
            if (it != null) {
                // Keeps the database source's user name equal to the selected user each time the
                // current user changes.
                DbHolder.source().setUserName(it.userName)
            }
        })
        viewModel.otherLogin.observe(this, {
            if (it != null && it.isNotEmpty()) {
                // Either button unbinds the accounts logged in elsewhere
                val listener = DialogInterface.OnClickListener { _, which ->
                    it.forEach {
                        viewModel.unbind(it, false)
                    }
                    // The negative button also adds BindFragment on top, after the unbinding, so
                    // the user can bind an account again.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        val fragment = BindFragment()
                        ActivityHelper.addFragment(this, fragment)
                    }
                }
                val str =
                    "${it.joinToString(separator = "、") { it.userName }}账号在异地登录,如非本人操作，请前往OA修改密码 查看帮助"
                val ssb = SpannableStringBuilder(str)
                // The span covers the last four characters of the message, the trailing help text.
                // Tapping it removes the dialog with the same id before it adds the help
                // WebFragment.
                ssb.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        removeDialog(14)
                        ActivityHelper.addFragment(
                            this@MainActivity,
                            WebFragment.newInstance("https://authenticator.example/help/index.html", "帮助中心")
                        )
                    }

                }, ssb.length - 4, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // An empty negative label is passed when the elsewhere list has as many entries as
                // there are users (for example 2 users and 2 entries). Otherwise the rebind label
                // is passed (for example 3 users and 1 entry).
                val users = viewModel.users.value
                ActivityHelper.showDialog(
                    this,
                    14,
                    message = ssb,
                    negativeText = if (users?.size == it.size) "" else "重新绑定",
                    negativeListener = listener,
                    positiveText = "确定",
                    positiveListener = listener
                )
            }
        })
        upgradeModel = ViewModelProviders.of(this).get(UpgradeModel::class.java)
        ActivityHelper.bindUpgrade(this, upgradeModel)
    }

    override fun onPause() {
        super.onPause()
        ActivityHelper.log(this, "count down cancel")
        recheckFaceTimer(false)
    }

    override fun onResume() {
        ActivityHelper.log(this, "main activity on resume")
        viewModel.sync()
        super.onResume()
        // Once a first unlock has succeeded, each resume checks for an upgrade at once. Before
        // that, the check waits for the unlock callback below.
        if (App.appState.upgradeChecked) {
            ActivityHelper.log(this, "check upgrade by main activity on resume")
            upgradeModel.checkUpgrade(true, viewModel.current.value?.userName.toString())
        }
        checkPermission()
        // The notice is fetched only if no notice arrived today. The timestamp is updated only on
        // a successful response, so a failed fetch is tried again on the next resume.
        if (!DateUtils.isToday(PrefsHelper.lastNoticeTime)) {
            LiveDataBinder.bind(
                AuthPresenter.fetchNotice(ApiClientHolder.api()), this, Observer<UIResponse<Notice>> {
                    if (it?.stateRequest == RequestState.SUCCESS) {
                        PrefsHelper.lastNoticeTime = System.currentTimeMillis()
                        it.data?.notice?.let { notify ->
                            ActivityHelper.showMessageDialog(this, message = notify)
                        }
                    }
                }
            )
        }
        DbHolder.refresh()
        // The lock prompt runs only when at least one account is bound.
        if (!viewModel.users.value.isNullOrEmpty()) {
            AppLockHelper.unlock(this, object : LockCallback {
                override fun onSuccess() {
                    ActivityHelper.log(this, "main activity unlock succ")
                    if (!App.appState.upgradeChecked) {
                        ActivityHelper.log(
                            this,
                            "check upgrade by main activity on unlock succ"
                        )
                        upgradeModel.checkUpgrade(
                            true,
                            viewModel.current.value?.userName.toString()
                        )
                    }
                    // The flag is set on every success, so later resumes take the direct upgrade
                    // check.
                    App.appState.upgradeChecked = true
                }

                override fun onError(result: String) {
                    ActivityHelper.log(this, "main activity unlock err $result")
                    // A failed or cancelled unlock moves the task to the background; the activity
                    // is not finished.
                    moveTaskToBack(true)
                }

            })
        }
        ActivityHelper.log(this, "count down start")
        recheckFaceTimer(true)
        AuthSession.instance?.attach(this)
    }

    override fun finishAfterTransition() {
        // Two calls less than two seconds apart are needed to finish. For example, a call at
        // 10,000 ms toasts and records the time, and a call at 11,500 ms (1,500 ms later)
        // finishes.
        if (SystemClock.elapsedRealtime() - _clickTime > 2000) {
            ActivityHelper.toast(this, "再次点击退出示例令牌")
            _clickTime = SystemClock.elapsedRealtime()
        } else {
            super.finishAfterTransition()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The database is closed here, so DbHolder must not be used after this activity is
        // destroyed.
        DbHolder.close()
        ActivityHelper.log(this,"main destroy")
    }

    private inner class RecheckFaceHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == MSG_RECHECK_FACE) {
                viewModel.recheckFace.postValue(true)
                // Restarting the timer here makes the recheck repeat every period while the
                // activity stays resumed.
                recheckFaceTimer(true)
            }
        }
    }

    fun recheckFaceTimer(enable: Boolean) {
        if (enable) {
            // The delay is in milliseconds. For example, countdownHour 2 gives 2 × 60 × 60 × 1000
            // = 7,200,000 ms.
            _handler.sendEmptyMessageDelayed(
                MSG_RECHECK_FACE,
                viewModel.countdownHour * 60 * 60 * 1000L
            )
        } else {
            // Removes only the pending message, so a disabled timer does not fire or restart until
            // it is enabled again.
            _handler.removeMessages(MSG_RECHECK_FACE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            23 -> {
                // If the first result is not granted, the dialog is shown again for whatever is
                // still missing.
                if (!ActivityHelper.isGranted(grantResults, 0)) {
                    checkPermission()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    private fun checkPermission() {
        // Above Android P, the storage permission is left out of the list.
        val perms = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            )
        }
        // Only permissions not yet held are kept. If all are held, no dialog is shown.
        val list = perms.filter {
            !ActivityHelper.hasPermission(this, it)
        }
        if (list.isEmpty()) {
            return
        }
        val str = list.joinToString(
            separator = "、",
            transform = {
                when (it) {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储"
                    Manifest.permission.READ_PHONE_STATE -> "手机状态"
                    Manifest.permission.ACCESS_COARSE_LOCATION -> "定位"

                    else -> "等"
                }
            }
        )
        // Requests just the missing permissions with code 23, which onRequestPermissionsResult
        // handles.
        val listener = DialogInterface.OnClickListener { _, _ ->
            ActivityHelper.requestPermissions(this, list.toTypedArray(), 23)
        }
        ActivityHelper.showDialog(
            this,
            13,
            message = "为确保您能正常使用示例令牌，需要获取 $str",
            positiveText = "允许",
            positiveListener = listener
        )
    }

    /**
     * Reports the thumbnail as handled without drawing anything into outBitmap.
     */
    override fun onCreateThumbnail(outBitmap: Bitmap?, canvas: Canvas?): Boolean {
        return true
    }
}
