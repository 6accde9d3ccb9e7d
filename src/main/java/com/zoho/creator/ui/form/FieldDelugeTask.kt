/*
 * Runs a form field's follow-up work off the UI thread and then updates that field's view, in one
 * of two execution states: 104 runs the field's actions and 118 geocodes an address. The static
 * executeFieldDeluge entry finds the field's layout and calls perExecute on the caller's thread,
 * which registers the task under a per-field key and shows a loader, then hands the task to a
 * Needle background executor. doWork fills the field's record values and returns an exception or
 * null. thenDoUiRelatedWork receives that result, restores the view and unregisters the key, and
 * once the shared registry is empty it resumes a deferred button click or submit-after-scan.
 */
package com.zoho.creator.ui.form

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.model.FormViewModel

import needle.Needle
import needle.UiRelatedTask

class FieldDelugeTask(private val formVM : FormViewModel, private var executionField : ZCField?, private var executionState : Int, private var tFragment : FormFragment, private var zcFieldLayout : LinearLayout?) : UiRelatedTask<ZCException>() {
	/**
	 * Returns null on success. For state 104 any exception from the field actions is wrapped in a
	 * ZCException, so the UI side takes its failure branch; a state other than 104 or 118 does
	 * nothing here.
	 */
	override fun doWork(): ZCException? {
		when(executionState) {
			// 104: runs the field's Zia, formula and on-user-input actions
			104 -> {
				executionField?.let { executionField ->
					if(executionField.isSubformField) {
						var baseForm = executionField.getBaseForm()!!
						val subFormField = baseForm.getBaseSubFormField()
						try {
							// The entry position is one-based, so position 3 reads entry index 2.
							val subFormEntry = subFormField!!.getSubFormEntry(subFormField.getSubFormEntryPosition() - 1);
							val subformRecordId = subFormEntry.recordId;
							if (executionField.isHasZiaField) {
								// For image fields the file is uploaded before ziaFieldCalculate
								// runs; other types calculate directly.
								if (executionField.type == ZCFieldType.IMAGE) {
									FileUploader.uploadFileForZiaField(executionField);
									executionField.ziaFieldCalculate();
								} else {
									executionField.ziaFieldCalculate();
								}
							}
							if (executionField.isHasOnUserInput) {
								baseForm.onUserInputForSubFormField(executionField);
							}
							// In the subform path on-user-input runs before the formula and
							// dynamic-picklist step, while the main-form path below runs the
							// formula step first.
							if (executionField.isHasOnUserInputForFormula || executionField.isHasDynamicPickList) {
								baseForm.onUserInputForSubFormFieldForFormula(executionField, false, false, false);
							}
						}catch (e : Exception){
							return ZCException("message", e);
						}
					}else{
						// When a button click is already waiting on field tasks,
						// retainActionLoader is set on the fragment; the failure branch of
						// thenDoUiRelatedWork resets it through
						// formVM.setRetainActionLoader(false).
						if(tFragment.isbuttonClickDone()){
							tFragment.retainActionLoader = true
						}
						try {
							if (executionField.isHasZiaField) {
								if (executionField.type == ZCFieldType.IMAGE) {
									FileUploader.uploadFileForZiaField(executionField);
									executionField.ziaFieldCalculate();
								} else {
									executionField.ziaFieldCalculate();
								}
							}
							if (executionField.isHasOnUserInputForFormula
								|| executionField.isHasDynamicPickList) {
								executionField.onUserInputForFormula(null, false, false);
							}
							if (executionField.isHasOnUserInput) {
								executionField.onUserInput(null, false);
							}
						}catch (e : Exception){
							return ZCException("message", e);
						}
					}
				}

			}
			// 118: looks up the coordinates of the entered address
			118 -> {
				val field = executionField!!
				val previousRecordValue = field.previousRecordValue
				// The address text comes from previousRecordValue's display value and the
				// coordinates go to the current recordValue; both must be non-null or this state
				// throws.
				address = previousRecordValue!!.displayValue
				val newRecordValue = field.recordValue
				previousRecordValue.addressValueChange = false
				latlng = ZCBaseUtil.getLatLongFromGeocoder(address);
				if(latlng.isNotEmpty()){
					// The geocoder result is split as "latitude, longitude", so "12.97, 77.59"
					// gives "12.97" and "77.59". An empty result clears both coordinates, and the
					// UI side reads the same latlng field to choose its text.
					val latlngArray = latlng.split(", ");
					newRecordValue!!.latitude = (latlngArray[0]);
					newRecordValue.longitude = (latlngArray[1]);
				}else{
					newRecordValue!!.latitude = ("");
					newRecordValue.longitude = ("");
				}
			}
		}
		return null
	}

