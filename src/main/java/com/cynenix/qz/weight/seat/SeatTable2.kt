/*
 * Lays out a seat map supplied by SeatTableAdapter: header and screen centred over the grid, a
 * row-number strip on the left, and one child per visible seat. Setting adapter rebuilds all
 * children. onMeasure sizes every cell to the largest seat and derives the column edges colX and
 * row edges rowY, which onLayout uses to place views. Seats are kept in a map keyed by row and
 * column packed into one Int, which setItemSelected uses. Dragging scrolls within the content
 * size, and the row numbers are shifted by the horizontal scroll so they stay at the left edge.
 */
package com.cynenix.qz.weight.seat

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * 座位表：按 SeatTableAdapter 摆出顶部图例、银幕、左侧行号和座位网格(行列间距、可见座位、情侣座右半紧贴左半)，
 * 座位选中状态即座位 View 的 selected；内容超出时可拖动，行号固定在左侧。
 */
class SeatTable2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * Every assignment, even of the same adapter, discards and recreates all children through
     * build.
     */
    var adapter: SeatTableAdapter? = null
        set(value) {
            field = value
            build()
        }

    private val seats = HashMap<Int, View>()
    private val numberViews = ArrayList<View>()
    private var numberLayout: View? = null
    private var header: View? = null
    private var screen: View? = null
    private var dogSeats = HashSet<Int>()
    private var colX = IntArray(1)
    private var rowY = IntArray(1)
    private var cellWidth = 0
    private var numberWidth = 0
    private var contentWidth = 0
    private var contentHeight = 0
    private var centerPending = false
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Puts the row in the high 16 bits and the column in the low 16: row 3, column 5 gives 196613,
     * and onLayout decodes it with shr 16 and and 0xffff. Columns must stay below 65536 to
     * round-trip.
     */
    private fun key(row: Int, column: Int) = (row shl 16) or column

    private fun build() {
        removeAllViews()
        seats.clear()
        numberViews.clear()
        val seatAdapter = adapter ?: return
        header = seatAdapter.getHeaderSeatLayout(this).also { addView(it) }
        screen = seatAdapter.getHeaderScreenView(this).also { addView(it) }
        dogSeats = seatAdapter.isDogSeat().mapTo(HashSet()) { key(it[0], it[1]) }
        for (row in 0 until seatAdapter.getSeatRowCount()) {
            numberViews.add(seatAdapter.getSeatNumberView(this).also { seatAdapter.bindSeatNumberView(it, row) })
            for (column in 0 until seatAdapter.getSeatColumnCount()) {
                if (!seatAdapter.isSeatVisible(row, column)) continue
                val view = seatAdapter.getSeatView(this, row, column)
                addView(view)
                seats[key(row, column)] = view
                seatAdapter.bindSeatView(this, view, row, column)
            }
        }
        // 行号画在座位之上
        numberLayout = View(context).also { addView(it); seatAdapter.bindNumberLayout(it) }
        numberViews.forEach { addView(it) }
        requestLayout()
    }

    /** 布局完成后把座位区横向滚到正中 */
    fun scrollToCenter2() {
        // The flag is consumed by the next onLayout once the view has a width.
        centerPending = true
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val seatAdapter = adapter
        val free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var cellHeight = 0
        cellWidth = 0
        seats.values.forEach {
            measureChild(it, free, free)
            cellWidth = maxOf(cellWidth, it.measuredWidth)
            cellHeight = maxOf(cellHeight, it.measuredHeight)
        }
        header?.let { measureChild(it, free, free) }
        screen?.let { measureChild(it, free, free) }
        numberWidth = 0
        numberViews.forEach {
            // Row numbers are forced to the cell height so each lines up with its seat row.
            it.measure(free, MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY))
            numberWidth = maxOf(numberWidth, it.measuredWidth)
        }
        val rows = seatAdapter?.getSeatRowCount() ?: 0
        val columns = seatAdapter?.getSeatColumnCount() ?: 0
        colX = IntArray(columns + 1)
        // Worked example: a number strip 40 wide, cell 30 and spacing 10 after column 0 give
        // colX[0] = 55 and colX[1] = 95; onLayout uses these as each seat's left edge.
        colX[0] = numberWidth + cellWidth / 2
        for (c in 0 until columns) colX[c + 1] = colX[c] + cellWidth + seatAdapter!!.getHorizontalSpacing(c)
        rowY = IntArray(rows + 1)
        rowY[0] = (header?.measuredHeight ?: 0) + (screen?.measuredHeight ?: 0) + cellHeight / 2
        for (r in 0 until rows) rowY[r + 1] = rowY[r] + cellHeight + seatAdapter!!.getVerticalSpacing(r)
        numberLayout?.measure(MeasureSpec.makeMeasureSpec(numberWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxOf(0, rowY[rows] - rowY[0]), MeasureSpec.EXACTLY))
        // Content is at least as wide as the header or screen, so a wide screen view widens the
        // scroll range.
        contentWidth = maxOf(colX[columns] + cellWidth / 2, header?.measuredWidth ?: 0, screen?.measuredWidth ?: 0)
        contentHeight = rowY[rows] + cellHeight / 2
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val gridCenter = (colX.first() + colX.last()) / 2
        var top = 0
        listOfNotNull(header, screen).forEach {
            val left = gridCenter - it.measuredWidth / 2
            it.layout(left, top, left + it.measuredWidth, top + it.measuredHeight)
            top += it.measuredHeight
        }
        numberLayout?.let { it.layout(0, rowY[0], it.measuredWidth, rowY[0] + it.measuredHeight) }
        numberViews.forEachIndexed { row, it -> it.layout(0, rowY[row], numberWidth, rowY[row] + it.measuredHeight) }
        seats.forEach { (key, view) ->
            val row = key shr 16
            val column = key and 0xffff
            // 情侣座右半紧贴左半
            val x = if (key in dogSeats && column > 0) colX[column - 1] + cellWidth else colX[column]
            view.layout(x, rowY[row], x + view.measuredWidth, rowY[row] + view.measuredHeight)
        }
        if (centerPending && width > 0) {
            centerPending = false
            // For example, content 1000 wide in a 360 view scrolls to 320, half of the 640
            // overflow.
            scrollTo((contentWidth - width) / 2, 0)
        }
        // Re-applies the clamp, since rebuilt or resized content may now be smaller than the
        // current scroll allows.
        scrollTo(scrollX, scrollY)
    }

    override fun scrollTo(x: Int, y: Int) {
        // Both axes are clamped to [0, content size minus view size], and to 0 when the content
        // fits.
        super.scrollTo(x.coerceIn(0, maxOf(0, contentWidth - width)), y.coerceIn(0, maxOf(0, contentHeight - height)))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Offsetting the row numbers by the scroll cancels the horizontal scroll for them, while
        // vertical scroll still moves them with their rows.
        numberLayout?.translationX = l.toFloat()
        numberViews.forEach { it.translationX = l.toFloat() }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.x - lastX) > touchSlop || Math.abs(ev.y - lastY) > touchSlop) {
                dragging = true
                lastX = ev.x
                lastY = ev.y
            }
        }
        // Once the pointer passes the touch slop, the gesture is taken from the seat views and
        // handed to onTouchEvent; a tap under the slop still reaches the seat.
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            val dx = (lastX - event.x).toInt()
            val dy = (lastY - event.y).toInt()
            scrollBy(dx, dy)
            // Only the whole pixels scrolled are taken off lastX/lastY, so fractions carry over:
            // moving from 100 to 97.6 scrolls 2 and leaves lastX at 98.
            lastX -= dx
            lastY -= dy
        } else if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastX = event.x
            lastY = event.y
        }
        return true
    }

    /**
     * 座位表数据源，行列号均从 0 起。
     */
    abstract class SeatTableAdapter(val table: SeatTable2) {
        abstract fun getSeatRowCount(): Int
        abstract fun getSeatColumnCount(): Int
        abstract fun getVerticalSpacing(row: Int): Int
        abstract fun getHorizontalSpacing(column: Int): Int
        abstract fun isSeatVisible(row: Int, column: Int): Boolean
        /** 情侣座右半的 [行, 列] */
        abstract fun isDogSeat(): List<IntArray>
        abstract fun getHeaderSeatLayout(parent: ViewGroup): View
        abstract fun getHeaderScreenView(parent: ViewGroup): View
        abstract fun getSeatNumberView(parent: ViewGroup): View
        abstract fun bindSeatNumberView(view: View, row: Int)
        abstract fun getSeatView(parent: ViewGroup, row: Int, column: Int): View
        abstract fun bindSeatView(parent: ViewGroup, view: View, row: Int, column: Int)
        abstract fun bindNumberLayout(numberLayout: View)

        open fun setItemSelected(row: Int, column: Int, selected: Boolean) {
            // Looks the view up by packed key; a row and column without a visible seat has no
            // entry and is ignored.
            table.seats[table.key(row, column)]?.isSelected = selected
        }

        fun isSeatItemViewSelected(view: View) = view.isSelected
    }
}
