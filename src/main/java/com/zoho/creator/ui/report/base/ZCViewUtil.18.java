package com.zoho.creator.ui.report.base;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TableLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.FileDownloader;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.zml.android.util.PrintCallback;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helpers for report search history, bulk-edit eligibility, and printing record summaries
 * and PDFs.
 */
public class ZCViewUtil {
	
	/**
	 * Builds one text entry from every column and sub-column that holds a search condition, and
	 * stores it as the newest search history row for this report. Nothing is stored when the
	 * report or DB helper is null, or when no column has a condition.
	 */
	public static void saveSearchHistoryToDB(ZCReport zcReport,Context mContext) {
		ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
		ZCRecordsDBHelper recordDBHelper = zohoCreator.getRecordDBHelper();
		if (zcReport != null && recordDBHelper != null) {
			List<ZCColumn> columnArr = zcReport.getColumns();
			String finalSearchCriteria = "";
			int searchCriteriaCount = 0;
			StringBuffer searchCriteria = new StringBuffer();
			boolean isSubColumnSearch = false;
			for (int i = 0; i < columnArr.size(); i++) {
				ZCColumn column = columnArr.get(i);
				String fieldName = column.getFieldName();
				ZCCondition condition = column.getCondition();
				// Recomputed for each column, so the flag only reflects the current column's
				// sub-columns.
				isSubColumnSearch = isSubFieldsHasCondition(column);

				// Each matching column adds one line: display name and tab, condition text, an
				// optional sub-column block, then a newline. Two matching columns give
				// "A\t...\nB\t...\n" before trimming.
				if (condition != null || isSubColumnSearch) {
					searchCriteriaCount++;
					if (condition != null) {
						appendConditionStringToInsertIntoDB(mContext, column, searchCriteria);
					}
					else {
						// A column with only sub-column conditions still gets its name and tab, so
						// every line keeps the same prefix.
						searchCriteria.append(column.getDisplayName() + "\t");
					}

					if (isSubColumnSearch) {
						searchCriteria.append("<zc_subcolumns>");
						List<ZCColumn> subColumns = column.getSubColumns();
						for (ZCColumn subColumn : subColumns) {
							if (subColumn.getCondition() != null) {
								appendConditionStringToInsertIntoDB(mContext, subColumn,searchCriteria);
								// In the stored format, each sub-column entry is marked only by
								// this closing tag.
								searchCriteria.append("</zc_subcolumn>");
							}
						}
						searchCriteria.append("</zc_subcolumns>");
					}
					
					searchCriteria.append("\n"); 
				}
			}

			// Drops the trailing newline of the last line. This runs only when at least one line
			// was written, so an empty buffer is never cut.
			if (searchCriteriaCount > 0) {
				finalSearchCriteria = searchCriteria.toString();
				finalSearchCriteria = finalSearchCriteria.substring(0, finalSearchCriteria.length() - 1);
			}

			// Uses the device's default locale and time zone.
			java.text.DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
			Date date = new Date();

			// Earlier history rows with identical criteria text are deleted before the insert, so
			// repeating a search moves it to the newest timestamp instead of adding a duplicate.
			if (finalSearchCriteria != null && !finalSearchCriteria.isEmpty()) {
				HashMap<Integer, HashMap<String, String>> searchArr = recordDBHelper.getSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());

				for (int i = 0; i < searchArr.size(); i++) {
					HashMap<String, String> fieldAndCriteriaTextMap = searchArr.get(i);
					String searchHistCriteria = fieldAndCriteriaTextMap.get("SEARCH_CRITERIA");
					if(searchHistCriteria.equals(finalSearchCriteria)){
						recordDBHelper.deleteOldEntry(fieldAndCriteriaTextMap);
						searchArr.remove(i);
					}
				}

				recordDBHelper.insertSearchFilterHistoryInTable(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName(),
						finalSearchCriteria, "", df.format(date));

			}
		}
	}
 
	private static void appendConditionStringToInsertIntoDB(Context context, ZCColumn column, StringBuffer searchCriteria) {
		if(column != null && column.getCondition() != null){
			ZCCondition condition = column.getCondition();
			if(column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)){
				searchCriteria.append(column.getDisplayName()+"\tis \""+getSearchOperatorString(context, condition.getOperator(), column.getType())+"\"");
			}
			else{
				searchCriteria.append(column.getDisplayName()+"\t"+getSearchOperatorString(context, condition.getOperator(), column.getType()));
				if(!ZCCondition.Companion.isDateFieldWithoutValues(condition.getOperator())){
					String str = "";
					if(ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())){ 
						List<?> valArr = condition.getValues();
						if(valArr != null){
							for(int j=0; j<valArr.size();j++){
								if(j != 0){
									// Each value is cast to String, so a non-String element throws
									// ClassCastException.
									str = str+"@zohocomma@"+"\""+(String) valArr.get(j)+"\""; 
								}else{
									str = str+" \""+(String) valArr.get(j)+"\"";
								} 
							} 
						}
					}else{
						str = str+" \""+condition.getValue()+"\""; 
					} 
					searchCriteria.append(str);
				}
			} 
		}
	}
	
	public static void setSearchConditionToZCColumnsAndSaveHistory(List<ZCColumn> searchColumns, ZCReport zcReport,Context mContext) {
		if (searchColumns != null && zcReport != null) {
			List<ZCColumn> columns = zcReport.getColumns();
			setSearchConditionFromColumns(searchColumns, columns);
			saveSearchHistoryToDB(zcReport,mContext);
		}
	}
	
	/**
	 * Gives each report column the condition of the first search column with the same field name,
	 * recursing when both have sub-columns. A match with a null condition clears the column's
	 * condition. Unmatched columns and columns with a null field name keep theirs. An empty search
	 * list changes nothing.
	 */
	public static void setSearchConditionFromColumns(List<ZCColumn> searchColumns, List<ZCColumn> columns) {
		if (searchColumns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				ZCColumn column = columns.get(i);
				ZCCondition condition = null;
				for (int j = 0; j < searchColumns.size(); j++) {
					ZCColumn searchColumn = searchColumns.get(j);
					if(column .getFieldName() != null){
						if (column.getFieldName().equals(searchColumn.getFieldName())) {
							condition = searchColumn.getCondition();	
							column.setCondition(condition);
							if(column.getSubColumns() != null && searchColumn.getSubColumns() != null){
								setSearchConditionFromColumns(searchColumn.getSubColumns(), column.getSubColumns());
							}
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Eligible only if the field is non-null, its type is supported, and it is neither hidden nor
	 * unique; a lookup with a filter is excluded.
	 */
	public static boolean isBulkEditSupportedField(ZCField field) {
		if (field != null && !ZCFieldType.isBulkEditUNSupportedField(field.getType())
				&& !field.isHidden() && !field.isUnique()) { 

			if (field.isLookup() && field.hasFilterApplied()) {
				return false;
			} 

			return true; 
		}

		return false;
	}
	
	public static boolean isCustomSummaryPrintAction(ZCReport zcReport) {
		// The print framework used for these actions needs API 19 (KITKAT).
		if(zcReport != null && (zcReport.isCustomRecordSummary() || zcReport.isPrintTemplate()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			return true;
		}
		return false;
	}
 
	/**
	 * Downloads the record PDF into cache/report_pdf_cache and opens the print screen. The loader
	 * is shown first and hidden on both completion and error. Owner a, app b, component c and
	 * record 42 give "a__b__c__42.pdf", so one record always maps to one cache path.
	 */
	public static void fetchPdfFileAndShowPrintScreen( final ZCBaseActivity activity, final ZCReport zcReport, String recordId,
			final PrintNetworkCallback printNetworkCallback, final PrintCallback printCallback) {
		printNetworkCallback.showOrHideLoader(true);
		ZOHOCreatorReportUtil zohoCreatorReportUtil = ZOHOCreatorReportUtil.INSTANCE;
		String url = zohoCreatorReportUtil.getRecordPDFDownloadURL(zcReport.getAppOwner(), zcReport.getAppLinkName(),
			zcReport.getComponentLinkName(), zcReport.isPrintTemplate(), recordId,ZCActionType.PRINT);

		final String fileName = zcReport.getAppOwner() + "__" + zcReport.getAppLinkName() + "__" + zcReport.getComponentLinkName() + "__" + recordId + ".pdf";

		final File dir = new File(activity.getCacheDir(), "report_pdf_cache");
		final File pdfFile = new File(dir, fileName);
 
		FileDownloader fileDownloder = new FileDownloader(url, dir.getAbsolutePath(), fileName);
		fileDownloder.setCreatorServiceDownload(true);  

		fileDownloder.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
			@Override
			public void onDownloadComplete() { 
				try {
					setSettingsToZCPrintDocumentAdapterNew(activity,null,zcReport.getComponentName(),pdfFile.getAbsolutePath(),printCallback);
				} catch (Throwable e) { 
					Log.e("ZC View Util", e.getMessage());
				} 
				onFinished();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				onFinished();
			}

			private void onFinished() {
				printNetworkCallback.showOrHideLoader(false);
			}
		});

		fileDownloder.startDownload(); 
	}
	
	@SuppressWarnings("deprecation")
	public static String getCustomSummaryPrintContent( List<String> summaryFields,ZCReport zcReport,boolean isPrintShare) throws ZCException {

		String responseString = null;
		if(null !=zcReport){
			
			ZOHOCreatorReportUtil zohoCreatorReportUtil = ZOHOCreatorReportUtil.INSTANCE;
			responseString = zohoCreatorReportUtil.getCustomRecordSummaryContent(zcReport,summaryFields,isPrintShare);
		}

		if (responseString == null || responseString.isEmpty() || responseString.contains("{\"Error\":\"No Record Summary Remplate Available\"}")) {
			responseString = null;
		} else {
			// Replace image sources in <img> tags with absolute download URLs
			if(responseString.contains("<img ")){
				String updatedString = responseString;
				String remStrContainingImgTag = responseString;
				int index = 0;
				// Each round cuts the remaining text forward by index, so offsets are relative to
				// that remainder. Replacements go into updatedString through String.replace, which
				// changes every occurrence of the same src value.
				while (true) {
					remStrContainingImgTag = remStrContainingImgTag.substring(index);
					if (!remStrContainingImgTag.contains("<img ")) {
						break;
					}
					int fromIndex = remStrContainingImgTag.indexOf("src=\"");
					int nextIndex = fromIndex + "src=\"".length();
					int toIndexReq = remStrContainingImgTag.indexOf("\"",nextIndex);
					String imageSrcUrl = remStrContainingImgTag.substring(nextIndex, toIndexReq);
					if(!imageSrcUrl.isEmpty()){
						String decodedSrcUrl = Html.fromHtml(imageSrcUrl).toString();
						// After the domain prefix is removed, path segments are read by position.
						// [1]-[3] fill the owner, app and component arguments of
						// getFileDownloadURL, [5] becomes recLinkID, and [7] (with [8]) gives the
						// action.
						if (decodedSrcUrl.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
							if (decodedSrcUrl.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
								decodedSrcUrl = decodedSrcUrl.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
							}

							String[] imageSrcUrlArr = decodedSrcUrl.split("/");
							String imageFileName = imageSrcUrlArr[imageSrcUrlArr.length-1];
							// "?filepath=" is 10 characters long, so "x?filepath=abc.png" yields
							// "abc.png".
							if(imageFileName.contains("?filepath=")){
								imageFileName = imageFileName.substring(imageFileName.indexOf("?filepath=")+10);
							}
							// A path whose segment 1 is "file" is left unchanged, and the scan
							// moves past it.
							if (imageSrcUrlArr[1].equals("file")) {
								index = fromIndex + imageSrcUrl.length();
								continue;
							}
							if (imageSrcUrlArr[5] != null) {
								imageFileName = imageFileName + "&zcDownloadType=image&recLinkID=" + imageSrcUrlArr[5];
							} 

							String action = null;
							if (imageSrcUrlArr[7] != null) {
								if (imageSrcUrlArr[7].contains("?")) {
									// [7]="view?x=1" gives "view". Otherwise [8]="a" and [7]="c"
									// give "a.c".
									action = imageSrcUrlArr[7].split(Pattern.quote("?"))[0];
								} else if (imageSrcUrlArr[8] != null & imageSrcUrlArr[9] != null) {
									action = imageSrcUrlArr[8] + "." + imageSrcUrlArr[7];
								} else if (imageSrcUrlArr[8] != null) {
									index = fromIndex + imageSrcUrl.length();
									continue;
								}
							}

							String imageAbsoluteURL = ZOHOCreator.getFileDownloadURL(imageFileName, imageSrcUrlArr[1], imageSrcUrlArr[2],
									imageSrcUrlArr[3], true, action,null,null);
							
							// The closing quote is part of the match, so only a complete src value
							// is replaced, not the prefix of a longer one.
							updatedString = updatedString.replace(imageSrcUrl+"\"",imageAbsoluteURL+"\"");
							nextIndex = fromIndex + imageSrcUrl.length();
						}else if(decodedSrcUrl.startsWith("api/v2/") || decodedSrcUrl.startsWith("/api/v2/")){
							// A relative API path gets the Creator server URL and a "/" in front.
							updatedString = updatedString.replace(imageSrcUrl+"\"", ZCURL.INSTANCE.getCreatorServerURL() + "/" + decodedSrcUrl + "\"");
							nextIndex = fromIndex + imageSrcUrl.length();
						}else if(decodedSrcUrl.startsWith("/downloadTemplateImage.do") && zcReport != null){
							String imageAbsoluteURL = ZOHOCreatorReportUtil.INSTANCE.getTemplateFileDownloadURL(decodedSrcUrl);
							updatedString = updatedString.replace(imageSrcUrl+"\"",imageAbsoluteURL+"\"");
							nextIndex = fromIndex + imageSrcUrl.length(); 
						}else{
							// A bare file name (no scheme, no slash) is resolved against this
							// report's owner, app and component. http(s) URLs and other paths are
							// left as they are.
							if(!decodedSrcUrl.startsWith("https://") && !decodedSrcUrl.startsWith("http://") && !decodedSrcUrl.contains("/") && zcReport != null){
								String imageAbsoluteURL = ZOHOCreator.getFileDownloadURL(decodedSrcUrl,zcReport.getAppOwner(),zcReport.getAppLinkName(),zcReport.getComponentLinkName(),true,null,null,null);
								updatedString = updatedString.replace(imageSrcUrl+"\"",imageAbsoluteURL+"\"");

							}
							nextIndex = fromIndex + imageSrcUrl.length();
						}
					}

					// Ends the scan when the offset did not move this round and no later tag is
					// left in the remainder.
					if(index == nextIndex && !remStrContainingImgTag.substring(nextIndex).contains("<img ")){
						break;
					}

					index = nextIndex;
				}
				responseString = updatedString;
			}

			//background-image: url('
			if(responseString.contains("background-image: url('")){
				String updatedString = responseString;
				String remStrContainingImgTag = responseString;
				int index = 0;
				while (true) {
					remStrContainingImgTag = remStrContainingImgTag.substring(index);
					if (!remStrContainingImgTag.contains("background-image: url('")) {
						break;
					}
					int fromIndex = remStrContainingImgTag.indexOf("background-image: url('");
					int nextIndex = fromIndex + "background-image: url('".length();
					int toIndexReq = remStrContainingImgTag.indexOf("')",nextIndex);
					String imageSrcUrl = remStrContainingImgTag.substring(nextIndex, toIndexReq);
					if(!imageSrcUrl.isEmpty()){
						String decodedSrcUrl = Html.fromHtml(imageSrcUrl).toString();
						if (decodedSrcUrl.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
							if (decodedSrcUrl.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
								decodedSrcUrl = decodedSrcUrl.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
							}

							String[] imageSrcUrlArr = decodedSrcUrl.split("/");
							String imageFileName = imageSrcUrlArr[imageSrcUrlArr.length-1];
							if (imageSrcUrlArr[1].equals("file")) {
								index = fromIndex + imageSrcUrl.length();
								continue;
							}
							if (imageSrcUrlArr[5] != null) {
								imageFileName = imageFileName + "&zcDownloadType=image&recLinkID=" + imageSrcUrlArr[5];
							} 

							String action = null;
							if (imageSrcUrlArr[7] != null) {
								if (imageSrcUrlArr[7].contains("?")) {
									action = imageSrcUrlArr[7].split(Pattern.quote("?"))[0];
								} else if (imageSrcUrlArr[8] != null & imageSrcUrlArr[9] != null) {
									action = imageSrcUrlArr[8] + "." + imageSrcUrlArr[7];
								} else if (imageSrcUrlArr[8] != null) {
									index = fromIndex + imageSrcUrl.length();
									continue;
								}
							}

							String imageAbsoluteURL = ZOHOCreator.getFileDownloadURL(imageFileName, imageSrcUrlArr[1], imageSrcUrlArr[2],
									imageSrcUrlArr[3], true, action,null,null);
							updatedString = updatedString.replace(imageSrcUrl+"'",imageAbsoluteURL+"'");
							nextIndex = fromIndex + imageSrcUrl.length();
						}else if(decodedSrcUrl.startsWith("api/v2/") || decodedSrcUrl.startsWith("/api/v2/")){
							updatedString = updatedString.replace(imageSrcUrl+"'", ZCURL.INSTANCE.getCreatorServerURL() + "/" + decodedSrcUrl + "'");
							nextIndex = fromIndex + imageSrcUrl.length();
						}else if(decodedSrcUrl.startsWith("/downloadTemplateImage.do") && zcReport != null){
							String imageAbsoluteURL = ZOHOCreatorReportUtil.INSTANCE.getTemplateFileDownloadURL(decodedSrcUrl);
							updatedString = updatedString.replace(imageSrcUrl+"'",imageAbsoluteURL+"'");
							nextIndex = fromIndex + imageSrcUrl.length(); 
						}else{
							if(!decodedSrcUrl.startsWith("https://") && !decodedSrcUrl.startsWith("http://") && !decodedSrcUrl.contains("/") && zcReport != null){
								String imageAbsoluteURL = ZOHOCreator.getFileDownloadURL(decodedSrcUrl,zcReport.getAppOwner(),zcReport.getAppLinkName(),zcReport.getComponentLinkName(),true,null,null,null);
								updatedString = updatedString.replace(imageSrcUrl+"'",imageAbsoluteURL+"'");
							}
							nextIndex = fromIndex + imageSrcUrl.length();
						}
					}

					if(index == nextIndex && !remStrContainingImgTag.substring(nextIndex).contains("background-image: url('")){
						break;
					}

					index = nextIndex;
				}
				responseString = updatedString;
			} 

		}
		return responseString;
	}
	
	public static void printCustomSummary(String responseString, ZCBaseActivity activity) {
		printCustomSummary(responseString,activity,null,null);
	}
	
	
	/**
	 * Runs the print audit check off the main thread behind a loader. Any exception from the check
	 * counts as failure, which shows an alert and calls onFailure. onPostExecute dismisses the
	 * loader on both outcomes.
	 */
	public static  void performAuditLog(final Context mContext,final ZCReport reportObject,final int recordsCount, final TaskStatusCallback callback) {
		ZCTaskInvoker auditLogTaskInvoker = new ZCTaskInvoker() {
			boolean isAuditSucceeded = false;

			@Override
			public Context getContext() {
				return mContext;
			}

			@Override
			public void doInBackground() throws ZCException, CloneNotSupportedException {
				try {
					isAuditSucceeded = ZOHOCreator.INSTANCE.checkAuditForPrint(reportObject, recordsCount);
				} catch (Exception e) {
					isAuditSucceeded=false;
				}
			}

			@Override
			public void onPostExecute() {
				ZCBaseUtil.dismissProgressBar(null);
				if(isAuditSucceeded) {
					callback.onSuccess();
				} else {
					ZCBaseUtil.showAlertDialogWithOneButton(mContext, mContext.getString(R.string.report_print_audit_failmessage), "");
					callback.onFailure();
				}

			}

			@Override
			public int getReloadPageId() {
				return 0;
			}

			@Override
			public int getProgressBarId() {
				return 0;
			}

			@Override
			public boolean getShowCrouton() {
				return false;
			}

			@Override
			public void setShowCrouton(boolean showCrouton) {
			}
		};
		ZCAsyncTask auditLogTask = new ZCAsyncTask<>(auditLogTaskInvoker);
		// The loader settings are applied before the bar is shown and the task starts.
		ZCBaseUtil.setLoaderType(999);
		ZCBaseUtil.setShowLoading(true);
		ZCBaseUtil.setLoaderText(mContext.getResources().getString(R.string.ui_label_loading)+"...");
		ZCBaseUtil.showProgressBar(mContext, null);
		auditLogTask.executeOnCustomSerialExecutor();
	}
	
	/**
	 * Renders the HTML in an offscreen WebView and starts the print job from onPageFinished, so
	 * printing waits until the page has loaded.
	 */
	public static void printCustomSummary(String responseString, final ZCBaseActivity mActivity,final String fileName,final PrintCallback printCallback) {
		WebView webView  = new WebView(mActivity);
		ViewGroup.LayoutParams params =  new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(params);
		WebSettings  settings = webView.getSettings();
		// A fixed 100% zoom keeps the printed text size independent of the user's font scale
		// setting.
		settings.setTextZoom(100);

		// Adds a zero @page margin before the first closing style tag; the regex allows whitespace
		// before ">". HTML without a style block keeps the default margins.
		String html = responseString.replaceFirst("</style\\s*>", "@page{margin:0px;}</style>");
		webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
		webView.setWebViewClient(new WebViewClient() {
			// The request overload is used on API 21+ and the String overload on older versions;
			// both go through the same handler.
			@TargetApi(21)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				WebResourceResponse interceptedCreatorWebResponse = handleCreatorWebURL(view, request.getUrl().toString());
				if (interceptedCreatorWebResponse != null) {
					return interceptedCreatorWebResponse;
				}
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse interceptedCreatorWebResponse = handleCreatorWebURL(view, url);
				if (interceptedCreatorWebResponse != null) {
					return interceptedCreatorWebResponse;
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				createWebPrintJob(view,mActivity,fileName,printCallback);
			}

			// Returns an authenticated response only for URLs that getUrlForCreatorImage maps, and
			// only with OAuth enabled or a portal user present. Returning null lets WebView load
			// the URL normally.
			public WebResourceResponse handleCreatorWebURL(WebView view, String interceptedUrl) {
				JSONParserKt jsonParserKt = JSONParserKt.INSTANCE;
				String actualIntercepterURL = jsonParserKt.getUrlForCreatorImage(interceptedUrl);
				if (actualIntercepterURL != null) {
					try {
						ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
						if (zohoCreator.getOAuthImplementationEnabled() || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
							return ZCBaseUtil.shouldInterceptRequestMethod(view, actualIntercepterURL);
						}
					} catch (ZCException e) {
						Log.e("Error",e.toString());
					}
				}
				return null;
			}
		});
	}

	/**
	 * Null HTML prints the native summary table on A4 through ZCPrintDocumentAdapter, and does
	 * nothing below API 19. Non-null HTML is printed through a WebView.
	 */
	public static void prepareToPrintCustomSummary(String customSummaryHTMLData, ZCBaseActivity zcActivity,View topView) {
		if(customSummaryHTMLData == null) {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
				PrintManager printManager = (PrintManager) zcActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
				String jobName = zcActivity.getString(R.string.ui_label_appname)+ "\n";
				PrintAttributes.Builder printAttrBuilder = null;
				printAttrBuilder = new PrintAttributes.Builder();
				printAttrBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
				List<TableLayout> printLayout = new ArrayList<TableLayout>();
				// With a null topView the adapter receives an empty list.
				if(topView!=null){
					TableLayout tbl = (TableLayout) topView.findViewById(R.id.tablelayoutInSummary);
					printLayout.add(tbl);  
				}
				printManager.print(jobName, new ZCPrintDocumentAdapter(zcActivity,printLayout) , printAttrBuilder.build());
			} 
		} else {
			ZCViewUtil.printCustomSummary(customSummaryHTMLData,zcActivity);
		}
	}

	public interface PrintNetworkCallback {
		void showOrHideLoader(boolean b);
	}


}