	/**
	 * Registry key for this task, set in perExecute and used to remove its entry when the UI work
	 * finishes.
	 */
	private var createdThreadName = "";
	/**
	 * Loader view found in perExecute and hidden in thenDoUiRelatedWork; it stays null with no
	 * layout, or in state 118 when the field is not location-adjustable.
	 */
	private var fieldExecutionLoader: View? = null
	/**
	 * Geocoder result, written in doWork and read on the UI thread to fill the lat-lng text and
	 * pick hint styles.
	 */
	private var latlng = ""
	private var address: String? = ""
	companion object {
		/**
		 * Maps each field key to its latest started task. An empty map signals that no field task
		 * is pending, which gates resuming a deferred button click or submit.
		 */
		val delugeExecutionThreadPool = HashMap<String, FieldDelugeTask>();


		/**
		 * Used only when the fragment is no longer added: for a subform field it lets the last
		 * finishing task resume the click or submit, and it is set to null after that.
		 */
		var baseFragmentMethodInterface : ZCFormMethodsInterface? = null;

		/**
		 * Layout lookup: for an auto-save subform entry every visible subFormFieldsLinearLayout is
		 * searched for the view tagged with the field name, and the last visible container's
		 * result is kept even if null. Without auto-save only state 118 searches
		 * fieldsLinearLayout, so a 104 run gets no layout. Outside a subform entry
		 * fieldsLinearLayout is searched.
		 */
		fun executeFieldDeluge(executionField : ZCField?, state : Int, formViewModel: FormViewModel, formFragment: FormFragment) {
			var action_Field_Layout : LinearLayout? = null
			if(formViewModel.isSubFormEntry){
				var baseSubFormField = formViewModel.getBaseSubFormField()
				if(baseSubFormField!!.isAutoSaveEnabled) {
					if (baseSubFormField.subFormEntriesSize > 0) {
						val containerSubformEntries = formFragment.containerSubformEntries
						var childCount = containerSubformEntries!!.childCount
						for (i in 0 until childCount) {
							val view = containerSubformEntries.getChildAt(i) as LinearLayout
							val containerSubformFieldLayout = view.findViewById<View>(R.id.subFormFieldsLinearLayout) as LinearLayout;
							if (containerSubformFieldLayout.visibility == View.VISIBLE) {
								action_Field_Layout = containerSubformFieldLayout.findViewWithTag(executionField!!.fieldName);
							}
						}
					}
				}else if(state == 118){
					action_Field_Layout = formFragment.fieldsLinearLayout!!.findViewWithTag(executionField!!.fieldName);
				}
			}else {
				action_Field_Layout = formFragment.fieldsLinearLayout!!.findViewWithTag(executionField!!.fieldName)
			}
			val process = FieldDelugeTask(formViewModel, executionField, state, formFragment, action_Field_Layout)
			// perExecute runs here, on the calling thread, before execute, so the key is
			// registered and any older task for it cancelled before background work starts.
			process.perExecute();
			val executor = Needle.onBackgroundThread()
			// Runs on Needle's background executor configured with five threads.
			executor.withThreadPoolSize(5)
			executor.execute(process);
		}
	}
	fun perExecute() {
		// Subform fields are keyed as subform field name, underscore, field name, e.g.
		// "items_qty", so a subform field does not share a key with a same-named main-form field.
		val fieldName = if (executionField!!.isSubformField) {
			var baseForm = executionField!!.getBaseForm()!!
			val subFormField = baseForm.getBaseSubFormField()!!
			StringBuilder().append(subFormField.fieldName).append("_").append(executionField!!.fieldName).toString();
		} else {
			executionField!!.fieldName
		};
		createdThreadName = fieldName;
		// A newer run for the same field cancels the pending one
		if (delugeExecutionThreadPool.size > 0) {
			// Only a pending, uncancelled task with the same key is cancelled; tasks of other
			// fields keep running and stay in the map.
			val currentDelugeExecutionTask = delugeExecutionThreadPool[createdThreadName]
			if (currentDelugeExecutionTask != null && !currentDelugeExecutionTask.isCanceled) {
				currentDelugeExecutionTask.cancel();
				delugeExecutionThreadPool.remove(createdThreadName);
			}
		}
		delugeExecutionThreadPool[createdThreadName] = this;
		// With no layout only registration happens and no loader is shown.
		zcFieldLayout?.let { zcFieldLayout ->
			when (executionState) {
				104 -> {
					// Decision checkboxes hide their switch while the loader shows; the UI side
					// shows the switch again.
					if (executionField!!.type == ZCFieldType.DECISION_CHECK_BOX) {
						fieldExecutionLoader = zcFieldLayout.findViewById<View>(R.id.fieldExecutionLoader) as View;
						fieldExecutionLoader?.visibility = View.VISIBLE;
						val switchButton = zcFieldLayout.findViewById<View>(R.id.switchButton) as SwitchCompat;
						switchButton.visibility = View.GONE;
					} else {
						fieldExecutionLoader = zcFieldLayout.findViewById<View>(R.id.fieldExecutionLoader) as View;
						fieldExecutionLoader?.visibility = View.VISIBLE;
					}
				}
				118 -> {
					// State 118 shows the address loader in place of the location icon only for
					// location-adjustable fields.
					if (executionField!!.isAdjustLocation) {
						fieldExecutionLoader = zcFieldLayout.findViewById<View>(R.id.addressLoader) as ProgressBar;
						var locationIcon: TextView = zcFieldLayout.findViewById<View>(R.id.location_icon) as ZCCustomTextView;
						fieldExecutionLoader!!.visibility = View.VISIBLE;
						locationIcon.visibility = View.GONE;
					}
				}

			}
		}
	}


