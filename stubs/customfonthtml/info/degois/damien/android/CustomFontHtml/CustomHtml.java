// Stand-in for CustomFontHtml (info.degois.damien.android.CustomFontHtml), an outside library that no
// registry here serves. It holds only what the app uses: fromHtml in android.text.Html's form with a
// font source added, handed on to android.text.Html. The app passes no font source, so a <font face>
// takes the named family, as android.text.Html gives it.
package info.degois.damien.android.CustomFontHtml;

import android.text.Html;
import android.text.Spanned;

public class CustomHtml {

    public static Spanned fromHtml(String source, int flags, Object fontSource, Html.ImageGetter imageGetter,
            Html.TagHandler tagHandler) {
        return Html.fromHtml(source, flags, imageGetter, tagHandler);
    }
}
