package com.zoho.creator.ui.report.base;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.CustomLinearLayout;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ZCViewUtil {






    public static void updateNotification(TextView tv, ZCReport zcReport){
        List<ZCColumn> columnsList = zcReport.getColumns();

        ZCActionType actionType = (ZCActionType) tv.getTag();
        if(actionType==ZCActionType.SEARCH){
            int count = 0;
            for(int i=0;i<columnsList.size();i++){
                if(columnsList.get(i).getCondition()!=null){
                    count++;
                }
            }
            if(count>0){
                tv.setVisibility(View.VISIBLE);
                tv.setText(""+count);
            }else{
                tv.setVisibility(View.GONE);
            }
        }
        if(actionType==ZCActionType.FILTER){
            if(zcReport.getFilters()!=null&&zcReport.getFilters().size()>0){
                List<ZCFilter> filterList = zcReport.getFilters();
                int count = 0;
                for(int i=0;i<filterList.size();i++){
                    ZCFilter filter = filterList.get(i);
                    List<ZCFilterValue> filterValueList = filter.getValues();
                    for(int j=0;j<filterValueList.size();j++){
                        if(filterValueList.get(j).isSelected()){
                            count++;
                        }
                    }
                }
                if(count>0){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(""+count);
                }else{
                    tv.setVisibility(View.GONE);
                }
            }
        }

        if(actionType==ZCActionType.GROUP_BY){
            if(zcReport.getGroups()!=null&&zcReport!=null&&zcReport.getGroupByColumns()!=null){
                List groupList = zcReport.getGroupByColumns();
                if(groupList.size()>0){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(""+groupList.size());
                }else {
                    tv.setVisibility(View.GONE);
                }
            }
        }

        if(actionType==ZCActionType.SORT){
            if (zcReport!=null && zcReport.getSortByColumns()!=null){
                List sortByColumnList = zcReport.getSortByColumns();
                if(sortByColumnList.size()>0){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(""+sortByColumnList.size());
                }else{
                    tv.setVisibility(View.GONE);
                }
            }
        }

    }

    public static String getFileTypeIconSummaryNew(String extension, Context context){
        if(extension!=null){
            if(extension.equalsIgnoreCase("xls")){
                return context.getString(R.string.icon_summary_file_xlsx);
            }else if(extension.equalsIgnoreCase("pdf")){
                return context.getString(R.string.icon_summary_file_pdf);
            }else if(extension.equalsIgnoreCase("docx")||extension.equalsIgnoreCase("doc")||extension.equalsIgnoreCase("txt")){
                return context.getString(R.string.icon_summary_file_docx);
            }else if(extension.equalsIgnoreCase("pptx")||extension.equalsIgnoreCase("ppt")){
                return context.getString(R.string.icon_summary_file_pptx);
            }else if(extension.equalsIgnoreCase("zip")){
                return context.getString(R.string.icon_summary_file_zip);
            }else if(extension.equalsIgnoreCase("mp3")){
                return context.getString(R.string.icon_summary_file_mp3);
            }else if((extension.equalsIgnoreCase("mp4")||extension.equalsIgnoreCase("flv")||extension.equalsIgnoreCase("mkv"))){
                return context.getString(R.string.icon_summary_file_video);
            }
        }
        return context.getString(R.string.icon_summary_file_unknown);
    }

    public static List<String> getRecordIdsForAction(ZCReport zcReport,int position){
        List<ZCRecord> zcRecordList = new ArrayList<ZCRecord>();
        if(zcReport!=null){
            zcRecordList = ZCViewUtil.getRecords(zcReport);
        }
        ZCRecord recClicked = zcRecordList.get(position);
        List<String> stringList = new ArrayList<String>();
        stringList.add(recClicked.getRecordId());
        return stringList;
    }

    public static void setRecordValuesForViews(View parentView, ZCRecord zcRecord, Context context, ZCFragment zcFragment, DetailViewFragment detailFrag, boolean getOnlyTextviews) {
        setRecordValuesForViews(parentView, zcRecord, context, zcFragment, detailFrag, null, null, getOnlyTextviews, false, false, null);
    }

    public static void setRecordValuesForViews(View parentView, ZCRecord zcRecord, final Context context, final ZCFragment zcFragment,
                                               DetailViewFragment detailFrag, final ZCDatablock zcDatablock, final ZCReport zcReport, boolean getOnlyTextviews, boolean callFromOnFailedResponse, boolean isTextSelectable, ZCReport mcReport) {
        String fieldNamesList = "";
        if (parentView instanceof ViewGroup && parentView.getTag(R.id.field_names_list_tag) != null) {
            fieldNamesList = (String) parentView.getTag(R.id.field_names_list_tag);
            List<String> fieldNamesListArray = new ArrayList<>(Arrays.asList(fieldNamesList.split("--zmlparser--")));
            HashMap<String, View> viewHolderHashMap = null;
            if (parentView.getTag(R.id.view_holder_map_tag) == null) {
                viewHolderHashMap = new HashMap<>();
                for (int i = 0; i < fieldNamesListArray.size(); i++) {
                    String fName = fieldNamesListArray.get(i);
                    View view = parentView.findViewWithTag(fName);
                    viewHolderHashMap.put(fName, view);
                }
                parentView.setTag(R.id.view_holder_map_tag, viewHolderHashMap);
            }
            viewHolderHashMap = (HashMap<String, View>) parentView.getTag(R.id.view_holder_map_tag);

            for (int i = 0; i < fieldNamesListArray.size(); i++) {

                String fieldName = fieldNamesListArray.get(i);

                if (fieldName == null) {
                    continue;
                }
                View eachView = viewHolderHashMap.get(fieldName);
                if (eachView == null)
                    continue;
                String fieldNameTag = (String) eachView.getTag(R.id.field_names_tag);
                // Image-capable views bound to a ${field} reference are filled with images, the rest with text
                if (!(eachView instanceof ImageView ||
                                eachView instanceof ZMLElementLayout ||
                                eachView instanceof FrameLayout ||
                                eachView instanceof LinearLayout) || !fieldNameTag.startsWith("${")) {

                    if (getOnlyTextviews)
                        continue;
                    if (isTextSelectable && eachView instanceof TextView) {
                        ((TextView) eachView).setTextIsSelectable(true);
                    }

                    SpannableStringBuilder textToSet = getValueToSetFromRecordValue(mcReport,fieldNameTag,zcRecord,context,eachView,isTextSelectable,zcFragment);
                    if (eachView instanceof TextView) {
                        if (textToSet == null) {
                            textToSet = new SpannableStringBuilder("");
                        }
                        ((TextView) eachView).setText(textToSet);
                        ((TextView) eachView).setLinkTextColor(ZCViewUtil.getLinkColor(context));
                    } else if (eachView instanceof CustomLinearLayout && (eachView.getTag(R.id.fileview_tag) !=null || eachView.getTag(R.id.audioview_tag) !=null || eachView.getTag(R.id.videoview_tag) !=null) && fieldNameTag.startsWith("${")) {

                        CustomLinearLayout customLinearLayout = (CustomLinearLayout) eachView;
                        if (customLinearLayout.getChildCount() == 0 && textToSet != null && !textToSet.toString().isEmpty()) {
                            ZCRecordValue recordValue=getRecordValueFromFieldName(fieldNameTag,zcRecord);
                            View textView=getViewForMediaField(ZCBaseUtil.activity,zcFragment,detailFrag,recordValue,null,zcRecord.getRecordId());
                            customLinearLayout.addView(textView);

                        }

                    }

                } else {
                    String fieldValueName = fieldNameTag.substring(fieldNameTag.indexOf("${") + 2, fieldNameTag.indexOf("}"));
                    ZCRecordValue fieldValue = (ZCRecordValue) zcRecord.getRecordValueMap().get(fieldValueName);
                    if (fieldValue == null) {
                        List<ZCRecordValue> recValueList = zcRecord.getValues();
                        for (int j = 0; j < recValueList.size(); j++) {
                            if (recValueList.get(j).getField().getFieldName().equals(fieldValueName)) {
                                fieldValue = recValueList.get(j);
                                break;
                            }
                        }
                    }
                    if(isTextSelectable && parentView instanceof TableLayout && fieldValue != null && fieldValue.getField() != null) {
                        ZCFieldType fieldType = fieldValue.getField().getType();
                        if(ZCFieldType.IMAGE.equals(fieldType)
                                || ZCFieldType.SIGNATURE.equals(fieldType)
                                || ZCFieldType.FILE_UPLOAD.equals(fieldType)
                                || ZCFieldType.AUDIO.equals(fieldType)
                                || ZCFieldType.VIDEO.equals(fieldType)) {
                            setRecordValuesForMediaField(context, eachView, zcReport, zcDatablock, zcRecord, fieldValue, zcFragment, detailFrag, null);
                            continue;
                        }
                        if(ZCFieldType.SUB_FORM.equals(fieldType)||ZCFieldType.RICH_TEXT.equals(fieldType) || ZCFieldType.FORMULA.equals(fieldType)){
                            setRecordValuesForSubform(context,zcFragment,eachView,mcReport,zcDatablock,zcRecord,fieldValue,zcReport);
                            continue;
                        }
                    }

                    String actualImageUrl = "";
                    if (fieldValue != null) {
                        actualImageUrl = fieldValue.getDisplayValue();
                    }
                    Bitmap bmp;
                    if (zcFragment instanceof ZCViewInterface) {
                        bmp = ((ZCViewInterface) zcFragment).getBitmapFromMemCache(actualImageUrl);
                    } else {
                        bmp = null;
                    }

                    ImageView viewToSetImageIn = null;
                    if (eachView instanceof FrameLayout) {
                        viewToSetImageIn = (ImageView) ((FrameLayout) eachView).getChildAt(0);
                    } else if (eachView instanceof ImageView) {
                        viewToSetImageIn = (ImageView) eachView;
                    }

                    if (bmp != null) {
                        if (viewToSetImageIn != null) {

                            viewToSetImageIn.setImageBitmap(bmp);
                        } else if (eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout) {
                            if (android.os.Build.VERSION.SDK_INT >= 16) {
                                eachView.setBackground(new BitmapDrawable(context.getResources(), bmp));
                            } else {
                                eachView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bmp));
                            }
                        }

                    } else if (!(eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout
                    ) && viewToSetImageIn == null || actualImageUrl == null || actualImageUrl.length() <= 0 || fieldValue == null || fieldValue.getDisplayValue() == null) {
                        if (viewToSetImageIn != null) {
                            viewToSetImageIn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_imageplaceholder));
                        } else if (eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout) {

                            ZCBaseUtil.setBackgroundDrawable(eachView, context.getResources().getDrawable(R.drawable.ic_imageplaceholder));
                        }
                    } else {
                        if (viewToSetImageIn != null) {
                            viewToSetImageIn.setTag(R.id.imgview_customlayout_tag, "customlayout");
                        } else if (eachView instanceof LinearLayout) {
                            eachView.setTag(R.id.imgview_customlayout_tag, "customlayout");
                        }
                        if (viewToSetImageIn != null && viewToSetImageIn.getTag(R.id.customscreen_view_tag) != null) {
                            try {
                                actualImageUrl = URLDecoder.decode(actualImageUrl, "UTF-8");
                                if(actualImageUrl.contains("${authtoken}")){
                                    actualImageUrl = actualImageUrl.replace("${authtoken}",ZOHOCreator.getZohoUser(true).getAuthToken());
                                }
                            } catch (UnsupportedEncodingException e) {
                                Log.e("", e.toString());
                            } catch (ZCException e) {
                                Log.e("", e.toString());
                            }
                            Picasso.with(context).load(actualImageUrl).into(viewToSetImageIn);
                        } else {

                            ZCBaseUtil.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder = null;
                            if (zcDatablock != null && zcReport != null) {
                                if (zcDatablock.getBlockType() == 2) {

                                    mcImageDownloaderTaskHolder = new ZCBaseUtil.MCImageDownloaderTaskHolder();

                                    mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock = zcDatablock.getViewID();
                                    mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock = zcReport.getBaseFormLinkName() + "." + fieldValue.getField().getFieldName();
                                    mcImageDownloaderTaskHolder.baseRecordId = zcReport.getBaseRecordIdForRelatedDataBlockCase();

                                }
                            }

                            if (callFromOnFailedResponse) {
                                if (viewToSetImageIn != null) {
                                    eachView = viewToSetImageIn;
                                }
                                if (cancelPotentialWork(actualImageUrl, eachView)) {
                                    MCImageDownloaderTask imageDownloaderTask = new MCImageDownloaderTask(null, context, zcFragment, detailFrag);
                                    Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagedrawable);
                                    MCRecordListAdapter.AsyncDrawable asyncDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), defaultBitmap, imageDownloaderTask);
                                    boolean isImageView = eachView instanceof ImageView;
                                    if (isImageView) {
                                        ((ImageView) eachView).setImageDrawable(asyncDrawable);
                                    } else if (eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout) {
                                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                                            eachView.setBackground(asyncDrawable);
                                        } else {
                                            eachView.setBackgroundDrawable(asyncDrawable);
                                        }
                                    }
                                    imageDownloaderTask.setImageType(1);
                                    imageDownloaderTask.setRecordValue(fieldValue, zcRecord.getRecordId());
                                    imageDownloaderTask.setMCImageDownloaderTaskHolder(mcImageDownloaderTaskHolder);
                                    Bitmap bitmap = null;
                                    try {
                                        bitmap = (Bitmap) imageDownloaderTask.execute(true, actualImageUrl).get();
                                    } catch (InterruptedException e) {
                                        Log.e("", e.toString());
                                    } catch (ExecutionException e) {
                                        Log.e("", e.toString());
                                    }
                                    if (bitmap != null && eachView != null) {
                                        if (isImageView) {
                                            viewToSetImageIn.setImageBitmap(bitmap);
                                        } else if (eachView instanceof LinearLayout || eachView instanceof ZMLElementLayout) {
                                            if (android.os.Build.VERSION.SDK_INT >= 16) {
                                                eachView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                                            } else {
                                                eachView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                                            }
                                        }
                                    }
                                }
                            } else {
                                String zmlSpriteRef = null;
                                if (zcDatablock != null) {
                                    zmlSpriteRef = zcDatablock.getIdentifier();
                                }
                                if (viewToSetImageIn != null) {
                                    loadBitmapFromSpriteIfAvailable(null, context, zcFragment, detailFrag, actualImageUrl, viewToSetImageIn, zcRecord.getRecordId(), fieldValue, null, null, null, mcImageDownloaderTaskHolder, zmlSpriteRef, 0);
                                } else {
                                    loadBitmapFromSpriteIfAvailable(null, context, zcFragment, detailFrag, actualImageUrl, eachView, zcRecord.getRecordId(), fieldValue, null, null, null, mcImageDownloaderTaskHolder, zmlSpriteRef, 0);
                                }
                            }
                        }

                    }

                }
            }
        }
    }

    private static ZCRecordValue getRecordValueFromFieldName(String textToSet,ZCRecord zcRecord){
        String fieldName = textToSet.substring(textToSet.indexOf("${") + 2, textToSet.indexOf("}"));
        List<ZCRecordValue> fieldList = zcRecord.getValues();
        for(int i=0;i<fieldList.size();i++){
            ZCRecordValue recordValue = fieldList.get(i);
            String field=recordValue.getField().getFieldName();
            if(fieldName.equals(field)){
                return recordValue;
            }
        }
        return null;
    }

    // Replaces each ${field} in the template with the formatted record value; the text before a
    // placeholder is kept only once a non-empty value has been written and the current value is non-empty.
    private static SpannableStringBuilder getValueToSetFromRecordValue(ZCReport zcReport,String textToSet,ZCRecord zcRecord,Context context,View textView,boolean isTextSelectable,ZCFragment zcFragment){

        String funcString = textToSet;
        SpannableStringBuilder substitutedString = new SpannableStringBuilder("");
        if(funcString == null || funcString.isEmpty() || zcRecord == null){
            return substitutedString;
        }
        int index = 0;
        boolean substititionmade = false;
        while(true){
            index = funcString.indexOf("${");
            if(index == -1){
                break;
            }
            String placeholderString = funcString.substring(index);
            int endIndex = placeholderString.indexOf('}');
            if(endIndex == -1){
                break;
            }
            String toReplace = placeholderString.substring(placeholderString.indexOf("${"), placeholderString.indexOf("}") + 1);
            String fieldName = toReplace.substring(toReplace.indexOf("${") + 2, toReplace.indexOf("}"));
            ZCRecordValue modifiedField = (ZCRecordValue) zcRecord.getRecordValueMap().get(fieldName);
            if(modifiedField == null){
                List<ZCRecordValue> fieldList = zcRecord.getValues();
                for(int i=0;i<fieldList.size();i++){
                    ZCRecordValue recordValue = fieldList.get(i);
                    if(fieldName.equals(recordValue.getField().getFieldName())){
                        if(funcString.substring(0,index).length()>0 && substititionmade && isRecordValueNotEmpty(recordValue)){
                            substitutedString.append(funcString.substring(0,index));
                        }
                        substititionmade = substititionmade || isRecordValueNotEmpty(recordValue);
                        substitutedString.append(setTextProperty(zcReport,zcRecord,recordValue,null,context,textView,isTextSelectable,zcFragment,false));
                        break;
                    }
                }
            }else{
                if(funcString.substring(0,index).length()>0 && substititionmade && isRecordValueNotEmpty(modifiedField)){
                    substitutedString.append(funcString.substring(0,index));
                }
                substititionmade = substititionmade || isRecordValueNotEmpty(modifiedField);
                substitutedString.append(setTextProperty(zcReport,zcRecord,modifiedField,null,context,textView,isTextSelectable,zcFragment,false));
            }
            funcString = funcString.substring(index + endIndex + 1);
        }


        return substitutedString;
    }

    public static boolean isMediaField(String fieldName){
        if(fieldName!=null&&(fieldName.equalsIgnoreCase("mp4")||fieldName.equalsIgnoreCase("flv")||fieldName.equalsIgnoreCase("mkv")||fieldName.equalsIgnoreCase("mp3"))){
            return true;
        }
        return false;
    }

    private static boolean isRecordValueNotEmpty(ZCRecordValue recValue){

        if(recValue == null){
            return false;
        }
        String recordValue = recValue.getDisplayValue();
        recordValue = Html.fromHtml(recordValue).toString();
        if(recValue.getField() != null){
            if(recValue.getField().getType() != null && recValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)){
                recordValue = Html.fromHtml(recordValue).toString();
            }
        }
        return !recordValue.isEmpty();
    }

}