	/**
	 * Runs on the UI thread with doWork's result, where null means success. States 104 and 118
	 * remove this task's key on both success and failure, but only the success branch and the
	 * detached-fragment branch check for an empty registry, so a failure never resumes the
	 * deferred click.
	 */
	override fun thenDoUiRelatedWork(result: ZCException?) {
		var tFragment = tFragment
		if (tFragment != null && tFragment.isAdded) {
			result?.let {
				// On failure, both flags are reset, so the deferred click is abandoned rather than
				// resumed, and the loader shown for it goes.
				if (formVM.isButtonClickDone()) {
					tFragment.showSubmitProgressBar(false)
				}
				formVM.setButtonClickDone(false);
				formVM.setRetainActionLoader(false)
				when (executionState) {
					104 -> {
						if (zcFieldLayout != null) {
							if (executionField!!.type == ZCFieldType.DECISION_CHECK_BOX) {
								fieldExecutionLoader = zcFieldLayout!!.findViewById<View>(R.id.fieldExecutionLoader) as View;
								fieldExecutionLoader?.visibility = View.GONE;
								val switchButton = zcFieldLayout!!.findViewById<View>(R.id.switchButton) as SwitchCompat;
								switchButton.visibility = View.VISIBLE;
							} else {
								fieldExecutionLoader?.visibility = View.GONE;
							}
						}
						if (delugeExecutionThreadPool != null) {
							delugeExecutionThreadPool.remove(createdThreadName);
						}
					}
					118 -> {
						if (zcFieldLayout != null) {
							if (executionField!!.isAdjustLocation) {
								fieldExecutionLoader?.visibility = View.GONE
							}
						}
						if (delugeExecutionThreadPool != null) {
							delugeExecutionThreadPool.remove(createdThreadName)
						}
					}
				}

			}
				?: let {
					when (executionState) {
						104 -> {
							if (zcFieldLayout != null) {
								if (executionField!!.type == ZCFieldType.DECISION_CHECK_BOX) {
									fieldExecutionLoader = zcFieldLayout!!.findViewById<View>(R.id.fieldExecutionLoader) as View
									fieldExecutionLoader?.visibility = View.GONE
									var switchButton = zcFieldLayout!!.findViewById<View>(R.id.switchButton) as SwitchCompat
									switchButton.visibility = View.VISIBLE
								} else {
									fieldExecutionLoader?.visibility = View.GONE
								}
							}
							// A successful 104 run rebuilds the form UI and calls openUrl before
							// the key is removed.
							tFragment.reBuildUI()
							tFragment.openUrl(true, false, false, tFragment.activity as ZCBaseActivity)
							if (delugeExecutionThreadPool != null) {
								delugeExecutionThreadPool.remove(createdThreadName)
							}
						}
						118 -> {
							if (zcFieldLayout != null) {
								if (executionField!!.isAdjustLocation) {
									fieldExecutionLoader?.visibility = View.GONE
									val recordValue_new = executionField!!.recordValue
									val addressLatlng: TextView = zcFieldLayout!!.findViewById<View>(R.id.fieldValueLatLng) as ZCCustomTextView
									val locationIcon: TextView = zcFieldLayout!!.findViewById<View>(R.id.location_icon) as ZCCustomTextView
									val latlngInfo: TextView = zcFieldLayout!!.findViewById<View>(R.id.latLngValueInfo) as ZCCustomTextView
									val background = zcFieldLayout!!.findViewById<View>(R.id.locationLayout) as RelativeLayout
									locationIcon.visibility = View.VISIBLE;
									// With coordinates, the text shows them; the icon and border
									// take the theme style only when both stored values pass
									// isValidCoordinate, otherwise the hint color and plain
									// background are used.
									if (latlng.isNotEmpty()) {
										addressLatlng.text = latlng;
										latlngInfo.text = tFragment.context!!.resources.getString(R.string.form_addressfield_label_adjustlocationtoimproveaccuracy)
										if (ZCBaseUtil.isValidCoordinate(recordValue_new!!.latitude) && ZCBaseUtil.isValidCoordinate(recordValue_new.longitude)) {
											locationIcon.setTextColor(ZCBaseUtil.getThemeColor(tFragment.context!!))
											background.background = tFragment.context!!.resources.getDrawable(R.drawable.bg_border_address_lat_lng_in_form)
										} else {
											locationIcon.setTextColor(tFragment.context!!.resources.getColor(R.color.material_text_hint_color))
											background.background = tFragment.context!!.resources.getDrawable(R.drawable.bg_address_lat_lng_in_form)
										}
									} else {
										addressLatlng.text = ""
										background.background = tFragment.context!!.resources.getDrawable(R.drawable.bg_address_lat_lng_in_form)
										locationIcon.setTextColor(tFragment.context!!.resources.getColor(R.color.material_text_hint_color))
										// Without coordinates, a non-empty address means the map
										// service found nothing and a warning-colored message is
										// shown; an empty address gets the prompt to enter one.
										if (!address.isNullOrEmpty()) {
											latlngInfo.text = Html.fromHtml("<font color=#D3943C>" + tFragment.context!!.resources.getString(R.string.form_addressfield_label_mapserviceunabletofindaddress) + "</font>")
										} else {
											latlngInfo.text = tFragment.context!!.resources.getString(R.string.form_addressfield_label_enteraddresstoplotonmap)
										}
									}

								}
							}
							if (delugeExecutionThreadPool != null) {
								delugeExecutionThreadPool.remove(createdThreadName)
							}
							// Either on-user-input or a formula triggers a chained 104 run. Its
							// perExecute registers the same key again before the empty check
							// below, so a deferred click also waits for that run.
							if (executionField!!.isHasOnUserInput) {
								executeFieldDeluge(executionField, 104, formVM, tFragment)
							} else if (executionField!!.isHasOnUserInputForFormula) {
								executeFieldDeluge(executionField, 104, formVM, tFragment)
							}
						}
					}

					// Once every pending field task is done, resume the deferred button click or submit
					if (delugeExecutionThreadPool != null && delugeExecutionThreadPool.isEmpty()) {
						if (formVM.isButtonClickDone()) {
							formVM.setButtonClickDone(false);
							tFragment.doButtonClick(formVM.zcButton!!, false)
						}
						if (tFragment.isSubmitAfterScan) {
							tFragment.submitAfterScan();
						}
					}
				}
		} else {
			if (delugeExecutionThreadPool != null) {
				delugeExecutionThreadPool.remove(createdThreadName);
			}
			// When the fragment is gone, only a subform field with baseFragmentMethodInterface set
			// can resume work, and only once every pending task has finished.
			if (executionField!!.isSubformField && baseFragmentMethodInterface != null) {
				if (delugeExecutionThreadPool != null && delugeExecutionThreadPool.isEmpty()) {
					if (baseFragmentMethodInterface!!.isbuttonClickDone()) {
						baseFragmentMethodInterface!!.setButtonClickDone(false)
						baseFragmentMethodInterface!!.doButtonClick(baseFragmentMethodInterface!!.zCButton, false)
					}
					if (baseFragmentMethodInterface!!.isSubmitAfterScanEnabled) {
						baseFragmentMethodInterface!!.submitAfterScan()
					}
					// Cleared so a later completion does not repeat the click or submit.
					baseFragmentMethodInterface = null
				}
			}
		}
	}
}
