/*
 * Inflates the picker layout and wraps its three RecyclerViews in PickerColumn objects of 24, 60
 * and 60 rows. Setting maxTime resizes only the hours column, setting currentTime scrolls each
 * column, and selectedTime reads back the positions each column last recorded. A column records
 * its selection only when select() is called or when a scroll comes to rest on a snapped row. A
 * font change resets the row height of every column, and each column also resizes the one
 * highlight view they share.
 */
package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * Picker of a duration or a time of day: hours, minutes and (optional) seconds, each a scrolling
 * column whose middle row is the selected value.
 *
 * Its values are set and read either as properties or through the set.../getSelectedTime
 * functions; the properties' accessors get other JVM names so that both forms exist.
 */
class GBUITimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A time of day or a duration.
     */
    class GBUITime(val hours: Int, val minutes: Int, val seconds: Int) {

        /**
         * There is no normalization, so out-of-range fields still add up: 1 h 2 min 3 s gives 3600
         * + 120 + 3 = 3723.
         */
        val totalSeconds: Int
            get() = hours * 3600 + minutes * 60 + seconds

        companion object {
            fun newFromHours(hours: Int): GBUITime = GBUITime(hours, 0, 0)

            /**
             * For example, 135 minutes gives 2 h 15 min. Kotlin's / and % truncate toward zero, so
             * -75 gives -1 h -15 min.
             */
            fun newFromMinutes(minutes: Int): GBUITime = GBUITime(minutes / 60, minutes % 60, 0)

            /**
             * The arguments run in the opposite order to the constructor: new(5, 10, 1) is 1 h 10
             * min 5 s.
             */
            fun new(seconds: Int, minutes: Int, hours: Int): GBUITime = GBUITime(hours, minutes, seconds)
        }
    }

    private val hoursColumn: PickerColumn
    private val minutesColumn: PickerColumn
    private val secondsColumn: PickerColumn
    private val highlightView: View
    private val secondsContainer: View
    private val minutesSeparator: TextView
    private val separators: List<TextView>
    private val labels: List<TextView>

    init {
        // The layout is attached to this view with attachToRoot true, which is what lets the
        // findViewById lookups below find the children.
        LayoutInflater.from(context).inflate(R.layout.gb_timepicker, this, true)
        highlightView = findViewById(R.id.viewTimePickerHighlight)
        secondsContainer = findViewById(R.id.viewTimePickerSecondsContainer)
        minutesSeparator = findViewById(R.id.viewTimePickerMinutesSeparator)
        separators = listOf(findViewById(R.id.viewTimePickerHoursSeparator), minutesSeparator)
        labels = listOf(
            findViewById(R.id.viewTimePickerHoursLabel),
            findViewById(R.id.viewTimePickerMinutesLabel),
            findViewById(R.id.viewTimePickerSecondsLabel)
        )
        // The columns are built after highlightView is assigned because each column's init sets
        // the highlight's height. The 24 hour rows must match maxTime's default, since a property
        // initializer stores its value without running the custom setter.
        hoursColumn = PickerColumn(findViewById(R.id.viewTimePickerHours), 24)
        minutesColumn = PickerColumn(findViewById(R.id.viewTimePickerMinutes), 60)
        secondsColumn = PickerColumn(findViewById(R.id.viewTimePickerSeconds), 60)
    }

    //region Values

    var maxTime: GBUITime = GBUITime.newFromHours(24)
        @JvmName("maxTime") get
        @JvmName("maxTime") set(value) {
            field = value
            // A whole number of hours is an excluded bound (24 h gives 0..23), otherwise the
            // bound's hour can be picked.
            val hoursCount = if (value.minutes == 0 && value.seconds == 0) value.hours else value.hours + 1
            // With 24 h 0 min the column gets 24 rows (0..23). With 2 h 30 min it gets 3 rows
            // (0..2). With 0 h the count of 0 is raised to 1, so row 0 stays and select() keeps a
            // valid range. The minutes and seconds columns are never limited by maxTime.
            hoursColumn.setCount(hoursCount.coerceAtLeast(1))
        }

    fun setMaxTime(time: GBUITime) {
        maxTime = time
    }

    var currentTime: GBUITime
        @JvmName("currentTime") get() = selectedTime
        @JvmName("currentTime") set(value) {
            // Each value is clamped by select() to its column's range: 30 hours on a 24-row column
            // selects 23.
            hoursColumn.select(value.hours)
            minutesColumn.select(value.minutes)
            secondsColumn.select(value.seconds)
        }

    fun setCurrentTime(time: GBUITime) {
        currentTime = time
    }

    val selectedTime: GBUITime
        /**
         * These are the positions recorded when scrolling last went idle or when select() was
         * called, not the row passing the middle during a scroll. Seconds read as 0 whenever their
         * container is hidden.
         */
        @JvmName("selectedTime") get() = GBUITime(
            hoursColumn.selected,
            minutesColumn.selected,
            if (secondsContainer.visibility == View.VISIBLE) secondsColumn.selected else 0
        )

    fun getSelectedTime(): GBUITime = selectedTime

    //endregion

    //region Style

    var pickersFont: GBUIFont = GBUIFont(20f)
        @JvmName("pickersFont") get
        @JvmName("pickersFont") set(value) {
            field = value
            listOf(hoursColumn, minutesColumn, secondsColumn).forEach { it.setFont(value) }
        }

    fun setPickersFont(font: GBUIFont) {
        pickersFont = font
    }

    fun setSeparatorsFont(font: GBUIFont) {
        separators.forEach { applyFont(it, font) }
    }

    fun setLabelsFont(font: GBUIFont) {
        labels.forEach { applyFont(it, font) }
    }

    var highlightColor: GBUIColor = GBUIColor(0x2E000000)
        @JvmName("highlightColor") get
        @JvmName("highlightColor") set(value) {
            field = value
            highlightView.setBackgroundColor(value.toInt())
        }

    fun setHighlightColor(color: GBUIColor) {
        highlightColor = color
    }

    fun setHighlightEnabled(enabled: Boolean) {
        highlightView.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    fun enableSeconds(enabled: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.GONE
        // GONE removes the seconds column and its separator from the layout, but the column keeps
        // its position, so re-enabling it shows the old seconds again.
        secondsContainer.visibility = visibility
        minutesSeparator.visibility = visibility
    }

    //endregion

    private fun applyFont(textView: TextView, font: GBUIFont) {
        textView.typeface = font.typeface
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
        textView.setTextColor(font.color.toInt())
    }

    /**
     * One column: a list of the values 0..count-1 (two digits), snapped so that a row stands in
     * the middle, which is the selected value.
     */
    private inner class PickerColumn(private val recyclerView: RecyclerView, private var count: Int) {

        var selected = 0
            private set
        private var font: GBUIFont? = null
        /**
         * The starting row height is twice the gb_dropdown_text_size dimension; it stays until
         * setFont replaces it.
         */
        private var rowHeight = resources.getDimensionPixelSize(R.dimen.gb_dropdown_text_size) * 2
        private val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        private val snapHelper = LinearSnapHelper()

        private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val row = LayoutInflater.from(parent.context).inflate(R.layout.gb_picker_item, parent, false)
                return object : RecyclerView.ViewHolder(row) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.layoutParams.height = rowHeight
                val textView = holder.itemView.findViewById<TextView>(R.id.viewPickerTextView)
                // Values are padded to two digits, so 5 shows as "05".
                textView.text = String.format("%02d", position)
                font?.let { applyFont(textView, it) }
            }

            override fun getItemCount(): Int = count
        }

        init {
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            // Padding of one row at each end lets the first and last values scroll to the middle.
            // With clipToPadding false, rows stay visible inside that padding.
            recyclerView.clipToPadding = false
            snapHelper.attachToRecyclerView(recyclerView)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Because of that padding, the view the snap helper centers sits in the
                        // middle row, so its adapter position is the selected value.
                        snapHelper.findSnapView(layoutManager)?.let { selected = layoutManager.getPosition(it) }
                    }
                }
            })
            setRowHeight(rowHeight)
        }

        private fun setRowHeight(height: Int) {
            rowHeight = height
            // One row above and one below the selected one are shown.
            recyclerView.layoutParams.height = rowHeight * 3
            recyclerView.setPadding(0, rowHeight, 0, rowHeight)
            val highlightParams = highlightView.layoutParams
            highlightParams.height = rowHeight
            highlightView.layoutParams = highlightParams
        }

        fun setCount(newCount: Int) {
            count = newCount
            adapter.notifyDataSetChanged()
            // Selection is re-clamped only when it falls past the new end: shrinking from 24 to 3
            // rows with 20 selected calls select(2).
            if (selected >= count) select(count - 1)
        }

        fun select(value: Int) {
            // coerceIn needs count to be at least 1. Offset 0 places the row at the start of the
            // area inside the one-row top padding, which is the middle row.
            selected = value.coerceIn(0, count - 1)
            layoutManager.scrollToPositionWithOffset(selected, 0)
        }

        fun setFont(newFont: GBUIFont) {
            font = newFont
            // a row is twice the height of the font's size
            setRowHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, newFont.size, resources.displayMetrics).toInt() * 2)
            // Rebinding gives the visible rows the new height and font.
            adapter.notifyDataSetChanged()
        }
    }
}
