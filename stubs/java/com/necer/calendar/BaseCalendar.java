// Stand-in for NCalendar's BaseCalendar (io.github.yannecer:ncalendar, not served by Maven Central),
// written from the app's one caller (a date picking dialog). It draws one month as a 6x7 grid, Sunday
// first, with the days of the months around it dimmed; a tap checks a day (turning to its month if it
// lies outside the one shown); toLastPager/toNextPager turn the month without checking a day
// (CheckModel.SINGLE_DEFAULT_UNCHECKED); toToday and jumpDate turn to a date and check it. Every change
// is told to the OnCalendarChangedListener. Paging is by these calls and taps, not by swiping.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.utils.Attrs;

import org.joda.time.LocalDate;

public class BaseCalendar extends View {

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final Attrs attrs = new Attrs();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_UNCHECKED;
    private OnCalendarChangedListener onCalendarChangedListener;
    /** The first day of the month shown. */
    private LocalDate pageMonth = LocalDate.now().withDayOfMonth(1);
    private LocalDate checkedDate;

    public BaseCalendar(Context context) {
        this(context, null);
    }

    public BaseCalendar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        attrs.solarTextSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    /** SINGLE_DEFAULT_UNCHECKED, the only mode the app uses, is the one this calendar follows. */
    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
        notifyChanged(DateChangeBehavior.INITIALIZE);
    }

    public void toToday() {
        checkDate(LocalDate.now(), DateChangeBehavior.API);
    }

    public void toLastPager() {
        turnTo(pageMonth.minusMonths(1), DateChangeBehavior.API);
    }

    public void toNextPager() {
        turnTo(pageMonth.plusMonths(1), DateChangeBehavior.API);
    }

    /** Turns to the date given as "yyyy-MM-dd" and checks it. */
    public void jumpDate(String formatDate) {
        checkDate(LocalDate.parse(formatDate), DateChangeBehavior.API);
    }

    private void turnTo(LocalDate month, DateChangeBehavior behavior) {
        pageMonth = month.withDayOfMonth(1);
        invalidate();
        notifyChanged(behavior);
    }

    private void checkDate(LocalDate date, DateChangeBehavior behavior) {
        checkedDate = date;
        pageMonth = date.withDayOfMonth(1);
        invalidate();
        notifyChanged(behavior);
    }

    /** The checked day when it lies in the month shown, else null. */
    private void notifyChanged(DateChangeBehavior behavior) {
        if (onCalendarChangedListener == null) {
            return;
        }
        LocalDate shown = checkedDate != null && checkedDate.getYear() == pageMonth.getYear()
                && checkedDate.getMonthOfYear() == pageMonth.getMonthOfYear() ? checkedDate : null;
        onCalendarChangedListener.onCalendarChange(this, pageMonth.getYear(), pageMonth.getMonthOfYear(), shown, behavior);
    }

    /** The date in the grid cell: the grid starts on the Sunday on or before the 1st. */
    private LocalDate dateAt(int row, int column) {
        int leading = pageMonth.getDayOfWeek() % 7; // joda: Monday 1 .. Sunday 7
        return pageMonth.minusDays(leading).plusDays(row * COLUMNS + column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) Math.ceil(attrs.solarTextSize * 2.6f) * ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
        LocalDate today = LocalDate.now();
        paint.setTextSize(attrs.solarTextSize);
        paint.setTypeface(attrs.solarTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                LocalDate date = dateAt(row, column);
                float cx = getPaddingLeft() + cellWidth * (column + 0.5f);
                float cy = getPaddingTop() + cellHeight * (row + 0.5f);
                boolean inMonth = date.getMonthOfYear() == pageMonth.getMonthOfYear();
                boolean checked = inMonth && date.equals(checkedDate);
                boolean isToday = date.equals(today);
                int color;
                if (checked) {
                    drawBackground(canvas, isToday ? attrs.todayCheckedBackground : attrs.defaultCheckedBackground,
                            cx, cy, Math.min(cellWidth, cellHeight));
                    color = attrs.defaultCheckedSolarTextColor;
                } else if (isToday && inMonth) {
                    color = attrs.todayUnCheckedSolarTextColor;
                } else {
                    color = attrs.defaultUnCheckedSolarTextColor;
                }
                paint.setColor(color);
                paint.setAlpha(inMonth ? 255 : 80);
                canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, cy - (fm.ascent + fm.descent) / 2f, paint);
            }
        }
    }

    private void drawBackground(Canvas canvas, int resId, float cx, float cy, float size) {
        if (resId == 0) {
            return;
        }
        Drawable drawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
        int half = (int) (size * 0.8f / 2);
        drawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
        drawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
            float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
            int column = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
            int row = (int) ((event.getY() - getPaddingTop()) / cellHeight);
            if (column >= 0 && column < COLUMNS && row >= 0 && row < ROWS) {
                checkDate(dateAt(row, column), DateChangeBehavior.CLICK);
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
