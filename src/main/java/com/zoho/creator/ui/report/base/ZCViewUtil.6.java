package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.CustomProgressBar;
import com.zoho.creator.ui.base.DownloadingView;
import com.zoho.creator.ui.base.OfflineHelper;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Download progress state is held in static fields, so every activity in the process shares one
 * floating button, one dialog and one countdown.
 */
public class ZCViewUtil {

	public static FloatingActionButton rightLowerButton;
	static HashMap<String, DownloadingView> saveOfflineViewsMap;
	static AlertDialog downloadingViewsDialog;
	static TimeDecreasingTimerTask downloadEstimationTimeTimerTask;

	public static Drawable getRecordItemRippleDrawable(Drawable rippleAbleDrawable) {
		ShapeDrawable mask = new ShapeDrawable();
		// The mask is a plain rectangle, so the ripple is clipped to the item bounds. The 0x40
		// alpha is about 25% black.
		mask.getPaint().setColor(Color.parseColor("#40000000"));
		return new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#40000000")), rippleAbleDrawable, mask);
	}

	public static void saveReportOfflineOldFlow(final Context context, final ZCApplication zcApp, final ZCComponent zcComponent, final int recordsCount, final boolean isTimerTask, final String offlineTableName, final boolean isOfflineEnabledInApp, final ZCViewInterface zcViewInterface) throws ZCException {
		// The helper callbacks run on whatever thread runs the blocking download loop. All view
		// work is therefore posted to the main thread.
		final Handler progressHandler = new Handler(Looper.getMainLooper());
		OfflineHelper offlineHelper = new OfflineHelper() {

			/**
			 * is called for each view when downloading starts
			 *
			 * @param tableName
			 * @param totalRecordsCount total records count in the offline view
			 * @param isResumed         whether a partly downloaded view is being resumed
			 */
			@Override
			public void initialDownloadStarted(final String tableName, final int totalRecordsCount, final boolean isResumed) {
				// A new DownloadingView is built only when this returns false. Otherwise the
				// existing entry for tableName is reused.
				if (!initializeSaveOfflineHashMap(tableName)) {
					DownloadingView view = new DownloadingView(tableName, zcApp.getAppOwner(), zcApp.getAppLinkName(), zcComponent.getComponentLinkName(), zcApp.getAppName(), zcComponent.getComponentName(), totalRecordsCount, 200, 0, -1);
					saveOfflineViewsMap.put(tableName, view);
				}
				final DownloadingView downloadingView = saveOfflineViewsMap.get(tableName);
				if (isResumed) {
					// Only a resumed download restarts its request hit time.
					downloadingView.setRequestHitTime(System.currentTimeMillis());
				}
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						showFloatingButtonForDownloadNewUI(context, tableName, zcViewInterface);
						setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
					}
				});
			}

			/**
			 * Downloaded each batch of records
			 *
			 * @param tableName
			 * @param incrementValue time taken by the request for the batch
			 * @param doneCreating
			 */
			@Override
			public void setProgress(String tableName, long incrementValue, boolean doneCreating) {
				final DownloadingView downloadingView = saveOfflineViewsMap.get(tableName);
				if (downloadingView != null) {
					downloadingView.increaseProgress(incrementValue, doneCreating);
				}
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
					}
				});
			}

			/**
			 * Each added request is checked for cancelled status
			 *
			 * @param tableName
			 * @return cancelled status
			 */
			@Override
			public boolean isCancelled(String tableName) {
				final DownloadingView downloadingView = saveOfflineViewsMap.get(tableName);
				return downloadingView != null && downloadingView.isCancelled();
			}

			/**
			 * Called when the download finishes or is cancelled
			 *
			 * @param tableName
			 * @param isCancelled whether the download was cancelled
			 */
			@Override
			public void setFinished(final String tableName, boolean isCancelled) {
				if (isCancelled) {
					if (saveOfflineViewsMap != null) {
						DownloadingView view = saveOfflineViewsMap.get(tableName);
						if (view != null) {
							view.setIsCancelled(true);
						}
					}
				} else if (ZCBaseUtil.activity != null) {
					// The visible report's download options refresh only after a successful finish
					// with an activity present.
					changeOptionsInCurrentViewIfRequired();
				}
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
						detachFloatingButtonForDownloadNewUI(tableName);
					}
				});
			}

			@Override
			public void setErrorOccurred(final String tableName, Exception e) {
				if (saveOfflineViewsMap != null) {
					DownloadingView view = saveOfflineViewsMap.get(tableName);
					if (view != null) {
						view.setIsCancelled(true);
					}
				}
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						setProgressForDownloadProgress(ZCBaseUtil.activity, tableName);
						detachFloatingButtonForDownloadNewUI(tableName);
					}
				});
			}

			private void changeOptionsInCurrentViewIfRequired() {
				progressHandler.post(new Runnable() {
					@Override
					public void run() {

						Fragment fragmentInDB = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
						if (fragmentInDB == null) {
							// If the dashboard has no fragment, the one in the main fragment
							// container is used.
							fragmentInDB = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
						}
						// An attached fragment that shows reports is preferred. Otherwise the
						// caller's interface is refreshed and the preparing text is shown.
						if (fragmentInDB != null && fragmentInDB.isAdded() && (fragmentInDB instanceof ZCViewInterface)) {
							((ZCViewInterface) fragmentInDB).changeZCViewDownloadDetails();
						} else if (zcViewInterface != null) {
							ZCBaseUtil.setLoaderText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_preparing));
							zcViewInterface.changeZCViewDownloadDetails();
						}
					}
				});
			}
		};
		saveReportOffline(context,zcApp,zcComponent,recordsCount,isTimerTask,offlineTableName,isOfflineEnabledInApp,offlineHelper);
	}

	public static void saveReportOffline(Context context,ZCApplication zcApp,ZCComponent zcComponent,int recordsCount,boolean isTimerTask,String offlineTableName,boolean isOfflineEnabledInApp,OfflineHelper offlineHelper) throws ZCException {
		ZCReport report = null;
		String tableName = offlineTableName;
		int startIndex = -1;
		boolean offlineReportNeedsResume = isTimerTask;

		String appLinkName = zcComponent.getAppLinkName();
		String ownerName = zcComponent.getAppOwner();
		String viewLinkName = zcComponent.getComponentLinkName();

		ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
		if(dbHelper == null) {
			throw new ZCException(context.getString(R.string.commonerror_erroroccured), 2, "DB Helper is null");
		}
		if(offlineReportNeedsResume) {
			// Only CloneNotSupportedException is caught here. A NumberFormatException from a
			// stored count propagates to the caller before any progress callback fires.
			try {
				recordsCount = Integer.parseInt(dbHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT", tableName));
				zcComponent.setOfflineStoredTableName(tableName);
				report = ZOHOCreatorReportUtil.INSTANCE.getReport(false, zcComponent);
				// The resumed report starts with no records, so the loop only holds the batches
				// fetched from this point on.
				report.clearRecords();
			} catch (CloneNotSupportedException e) {
				Log.e("ZC View Util", e.getMessage());
				throw new ZCException(context.getString(R.string.commonerror_erroroccured), 2, e.getMessage());
			}
		}

		// -1 means the caller does not know the count, so it is requested for the report.
		if (recordsCount == -1) {
			recordsCount = ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport(zcComponent, null);
		}

		if (offlineReportNeedsResume) {
			int numberOfRecords = dbHelper.getRowsCount(tableName);
			dbHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT", tableName);
			startIndex = Integer.parseInt(dbHelper.getValueOfColumnFromViewDetails("START_INDEX", tableName));
			if (numberOfRecords > 0) {
				// Resuming continues after the rows already stored. For example, a START_INDEX of
				// 1 with 400 stored rows resumes at 402. With no stored rows, the saved
				// START_INDEX is used as it is.
				startIndex = startIndex + numberOfRecords + 1;
			}
		} else {
			startIndex = 1;
			// New downloads ignore offlineTableName. Owner "a", app "b" and view "c" give
			// "zcViewOffline_a_b_c".
			tableName = "zcViewOffline_" + ownerName + "_" + appLinkName + "_" + viewLinkName;
		}

		offlineHelper.initialDownloadStarted(tableName, recordsCount, offlineReportNeedsResume);

		boolean isFirst = !offlineReportNeedsResume;
		boolean isCancelled = false;
		boolean isErrorOccurred = false;
		boolean isNullPointer = false;
		Exception ex = null;

		long timeBeforeRequest = 0;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			isCancelled = false;

			do {
				timeBeforeRequest = System.currentTimeMillis();
				ZCOfflineUtil zcOfflineUtil = ZCOfflineUtil.INSTANCE;
				report = zcOfflineUtil.storeRecordsOffline(zcApp, zcComponent, report, startIndex, 200, recordsCount, tableName, isFirst, params, recordsCount, isOfflineEnabledInApp);
				long timeAfterResult = System.currentTimeMillis();
				long timeForRequest = timeAfterResult - timeBeforeRequest;
				// The step must match the 200 batch size passed to storeRecordsOffline and to
				// DownloadingView.
				startIndex += 200;
				if (isFirst) {
					// Only the first batch of a new download records its request time. Resumed
					// downloads never overwrite it.
					dbHelper.setOneDownloadRequestTime(tableName, timeForRequest);
				}
				offlineHelper.setProgress(tableName, timeForRequest, false);
				isCancelled = offlineHelper.isCancelled(tableName);
				isFirst = false;

			} while (!report.isLastReached() && !isCancelled);

			if (dbHelper != null && !isCancelled) {
				dbHelper.updateValuesInOfflineViewsDetailTable("view_details", "1", "STATUS", tableName);
				int rowsCount = dbHelper.getRowsCount(tableName);

				// DOWNLOADED_COUNT comes from the rows actually in the table, not from
				// recordsCount.
				dbHelper.updateValuesInOfflineViewsDetailTable("view_details", rowsCount + "", "DOWNLOADED_COUNT", tableName);
				dbHelper.setIsDownloadCompletionViewedByUserInViewTable(tableName, true);
				offlineHelper.setFinished(tableName, false);
			}
		} catch (ZCException e) {
			ex = e;
			isErrorOccurred = true;
			Log.e("", e.toString());

		} catch (NumberFormatException e) {
			ex = e;
			isErrorOccurred = true;
			Log.e("", e.toString());
		} catch (CloneNotSupportedException e) {
			ex = e;
			isErrorOccurred = true;
			Log.e("", e.toString());
		} catch (Exception e) {
			ex = e;
			isErrorOccurred = true;
			Log.e("", e.toString());
			// This flag is set for any exception outside the three typed catches, not only for
			// null pointers.
			isNullPointer = true;
		}
		// Cancellation takes precedence. It discards the stored data, while an error keeps it and
		// marks STATUS 2.
		if (isErrorOccurred || isCancelled) {
			if (isCancelled) {
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(15050);
				ZCOfflineUtil.INSTANCE.removeDownloadedZCView(tableName);
			} else if (isErrorOccurred) {
				dbHelper.updateValuesInOfflineViewsDetailTable("view_details", "2", "STATUS", tableName);
			}
			if (isCancelled) {
				offlineHelper.setFinished(tableName, true);
			} else {
				offlineHelper.setErrorOccurred(tableName, ex);
			}
		}

		// This runs after the error callback has fired, so the UI is already updated before the
		// unchecked exception escapes. In that case FileDownloadService is never started. Typed
		// errors fall through and may still start it.
		if (isNullPointer) {
			throw new RuntimeException("");
		}
		if (isOfflineEnabledInApp) {
			Intent i = new Intent(context, FileDownloadService.class);
			i.putExtra("TABLE_NAME", tableName);
			i.putExtra("APP_LINK_NAME", appLinkName);
			i.putExtra("APP_OWNER", ownerName);
			i.putExtra("COMPONENT_TYPE", ZCComponentType.REPORT.getTypeConstant());
			i.putExtra("VIEW_LINK_NAME", viewLinkName);
			i.putExtra("TOTAL_RECORDS_COUNT", recordsCount);
			context.startService(i);
		}
	}

	/**
	 * This touches views and must run on the main thread. It does nothing without an activity.
	 */
	public static void setProgressForDownloadProgress(Activity activity, String tableName) {
		if (activity == null) {
			return;
		}
		boolean alertListUpdated = false;
		if (tableName != null) {
			// Cancelled entries leave the map on their next progress update, so they stop counting
			// toward the overall progress.
			DownloadingView downlodingView = saveOfflineViewsMap.get(tableName);
			if (downlodingView != null && downlodingView.isCancelled()) {
				saveOfflineViewsMap.remove(tableName);
			}
			if (downloadingViewsDialog != null) {
				ListView downloadsList = (ListView) downloadingViewsDialog.findViewById(R.id.saveOffline_DownloadsList);
				if (downloadsList != null) {
					// Lists with header or footer views wrap their adapter, so it is unwrapped to
					// reach the downloads adapter.
					if (downloadsList.getAdapter() != null && downloadsList.getAdapter() instanceof HeaderViewListAdapter) {
						DownloadsDialogListArrayAdapter downloadsListArrayAdapter = (DownloadsDialogListArrayAdapter) ((HeaderViewListAdapter) downloadsList.getAdapter()).getWrappedAdapter();
						downloadsListArrayAdapter.notifyDataSetChangedForDownloadingView(tableName);
					} else if (downloadsList.getAdapter() != null && downloadsList.getAdapter() instanceof DownloadsDialogListArrayAdapter) {
						DownloadsDialogListArrayAdapter downloadsListArrayAdapter = (DownloadsDialogListArrayAdapter) downloadsList.getAdapter();
						downloadsListArrayAdapter.notifyDataSetChangedForDownloadingView(tableName);
					}
				}
			}
			// This is set whenever a table name is given, even when no dialog is open.
			alertListUpdated = true;
		}
		if (rightLowerButton != null) {
			CustomProgressBar floatingBtnProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_ProgressBar);
			ZCCustomTextView floatingBtnTimeTextView = (ZCCustomTextView) rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
			ZCCustomTextView floatingBtnDoneTextView = (ZCCustomTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
			ProgressBar floatingBtnSmallProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar);
			if (floatingBtnProgressBar != null && floatingBtnTimeTextView != null && floatingBtnDoneTextView != null) {
				if (saveOfflineViewsMap != null && saveOfflineViewsMap.size() > 0) {
					floatingBtnSmallProgressBar.setVisibility(View.GONE);
					floatingBtnTimeTextView.setVisibility(View.VISIBLE);
					floatingBtnDoneTextView.setVisibility(View.GONE);
					float newProgress = 0;
					float newNextProgress = 0;
					long maxEstimationTime = -1;
					long maxTimeDecreaser = -1;
					long tempEstimationTime = -1;
					int numberOfIncompleteItems = 0;
					int numberOfTaskItems = 0;
					for (Object o : saveOfflineViewsMap.keySet()) {
						String key = (String) o;
						DownloadingView downloadingView = saveOfflineViewsMap.get(key);
						downloadingView.calculateChangedProgressAndEstimatedTime();
						float tempProgress = downloadingView.getTempProgress();
						tempEstimationTime = downloadingView.getTempEstimationTime();
						// Items without an estimate (-1) or already at 100 are left out of the
						// averages and the maximum.
						if (tempEstimationTime != -1 && tempProgress < 100) {
							if (tempEstimationTime > maxEstimationTime) {
								maxEstimationTime = tempEstimationTime;
							}
							long timeDecreaser = downloadingView.getEstimatedTimeForCompletion() - downloadingView.getEstimatedTimeForOneRequest();
							if (timeDecreaser > maxTimeDecreaser) {
								maxTimeDecreaser = timeDecreaser;
							}
							newProgress += tempProgress;
							newNextProgress = downloadingView.getNextProgress();
							numberOfTaskItems++;
						}
						if (tempProgress < 100) {
							numberOfIncompleteItems++;
						}
					}
					// When nothing is incomplete, progress is forced to 100 and the estimate is
					// cleared. This leads to the done state below.
					if (numberOfIncompleteItems == 0) {
						maxEstimationTime = -1;
						newProgress = 100;
						newNextProgress = 100;
					}
					// The division runs only when at least one item had an estimate, so it never
					// divides by zero.
					if (numberOfTaskItems != 0) {
						newProgress = newProgress / numberOfTaskItems;
						newNextProgress = newNextProgress / numberOfTaskItems;
					}
					// A running countdown is cancelled so that two timers never write the label.
					// The label is written directly only while no timer has ever been assigned to
					// this field.
					if (downloadEstimationTimeTimerTask != null) {
						downloadEstimationTimeTimerTask.cancel();
					} else {
						floatingBtnTimeTextView.setText(getTextForEstimationTime(activity, maxEstimationTime));
					}
					long valueForProgressBar = -1;
					if (numberOfTaskItems > 0 && newNextProgress != newProgress && maxEstimationTime > -1) {
						// Milliseconds the bar should take per percentage point. For example, an
						// estimate of 10000, a decreaser of 6000 and progress moving from 40 to 50
						// give (10000 - 6000) / 10 = 400 ms per point.
						valueForProgressBar = (long) ((maxEstimationTime - maxTimeDecreaser) / (newNextProgress - newProgress));
						long extraTime = valueForProgressBar % 1000;
						long errorTimeToBeDoubled;
						if (extraTime == 0) {
							errorTimeToBeDoubled = valueForProgressBar / 1000;
						} else {
							// The per-point time is rounded up to whole seconds, so 400 ms counts
							// as 1 s and 2000 ms stays 2 s. The countdown below then stops that
							// many seconds before maxTimeDecreaser, at 6000 - 1000 = 5000 in the
							// example.
							errorTimeToBeDoubled = (valueForProgressBar / 1000) + 1;
						}
						downloadEstimationTimeTimerTask = new TimeDecreasingTimerTask(maxEstimationTime, maxTimeDecreaser - (errorTimeToBeDoubled * 1000), floatingBtnTimeTextView);
						// The countdown ticks once per second, starting one second from now.
						downloadEstimationTimeTimerTask.getTimer().scheduleAtFixedRate(downloadEstimationTimeTimerTask, 1000, 1000);
					} else {
						valueForProgressBar = -1;
					}
					// Below 100, the animation target stops one point short of the next progress,
					// so 50 becomes 49. A target of 100 is kept.
					int toValue = (int) newNextProgress;
					if (toValue < 100) {
						toValue -= 1;
					}
					if (floatingBtnProgressBar.getProgress() < 100) {
						floatingBtnProgressBar.setProgressByAnimationAndMoveToNextProgress((int) newProgress, alertListUpdated, toValue, valueForProgressBar);
					} else {
						// Once the bar has reached 100, the second argument is always false,
						// whatever happened to the dialog list.
						floatingBtnProgressBar.setProgressByAnimationAndMoveToNextProgress((int) newProgress, false, toValue, valueForProgressBar);
					}
					if (maxEstimationTime == -1) {
						if (numberOfIncompleteItems == 0) {
							floatingBtnSmallProgressBar.setVisibility(View.GONE);
							floatingBtnTimeTextView.setVisibility(View.GONE);
							if (floatingBtnProgressBar.getProgress() >= 100) {
								floatingBtnDoneTextView.setVisibility(View.VISIBLE);
							} else {
								// The done indicator is shown only after the bar's animation
								// reaches its maximum.
								floatingBtnProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
									@Override
									public void onMaxReached(View view) {
										ZCCustomTextView floatingBtnDoneTextView = (ZCCustomTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
										floatingBtnDoneTextView.setVisibility(View.VISIBLE);
									}
								});
							}
						} else {
							floatingBtnTimeTextView.setVisibility(View.GONE);
							// Items remain but none has an estimate, so an indeterminate spinner
							// replaces the time label.
							floatingBtnSmallProgressBar.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

}
