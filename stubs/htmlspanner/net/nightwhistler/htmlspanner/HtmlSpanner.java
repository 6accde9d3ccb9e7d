// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner), an outside library that no registry here
// serves. It holds only what the app uses: HTML to styled text, handed on to android.text.Html (which
// reads inline styles such as colours and backgrounds, lists and images), without the blank lines
// that closing block tags leave at the end.
package net.nightwhistler.htmlspanner;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class HtmlSpanner {

    private final Html.ImageGetter imageGetter;

    public HtmlSpanner(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    public Spannable fromHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, imageGetter, null));
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.delete(end, text.length());
    }
}
