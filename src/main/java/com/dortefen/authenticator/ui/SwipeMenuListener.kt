/*
 * Swipe-menu callback that acts only when a menu finishes closing: it restores the right menu's
 * label, undoing the confirmation text UserAdapter sets on the first delete tap. The other three
 * callbacks do nothing.
 */
package com.dortefen.authenticator.ui

import com.tubb.smrv.SwipeMenuLayout
import com.tubb.smrv.listener.SwipeSwitchListener
import com.dortefen.authenticator.R
import com.dortefen.authenticator.ui.widget.SaftyTextView

class SwipeMenuListener : SwipeSwitchListener {
    override fun beginMenuClosed(swipeMenuLayout: SwipeMenuLayout?) {
    }

    override fun beginMenuOpened(swipeMenuLayout: SwipeMenuLayout?) {
    }

    override fun endMenuOpened(swipeMenuLayout: SwipeMenuLayout?) {

    }

    // Resets the delete button label once the menu has closed.
    override fun endMenuClosed(swipeMenuLayout: SwipeMenuLayout) {
        swipeMenuLayout.findViewById<SaftyTextView>(R.id.smMenuViewRight).text="删除"
    }
}
