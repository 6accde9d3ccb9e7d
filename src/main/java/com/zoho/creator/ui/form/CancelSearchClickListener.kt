/*
 * Resets the choice search in SingleSelectChoiceActivity when the cancel control is tapped,
 * working directly on the activity's fields. It cancels any lookup task still running and clears
 * the record's search text. It then copies choiceObtainedInMeta into a cancel-search snapshot,
 * puts the record's full choices back into the adapter, and re-adds the paging footer if more
 * choices remain. Last, it collapses the search UI and hides the keyboard. When new entries are
 * allowed, it also restores the bottom padding and schedules the add-entry footer to reappear.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.zoho.creator.framework.model.components.form.ZCFieldType

class CancelSearchClickListener(var activity: SingleSelectChoiceActivity) : View.OnClickListener{

    override fun onClick(v: View) {
       // A non-empty search string means a filtered list is showing. The branches below differ in
       // which cancel-search snapshot receives choiceObtainedInMeta.
       if(activity.recordValue!!.getSearchString().length > 0){
            // Cancelling an unfinished task with interruption keeps a late search result from
            // overwriting the restored list.
            if(activity.lookUpTask != null && activity.lookUpTask!!.status != AsyncTask.Status.FINISHED) {
                activity.lookUpTask!!.cancel(true)
            }
           if(!activity.recordValue!!.field.isLookup){
               activity.recordValue!!.searchString=""
               activity.recordValue!!.choiceAfterCancelSearchIntegField=
                   activity.recordValue!!.choiceObtainedInMeta
               activity.zcChoices=activity.recordValue!!.choices
               activity.adapLookUp!!
                   .setZCChoicesAndSelChoice(activity.zcChoices, activity.searchedSelectedChoices)
               activity.adapLookUp!!.notifyDataSetChanged()
               // The footer is added only when more choices can be loaded and no footer exists
               // yet, so repeated cancels never stack footers. The activity becomes the scroll
               // listener that drives paging.
               if (!activity.recordValue!!.isLastReachedForChoices()) {
                   if (activity.listLookUp!!.footerViewsCount == 0){
                       activity.listLookUp!!.addFooterView(activity.footer)
                       activity.listLookUp!!.setOnScrollListener(activity)
                   }
               }

           }else{
               activity.recordValue!!.searchString=""
               // Integration fields also clear the search value of their single combined field and
               // fill the IntegField snapshot. Other lookups fill choiceAfterCancelSearch.
               if(activity.recordValue!!.field.type == ZCFieldType.INTEGRATION){
                   if(activity.isIntegrationFieldHasOnlyOneCombinedField){
                       activity.combinedFieldsForIntegration!!
                           .get(0).searchValue=""
                   }

                   activity.recordValue!!.choiceAfterCancelSearchIntegField=
                       activity.recordValue!!.choiceObtainedInMeta
               }else{
                   activity.recordValue!!.choiceAfterCancelSearch=
                       activity.recordValue!!.choiceObtainedInMeta
               }
               activity.zcChoices=activity.recordValue!!.choices
               activity.adapLookUp!!
                   .setZCChoicesAndSelChoice(activity.zcChoices, activity.searchedSelectedChoices)
               activity.adapLookUp!!.notifyDataSetChanged()
               if (!activity.recordValue!!.isLastReachedForChoices()) {
                   if (activity.listLookUp!!.footerViewsCount == 0){
                       activity.listLookUp!!.addFooterView(activity.footer)
                       activity.listLookUp!!.setOnScrollListener(activity)
                   }
               }
           }
        } else{

           // With no search text, only non-integration lookups record the inline snapshot before
           // the adapter is refreshed. No task is cancelled and no footer is added here.
           if(activity.recordValue!!.field.isLookup){
               if(activity.recordValue!!.field.type != ZCFieldType.INTEGRATION){
                   activity.recordValue!!.choiceAfterCancelSearchInline=
                       activity.recordValue!!.choiceObtainedInMeta
               }
           }

            activity.zcChoices=activity.recordValue!!.choices
            activity.adapLookUp!!
                .setZCChoicesAndSelChoice(activity.zcChoices, activity.searchedSelectedChoices)
            activity.adapLookUp!!.notifyDataSetChanged()
        }
        activity.searchString = ""
        activity.noChoiceAvailableLayout!!.visibility = View.GONE
        activity.isSearchInListViewFocused = false
        activity.cancelSearchLayout!!.visibility = View.GONE
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.editTxtLookUp!!.getWindowToken(), 0)
        // The flag is set before setText(""), so it is already true when the text-change callbacks
        // fire for this clearing.
        activity.isTextChangedFromCancelSearch = true
        activity.editTxtLookUp!!.setText("")
        activity.editTxtLookUp!!.setHintTextColor(activity.resources.getColor(R.color.search_color))
        activity.editTxtLookUp!!.gravity = Gravity.CENTER
        activity.editTxtLookUp!!.clearFocus()

	if(activity.isAddNewEntriesAllowed){
		if (activity.softKeyboardHandledLinearLayout != null) {
			// 48 dp converted to pixels, for example density 2.0 gives 96 px of bottom padding.
			val padding = (48 * activity.resources.displayMetrics.density).toInt()
			activity.softKeyboardHandledLinearLayout!!.setPadding(0, 0, 0, padding)
			activity.softKeyboardHandledLinearLayout!!.setKeyboardShown(false)
		}
		if (activity.lookUpAddLayoutFooter != null) {
			// Handler() binds to the looper of the current thread, which is the UI thread that
			// delivered the click.
			val handler = Handler()
			val r = object : Runnable {
				override fun run() {
					// After 300 ms the footer is shown only if the bottom padding is still
					// non-zero. If onSoftKeyboardShow has reset it to 0 in the meantime, the
					// footer stays hidden.
					if (activity.lookUpAddLayoutFooter != null &&
						activity.softKeyboardHandledLinearLayout != null && activity.softKeyboardHandledLinearLayout!!.paddingBottom != 0
					) {
						activity.lookUpAddLayoutFooter!!
							.visibility = View.VISIBLE
					}
				}
			}
			handler.postDelayed(r, 300)
		}
	}
    }

}
