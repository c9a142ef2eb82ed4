/*
 * PatternView turns touches into a string of dot indices and reports the start and end of each
 * drawing to the listener set here. The listener turns the host's paging off at the start and back
 * on at the end. It hands a non-empty pattern to passwordEntered under the key "pattern", which
 * either passes it on as a new password or checks it against the stored one.
 */
package com.renmelix.diary.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renmelix.diary.secretdiary.R;

/**
 * Pattern tab: a 3x3 grid of dots joined by dragging. A pattern is the string of the dot indices
 * in drawing order ("0".."8", row by row, e.g. "0125"). Paging is off while a pattern is drawn.
 */
public class PatternLockMainFragment extends LockFragment {

    /**
     * Set in onCreateView and used again in onPatternEnd to empty the grid.
     */
    PatternView patternView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_lock, container, false);
        patternView = view.findViewById(R.id.patternLockView);
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Without this, a sideways drag across the grid would also swipe the pager to the
                // next tab.
                host().setPagingEnabled(false);
            }

            @Override
            public void onPatternEnd(String pattern) {
                // Paging comes back at every end, including an empty or cancelled one, before the
                // early return, so the pager is never left locked.
                host().setPagingEnabled(true);
                // A touch that joined no dot, or a cancelled one, is no try.
                if (pattern.length() == 0) {
                    return;
                }
                // The grid is emptied before the check, so after a wrong try it is ready for the
                // next one.
                patternView.clear();
                passwordEntered("pattern", pattern, R.string.lock_wrong_pattern);
            }
        });
        return view;
    }

    /**
     * The dots sit in the largest centred square of the view, each in the centre of its third of
     * that square; a touch within 0.35 of a cell's side from a dot's centre joins it, once.
     */
    public static class PatternView extends View {

        public interface OnPatternListener {
            void onPatternStart();

            /** The drawn pattern when the finger is lifted, "" when the touch was cancelled. */
            void onPatternEnd(String pattern);
        }

        /**
         * Digits of the joined dots in order. joinDotAt skips a dot already present, so each digit
         * appears at most once.
         */
        private final StringBuilder pattern = new StringBuilder();
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private OnPatternListener listener;
        /**
         * True between a down and its up or cancel; while it holds, onDraw adds a line from the
         * last dot to the finger.
         */
        private boolean drawing;
        /**
         * Last finger position, the end of that trailing line.
         */
        private float touchX, touchY;

        public PatternView(Context context) {
            this(context, null);
        }

        public PatternView(Context context, AttributeSet attrs) {
            super(context, attrs);
            int color = context.getResources().getColor(R.color.lockMessageTextColor);
            dotPaint.setColor(color);
            linePaint.setColor(color);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        public void setOnPatternListener(OnPatternListener listener) {
            this.listener = listener;
        }

        public void clear() {
            pattern.setLength(0);
            drawing = false;
            invalidate();
        }

        /**
         * A third of the shorter side: a 900x1200 view gives cells of 300.
         */
        private float cell() {
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float centerX(int dot) {
            // The first term centres the square across the width; for 900x1200 it is 0, so dot 4
            // (column 1) sits at 1.5 * 300 = 450.
            return (getWidth() - 3 * cell()) / 2 + (dot % 3 + 0.5f) * cell();
        }

        private float centerY(int dot) {
            // For 900x1200 the square starts (1200 - 900) / 2 = 150 down, so dot 4 (row 1) sits at
            // 150 + 1.5 * 300 = 600.
            return (getHeight() - 3 * cell()) / 2 + (dot / 3 + 0.5f) * cell();
        }

        /**
         * Appends the first unjoined dot within reach, at most one per event. With cells of 300
         * the reach is 105 px. Dots lie a whole cell apart, so two reaches never overlap. A dot
         * that the finger passes between two events is not joined.
         */
        private void joinDotAt(float x, float y) {
            for (int dot = 0; dot < 9; dot++) {
                String index = String.valueOf(dot);
                // A single-character search is enough because the indices 0 to 8 are each one
                // digit.
                if (pattern.indexOf(index) < 0
                        && Math.hypot(x - centerX(dot), y - centerY(dot)) < cell() * 0.35f) {
                    pattern.append(index);
                    return;
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch starts a fresh pattern, which also drops any dots left from
                    // the last one.
                    pattern.setLength(0);
                    drawing = true;
                    // setOnPatternListener must have been called before the first touch, since
                    // down, up and cancel all call the listener.
                    listener.onPatternStart();
                    touchX = event.getX();
                    touchY = event.getY();
                    joinDotAt(touchX, touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    touchY = event.getY();
                    joinDotAt(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    drawing = false;
                    // Up reports the pattern but leaves the dots drawn until clear() or the next
                    // down.
                    listener.onPatternEnd(pattern.toString());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel empties the pattern first, so the listener gets "" and the grid shows
                    // no dots.
                    clear();
                    listener.onPatternEnd("");
                    break;
            }
            invalidate();
            // Returning true for every action keeps the rest of the gesture coming to this view
            // after the down.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cell = cell();
            for (int dot = 0; dot < 9; dot++) {
                boolean joined = pattern.indexOf(String.valueOf(dot)) >= 0;
                // Joined dots are drawn at twice the radius: with cells of 300, 36 px against 18
                // px.
                canvas.drawCircle(centerX(dot), centerY(dot), joined ? cell * 0.12f : cell * 0.06f, dotPaint);
            }
            for (int i = 1; i < pattern.length(); i++) {
                // Subtracting '0' turns the stored digit back into its dot index.
                int from = pattern.charAt(i - 1) - '0';
                int to = pattern.charAt(i) - '0';
                canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
            }
            if (drawing && pattern.length() > 0) {
                int last = pattern.charAt(pattern.length() - 1) - '0';
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
            }
        }
    }
}
