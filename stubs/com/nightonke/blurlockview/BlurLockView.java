package com.nightonke.blurlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the BlurLockView library (not served here): a plain number-pad lock on an opaque
 * overlay, with no blur and no animation. It shows the title, a dot for each digit typed and the
 * buttons 0 to 9. Once as many digits as the correct password has are typed, they are compared,
 * the listener hears correct() or incorrect(), and the entry clears.
 */
public class BlurLockView extends LinearLayout implements View.OnClickListener {

    public interface OnPasswordInputListener {
        void input(String inputPassword);

        void correct(String inputPassword);

        void incorrect(String inputPassword);
    }

    private final TextView title;
    private final TextView typed;
    private final Button[] digits = new Button[10];
    private String correctPassword = "";
    private String inputPassword = "";
    private OnPasswordInputListener listener;

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The lock takes every touch, so nothing under it can be reached.
        setClickable(true);
        title = addText(20);
        typed = addText(28);
        LinearLayout row = null;
        for (int i = 1; i <= 10; i++) {
            if (row == null || i == 10) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row);
            }
            Button button = new Button(context);
            button.setText(String.valueOf(i % 10));
            // No grey button face: the digits stand in the text colour on the overlay.
            button.setBackground(null);
            button.setOnClickListener(this);
            digits[i % 10] = button;
            row.addView(button);
            if (i % 3 == 0) {
                row = null;
            }
        }
    }

    private TextView addText(int size) {
        TextView text = new TextView(getContext());
        text.setTextSize(size);
        text.setGravity(Gravity.CENTER);
        addView(text);
        return text;
    }

    @Override
    public void onClick(View view) {
        inputPassword += ((Button) view).getText();
        if (listener != null) {
            listener.input(inputPassword);
        }
        if (inputPassword.length() >= correctPassword.length()) {
            String entered = inputPassword;
            inputPassword = "";
            if (listener != null) {
                if (entered.equals(correctPassword)) {
                    listener.correct(entered);
                } else {
                    listener.incorrect(entered);
                }
            }
        }
        typed.setText(inputPassword.replaceAll(".", "\u25CF"));
    }

    /**
     * No blur here: the opaque overlay covers the view.
     */
    public void setBlurredView(View blurredView) {
    }

    public void setCorrectPassword(String correctPassword) {
        this.correctPassword = correctPassword;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * The pad has no side buttons.
     */
    public void setLeftButton(String text) {
    }

    /**
     * The text is dropped, as in setLeftButton, where the library would show it on the pad.
     */
    public void setRightButton(String text) {
    }

    public void setOverlayColor(int color) {
        setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        title.setTextColor(color);
        typed.setTextColor(color);
        for (Button digit : digits) {
            digit.setTextColor(color);
        }
    }

    /**
     * Only Password.NUMBER exists, so the pad is always the number pad.
     */
    public void setType(Password type, boolean animate) {
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    /**
     * The hideType and easeType are ignored, and the view just goes after duration milliseconds,
     * where the library animates it out over that time.
     */
    public void hide(int duration, Directions.HideType hideType, Eases.EaseType easeType) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, duration);
    }
}
