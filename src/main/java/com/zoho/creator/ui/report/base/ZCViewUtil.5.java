package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.DialogActivity;
import com.zoho.creator.ui.base.PicassoImageGetter;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCFragment;

import info.degois.damien.android.CustomFontHtml.CustomHtml;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Static helpers that turn a record value into styled, optionally clickable, spannable text.
 */
public class ZCViewUtil {
		
	/**
	 * The text is derived by field type, click behavior is wired only for clickable TextViews, and
	 * then all styling is applied.
	 */
	public static SpannableStringBuilder setTextProperty(ZCReport zcReport,ZCRecord zcRec,final ZCRecordValue zcRecValue,ZCCell cell, final Context context, final View value_view, final boolean isClickEnabled, final ZCFragment containerFrag, boolean showEncryptedValue){
		String displayValue=zcRecValue.getDisplayValue();
		boolean isHtmlSpannerUsed=false;
		boolean isSpannableAdded=false;
		if(zcRecValue.getField()!=null&&zcRecValue.getField().getType()!=null){
			if(zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)){
				// The HTML is stripped to plain text, yet isHtmlSpannerUsed is still set, so this
				// text is parsed again by HtmlSpanner later.
				displayValue=Html.fromHtml(displayValue).toString();
				isHtmlSpannerUsed=true;
			}else if(zcRecValue.getField().getType().equals(ZCFieldType.RICH_TEXT)||zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)||zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)||zcRecValue.getField().getType().equals(ZCFieldType.URL)||zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS) || zcRecValue.getField().getType().equals(ZCFieldType.NAME)){
				isHtmlSpannerUsed=true;
			}else if(zcRecValue.getField().getType().equals(ZCFieldType.FORMULA)){
				isHtmlSpannerUsed="html".equals(zcRecValue.getField().getFormulaDisplayType());
			}else if(zcRecValue.getField().getType().equals(ZCFieldType.CURRENCY)){
				String currencySymbol=zcRecValue.getField().getCurrencySymbol();
				if(currencySymbol!=null&&!currencySymbol.isEmpty()){
					if(displayValue!=null&&!displayValue.isEmpty()){
						if(!zcRecValue.getField().isEncryptedField()){
							displayValue=currencySymbol+" "+displayValue;
						}else if(!displayValue.contains(currencySymbol)){
							displayValue=currencySymbol+" "+displayValue;
						}
					}	
				}			
			}else if(zcRecValue.getField().isLinkedLookup() || zcRecValue.getField().getType().equals(ZCFieldType.SUB_FORM)){
				StringBuilder totalDisValue = new StringBuilder();
				displayValue = "";
				Map<String, String> subFormEntriesKeyValueList = zcRecValue.getSubformEntriesKeyValueList();
				Iterator<Map.Entry<String, String>> iterator = subFormEntriesKeyValueList.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entrySet = iterator.next();
					String rowDisplayValue = entrySet.getValue();
					isHtmlSpannerUsed = true;
					String imgReplal = JSONParserKt.INSTANCE.replaceURLForCreatorImage(rowDisplayValue);
					Document document = Jsoup.parse(imgReplal);
					Document.OutputSettings settings = new Document.OutputSettings();
					// Turning off pretty printing keeps body().html() free of added newlines and
					// indentation, which would otherwise show between rows.
					settings.prettyPrint(false);
					document.outputSettings(settings);
					Elements entryImgTagsList = document.select("img");
					String imageSrc = null;
					String imageAlt = null;
					if(isClickEnabled){
						TextUtils.TruncateAt imgTxtEllipsize = TextUtils.TruncateAt.END;
						for (Element entryImgTag : entryImgTagsList) {
							 imageSrc = entryImgTag.attr("src");
							 imageAlt = null;
							if(ZOHOCreator.isCreatorExportUrl(imageSrc) || ZOHOCreator.isCreatorLiveUrl(imageSrc)){
								// The '?' is kept here, and when there is no '?' or it is the last
								// character, the whole URL is passed on. The non-clickable branch
								// below skips past the '?' instead.
								int lastSlashIndex = imageSrc.indexOf("?");
								if(lastSlashIndex == -1 || lastSlashIndex == (imageSrc.length() - 1)){
									lastSlashIndex = 0;
								}
								 imageAlt = imageSrc.substring(lastSlashIndex);
								 imageAlt = ZCBaseUtil.getFileNameFromCreatorUrl(imageAlt,"");
							}else if(imageSrc.startsWith("/")){
								String[] split = imageSrc.split("/");
								imageAlt = split[split.length - 1];
								 imageSrc = ZCURL.INSTANCE.getCreatorServerURL() + imageSrc;
								 entryImgTag.attr("src",imageSrc);
							}
							// An existing alt attribute takes precedence over any name derived
							// from the URL.
							if (entryImgTag.hasAttr("alt")){
								imageAlt = entryImgTag.attr("alt");
							}
							if(imageAlt != null){
								imageAlt = ZCBaseUtilKt.INSTANCE.ellipsize(imageAlt,24,imgTxtEllipsize);
								entryImgTag.attr("alt", imageAlt);    
							}else{
								imageSrc = ZCBaseUtilKt.INSTANCE.ellipsize(imageSrc,24,imgTxtEllipsize);
								entryImgTag.attr("alt", imageSrc);    
							}
						}
					}else{
						TextUtils.TruncateAt imgTxtEllipsize = TextUtils.TruncateAt.END;
						// When rows are not clickable, each img becomes an anchor whose text is
						// the file name. Border and src are removed after the loop so the row
						// renders as link text instead of an image.
						entryImgTagsList.tagName("a");
						for (Element entryImgTag : entryImgTagsList) {
							imageSrc = entryImgTag.attr("src");
							imageAlt = entryImgTag.attr("alt");
							if(ZOHOCreator.isCreatorExportUrl(imageSrc) || ZOHOCreator.isCreatorLiveUrl(imageSrc)){
								int lastSlashIndex = imageSrc.indexOf("?");
								if(lastSlashIndex != -1 && lastSlashIndex != (imageSrc.length() - 1)){
									lastSlashIndex = lastSlashIndex +1;
								}else{
									lastSlashIndex = 0;
								}
								 imageAlt = imageSrc.substring(lastSlashIndex);
								imageAlt = ZCBaseUtil.getFileNameFromCreatorUrl(imageAlt,"");
								entryImgTag.attr("href", imageSrc);
							}else if(imageSrc.startsWith("/")){
								String[] split = imageSrc.split("/");
								 imageAlt = split[split.length - 1];
								entryImgTag.attr("href", ZCURL.INSTANCE.getCreatorServerURL() + imageSrc);
							}else{
								entryImgTag.attr("href", imageSrc);
							}
							// If the alt is empty, fall back to the src, capped at 16 characters.
							if (imageAlt != null && !imageAlt.isEmpty()){
								imageAlt = ZCBaseUtilKt.INSTANCE.ellipsize(imageAlt,16,imgTxtEllipsize);
								entryImgTag.text(imageAlt);    
							}else{
								imageSrc = ZCBaseUtilKt.INSTANCE.ellipsize(imageSrc,16,imgTxtEllipsize);
								entryImgTag.text(imageSrc);  
							}
						}
						entryImgTagsList.removeAttr("border");
						entryImgTagsList.removeAttr("src");
					}
					if(totalDisValue.length() != 0){
						totalDisValue.append(" ");
					}
					totalDisValue.append(document.body().html());
					displayValue = totalDisValue.toString();
				}
			}

			boolean isTextView = value_view instanceof TextView;
			if(isClickEnabled&&isTextView){
				// Click handling is wired only when the value is not hidden behind encryption.
				if(showEncryptedValue||!zcRecValue.getField().isEncryptedField()){
					if(zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)){
						// Phone numbers are linkified only when the value already carries an
						// anchor.
						if(displayValue.contains("<a href=")){
							TextView textView = (TextView) value_view;
							Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
							textView.setLinksClickable(true);
							isSpannableAdded=true;
							textView.setMovementMethod(LinkMovementMethod.getInstance());
						}
					}else if(zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS)) {
		                if(!displayValue.isEmpty()&&value_view!=null&&isTextView) {
		                    if(zcRecValue.getField().isLinkToMapEnabled()) {			                    	
		                        // The map opens only when both coordinates are valid, and it uses
		                        // the display value as the label.
		                        if (ZCBaseUtil.isValidCoordinate(zcRecValue.getLatitude()) && ZCBaseUtil.isValidCoordinate(zcRecValue.getLongitude())) {
		                            value_view.setOnClickListener(new View.OnClickListener() {
		                                @Override
		                                public void onClick(View view) {
		                                    openAddressInGoogleMap(context,""+zcRecValue.getLatitude(), ""+zcRecValue.getLongitude(),zcRecValue.getDisplayValue());
		                                }
		                            });
		                            isSpannableAdded = true;
		                        }
		                    }
		                }					
					}else if(zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)){
						if(displayValue!=null&&!displayValue.contains("<a href")){
							isSpannableAdded=true;
							displayValue="<a href=\"mailto:"+displayValue+"\">"+displayValue+"</a>";
							TextView textView = (TextView) value_view;
							Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES);
							textView.setLinksClickable(true);
							textView.setMovementMethod(LinkMovementMethod.getInstance());
						}
					}else if (zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
						if (!displayValue.isEmpty()) {
							value_view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, DialogActivity.class);
									intent.putExtra("ISFROMRECORDSUMMARY", true);
									// The record value reaches DialogActivity through the shared
									// user object, not through the intent.
									ZCBaseUtil.setUserObject("choiceValue", zcRecValue);
									context.startActivity(intent);								
								}
							});
							isSpannableAdded=true;
						} 
					} else if (zcRecValue.getField().getType().equals(ZCFieldType.URL)) {
						if(displayValue.contains("href")){
							Document document = Jsoup.parse(displayValue);						
							final String url;
							// Only the first anchor's href is used for the click.
							Node urlNode = document.select("a").first();
							if (urlNode != null) {
								url = urlNode.attr("href");
								if(url != null && !url.isEmpty()){
									value_view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											loadUrl( (AppCompatActivity) context,url,containerFrag);
										}
									});
									isSpannableAdded=true;
								}
							}
						}
					}
				}else{
					// The value is encrypted and still hidden. A LinkMovementMethod is kept so
					// spans on the text respond to taps, and it is reinstalled only if a different
					// method is set.
					TextView textView = (TextView) value_view;
					if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
						textView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					textView.setLinksClickable(true);
				}	
				((TextView)value_view).setLinkTextColor(ZCBaseUtil.getThemeColor((Activity) context));
			}
		}
		// The context must be an Activity, because it is cast here and inside getFormattedText.
		SpannableStringBuilder spBuilder = getFormattedText(value_view,displayValue,zcRecValue,cell,context,isSpannableAdded,ZCBaseUtil.getThemeColor((Activity) context),isHtmlSpannerUsed,isClickEnabled);
		if(isClickEnabled&&zcRecValue.getField() != null &&(value_view  instanceof TextView)){
			// The decrypt span covers the whole text. Formula values instead get URL spans
			// recolored with the link color.
			if (zcRecValue.getField().isShowDecryptedValueOnClick() && !showEncryptedValue) {
				spBuilder.setSpan(new EncryptedFieldValueSpan(ZCBaseUtil.activity,zcReport,zcRecValue.getField(),zcRec,(TextView) value_view,isClickEnabled,containerFrag), 0, spBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(ZCFieldType.FORMULA.equals(zcRecValue.getField().getType())){
				setURLSpansForField(ZCBaseUtil.activity,containerFrag,(TextView) value_view, spBuilder,zcRecValue.isUnderLine(),getURLLinkColor(ZCBaseUtil.activity));
			}
		}
				
		return spBuilder;
	}
	
	/**
	 * When the theme color is theme_color_two, links use material_text_link_color instead.
	 */
	public static int getURLLinkColor(Activity activity){
		int zcThemeColor = ZCBaseUtil.getThemeColor(activity);
		if(zcThemeColor == activity.getResources().getColor(R.color.theme_color_two)){
			zcThemeColor = activity.getResources().getColor(R.color.material_text_link_color);
		}
		return zcThemeColor;
	}
	
	
	/**
	 * Returns an empty builder for null or empty text. The context must be an AppCompatActivity.
	 * Style spans cover [0, cs.length()), which matches the builder until padding is inserted.
	 */
	public static SpannableStringBuilder getFormattedText(View value_view,String displayValue,ZCRecordValue zcRecValue,ZCCell cell, Context context,boolean isSpannableAdded,int spannTextColor,boolean isHtmlSpannerUsed,boolean isClickEnabled){
		if(displayValue==null||displayValue.isEmpty()){
			return new SpannableStringBuilder("");
		}
		// Stored offline views hold dates as long values. These are converted with the downloaded
		// report's date format and time zone after HTML is stripped.
		if(((AppCompatActivity)context).getIntent().getBooleanExtra("STORED_VIEW", false)){
			String tableName = ZOHOCreator.INSTANCE.getCurrentComponent().getOfflineStoredTableName();
			HashMap<String, String> downLoadedReportDetails = ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedReportDetails(tableName);
			String dateFormat = downLoadedReportDetails.get("DATE_FORMAT");
			String timezone = downLoadedReportDetails.get("TIME_ZONE");
			if (zcRecValue.getField().getType() != null && zcRecValue.getField().getType().equals(ZCFieldType.DATE)) {
				String plainText = Html.fromHtml(displayValue).toString();
				String converted = ZCOfflineUtil.INSTANCE.convertLongtoDateString(plainText, dateFormat, timezone);
				displayValue = converted;
			}
			else if (zcRecValue.getField().getType() != null && zcRecValue.getField().getType().equals(ZCFieldType.DATE_TIME)) {
				String plainText = Html.fromHtml(displayValue).toString();
				String converted = ZCOfflineUtil.INSTANCE.convertLongTimetoDateTimeString(plainText, dateFormat, timezone);
				displayValue = converted;
			}
		}
		
		// Only the plain-text path is trimmed, because the HTML paths parse the untrimmed
		// displayValue.
		CharSequence cs = displayValue.trim();
		if(isHtmlSpannerUsed){
			if(zcRecValue.getField().getType() == ZCFieldType.SUB_FORM){
				if(value_view instanceof TextView){
					PicassoImageGetter pImageGetter = new PicassoImageGetter(((TextView) value_view), context);
					pImageGetter.setMaxSize(200);
					cs = CustomHtml.fromHtml(displayValue,63,null,pImageGetter,null);
				}else{
					 cs  = Html.fromHtml(displayValue);
				}
				
			}else{
				// This path casts value_view, so it must be a TextView here. Images are capped at
				// 200.
				PicassoImageGetter pImageGetter = new PicassoImageGetter(((TextView) value_view), context);
				pImageGetter.setMaxSize(200);
				cs = new HtmlSpanner(pImageGetter).fromHtml(displayValue);
			}
		}
		SpannableStringBuilder spBuilder=new SpannableStringBuilder(cs);
		// A font size on the record value takes precedence over the cell. Anything other than
		// "16px" or "14px" maps to twelve.
		if(zcRecValue.getFontSize()!=null&&!zcRecValue.getFontSize().equals("")){
			if(zcRecValue.getFontSize().equals("16px"))
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.sixteen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			else if(zcRecValue.getFontSize().equals("14px"))
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.fourteen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			else 
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.twelve_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		}else if(cell!=null){
		
			// Cell font size 1 maps to seventeen, 2 to fifteen, and any other value to thirteen.
			if(cell.getFontSize()==1)
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.seventeen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			else if(cell.getFontSize()==2)
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.fifteen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			else 
				spBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.thirteen_font_size)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
		
		// Because && binds tighter than ||, the theme color applies when a link or click was added
		// and the record sets no color of its own. It also applies when the view is not clickable
		// and the field decrypts on click.
		if(isSpannableAdded && !zcRecValue.isTextColorApplied() || (!isClickEnabled && zcRecValue.getField() != null && zcRecValue.getField().isShowDecryptedValueOnClick())){
			spBuilder.setSpan(new ForegroundColorSpan(spannTextColor), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		}else if(zcRecValue.isTextColorApplied()){
			spBuilder.setSpan(new ForegroundColorSpan(zcRecValue.getTextColor()), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(cell !=null){
			// This gray applies when the cell has no opacity. Any opacity other than "dark" or
			// "medium" counts as light.
			int spanTxtcolor = Color.parseColor("#717984");
			if(cell.getOpacity() != null){
				if(cell.getOpacity().equals("dark")){
					spanTxtcolor = context.getResources().getColor(R.color.opacity_dark);
				}else if(cell.getOpacity().equals("medium")){
					spanTxtcolor = context.getResources().getColor(R.color.opacity_medium);
				}else{
					spanTxtcolor = context.getResources().getColor(R.color.opacity_light);
				}
			}
			spBuilder.setSpan(new ForegroundColorSpan(spanTxtcolor), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(zcRecValue.isBold()&&zcRecValue.isItalic()){
			spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD_ITALIC.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.BOLD_ITALIC)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(zcRecValue.isBold()){
			spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.BOLD)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if (zcRecValue.isItalic()) {
			spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.ITALIC.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.ITALIC)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if (cell !=null) {
			// The cell's font style must not be null here.
			if(cell.getFontStyle().equals("regular")){
				spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.NORMAL)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(cell.getFontStyle().equals("bold")){
				spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.BOLD)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				spBuilder.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(context, ZCCustomTextStyle.NORMAL)), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		// Underline and strikethrough are independent, and both may apply.
		if(zcRecValue.isUnderLine()&&zcRecValue.isLineThrough()){
			spBuilder.setSpan(new StrikethroughSpan(), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spBuilder.setSpan(new UnderlineSpan(), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(zcRecValue.isUnderLine()){
			spBuilder.setSpan(new UnderlineSpan(), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(zcRecValue.isLineThrough()){
			spBuilder.setSpan(new StrikethroughSpan(), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// A background is added only when the parsed HTML brought none of its own.
		boolean setPadding = spBuilder.getSpans(0, spBuilder.length(), BackgroundColorSpan.class).length == 0;
		if(setPadding){
			// A non-transparent background gets one space of padding on each side, so the span
			// runs to cs.length()+2. For example, "Hi" becomes " Hi " with the background over
			// 0..4. Exclusive spans that start at 0 do not grow on the insert, so earlier styling
			// still covers only the original text.
			if(zcRecValue.getBgColor() != Color.parseColor("#00000000")){  
				spBuilder.insert(0," ");
				spBuilder.append(" ");
				spBuilder.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, cs.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				spBuilder.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		boolean isEmailField = zcRecValue.getField() != null && ZCFieldType.EMAIL == zcRecValue.getField().getType();
		// Underlined links without a custom text color keep their default URL spans
		if(!zcRecValue.isUnderLine() || zcRecValue.isTextColorApplied()){
			// Each URL span is replaced over the same range. Clickable email fields get an
			// EmailSpan that shows options, and other links get URLSpanNoUnderline.
			URLSpan[] urls = spBuilder.getSpans(0,spBuilder.length() , URLSpan.class);
			for(URLSpan span : urls){
				int start = spBuilder.getSpanStart(span);
				int end = spBuilder.getSpanEnd(span);
				spBuilder.removeSpan(span);
				if (isClickEnabled && isEmailField){
					EmailSpan span2 = new EmailSpan(span.getURL(), zcRecValue.isUnderLine());
					span2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showEmailOnClickOptions(context, value_view, zcRecValue.getDisplayValue());
						}
					});
					spBuilder.setSpan(span2, start, end, 0);
				}else{
					spBuilder.setSpan(new URLSpanNoUnderline(span.getURL(),zcRecValue.isUnderLine()),start,end,0);
				}
			}
		}
		return spBuilder;
	}

	/**
	 * A URL span whose underline follows a flag instead of always being drawn.
	 */
	static class URLSpanNoUnderline extends URLSpan {
		
		private boolean isUnderLineEnabled=false;
		public URLSpanNoUnderline(String url,boolean isUnderLineEnabled) {
			super(url);
			this.isUnderLineEnabled=isUnderLineEnabled;
		}
		@Override 
		public void updateDrawState(TextPaint ds) {
			// The parent call runs first, so the flag can override the underline it sets.
			super.updateDrawState(ds);
			ds.setUnderlineText(isUnderLineEnabled);
		}
	}
	
}
