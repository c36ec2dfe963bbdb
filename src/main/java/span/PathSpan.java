package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * One tappable folder name in a path line; a tap reports the folder's path to the listener. The
 * text keeps the view's colour and is not underlined. The TextView needs LinkMovementMethod.
 */
public class PathSpan extends ClickableSpan {

    private final String path;
    private final PathClickListener listener;

    public PathSpan(String path, PathClickListener listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View view) {
        listener.onPathClick(view, path);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setUnderlineText(false);
    }

    public interface PathClickListener {
        void onPathClick(View view, String path);
    }
}
