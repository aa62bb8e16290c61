/*
 * Base activity that prepares the window on creation and, when Encrypt.checkLoad() fails, shows an
 * alert whose only button exits the app. It also hosts id-keyed alert dialogs through the
 * activity's showDialog mechanism. alertInternal stores a pair of click listeners under the dialog
 * id and then calls showDialog, which builds the dialog in onCreateDialog on first use and
 * refreshes title and message in onPrepareDialog. A button click runs the stored listener and then
 * removes the dialog, and dismissal drops the listener entry. Back-key releases go to the topmost
 * fragment first.
 */
package com.dortefen.authenticator.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dortefen.authenticator.R
import com.dortefen.authenticator.dispatchBackPressed
import com.dortefen.authenticator.exitApp
import com.dortefen.authenticator.setupWindow
import com.dortefen.authenticator.showAlert
import com.dortefen.authenticator.util.Encrypt

open class BaseActivity : AppCompatActivity() {
    /**
     * Click listeners keyed by dialog id; an entry lives from alertInternal until that dialog is
     * dismissed.
     */
    private val dialogListener = mutableMapOf<Int, ClickListenerPair>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow(true)
        if (!Encrypt.checkLoad()) {
            showAlert(
                message = Encrypt.getLoadMessage(),
                leftBtn = "退出",
                leftClick = DialogInterface.OnClickListener { _, _ ->
                    exitApp()
                }
            )
        }
    }

    /**
     * Called only the first time an id is shown, or again after removeDialog, so the button labels
     * come from the args of that show.
     */
    override fun onCreateDialog(id: Int, args: Bundle?): Dialog {

        val msg = args?.getCharSequence("msg")
        val title = args?.getCharSequence("titleAlert")
        val leftBtn = args?.getCharSequence("leftBtn")
        val rightBtn = args?.getCharSequence("rightBtn")

        return AlertDialog.Builder(this).apply {
            setView(R.layout.certify_alert_button)
            // With cancel disabled, the dialog closes only through its buttons.
            setCancelable(false)
            setTitle(title)
            setOnDismissListener { dialogListener.remove(id) }
            setMessage(msg)
            setNegativeButton(leftBtn) { dialog, which ->
                dialogListener[id]?.leftClick?.onClick(dialog, which)
                // Removing the dialog makes the next show of this id rebuild it with fresh button
                // labels.
                removeDialog(id)
            }
            setPositiveButton(rightBtn) { dialog, which ->
                dialogListener[id]?.rightClick?.onClick(dialog, which)
                removeDialog(id)
            }
        }.create().apply {
            // Links in the message, such as the 查看帮助 of dialog 14, take taps.
            setOnShowListener { findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance() }
        }
    }

    /**
     * Runs on every show of a cached dialog, but only title and message are refreshed here; the
     * buttons keep their earlier labels.
     */
    override fun onPrepareDialog(id: Int, dialog: Dialog, args: Bundle?) {
        val alert = dialog as AlertDialog
        val msg = args?.getCharSequence("msg")
        alert.setTitle(args?.getCharSequence("titleAlert"))
        alert.setMessage(msg)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // isTracking holds only when the matching key-down was tracked, so a release without that
        // press falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking && !event.isCanceled) {
            if (!dispatchBackPressed()) {
                onBackPressed()
            }
            // Returning true consumes the release whether the fragment or the activity handled
            // back.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun dispatchBackPressed(): Boolean {
        // Only the last fragment in the manager gets the back event; with no fragments this
        // returns false and the activity handles back.
        return supportFragmentManager.fragments.lastOrNull()?.run { dispatchBackPressed(this) } ?: false
    }

    fun alertInternal(
        id: Int?,
        title: CharSequence? = null,
        message: CharSequence? = null,
        leftBtn: CharSequence? = null,
        leftClick: DialogInterface.OnClickListener? = null,
        rightBtn: CharSequence? = null,
        rightClick: DialogInterface.OnClickListener? = null
    ) {
        val args = Bundle()
        args.putCharSequence("titleAlert", title)
        args.putCharSequence("msg", message)
        args.putCharSequence("leftBtn", leftBtn)
        args.putCharSequence("rightBtn", rightBtn)
        // A null id falls back to the first id from the number of stored listeners that no open
        // dialog holds.
        val dialogId = id ?: generateSequence(dialogListener.size) { it + 1 }.first { it !in dialogListener }
        dialogListener[dialogId] = ClickListenerPair(leftClick, rightClick)
        showDialog(dialogId, args)
    }
}
