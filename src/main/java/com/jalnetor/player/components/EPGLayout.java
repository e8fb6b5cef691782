package com.jalnetor.player.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnetor.player.R;

import app.epgdata.ChannelKey;
import app.epgdata.EpgListener;
import app.epgdata.EpgResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.ProgramInfo;

/**
 * Programme guide grid. One row per channel of its EpgResult: a channel cell with the logo (the
 * name where there is none), then the channel's programmes as blocks on a time axis shared by all
 * rows, under a bar of hours and crossed by a line at the current time. With touch it is dragged,
 * flung and tapped; without, the caller moves a selection with the D-pad and clicks it.
 * A selected programme index of -1 stands for the channel cell; a selected channel of -1 for none.
 */
public class EPGLayout extends View {
    private static final long HOUR = 3600000L;

    private final int channelWidth;
    private final int rowHeight;
    private final int timeBarHeight;
    private final int hourWidth;
    private final int gap;
    private final int padding;
    private final int nowLineWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF logoRect = new RectF();
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final OverScroller scroller;
    private final GestureDetector gestures;

    private final List<List<ProgramInfo>> rows = new ArrayList<>();
    private final Map<String, Bitmap> logos = new HashMap<>();
    private final List<CustomTarget<Bitmap>> logoTargets = new ArrayList<>();

    private EpgListener listener;
    private EpgResult result;
    private boolean touch;
    private long origin;
    private long end;
    private int scrollXPos;
    private int scrollYPos;
    private int selectedChannel = -1;
    private int selectedProgram = -1;

