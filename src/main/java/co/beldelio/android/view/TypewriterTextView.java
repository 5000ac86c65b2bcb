/*
 * Reveals text gradually through the view's Handler. animateText resets the state and posts
 * characterAdder. Each tick of characterAdder shows one more prefix of animatedText and reposts
 * itself after delay until the full text is shown.
 */
package co.beldelio.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can show a text one character at a time, a character every delay milliseconds.
 */
public class TypewriterTextView extends TextView {

    private CharSequence animatedText;
    private int index;
    private long delay = 100;
    private final Handler handler = new Handler();

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // Shows index characters, then advances. For "abc" the ticks show "", "a", "ab",
            // "abc"; after the last tick index is 4, above the length, so nothing is reposted.
            setText(animatedText.subSequence(0, index++));
            if (index <= animatedText.length()) {
                handler.postDelayed(characterAdder, delay);
            }
        }
    };

    public TypewriterTextView(Context context) {
        super(context);
    }

    public TypewriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypewriterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts again from an empty text, dropping any animation still running.
     */
    public void animateText(CharSequence text) {
        animatedText = text;
        index = 0;
        setText("");
        // Removing pending ticks first keeps two runs from advancing the same index.
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, delay);
    }

    public void setCharacterDelay(long millis) {
        delay = millis;
    }
}
