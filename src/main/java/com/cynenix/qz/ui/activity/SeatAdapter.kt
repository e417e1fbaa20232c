/*
 * Turns a list of SeatBean records into the cells of a SeatTable2 grid, and tracks which seats the
 * user has picked. The init block indexes every seat under a 1-based "row_column" key, stores row
 * labels and records the love == 2 seats. The table calls the overrides with zero-based indexes,
 * and each one adds 1 before the lookup. bindSeatView gives each seat a region from handleReqion
 * and a middle-row flag, picks its image, and attaches a click handler. That handler toggles the
 * seat and its pair partner in seatSelection, limits the selection to six and reports the list
 * through callback.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.cynenix.qz.R
import com.cynenix.qz.bean.SeatBean
import com.cynenix.qz.bean.ShowSeatBean
import com.cynenix.qz.weight.seat.SeatTable2
import com.orhanobut.logger.Logger

import java.text.DecimalFormat

/**
 * row and column set the grid size reported to the table. The row and column strings of each seat
 * in list are 1-based. callback receives seatSelection after every click that changes it and after
 * deleteAnotherDogSeat.
 */
class SeatAdapter(
        val context: Context, private val showSeatBean: ShowSeatBean, table: SeatTable2, private val row: Int, private val column: Int, val list: List<SeatBean>, val callback: ((List<SeatBean>) -> Unit)
) : SeatTable2.SeatTableAdapter(table) {
    private val decimalFormat: DecimalFormat
    /**
     * Splits the span max - min into outer and inner bands, shifted down by 1 to the zero-based
     * indexes bindSeatView receives. Example: max = 20, min = 1 gives hor = 19, gap = 3, outerLow
     * = 3, rest = 13, t = 3, innerLow = 6, innerHigh = 13, outerHigh = 16, so the result is [3, 6,
     * 13, 16].
     */
    fun handleReqion(max: Int, min: Int): IntArray {
        //分区，算法
        val hor = max - min
        val gap = hor / 6
        val outerLow = gap + min - 1
        val rest = hor - gap * 2
        val t = rest / 4
        val innerLow = t + outerLow
        val innerHigh = rest - t * 2 + innerLow
        val outerHigh = hor - gap + min - 1
        return intArrayOf(outerLow, innerLow, innerHigh, outerHigh)
    }

    /**
     * Parsed lazily on the first bindSeatView call, so a non-numeric maxColumn or minColumn throws
     * NumberFormatException at that point, not in the constructor.
     */
    val regionX: IntArray by lazy {
        val maxCol = Integer.parseInt(showSeatBean.maxColumn)
        val minCol = Integer.parseInt(showSeatBean.minColumn)
        handleReqion(maxCol, minCol)
    }
    val regionY: IntArray by lazy {
        val maxRow = Integer.parseInt(showSeatBean.maxRow)
        val minRow = Integer.parseInt(showSeatBean.minRow)
        handleReqion(maxRow, minRow);
    }

    private val dogSeatArray: MutableList<IntArray> by lazy {
        mutableListOf<IntArray>();
    };

    /**
     * Holds zero-based [row, column] pairs for every love == 2 seat. The same list instance is
     * returned on every call.
     */
    override fun isDogSeat(): List<IntArray> {
        return dogSeatArray
    }

    //初始化
    init {
        decimalFormat = DecimalFormat("00")
    }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    override fun getSeatRowCount(): Int {
        return row
    }

    override fun getSeatColumnCount(): Int {
        return column
    }

    //纵间隔
    override fun getVerticalSpacing(row: Int): Int {
        return 10
    }

    //固定间隔
    override fun getHorizontalSpacing(column: Int): Int {
        // Here row is the adapter's row count, and the loop runs 0..row inclusive. Both the early
        // return and the fall-through give 10, so every column gets 10.
        for (k in 0..row) {
            val bean = seatMap[(k + 1).toString() + "_" + (column + 1)]
            if (bean != null) {
                if (bean.love == 1) {
                    return 10
                } else {
                    continue
                }
            } else {
                continue
            }
        }
        return 10
    }

    /**
     * Keys are built straight from bean.row and bean.column in the init block. Lookups build them
     * as index + 1, so a row string such as "03" never matches the lookup key "3_…".
     */
    private val seatMap: MutableMap<String, SeatBean> by lazy {
        LinkedHashMap<String, SeatBean>()
    }

    //是否在座位布局中安置座位
    override fun isSeatVisible(row: Int, column: Int): Boolean {
        // A cell exists only where a bean was indexed, so gaps in the list become empty cells.
        val bean = seatMap[(row + 1).toString() + "_" + (column + 1)]
        return bean != null
    }

    private val seatSelection: MutableList<SeatBean> by lazy {
        mutableListOf<SeatBean>();
    }


    /**
     * Keeps seatSelection in step with selections made through this method. A position without a
     * bean is passed to super and leaves the list unchanged.
     */
    override fun setItemSelected(row: Int, column: Int, selected: Boolean) {
        val bean = seatMap[(row + 1).toString() + "_" + (column + 1)]
        if (bean != null) {
            if (selected) {
                seatSelection.add(bean)
            } else {
                seatSelection.remove(bean)
            }
        }
        super.setItemSelected(row, column, selected)
    }

    //头部座位布局
    override fun getHeaderSeatLayout(parent: ViewGroup): View {
        return layoutInflater.inflate(R.layout.seat_table_header_layout, parent, false)
    }

    //头部屏幕
    override fun getHeaderScreenView(parent: ViewGroup): View {
        return layoutInflater.inflate(R.layout.seat_table_screen_layout, parent, false)
    }

    private val rowNames: MutableMap<String, String> by lazy {
        LinkedHashMap<String, String>()
    };

    override fun getSeatNumberView(parent: ViewGroup): View {
        return layoutInflater.inflate(R.layout.seat_table_number_item, parent, false)
    }

    //行名
    override fun bindSeatNumberView(view: View, row: Int) {
        val numberText = view.findViewById<TextView>(R.id.numberText)
        // rowNames is keyed by the 1-based row string. Rows without a label get three spaces
        // instead.
        if (rowNames[(row + 1).toString()] != null) {
            numberText.text = rowNames[(row + 1).toString()]
        } else {
            numberText.text = "   "
        }
    }

    override fun getSeatView(parent: ViewGroup, row: Int, column: Int): View {
        return layoutInflater.inflate(R.layout.seat_table_item, parent, false);
    }

    override fun bindNumberLayout(numberLayout: View) {
        numberLayout.setBackgroundResource(R.drawable.number_indicator_shape);
    }

    /**
     * Computed at construction, so parse errors throw from the constructor. The division is
     * already integral, so floor changes nothing: min=1, max=10 gives 10 / 2 = 5, mid = 6 (1-based).
     */
    private val mid: Int = run {
        val maxRow = Integer.parseInt(showSeatBean.maxRow)
        val minRow = Integer.parseInt(showSeatBean.minRow)
        var d = Math.floor(((maxRow - minRow + 1) / 2).toDouble())
        (d + Integer.parseInt(showSeatBean.minRow)).toInt()
    }

    //建立座位索引，记录行名和情侣座
    init {
        // The lazy maps above are already declared when this block runs, so they can be filled
        // here. If several seats in a row carry a label, the last one wins, and a repeated
        // position replaces the earlier bean. For example, row "3", column "5" with love == 2 is
        // stored as [2, 4].
        for (bean in list) {
            if (bean.name.contains("排")) {
                rowNames[bean.row] = bean.name.substring(0, bean.name.indexOf("排"))
            }
            seatMap["${bean.row}_${bean.column}"] = bean
            if (bean.love == 2) {
                dogSeatArray.add(intArrayOf(Integer.parseInt(bean.row) - 1, Integer.parseInt(bean.column) - 1))
            }
        }
        Logger.d(JSON.toJSONString(rowNames))
    }

    /**
     * Deselects only the partner of seatBean, not seatBean itself, and then reports the selection.
     */
    fun deleteAnotherDogSeat(seatBean: SeatBean) {
        val row = Integer.parseInt(seatBean.row) - 1
        val column = Integer.parseInt(seatBean.column) - 1
        changeAnotherDogSeat(row, column, false);
        callback(seatSelection)
    }

    /**
     * For love == 1 the partner is one column to the right; for any other value it is one to the
     * left. The partner is changed only if a bean exists there. Example: love == 1 at zero-based
     * (2, 4) sets (2, 5).
     */
    private fun changeAnotherDogSeat(row: Int, column: Int, status: Boolean) {
        val seatBea = seatMap[(row + 1).toString() + "_" + (column + 1)]
        if (seatBea != null) {
            if (seatBea.love == 1) {
                if (seatMap[(row + 1).toString() + "_" + (column + 1 + 1)] != null) {
                    setItemSelected(row, column + 1, status)
                }
            } else {
                if (seatMap[(row + 1).toString() + "_" + (column + 1 - 1)] != null) {
                    setItemSelected(row, column - 1, status)
                }
            }

        }

    }

    override fun bindSeatView(parent: ViewGroup, view: View, row: Int, column: Int) {
        val bean = seatMap[(row + 1).toString() + "_" + (column + 1)]
        val seatView = view.findViewById<ImageView>(R.id.seatView)
        if (seatView != null) {
            if (bean != null) {
                // Shows the taken image straight away; the love-specific branches below may
                // replace it.
                if (bean.status == "LK") {
                    seatView.setImageResource(R.mipmap.has_select)
                }
                view.setOnClickListener {
                    if (bean.status == "LK") {
                        ToastUtils.showShort("该座位已售出")
                        return@setOnClickListener
                    } else {
                        // Past six seats, counting a pair seat's partner, only deselecting is
                        // allowed; a click on an unselected seat is refused.
                        if (seatSelection.size + (if (bean.love != 0) 2 else 1) > 6) {
                            if (!isSeatItemViewSelected(view)) {
                                ToastUtils.showShort("只能选座6个位置")
                                return@setOnClickListener
                            }
                        }
                        // The partner gets the same new state before this seat, so a pair is
                        // always added or removed together. callback receives seatSelection
                        // itself, not a copy.
                        val status = !isSeatItemViewSelected(it)
                        if (bean.love != 0) {
                            changeAnotherDogSeat(row, column, status);
                        }
                        setItemSelected(row, column, status);
                        callback(seatSelection)
                    }

                }
                // Taking [3, 6, 13, 16] on both axes as an example: column 17 gives "1", row 8
                // with column 10 gives "3", and row 4 with column 10 gives "2".
                if (column < regionX[0] || column > regionX[3]) {
                    bean.show = "1"
                } else if (row < regionY[0] || row > regionY[3]) {
                    bean.show = "1"
                } else if ((column >= regionX[1] && column <= regionX[2])
                        && (row >= regionY[1] && row <= regionY[2])) {
                    bean.show = "3"
                } else {
                    bean.show = "2"
                }
                //中排
                bean.center = row + 1 == mid
                // For love == 0 the region image is set first and a taken seat then overrides it.
                // For love 1 and 2 a taken seat gets its own image instead of a region image. Any
                // other love value keeps only the image set earlier.
                if (bean.love == 0) {
                    when (bean.show) {
                        "1" -> {
                            seatView.setImageResource(R.drawable.selector_seat_bai)
                        }
                        "2" -> {
                            seatView.setImageResource(R.drawable.selector_seat_lan)
                        }
                        "3" -> {
                            seatView.setImageResource(R.drawable.selector_seat_huang)
                        }
                    }
                    if (bean.status == "LK") {
                        seatView.setImageResource(R.mipmap.has_select)
                    }
                } else if (bean.love == 1) {
                    if (bean.status == "LK") {
                        seatView.setImageResource(R.mipmap.has_select_zuo)
                    } else {
                        when (bean.show) {
                            "1" -> {
                                seatView.setImageResource(R.drawable.selector_seat_bai_zuo)
                            }
                            "2" -> {
                                seatView.setImageResource(R.drawable.selector_seat_lan_zuo)
                            }
                            "3" -> {
                                seatView.setImageResource(R.drawable.selector_seat_huang_zuo)
                            }
                        }
                    }
                } else if (bean.love == 2) {
                    if (bean.status == "LK") {
                        seatView.setImageResource(R.mipmap.has_select_you)
                    } else {
                        when (bean.show) {
                            "1" -> {
                                seatView.setImageResource(R.drawable.selector_seat_bai_you)
                            }
                            "2" -> {
                                seatView.setImageResource(R.drawable.selector_seat_lan_you)
                            }
                            "3" -> {
                                seatView.setImageResource(R.drawable.selector_seat_huang_you)
                            }
                        }
                    }
                }
            }
        }
    }

}
