package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.Tooltip;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for report screens: custom report messages, ripple selectors, the sub field
 * search walkthrough, Zia search and offline sub form image URLs.
 */
public class ZCViewUtil {

	  private static void executeCustomFunctionInCustomScreen(Activity activity,ZCFragment fragment, ZCAction action) {
	  }
	  
	  public static void showWalkThroughInfoForSubfieldSearchIfNeeded(final Context mContext,final RecyclerView recyclerView,final ZCColumn column,final int viewPosition,final DialogFragment dialogFragment){
	    
	    if(viewPosition < 0){
	      return;
	    }
	    
	    if (isNeedToShowOnBoarding(mContext, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH")) {
	      // Delayed so the row for viewPosition has been laid out. Every early return below leaves
	      // the preference set, so the walkthrough is tried again next time.
	      recyclerView.postDelayed(new Runnable() {
          
          @Override
          public void run() {
            ViewGroup container = null;
            View subfieldParentView = null;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(viewPosition);
            if(holder instanceof MultiSearchAdapter.MultiSearchItemViewHolder){
              container = ((MultiSearchAdapter.MultiSearchItemViewHolder)holder).getSubfieldConditionListContainer();
              subfieldParentView = holder.itemView;
            }else if (holder instanceof TabletActionsAdapter.TableActionsViewHolder) {
              container = ((TabletActionsAdapter.TableActionsViewHolder)holder).getSubfieldConditionlistContainer();
              subfieldParentView = holder.itemView;
            }
            
            if(subfieldParentView == null || container == null){
              return;
            }
            
            WindowManager windowManager = null;
            if(dialogFragment != null){
              // A dialog that is not showing yet has no window. Bail out rather than attach the
              // tooltip to the activity window behind the dialog.
              if (dialogFragment.getDialog() == null || dialogFragment.getDialog().getWindow() == null) {
                return;
              }
              windowManager = dialogFragment.getDialog().getWindow().getWindowManager();
            }
            
            Tooltip tooltip = Tooltip.Companion.create(mContext);
            tooltip.withMessage(mContext.getResources().getString(R.string.recordlisting_customsearch_subfieldsearch_walkthroughinfo));
            tooltip.setTooltipColor(mContext.getResources().getColor(R.color.tooltip_default_color));
            tooltip.setTextPadding(ZCBaseUtil.dp2px(10, mContext), ZCBaseUtil.dp2px(8, mContext), ZCBaseUtil.dp2px(10, mContext), ZCBaseUtil.dp2px(9, mContext));
            tooltip.setTextColor(Color.WHITE);
            tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2,mContext));
            tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(17, mContext), ZCBaseUtil.dp2px(9, mContext));
            tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, mContext));
            tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, mContext));
            tooltip.setBackgroundTouchable(true);
            tooltip.setMaxXOffset(ZCBaseUtil.dp2px(12, mContext));
            tooltip.setyOffset(ZCBaseUtil.dp2px(2,mContext));
            // Stays null when there is no dialog fragment.
            tooltip.setWindowManager(windowManager);
            View lastChild = container.getChildAt(container.getChildCount() - 1);
            
            if (!(lastChild instanceof TextView)) {
              return;
            }
            
            TextView subfiedTextView = ((TextView)lastChild);
            
            // Point the arrow at the last sub column that has a search condition
            List<ZCColumn> subColumns = column.getSubColumns();
            // Searching from the end selects the last sub column with a condition. If none has
            // one, the tooltip keeps its default x offset.
            for (int i = subColumns.size() - 1; i >= 0; i--) {
              ZCColumn subColumn = subColumns.get(i);
              if (subColumn.getCondition() != null) {
                float textWidth = subfiedTextView.getPaint().measureText(subColumn.getDisplayName());
                // Shifts the arrow by half the difference between the display name's width and the
                // view's width, plus the left padding. With padding 16, text 80 and view 200 px:
                // 16 + (80 - 200) / 2 = -44.
                float xOffSet = subfiedTextView.getPaddingLeft() + (textWidth - subfiedTextView.getMeasuredWidth()) / 2;
                tooltip.setXOffset((int)xOffSet);
                break;
              }
            }
            
            tooltip.show(subfiedTextView);
            final RecyclerView.ViewHolder selectedViewHolder = holder;
            tooltip.setTooltipClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Tapping the tooltip acts like tapping the row. The dismiss is delayed so the
                // row's click is handled first.
                selectedViewHolder.itemView.callOnClick();
                tooltip.postDelayed(new Runnable() {

                  @Override
                  public void run() {
                    tooltip.dismiss();
                  }
                }, 100);
              }
            });
            // Cleared only after the tooltip is shown, so the walkthrough appears once.
            updateReportPreference(mContext, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH", false);
          }
        }, 350);
	    }
	  }
    
  /**
   * Clears the column's condition and every sub column's condition. A null column is ignored.
   */
  public static void resetSearchCondition(ZCColumn column){
    if(column == null){
      return;
    }
    column.setCondition(null);
    if(column.getSubColumns() != null){
      for(ZCColumn subColum : column.getSubColumns()){
        subColum.setCondition(null);
      }
    }
  }
  
  public static void setBulkSelectionRecordsCountInTextview(Context context, ZCReport report, TextView selectedRecordsCountTextview,int selectedRecordsCount){
    if(selectedRecordsCountTextview != null){
      if(selectedRecordsCount <= 0){
          selectedRecordsCountTextview.setText(getMessage(context, report,R.string.recordlisting_bulkselection_norecords));
      } else if(selectedRecordsCount == 1){
        String selectedRecords = getMessage(context,report,R.string.recordlisting_bulkselection_recordselected,false);
        if(selectedRecords == null){
          // No custom message, so fall back to the count followed by the bundled label.
          selectedRecords = "1 "+context.getResources().getString(R.string.recordlisting_bulkselection_recordselected);
        }
          selectedRecordsCountTextview.setText(selectedRecords);
      }else{
        String selectedRecords = getMessage(context,report,R.string.recordlisting_bulkselection_recordsselected,false);
        if(selectedRecords == null){
          selectedRecords = selectedRecordsCount+" "+ context.getResources().getString(R.string.recordlisting_bulkselection_recordsselected);
        }
          selectedRecordsCountTextview.setText(selectedRecords);
      }
    }
  }
  
  
  public static String getMessage(Context context, ZCReport report, int resourceId,Object... args){
    return getMessage(context, report, resourceId, true, args);
  }
  
  /**
   * Returns the report's custom message for resourceId when one exists, else the bundled string.
   * When fallBack is false it returns null instead of the bundled string, so callers can build
   * their own text.
   */
  public static String getMessage(Context context, ZCReport report, int resourceId,Boolean fallBack,Object... args){
    if(report == null || report.getCustomMesaagesMap() == null){
      if(!fallBack){
        return null;
      }
      String message = context.getResources().getString(resourceId, args);
      // The ellipsis is added only on this branch, where the report has no custom message map.
      if(resourceId == R.string.recordsummary_label_deleting || resourceId == R.string.recordsummary_label_duplicating){
        return message + "...";
      }
      return message;
    }
    String customMessageKey = getCustomMessageKey(resourceId);
    String oriMessage = report.getCustomMesaagesMap().get(customMessageKey);
    if(oriMessage == null){
      if(fallBack){
        return context.getResources().getString(resourceId, args);
      }
      return null;
    }
    // Replace each {...} placeholder with the next argument, in order
    if(args != null && args.length > 0){
      StringBuilder builder = new StringBuilder(oriMessage);
      int startIndex = 0;
      int placeHolderStartIndex, placeHolderEndIndex;
      int argIndex = 0;
      while(startIndex < builder.length()){
        if(builder.charAt(startIndex) == '{'){
          placeHolderStartIndex = startIndex;
          placeHolderEndIndex = builder.indexOf("}", placeHolderStartIndex);
          if(placeHolderEndIndex == -1 || argIndex >= args.length){
            break;
          }
          String str = String.valueOf(args[argIndex++]);
          // A null argument, and also a literal "null" string, is inserted as empty text.
          if("null".equals(str)){
            str = "";
          }
          builder.replace(placeHolderStartIndex, placeHolderEndIndex + 1, str);
          // Resume scanning just past the inserted text, so braces inside an argument are never
          // read as placeholders. When the argument is empty this lands on the placeholder's old
          // start, which now holds the next original character.
          startIndex = placeHolderStartIndex + str.length() - 1;
        }
        startIndex++;
      }
      oriMessage = builder.toString(); 
     }
     return oriMessage;
  }
  
  private static String getCustomMessageKey(int id){
    int resourceId = id;
    if( resourceId == R.string.recordlisting_message_confirmation_duplicateselectedonerecord ||
        resourceId == R.string.recordsummary_duplicate_confirmation){
      return "zc.viewlive.dupselrecconf";
    }
    if(resourceId == R.string.recordlisting_message_confirmation_duplicateselectedrecords){
      return "zc.viewlive.dupselrecsconf";
    }
    if( resourceId == R.string.recordlisting_message_confirmation_deleteselectedonerecord ||
        resourceId == R.string.recordsummary_deleteconfirmation){
      return "zc.viewlive.deleteselrecconf";
    }
    if(resourceId == R.string.recordlisting_message_confirmation_deleteselectedrecords){
      return "zc.viewlive.deleteselrecsconf";
    }
    
    if( resourceId == R.string.recordsummary_label_deleting){
      return "zc.viewlive.deleteinfo";
    }
    if(resourceId == R.string.recordsummary_label_duplicating){
      return "zc.viewlive.duplicateinfomsg";
    }
    
    
    if( resourceId == R.string.recordlisting_bulkselection_norecords){
      return "zc.viewedit.norecordselect";
    }
    if( resourceId == R.string.recordlisting_bulkselection_recordsselected){
      return "zc.mobile.bulkaction.recordssel";
    }
    if( resourceId == R.string.recordlisting_bulkselection_recordselected){
      return "zc.mobile.bulkaction.recordsel";
    }
    
    if( resourceId == R.string.commonerror_norecords){
      return "zc.viewlive.norecords";
    }
    
    if( resourceId == R.string.recordsummary_delete_successmessage){
      return "zc.alertmsg.recdeleted";
    }
    if( resourceId == R.string.recordlisting_bulkdelete_successmessage){
      return "zc.alertmsg.recordsdeleted";
    }
    if(resourceId == R.string.recordsummary_duplicate_successmessage){
      return "zc.viewlive.duplicatemsg"; 
    }
    
    if(resourceId == R.string.recordlisting_bulkduplicate_successmessage){
      return "zc.viewlive.recsduplicated";
    }
    
    if( resourceId == R.string.recordlisting_action_export_label_exportallrecords){
      return "zc.viewlive.exportallrecords";
    }
    if( resourceId == R.string.ui_label_export){
      return "zc.viewlive.exportdata";
    }
    if(resourceId == R.string.recordlisting_action_export_label_exportselectedrecords){
      return "zc.mobile.export.selectedrecords";
    }
    if(resourceId == R.string.recordlisting_htmlinline_footer_label_loadmorerecords){
      return "zc.mobile.reportembed.loadmorerecords";
    }
    
    if(resourceId == R.string.kanban_drop_recordupdate_failed){
      return "zc.mobile.kanbanreport.updaterecordfailledondrag";
    }
    
    if(resourceId == R.string.downloadsoffline_message_saveofflineactiondialog){
      return "zc.mobile.offline.download.confirmmsg.singular";
    }
    
    if(resourceId == R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog){
      return "zc.mobile.offline.download.confirmmsg";
    }
    
    return null;
  }
  
  public static Drawable getCircleSelector(int rippleColor,boolean isOvalShape,Drawable contentForeground){
    if(Build.VERSION.SDK_INT >= 21){
      // Only the mask's alpha matters. With no mask and no content the ripple is unbounded, which
      // the caller relies on for the round toolbar icon.
      GradientDrawable mask = isOvalShape?getGradientDrawable(Color.WHITE,GradientDrawable.OVAL,0) : null;
      return new RippleDrawable(ColorStateList.valueOf(rippleColor), contentForeground, mask);
    }else{
      Drawable pressed = getGradientDrawable(rippleColor, GradientDrawable.OVAL, 0);
      Drawable selected = contentForeground != null? new LayerDrawable(new Drawable[]{contentForeground,pressed}) : pressed;
      StateListDrawable drawable = new StateListDrawable();
      // The pressed state must be added before the empty state set, which matches every state and
      // would otherwise hide it.
      drawable.addState(new int[] {android.R.attr.state_pressed}, selected);
      // The default state is null when there is no content, leaving the view transparent when not
      // pressed.
      drawable.addState(new int[] {}, contentForeground);
      
      return drawable;
    }
  }
  
  public static Drawable getRoundedSelector(int rippleColor,int cornerRadius,Drawable contentForeground){
    if(Build.VERSION.SDK_INT >= 21){
      // The black rounded-rectangle mask clips the ripple to the given corner radius.
      return new RippleDrawable(ColorStateList.valueOf(rippleColor), contentForeground,
              getGradientDrawable(Color.BLACK,GradientDrawable.RECTANGLE,cornerRadius));
    }else{
      Drawable pressed = getGradientDrawable(rippleColor, GradientDrawable.RECTANGLE, cornerRadius);
      Drawable selected = contentForeground != null? new LayerDrawable(new Drawable[]{contentForeground,pressed}) : pressed;
      StateListDrawable drawable = new StateListDrawable();
      drawable.addState(new int[] {android.R.attr.state_pressed}, selected);
      drawable.addState(new int[] {}, contentForeground);
      
      return drawable;
    }
  }
  
  public static void doZiaSearch(ZCReport report){
    if(!ZCBaseUtil.assertZiaSearchAppInstallation()){
      return;
    }
    if(report == null){
      return;
    }
    // Values are joined with single spaces in column order. A multiple-value operator contributes
    // each of its values.
    List<ZCColumn> columns = report.getColumns();
    StringBuilder searchQueryBuilder = new StringBuilder();
    for(ZCColumn column : columns){
      ZCCondition condition = column.getCondition();
      if(condition != null && ZCCondition.Companion.isSearchValueBasedCondition(condition.getOperator())){

        if(ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())){
          for(String conditionValues : condition.getValues()){
            if(searchQueryBuilder.length() > 0){
              searchQueryBuilder.append(" ");
            }
            searchQueryBuilder.append(conditionValues);
          }
        }else{
          if(condition.getValue() != null){
            if(searchQueryBuilder.length() > 0){
              searchQueryBuilder.append(" ");
            }
            searchQueryBuilder.append(condition.getValue()); 
          }
        }
      }
    }

    String query = searchQueryBuilder.toString();
    // No search is launched when no condition supplied a value.
    if(searchQueryBuilder.length() > 0){
      ZCBaseUtil.doZiaSearch(query);
    }
  }

  public static void setNavMenuLayoutForReportAction(Context context,ZCActionType actionType,MenuItem mitem,int notificationcount,View.OnClickListener onClickListener){
    MenuItemCompat.setActionView(mitem, R.layout.layout_for_menu_icon);
    RelativeLayout reportActionButton = (RelativeLayout)MenuItemCompat.getActionView(mitem);

    reportActionButton.setLayoutParams(new ViewGroup.LayoutParams((int) context.getResources().getDimension(R.dimen.toolbar_height), ViewGroup.LayoutParams.MATCH_PARENT));
    reportActionButton.setOnClickListener(onClickListener);
    // RippleDrawable.setRadius exists only from API 23, so older devices keep the layout's own
    // background.
    if(Build.VERSION.SDK_INT >= 23){
      Drawable selectableBackgroundRipple = getCircleSelector(ContextCompat.getColor(context, R.color.white_ripple_color), false, null);
      if(selectableBackgroundRipple instanceof RippleDrawable){
        ((RippleDrawable)selectableBackgroundRipple).setRadius(ZCBaseUtil.dp2px(24, context));
      }
      reportActionButton.setBackground(selectableBackgroundRipple);
    }
    ZCCustomTextView actionbar_menu_image = (ZCCustomTextView) reportActionButton.findViewById(R.id.actionbar_menu_image);
    actionbar_menu_image.setText(getStringForActionType(actionType, context));
    actionbar_menu_image.setTextColor(Color.WHITE);
    actionbar_menu_image.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    
    ZCCustomTextView actionbar_notifcation_textview = (ZCCustomTextView) reportActionButton.findViewById(R.id.actionbar_notifcation_textview);
    // The badge is hidden for zero or negative counts.
    if(notificationcount > 0){
      actionbar_notifcation_textview.setIsFixedFontSize(true);
      actionbar_notifcation_textview.setTextColor(getAppThemeColor(context));
      actionbar_notifcation_textview.setText(String.valueOf(notificationcount));
      ((GradientDrawable)actionbar_notifcation_textview.getBackground()).setColor(Color.WHITE);
      RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) actionbar_notifcation_textview.getLayoutParams();
      params1.topMargin = ZCBaseUtil.dp2px(7, context);
      params1.rightMargin = ZCBaseUtil.dp2px(9, context);
      actionbar_notifcation_textview.setLayoutParams(params1);
      actionbar_notifcation_textview.setVisibility(View.VISIBLE);
    }else{
      actionbar_notifcation_textview.setVisibility(View.GONE);
    }
  }

  public static void showEmailOnClickOptions(Context context, View anchorView, String emailId) {
    boolean shouldShowSearchOptions = ZCBaseUtil.isZiaSearchEnabled();
    Resources resources = context.getResources();
    final List<String> menuOptions = new ArrayList<>();
    menuOptions.add(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail));
    menuOptions.add(resources.getString(R.string.ui_label_copy));
    menuOptions.add(resources.getString(R.string.mapview_label_share));
    menuOptions.add(resources.getString(R.string.ui_label_addtocontacts));
    if(shouldShowSearchOptions){
      menuOptions.add(resources.getString(R.string.ziasearch_searchacrossapps));
    }

    final ListPopUpWindow popupWindow = new ListPopUpWindow<String>(context, menuOptions, new ListPopUpWindow.Builder());

    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        String item = menuOptions.get(position);
        // Options are matched by label, not position, because the search option is optional.
        if(item.equals(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail))){
          ZCBaseUtil.startSendMailIntent(context, "", emailId, "");
        }
        else if(item.equals(resources.getString(R.string.ui_label_copy))){
          ZCBaseUtil.copyContentToClipboard(context, emailId, resources.getString(R.string.common_clipboardcopy_toastmsg));
        }
        else if(item.equals(resources.getString(R.string.mapview_label_share))){
          ZCBaseUtil.shareText(context, emailId);
        }
        else if(item.equals(resources.getString(R.string.ui_label_addtocontacts))){
          ZCBaseUtil.startAddToContactsIntent(context,emailId,"");
        }else if(item.equals(resources.getString(R.string.ziasearch_searchacrossapps))){

          if(ZCBaseUtil.assertZiaSearchAppInstallation()){
            ZCBaseUtil.doZiaSearch(emailId);
          }
        }
      }
    });

    int[] locations = new int[2];
    anchorView.getLocationInWindow(locations);
    Point deviceSize = ZCBaseUtil.getDeviceSize(context);

    // Show above the anchor when there is not enough room below it
    if(locations[1] + popupWindow.getPopupHeight() > deviceSize.y - ZCBaseUtil.getNavigationBarHeight(context)){
      // The 8dp gap is measured from the anchor's content, so its padding is subtracted. With 8dp
      // = 24px and 6px padding, the gap added is 18px.
      int offset = ZCBaseUtil.dp2px(8, context) - anchorView.getPaddingTop();
      // Gravity 0 means x and y are taken as window coordinates of the popup's top-left corner.
      popupWindow.showAtLocation(anchorView,0, locations[0],Math.max(ZCBaseUtil.getStatusBarHeight(context), locations[1] - popupWindow.getPopupHeight() - offset));
    } else {
      int offset = ZCBaseUtil.dp2px(8, context) - anchorView.getPaddingBottom();
      popupWindow.showAtLocation(anchorView,0, locations[0],locations[1] + anchorView.getHeight() + offset);
    }

  }

  /**
   * True only when search is enabled, the report has searches, and at least one column uses a
   * value-based condition, the same filter doZiaSearch uses to build its query.
   */
  public static boolean canShowZiaSearchInReport(ZCReport report){
    if(report == null){
      return false;
    }
    boolean isZiaSearchEnabled = ZCBaseUtil.isZiaSearchEnabled();
    if(!isZiaSearchEnabled){
      return false;
    }
    int searchCount = getSearchCount(report);
    if(searchCount <= 0){
      return false;
    }
    boolean nonNullSearchValueFound = false;
    List<ZCColumn> columns = report.getColumns();
    for(ZCColumn column : columns){
      if(column.getCondition() != null && ZCCondition.Companion.isSearchValueBasedCondition(column.getCondition().getOperator())){
        nonNullSearchValueFound = true;
        break;
      }
    }

    return nonNullSearchValueFound;
  }

  public static Drawable getZiaSearchButtonRipple(Context context, View zia_search_view){
      int cornerRadius = (int) context.getResources().getDimension(R.dimen.zia_search_button_corner_radius);
      int rippleColor = context.getResources().getColor(R.color.zia_search_button_ripple);
      // Wraps the view's current background, so this must run before that background is replaced.
      return getRoundedSelector(rippleColor, cornerRadius, zia_search_view.getBackground());
  }
  
  public static void updateUserSpecificReportPreference(Context mContext,String key, int path){
    // Mode 0 is private. This is the same file getMapTypePreference reads. commit writes
    // synchronously before returning.
    SharedPreferences.Editor editor = mContext.getSharedPreferences("COMPONENT_USER_PREFERENCES", 0).edit();
    editor.putInt(key, path);
    editor.commit();
  }
  
  public static int getMapTypePreference(Context mContext, int defaultPathType) {
    // Reads the "MapType" key. Returns defaultPathType until a value has been stored.
    return mContext.getSharedPreferences("COMPONENT_USER_PREFERENCES", 0).getInt("MapType", defaultPathType);
  }

  public static View getZiaSearchFooterView(Context context,final ZCViewInterface viewInterface){
    FrameLayout ziaLayout = new FrameLayout(context);
    // Passing null still makes the container clickable, so taps on the empty area around the
    // button are consumed here.
    ziaLayout.setOnClickListener(null);
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating against ziaLayout without attaching gives FrameLayout layout params, which the
    // cast below relies on.
    View zia_search_view = inflater.inflate(R.layout.zia_search_button_layout, ziaLayout, false);
    if(zia_search_view instanceof TextView){
      ((TextView) zia_search_view).setTextColor(ZCBaseUtil.getThemeColor(context));
    }
    zia_search_view.setBackground(getZiaSearchButtonRipple(context,zia_search_view));
    zia_search_view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doZiaSearch(viewInterface.getZCView());
      }
    });
    ziaLayout.addView(zia_search_view);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) zia_search_view.getLayoutParams();
    // Set on the params after addView. It takes effect at the next layout pass.
    layoutParams.gravity = Gravity.CENTER;
    return ziaLayout;
  }
  
  @SuppressWarnings("unchecked")
  public static List<String> getFileUploadUrlForSubFormImageValueForOfflineFlow(String offlineInfo){
  	
    // Null or empty input gives null. Input without images gives an empty list.
    if(offlineInfo == null || offlineInfo.isEmpty()){
      return null;
    }
    
  	List<String> urls = new ArrayList<String>();

    Map<String,String> subFormValues = ZCOfflineUtil.INSTANCE.parseSubFormValueFromDBForReport(offlineInfo);
    Iterator<String> itr = subFormValues.values().iterator();
    while(itr.hasNext()){
  	  String strValue = itr.next();
      if(strValue.contains("<img src = \"") || strValue.contains("<img src=\"")){
  	    int imageStart = strValue.indexOf("<img src");
  	    // Each URL is the text between the first pair of double quotes after "<img src". The next
  	    // search starts after the closing quote. For example, <img src="a.png"> yields a.png.
  	    while(imageStart != -1 && imageStart < strValue.length()){
  		  int urlStart = strValue.indexOf("\"", imageStart) + 1;
  		  int urlEnd = strValue.indexOf("\"", urlStart);
  		  urls.add(strValue.substring(urlStart, urlEnd));
  		  imageStart = strValue.indexOf("<img src", urlEnd);
  	    }
  	  }
  	}
  	return urls;
    }
  

  
}