    public EPGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        channelWidth = getResources().getDimensionPixelSize(R.dimen.epg_channel_width);
        rowHeight = getResources().getDimensionPixelSize(R.dimen.epg_row_height);
        timeBarHeight = getResources().getDimensionPixelSize(R.dimen.epg_time_bar_height);
        hourWidth = getResources().getDimensionPixelSize(R.dimen.epg_hour_width);
        gap = getResources().getDimensionPixelSize(R.dimen.epg_gap);
        padding = getResources().getDimensionPixelSize(R.dimen.epg_padding);
        nowLineWidth = getResources().getDimensionPixelSize(R.dimen.epg_now_line);
        textPaint.setTextSize(getResources().getDimension(R.dimen.epg_text_size));
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollGridTo(scrollXPos + (int) distanceX, scrollYPos + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(scrollXPos, scrollYPos, (int) -velocityX, (int) -velocityY, 0, maxScrollX(), 0, maxScrollY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }
        });
        setFocusable(true);
    }

    public void setEPGClickListener(EpgListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the channels and programmes of result. With touch false the first channel's programme
     * on air is selected. An empty result is reported to the listener's onListEmpty.
     */
    public void setEpgData(EpgResult result, boolean touch) {
        this.result = result;
        this.touch = touch;
        rows.clear();
        origin = Long.MAX_VALUE;
        end = 0;
        for (int c = 0; c < result.getChannelCount(); c++) {
            List<ProgramInfo> programs = new ArrayList<>();
            ProgramInfo program;
            while ((program = result.getProgram(c, programs.size())) != null) {
                programs.add(program);
                origin = Math.min(origin, program.getStartTime());
                end = Math.max(end, program.getEndTime());
            }
            rows.add(programs);
            loadLogo(result.getChannelKey(c).getLogoUrl());
        }
        if (origin == Long.MAX_VALUE) {
            origin = end = System.currentTimeMillis();
        }
        // The axis starts at the whole hour before the first programme.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(origin);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        origin = start.getTimeInMillis();
        selectedChannel = -1;
        selectedProgram = -1;
        if (!touch) {
            selectStart();
        }
        if (rows.isEmpty() && listener != null) {
            listener.onListEmpty();
        }
        invalidate();
    }

    /**
     * Scrolls back to the first row with the current time near the left edge, smoothly when
     * animate is set.
     */
    public void redraw(boolean animate) {
        scroller.forceFinished(true);
        int x = clamp(timeToX(System.currentTimeMillis()) - hourWidth / 2, maxScrollX());
        if (animate) {
            scroller.startScroll(scrollXPos, scrollYPos, x - scrollXPos, -scrollYPos);
            postInvalidateOnAnimation();
        } else {
            scrollGridTo(x, 0);
        }
    }

    /**
     * Drops the data and the logo loads; setEpgData may be called again afterwards.
     */
    public void release() {
        RequestManager glide = Glide.with(getContext().getApplicationContext());
        for (CustomTarget<Bitmap> target : logoTargets) {
            glide.clear(target);
        }
        logoTargets.clear();
        logos.clear();
        rows.clear();
        result = null;
        selectedChannel = -1;
        selectedProgram = -1;
        scroller.forceFinished(true);
        invalidate();
    }

    public void resetSelection() {
        selectedChannel = -1;
        selectedProgram = -1;
        invalidate();
    }

    public boolean isFirstRowSelected() {
        return selectedChannel <= 0;
    }

    public void moveUp() {
        moveToRow(selectedChannel - 1);
    }

    public void moveDown() {
        moveToRow(selectedChannel + 1);
    }

    public void moveLeft() {
        if (selectedChannel < 0) {
            selectStart();
        } else if (selectedProgram >= 0) {
            select(selectedChannel, selectedProgram - 1);
        }
    }

    public void moveRight() {
        if (selectedChannel < 0) {
            selectStart();
        } else if (selectedProgram + 1 < rows.get(selectedChannel).size()) {
            select(selectedChannel, selectedProgram + 1);
        }
    }

    public void clickSelected() {
        if (selectedChannel >= 0) {
            click(selectedChannel, selectedProgram);
        }
    }

    private void click(int channel, int program) {
        if (listener == null) {
            return;
        }
        if (program < 0) {
            listener.onChannelSelected(channel, result.getChannelKey(channel));
        } else {
            listener.showChannelDialog(result, channel, program);
        }
    }

    private void tap(float x, float y) {
        int channel = (int) (y - timeBarHeight + scrollYPos) / rowHeight;
        if (y < timeBarHeight || channel >= rows.size()) {
            return;
        }
        if (x < channelWidth) {
            click(channel, -1);
            return;
        }
        long time = xToTime((int) x - channelWidth + scrollXPos);
        List<ProgramInfo> programs = rows.get(channel);
        int program = programAt(channel, time);
        if (!programs.isEmpty() && programs.get(program).getStartTime() <= time && time < programs.get(program).getEndTime()) {
            click(channel, program);
        }
    }

    /**
     * Keeps the time in view: the programme of the new row at the selected one's start, or at the
     * left edge when it started before.
     */
    private void moveToRow(int channel) {
        if (selectedChannel < 0) {
            selectStart();
        } else if (channel >= 0 && channel < rows.size()) {
            if (selectedProgram < 0 || rows.get(channel).isEmpty()) {
                select(channel, -1);
            } else {
                long time = Math.max(rows.get(selectedChannel).get(selectedProgram).getStartTime(), xToTime(scrollXPos));
                select(channel, programAt(channel, time));
            }
        }
    }

    private void selectStart() {
        if (!rows.isEmpty()) {
            select(0, rows.get(0).isEmpty() ? -1 : programAt(0, System.currentTimeMillis()));
        }
    }

    private void select(int channel, int program) {
        selectedChannel = channel;
        selectedProgram = program;
        // Scroll just enough to show the selected row and block (its start if it is wider).
        int x = scrollXPos;
        int y = scrollYPos;
        int top = channel * rowHeight;
        if (top + rowHeight > y + getHeight() - timeBarHeight) {
            y = top + rowHeight - getHeight() + timeBarHeight;
        }
        if (top < y) {
            y = top;
        }
        if (program >= 0) {
            ProgramInfo selected = rows.get(channel).get(program);
            int left = timeToX(selected.getStartTime());
            int right = timeToX(selected.getEndTime());
            if (right > x + getWidth() - channelWidth) {
                x = Math.min(left, right - getWidth() + channelWidth);
            }
            if (left < x) {
                x = left;
            }
        }
        scrollGridTo(x, y);
    }

    /**
     * Index of the last programme of the channel starting at or before time, or 0.
     */
    private int programAt(int channel, long time) {
        List<ProgramInfo> programs = rows.get(channel);
        int index = 0;
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).getStartTime() <= time) {
                index = i;
            }
        }
        return index;
    }

    private void loadLogo(String url) {
        if (url == null || url.isEmpty() || logos.containsKey(url)) {
            return;
        }
        logos.put(url, null);
        logoTargets.add(Glide.with(getContext().getApplicationContext()).asBitmap().load(url)
                .into(new CustomTarget<Bitmap>(channelWidth - 2 * padding, rowHeight - 2 * padding) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        logos.put(url, bitmap);
                        invalidate();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        logos.remove(url);
                    }
                }));
    }

    private int timeToX(long time) {
        return (int) ((time - origin) * hourWidth / HOUR);
    }

    private long xToTime(int x) {
        return origin + x * HOUR / hourWidth;
    }

    private int maxScrollX() {
        return Math.max(0, timeToX(end) - getWidth() + channelWidth);
    }

    private int maxScrollY() {
        return Math.max(0, rows.size() * rowHeight - getHeight() + timeBarHeight);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private void scrollGridTo(int x, int y) {
        scrollXPos = clamp(x, maxScrollX());
        scrollYPos = clamp(y, maxScrollY());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollGridTo(scroller.getCurrX(), scroller.getCurrY());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollGridTo(scrollXPos, scrollYPos);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && !touch && selectedChannel < 0) {
            selectStart();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touch ? gestures.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getContext().getColor(R.color.epg_background));
        for (int c = scrollYPos / rowHeight; c < rows.size(); c++) {
            int top = timeBarHeight + c * rowHeight - scrollYPos;
            if (top >= getHeight()) {
                break;
            }
            List<ProgramInfo> programs = rows.get(c);
            for (int i = 0; i < programs.size(); i++) {
                ProgramInfo program = programs.get(i);
                int left = channelWidth + timeToX(program.getStartTime()) - scrollXPos;
                int right = channelWidth + timeToX(program.getEndTime()) - scrollXPos;
                if (right > channelWidth && left < getWidth()) {
                    drawCell(canvas, Math.max(left, channelWidth), top, right, program.getTitle(), c == selectedChannel && i == selectedProgram,
                            program.isCurrent() ? R.color.epg_program_current : R.color.epg_program);
                }
            }
            ChannelKey key = result.getChannelKey(c);
            Bitmap logo = key.getLogoUrl() == null ? null : logos.get(key.getLogoUrl());
            drawCell(canvas, 0, top, channelWidth, logo == null ? key.getName() : null, c == selectedChannel && selectedProgram < 0, R.color.epg_header);
            if (logo != null) {
                float scale = Math.min((channelWidth - 2f * padding) / logo.getWidth(), (rowHeight - 2f * padding) / logo.getHeight());
                float w = logo.getWidth() * scale;
                float h = logo.getHeight() * scale;
                logoRect.set((channelWidth - w) / 2, top + (rowHeight - h) / 2, (channelWidth + w) / 2, top + (rowHeight + h) / 2);
                canvas.drawBitmap(logo, null, logoRect, paint);
            }
        }
        // Bar of hours
        paint.setColor(getContext().getColor(R.color.epg_header));
        canvas.drawRect(0, 0, getWidth(), timeBarHeight, paint);
        textPaint.setColor(getContext().getColor(R.color.epg_text));
        for (long time = xToTime(scrollXPos / hourWidth * hourWidth); channelWidth + timeToX(time) - scrollXPos < getWidth(); time += HOUR) {
            int x = channelWidth + timeToX(time) - scrollXPos;
            canvas.drawRect(x, 0, x + gap, timeBarHeight, textPaint);
            canvas.drawText(hourFormat.format(new Date(time)), x + padding, timeBarHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        canvas.drawRect(0, 0, channelWidth, timeBarHeight, paint);
        // Now line
        int now = channelWidth + timeToX(System.currentTimeMillis()) - scrollXPos;
        if (now >= channelWidth && now < getWidth()) {
            paint.setColor(getContext().getColor(R.color.epg_now_line));
            canvas.drawRect(now - nowLineWidth / 2f, 0, now + nowLineWidth / 2f, getHeight(), paint);
        }
    }

    /**
     * A block from left to right on the row at top with its text ellipsized. The D-pad selection
     * (no touch) shows in its own colour.
     */
    private void drawCell(Canvas canvas, int left, int top, int right, String text, boolean selected, int color) {
        selected = selected && !touch;
        paint.setColor(getContext().getColor(selected ? R.color.epg_selected : color));
        canvas.drawRect(left + gap, top + gap, right - gap, top + rowHeight - gap, paint);
        float width = right - left - 2f * padding;
        if (text == null || width <= 0) {
            return;
        }
        textPaint.setColor(getContext().getColor(selected ? R.color.epg_selected_text : R.color.epg_text));
        CharSequence line = TextUtils.ellipsize(text, textPaint, width, TextUtils.TruncateAt.END);
        canvas.drawText(line, 0, line.length(), left + padding, top + rowHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
