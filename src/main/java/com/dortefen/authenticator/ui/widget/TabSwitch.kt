/*
 * Shows one user name per page in a ViewPager inflated from tab_switch, with left and right arrow
 * buttons and a row of indicator dots drawn beneath it. setArray installs a SwitchPagerAdapter
 * over the list and picks the starting page. Arrow clicks and setCurrent move the pager, and
 * pageListener then updates arrow visibility and passes the selected User to the callback. Text
 * and dot styling come from the TabSwitch attributes read in init, which both the adapter pages
 * and dispatchDraw use. setCurrent casts the adapter, so setArray must be called first.
 */
package com.dortefen.authenticator.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.User

class TabSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var callback: UserChange? = null
    /**
     * Used as the dot radius in pixels, and init reserves twice this value as extra bottom
     * padding.
     */
    private var indicatorSize = 20
    private var indicatorMargin = 12
    private var textSize = 12
    private var textColor = Color.WHITE
    private var indicatorColor = Color.BLACK
    private var indicatorSelectedColor = Color.BLUE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // The right arrow shows only while a later page exists: with 3 users, positions 0 and
            // 1 show it and position 2 hides it.
            findViewById<ImageButton>(R.id.imgRight).visibility = if (position >= 0 && (findViewById<ViewPager>(R.id.viewPager).adapter!!.count - 1) > position) View.VISIBLE else View.INVISIBLE
            // The left arrow shows from position 1 upward; the upper bound count >= position holds
            // for every valid page.
            findViewById<ImageButton>(R.id.imgLeft).visibility = if (1 <= position && findViewById<ViewPager>(R.id.viewPager).adapter!!.count >= position) View.VISIBLE else View.INVISIBLE
            // The selected position indexes straight into the adapter's list, so the callback
            // receives the User shown on that page.
            callback?.onChange((findViewById<ViewPager>(R.id.viewPager).adapter as SwitchPagerAdapter).array[position])
        }
    }

    init {
        // getIndex visits only attributes set in XML, so any attribute left unset keeps its field
        // initialiser above.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TabSwitch)
        (0 until array.indexCount).forEach {
            when (val index = array.getIndex(it)) {
                R.styleable.TabSwitch_tabTextColor -> textColor = array.getColor(index, Color.BLACK)
                R.styleable.TabSwitch_tabTextSize -> textSize = array.getDimensionPixelSize(index, 12)
                R.styleable.TabSwitch_indicatorColor -> indicatorColor = array.getColor(index, Color.WHITE)
                R.styleable.TabSwitch_indicatorMargin -> indicatorMargin = array.getDimensionPixelSize(index, 12)
                R.styleable.TabSwitch_indicatorSize -> indicatorSize = array.getDimensionPixelSize(index, 20)
                R.styleable.TabSwitch_indicatorSelectedColor -> indicatorSelectedColor = array.getColor(index, Color.RED)
            }
        }
        array.recycle()
        // Adds one dot diameter of bottom padding before inflating, so the pager leaves a strip
        // where dispatchDraw paints the dots.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + indicatorSize * 2)
        View.inflate(context, R.layout.tab_switch, this)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(pageListener)
        findViewById<ImageButton>(R.id.imgLeft).setOnClickListener { findViewById<ViewPager>(R.id.viewPager).currentItem = findViewById<ViewPager>(R.id.viewPager).currentItem - 1 }
        findViewById<ImageButton>(R.id.imgRight).setOnClickListener { findViewById<ViewPager>(R.id.viewPager).currentItem = findViewById<ViewPager>(R.id.viewPager).currentItem + 1 }
    }


    fun setArray(array: List<User>, user: User? = null) {
        findViewById<ViewPager>(R.id.viewPager).adapter = SwitchPagerAdapter(array)
        // The arrows are set here for the first page; later pages update them through pageListener.
        findViewById<ImageButton>(R.id.imgLeft).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.imgRight).visibility = if (array.size > 1) View.VISIBLE else View.INVISIBLE
        // An empty list leaves the current item untouched; a user not in the list makes indexOf
        // return -1.
        if (array.isNotEmpty()) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(array.indexOf(user
                    ?: array[0]), false)
        }

    }

    /**
     * Passing null selects the first page.
     */
    fun setCurrent(user: User?) {
        if (user == null) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, false)
        } else {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(
                    (findViewById<ViewPager>(R.id.viewPager).adapter as SwitchPagerAdapter).array.indexOf(user), false)
        }
    }

    fun setOnUserChangeCallback(callback: UserChange) {
        this.callback = callback
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The dots are drawn after the children, so they appear on top of them; with fewer than
        // two pages, none are drawn.
        super.dispatchDraw(canvas)
        val currentItem = findViewById<ViewPager>(R.id.viewPager).currentItem
        val count = findViewById<ViewPager>(R.id.viewPager).adapter?.count ?: 0
        if (count < 2) return
        // Indicator dots are centred horizontally inside the bottom padding.
        var left = (width - (count * 2 * indicatorSize + (count - 1) * indicatorMargin)) / 2 + indicatorSize
        // The centre sits one radius above the bottom edge, so each dot fits inside the padding
        // added in init.
        val top = height - indicatorSize
        (0 until count).forEach {
            paint.color = if (currentItem == it) indicatorSelectedColor else indicatorColor
            canvas.drawCircle(left.toFloat(), top.toFloat(), indicatorSize.toFloat(), paint)
            left += indicatorSize * 2 + indicatorMargin
        }
    }

    /**
     * Being inner lets each page read textColor and textSize. Each page is a centred TextView
     * showing userName, and that view is itself the page key, so isViewFromObject compares by
     * identity.
     */
    inner class SwitchPagerAdapter(val array: List<User>) : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun getCount(): Int = array.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return TextView(container.context).also {
                it.text = array[position].userName
                it.gravity = Gravity.CENTER
                it.setTextColor(textColor)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                // -1, -1 are MATCH_PARENT for width and height, so the label fills the page.
                container.addView(it, -1, -1)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    /**
     * Implemented by callers to receive the User each time a page is selected.
     */
    interface UserChange {
        fun onChange(user: User)
    }
}
