/*
 * Handles Activity's managed dialog calls by keeping one Dialog per id. showDialog creates a
 * dialog through onCreateDialog(id, args) only on first use and runs onPrepareDialog(id, dialog,
 * args) on every show; removeDialog dismisses the dialog and forgets it.
 */
package com.dortefen.authenticator

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Managed dialogs as Android makes them: Robolectric's ShadowActivity calls only
 * onCreateDialog(id), while Android calls onCreateDialog(id, args) and onPrepareDialog(id, dialog, args).
 */
@Implements(Activity::class)
class ManagedDialogShadow : ShadowActivity() {
    @RealObject
    private lateinit var activity: Activity
    private val dialogs = HashMap<Int, Dialog>()

    /** The dialog shown last. */
    var last: Dialog? = null

    @Implementation
    override fun showDialog(id: Int, bundle: Bundle?): Boolean {
        val idArg = ClassParameter.from(Int::class.javaPrimitiveType, id)
        val bundleArg = ClassParameter.from(Bundle::class.java, bundle)
        // A cached dialog is reused. If onCreateDialog returns null, the call answers false and
        // nothing is cached.
        val dialog = dialogs[id] ?: ReflectionHelpers.callInstanceMethod<Dialog?>(
            Activity::class.java, activity, "onCreateDialog", idArg, bundleArg
        ) ?: return false
        dialogs[id] = dialog
        // Prepare runs on reuse too, as on a device.
        ReflectionHelpers.callInstanceMethod<Any?>(
            Activity::class.java, activity, "onPrepareDialog", idArg, ClassParameter.from(Dialog::class.java, dialog), bundleArg
        )
        dialog.show()
        last = dialog
        return true
    }

    @Implementation
    override fun removeDialog(id: Int) {
        // After removal, the next showDialog for this id creates the dialog anew.
        dialogs.remove(id)?.dismiss()
    }

    override fun getDialogById(dialogId: Int): Dialog? = dialogs[dialogId]
}
