package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZCViewUtil {

        public static void setRecordValuesForSubform(Context activity, ZCFragment zcFragment, View view, ZCReport zcReport, ZCDatablock zcDatablock, ZCRecord zcRecord, ZCRecordValue recordValue, ZCReport zcSubformReport) {
            AppCompatActivity activity2;
            if (recordValue != null && recordValue.getField() != null) {
                if (view.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.SubformViewHolder) {
                    boolean show_multi_image_labels = false;
                    if (activity instanceof AppCompatActivity) {
                        activity2 = (AppCompatActivity) activity;
                    } else {
                        activity2 = ZCBaseUtil.getActivity();
                    }
                    AppCompatActivity mActivity = activity2;
                    ZCFieldType fieldType = recordValue.getField().getType();
                    RelatedViewDownloaderTask.SubformViewHolder holder = (RelatedViewDownloaderTask.SubformViewHolder) view.getTag(R.id.holder_id);
                    LinkedHashMap<String, String> subformEntriesKeyValuesList;
                    String color;
                    if (ZCFieldType.SUB_FORM.equals(fieldType)) {
                        ZCField field = recordValue.getField();
                        subformEntriesKeyValuesList = recordValue.getSubformEntriesKeyValueList();
                        Iterator iterator = subformEntriesKeyValuesList.entrySet().iterator();
                        while (iterator.hasNext()) {
                            String value = (String) ((Map.Entry) iterator.next()).getValue();
                            if (value.contains("<img src = \"") || value.contains("<img src=\"")) {
                                show_multi_image_labels = true;
                            }
                        }
                        if (show_multi_image_labels) {
                            String path_to_append = null;
                            if (zcDatablock != null && zcDatablock.getBlockType() == 2) {
                                path_to_append = zcDatablock.getViewID() + "";
                            }
                            StringBuilder htmlText = new StringBuilder();
                            String header = "<head><style>@font-face {font-family: 'normal';src: url('file:///android_asset/" + getTypefaceManager().getAssetsPath(ZCCustomTextStyle.NORMAL) + "');}body {font-family: 'normal';word-break: break-all; word-break: break-word;}</style></head>";
                            String openTag = "<body style=\"margin:0px;padding:0px;font-family: normal\">";
                            htmlText.append("<html>" + header + openTag + "");
                            StringBuilder boldTags = new StringBuilder();
                            StringBuilder boldEndTags = new StringBuilder();
                            String str = "";
                            if (recordValue.isBold()) {
                                boldTags.append(str + "<b>");
                                boldEndTags.insert(0, "</b>" + str);
                            }
                            if (recordValue.isItalic()) {
                                boldTags.append("<i>");
                                boldEndTags.insert(0, "</i>");
                            }
                            htmlText.append(boldTags);
                            StringBuilder textDecorationSpans = new StringBuilder();
                            StringBuilder textDecorationEndSpans = new StringBuilder();
                            if (recordValue.isUnderLine()) {
                                textDecorationSpans.append(str + "<u>");
                                textDecorationEndSpans.insert(0, "</u>" + str);
                            }
                            if (recordValue.isLineThrough()) {
                                textDecorationSpans.append("<s>");
                                textDecorationEndSpans.insert(0, "</s>");
                            }
                            int bgColor = recordValue.getBgColor();
                            int fontColor = recordValue.getTextColor();
                            int applicableFontColor = fontColor;
                            if ((field.isLinkedSubform() || field.isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                applicableFontColor = getLinkColor(mActivity);
                            }
                            // Drop the alpha channel so the colour fits the #RRGGBB form
                            color = String.format("#%06X", new Object[]{Integer.valueOf(applicableFontColor & 0xffffff)});
                            int i = 1;
                            Iterator it = subformEntriesKeyValuesList.entrySet().iterator();
                            while (it.hasNext()) {
                                String inlineImageurl = getFileUploadUrlForSubformImageValue((String) ((Map.Entry) it.next()).getValue(), zcReport, zcRecord, 100, true, path_to_append);
                                String htmlString2 = "";
                                if ((field.isLinkedSubform() || field.isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                    if (inlineImageurl.contains("href")) {
                                        Document document = Jsoup.parse(inlineImageurl);
                                        Elements anchorElements = document.select("a");
                                        Iterator it2 = anchorElements.iterator();
                                        while (it2.hasNext()) {
                                            ((Element) it2.next()).removeAttr("href");
                                        }
                                        inlineImageurl = document.outerHtml();
                                    }
                                    htmlString2 = htmlString2 + "<div href=\"#\" style=\"color:" + color + "\"" + " onclick=\"Component.openSubformSummary(" + i + ")\"><u>" + textDecorationSpans + inlineImageurl + textDecorationEndSpans + "</u></div>";
                                } else {
                                    htmlString2 = htmlString2 + "<div style=\"color:" + color + "\">" + textDecorationSpans + inlineImageurl + textDecorationEndSpans + "</div>";
                                }
                                if (i != subformEntriesKeyValuesList.size()) {
                                    htmlString2 = htmlString2 + "<br />";
                                }
                                htmlText.append(htmlString2);
                                i++;
                            }
                            htmlText.append(boldEndTags);
                            htmlText.append("</body></html>");
                            WebView webView = holder.getWebView();
                            if (webView == null) {
                                holder.setWebView(new WebView(mActivity));
                                webView = holder.getWebView();
                                WebSettings settings = webView.getSettings();
                                settings.setJavaScriptEnabled(true);
                                final LinkedHashMap<String, String> linkedHashMap = subformEntriesKeyValuesList;
                                final ZCRecord zCRecord = zcRecord;
                                final ZCField zCField = field;
                                final ZCReport zCReport = zcReport;
                                // Exposed to the page as "Component" so clicked rows can open the subform summary
                                class JavaScriptInterface {
                                    JavaScriptInterface(Context context) {
                                    }

                                    @JavascriptInterface
                                    public void openSubformSummary(int position) throws ZCException {
                                        openSubformSummaryActivity(mActivity, position, zCField, zCReport, zCRecord, linkedHashMap);
                                    }

                                    @JavascriptInterface
                                    public void loadUrl(String url) {
                                        AppCompatActivity appCompatActivity = mActivity;
                                        if (appCompatActivity instanceof DetailViewListActivity) {
                                            ((DetailViewListActivity) appCompatActivity).loadUrl(url);
                                        }
                                    }
                                }
                                webView.addJavascriptInterface(new JavaScriptInterface(mActivity), "Component");
                                settings.setDefaultFontSize(15);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    webView.setScrollBarSize(1);
                                }
                                holder.rootView.addView(webView);
                                try {
                                    if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
                                        webView.setWebViewClient(ZCBaseUtil.getWebviewClientWithAuthorizationHeader(true));
                                    }
                                } catch (ZCException e) {
                                }
                            }
                            List<String> list = new ArrayList<>(subformEntriesKeyValuesList.values());
                            boolean isLast = true;
                            for (int i2 = 0; i2 < subformEntriesKeyValuesList.size(); i2++) {
                                isLast = isLast && (((String) list.get(i2)).equals("") || ((String) list.get(i2)).isEmpty());
                            }
                            if (bgColor == 0) {
                                webView.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                            } else {
                                webView.setBackgroundColor(bgColor);
                            }
                            webView.loadData(htmlText.toString(), "text/html", "utf-8");
                            holder.showWebview();
                        } else {
                            StringBuilder finalText = new StringBuilder();
                            boolean hasLinks = false;
                            int i = 0;
                            Iterator it3 = subformEntriesKeyValuesList.entrySet().iterator();
                            while (it3.hasNext()) {
                                String entryValue = (String) ((Map.Entry) it3.next()).getValue();
                                if ((field.isLinkedSubform() || field.isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
                                    hasLinks = true;
                                    String entryValueWithEncodedHtmlText = Html.fromHtml(entryValue).toString();
                                    if (entryValueWithEncodedHtmlText.contains("<")) {
                                        entryValueWithEncodedHtmlText = TextUtils.htmlEncode(entryValueWithEncodedHtmlText);
                                    }
                                    // The row position is carried in the href, before the "@ZCSep" separator
                                    finalText.append("<a href=\"" + i + "@ZCSep@" + i + "\">" + entryValueWithEncodedHtmlText + "</a>");
                                } else {
                                    finalText.append(entryValue);
                                }
                                if (i != subformEntriesKeyValuesList.size() - 1) {
                                    finalText.append("<br />");
                                    finalText.append("<br />");
                                }
                                i++;
                            }
                            String htmlString = finalText.toString();
                            String brReplaced = htmlString.replaceAll("\n", "<br />");
                            ZCCustomTextView textView = holder.getTextView();
                            if (textView == null) {
                                textView = new ZCCustomTextView(mActivity, null);
                                holder.setTextView(textView);
                                textView.setTextStyle(ZCCustomTextStyle.NORMAL);
                                textView.setTextColor(Color.parseColor("#232930"));
                                textView.setTextIsSelectable(true);
                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                                textView.setLinksClickable(true);
                                textView.setFocusable(true);
                                textView.setTextSize(2, 15.0f);
                                holder.rootView.addView(textView);
                            }
                            Spanned spanned = Html.fromHtml(brReplaced);
                            SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
                            strBuilder.setSpan(new BackgroundColorSpan(recordValue.getBgColor()), 0, spanned.toString().length(), 34);
                            URLSpan[] urls = (URLSpan[]) strBuilder.getSpans(0, spanned.length(), URLSpan.class);
                            for (int i3 = 0; i3 < urls.length; i3++) {
                                final URLSpan span = urls[i3];
                                int position = i3;
                                String[] splitUrl = span.getURL().split("@ZCSep");
                                if (splitUrl[0] != null) {
                                    try {
                                        position = Integer.parseInt(splitUrl[0]);
                                    } catch (NumberFormatException e2) {
                                    }
                                }
                                int urlStart = strBuilder.getSpanStart(span);
                                int urlEnd = strBuilder.getSpanEnd(span);
                                int flag = strBuilder.getSpanFlags(span);
                                final int i4 = position;
                                final ZCReport zCReport2 = zcReport;
                                final LinkedHashMap<String, String> linkedHashMap2 = subformEntriesKeyValuesList;
                                final ZCRecord zCRecord2 = zcRecord;
                                final ZCFragment zCFragment = zcFragment;
                                ClickableSpan  myActivityLauncher = new ClickableSpan() {
                                    public void onClick(View view) {
                                        if ((recordValue.getField().isLinkedSubform() || recordValue.getField().isLinkedLookup()) && !zCReport2.isShowingOfflineView()) {
                                            try {
                                                openSubformSummaryActivity(mActivity, i4 + 1, recordValue.getField(), zCReport2, zCRecord2, linkedHashMap2);
                                            } catch (ZCException e) {
                                            }
                                        } else {
                                            try {
                                                ZCBaseUtil.openUrl(span.getURL(), mActivity, zCFragment, (ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER"), "New window", "", 27, null);
                                            } catch (ZCException e2) {
                                            }
                                        }
                                    }
                                };
                                if (!span.getURL().contains("mailto")) {
                                    strBuilder.setSpan(myActivityLauncher, urlStart, urlEnd, flag);
                                    strBuilder.removeSpan(span);
                                }
                            }
                            textView.setText(strBuilder);
                            if (recordValue.isTextColorApplied()) {
                                textView.setLinkTextColor(recordValue.getTextColor());
                            } else {
                                textView.setLinkTextColor(getLinkColor(mActivity));
                            }
                            if (!hasLinks || recordValue.isTextColorApplied()) {
                                textView.setTextColor(recordValue.getTextColor());
                            } else {
                                textView.setTextColor(getLinkColor(mActivity));
                            }
                            setConditionFormatingChanges(textView, recordValue);
                            stripUnderlines(textView);
                            holder.showTextView();
                        }
                    } else if (ZCFieldType.FORMULA.equals(fieldType) || ZCFieldType.RICH_TEXT.equals(fieldType)) {
                        if ((!ZCFieldType.FORMULA.equals(fieldType) || !"html".equals(recordValue.getField().getFormulaDisplayType()) || !recordValue.getDisplayValue().contains("<div")) && (!ZCFieldType.RICH_TEXT.equals(fieldType) || (!recordValue.getDisplayValue().contains("<table") && !recordValue.getDisplayValue().contains("<style")))) {
                            if (TextUtils.isEmpty(recordValue.getDisplayValue())) {
                                holder.hideView();
                                return;
                            }
                            color = holder.rootView.getTag(R.id.field_names_tag) instanceof String ? (String) holder.rootView.getTag(R.id.field_names_tag) : "${" + recordValue.getField().getFieldName() + "}";
                            SpannableStringBuilder valueToShow = getValueToSetFromRecordValue(zcReport, color, zcRecord, activity, holder.textView, true, zcFragment);
                            if (valueToShow == null) {
                                valueToShow = new SpannableStringBuilder("");
                            }
                            holder.textView.setText(valueToShow);
                            holder.textView.setLinkTextColor(getLinkColor(activity));
                            holder.showTextView();
                        } else {
                            WebView webView2 = holder.webView;
                            if (webView2 == null) {
                                webView2 = new WebView(activity2);
                                holder.webView = webView2;
                                webView2.getSettings().setDefaultFontSize(15);
                                webView2.setBackgroundColor(mActivity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                                webView2.getSettings().setJavaScriptEnabled(true);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    webView2.setScrollBarSize(1);
                                }
                                holder.rootView.addView(webView2, new ViewGroup.MarginLayoutParams(-1, -2));
                            }
                            webView2.loadData("<body style=\"margin:0px;padding:0px\">" + recordValue.getDisplayValue() + "<body>", "text/html", "utf-8");
                            holder.showWebview();
                        }
                    }
                }
            }
        }

        public static View getViewForMediaField(Activity activity, ZCFragment fragment, DetailViewFragment detailViewFragment, ZCRecordValue recordValue, RelativeLayout view, String linkName) {
            return getViewForMediaField(activity, fragment, detailViewFragment, recordValue, view, linkName, false, null, null, null);
        }
}
