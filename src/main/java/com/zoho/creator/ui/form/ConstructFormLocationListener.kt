/*
 * Drives a form load that waits for a location fix. When a request starts, it shows a sized loader
 * dialog and stores it on the fragment. Each update is checked against the geofence, if one is
 * enabled, and against a 60 m accuracy limit before the form is built, at most once. The flags
 * isBuildUICalled and isDismissProgressBarCalled keep the build to a single call and stop
 * onStopLocationUpdates from acting once the loader has already been handled. Failure callbacks
 * dismiss the loader where needed and show a retry, settings or permission message through the
 * fragment.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.location.Location
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCGeoFence
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import kotlin.jvm.internal.Ref

class ConstructFormLocationListener(private var fragment:FormFragment, private var loadedFormTempObj:ZCForm, private var geoFence: ZCGeoFence?,  private var mcLocation:Ref.ObjectRef<MCLocation> ) : MCLocation.MCLocationListener
{
   // Set on the first accepted fix so that later updates cannot build the form a second time.
   private var isBuildUICalled = false

   // True once this class has handled the loader itself, through a delayed build or a failure
   // callback; onStopLocationUpdates then does nothing.
   private var isDismissProgressBarCalled = false

   // Time in epoch millis when the loader appeared; it stays -1 until onLocationRequestStart runs.
   private var dialogShownTime = -1L

   override fun onLocationRequestStart()
   {
      // A loader that is already showing means a request is in progress, so this second start is
      // ignored.
      if(fragment.progressBarForLocationFetching != null && fragment.progressBarForLocationFetching?.isShowing!!) {
         Log.e("FormFragment","Location Loader Dialog is trying to display more than once.")
         return
      }

      // Cleared so that, for this new request, onStopLocationUpdates can again fall back to the
      // last known location.
      isDismissProgressBarCalled = false
      if (fragment.isIndividualFormFlow)
      {
         val mView =
            fragment.fragmentView!!.findViewById<ZCCustomTextView>(R.id.form_in_html_view_loading_message_textview)
         mView?.visibility = View.VISIBLE
      }


      val custom_info = fragment.fragmentView!!.findViewById<LinearLayout>(R.id.form_custom_info_display_layout)
      custom_info.visibility = View.GONE

      ZCBaseUtil.setLoaderType(998)
      ZCBaseUtil.setShowLoading(true)
      ZCBaseUtil.setLoaderText(fragment.mActivity.resources.getString(R.string.form_geolocation_loader_message)+"...");
      ZCBaseUtil.showProgressBar(fragment.mActivity,null);
      fragment.progressBarForLocationFetching = ZCBaseUtil.getAsyncTaskProgressBar();

      if(fragment.progressBarForLocationFetching != null && fragment.progressBarForLocationFetching?.window != null) {
         val layouyAnimationBar =  fragment.progressBarForLocationFetching?.findViewById( R.id.relLayoutActionLoader) as RelativeLayout?
         val loadingMessageTextView =  fragment.progressBarForLocationFetching?.findViewById( R.id.textViewLoadingProgressBar) as ZCCustomTextView?
         val context = fragment.progressBarForLocationFetching?.context;
         if(layouyAnimationBar != null && loadingMessageTextView != null) {
            // The loader gets a 110 dp minimum height and a 210 dp width, converted by screen
            // density; for example, density 2 gives 220 px by 420 px.
            layouyAnimationBar.minimumHeight = (110 * context!!.resources.displayMetrics.density).toInt();
            val loaderWindow = fragment.progressBarForLocationFetching!!.window;
            val params = loaderWindow!!.getAttributes();
            params.width = (210 * context.resources.displayMetrics.density).toInt();
            loaderWindow.setAttributes(params);
         }
      }

      // onLocationChanged uses this to decide whether the loader has been visible long enough to
      // close at once.
      dialogShownTime = System.currentTimeMillis()

   }

   override fun onLocationChanged(location: Location)
   {
      // A loader that exists but is hidden is shown again on each update.
      if(fragment.progressBarForLocationFetching != null  && fragment.progressBarForLocationFetching?.isShowing ==false){
         fragment.progressBarForLocationFetching?.show()
      }
      // Fixes outside the fence are ignored while waiting for another fix; geoFence must be
      // non-null whenever fencing is enabled.
      if (loadedFormTempObj.isGeoFenceEnabled && !geoFence!!.isLocationWithinTheGeoRange(location))
      {
         return

      }
      // Location accuracy is a radius in meters, so fixes less precise than 60 m are skipped.
      if (location.accuracy > 60 || isBuildUICalled)
      {
         return
      }
      isBuildUICalled = true;
      val timeDiff = System.currentTimeMillis() - dialogShownTime
      // For example, a fix 250 ms after the loader appeared falls to the else branch and is built
      // about 400 ms later, near 650 ms in all.
      if (timeDiff > 400)
      {
         if (fragment.progressBarForLocationFetching != null && fragment.progressBarForLocationFetching?.isShowing()== true)
         {
            fragment.progressBarForLocationFetching?.dismiss()
         }
         // The listener is detached before the build so that no further fixes reach it.
         removeListener()
         fragment.callBuildUIOrShowErrorMessageIfNeccessary(loadedFormTempObj, location, false)
      }
      else
      {
         // Keep the loader visible for a short while before building the form
         isDismissProgressBarCalled = true;
         // The flag set above stops any later onStopLocationUpdates from dismissing the loader or
         // building the form while this delay runs.
         removeListener()
            Handler().postDelayed(object : Runnable {
               override fun run() {
                  if (fragment.progressBarForLocationFetching != null && fragment.progressBarForLocationFetching?.isShowing()!!) {
                     fragment.progressBarForLocationFetching?.dismiss()
                  }
                  fragment.callBuildUIOrShowErrorMessageIfNeccessary(loadedFormTempObj, location, false)
               }
            }, 400)
      }
   }

   override fun onLocationUnAvailable()
   {
      // This also sets the flag, so onStopLocationUpdates will not fall back to the last known
      // location after this message.
      dismissProgressBar();

      val message = fragment.mActivity.resources.getString(R.string.form_geolocation_message_retry)
      fragment.showInfoMessageForGeoLocation(message, fragment.mActivity.getString(R.string.Retry), null)
   }

   override fun onStopLocationUpdates()
   {
      // Returns if a delayed build or a failure callback has already handled the loader.
      if (isDismissProgressBarCalled)
      {
         return
      }
      // Only a loader that is still up, meaning updates stopped with no accepted fix, leads to the
      // last known location fallback.
      if (fragment.progressBarForLocationFetching != null && fragment.progressBarForLocationFetching?.isShowing()== true)
      {
         fragment.progressBarForLocationFetching?.dismiss()
         val location = fragment.getLastKnownLocation();
         if (location == null)
         {
            // With no location at all, a geofence shows its outside-area message; otherwise a
            // permission message naming the app is shown.
            if (geoFence != null)
            {
               fragment.showInfoMessageForGeoLocation(
                  geoFence!!.errorMessageToDisplayWhenOutsideGeofencingArea,
                  null,
                  null
               )
            }
            else
            {
               val message = fragment.mActivity.resources.getString(R.string.form_geolocation_message_allowlocationpermission,fragment.mActivity.resources.getString(R.string.ui_label_appname))
               fragment.showInfoMessageForGeoLocation(message, null, null)
            }
         }
         else
         {
            fragment.callBuildUIOrShowErrorMessageIfNeccessary(loadedFormTempObj,location, false);
         }
      }
   }

   override fun onGPSEnableRequestCanceled()
   {
      val message = fragment.mActivity.resources.getString(R.string.form_geolocation_message_turnonlocationservice)
      fragment.showInfoMessageForGeoLocation(message, fragment.mActivity.resources.getString(R.string.form_geolocation_label_turnon), null)
   }

   override fun onConnectionFailed()
   {
   }

   override fun onMockLocationEnabled()
   {
      dismissProgressBar();

      val message = fragment.mActivity.resources.getString(R.string.form_geolocation_message_disablemocklocation)
      fragment.showInfoMessageForGeoLocation(message, fragment.mActivity.resources.getString(R.string.permissions_message_gotosettings), object : View.OnClickListener {
            override fun onClick(v: View?) {
            // Open developer settings so the user can turn off mock locations
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            fragment.startActivityForResult(intent, 54)
         }
      })
   }

   // Detaches this listener from the shared MCLocation holder, has the activity destroy that
   // holder, and clears the fragment's reference to this listener.
   private fun removeListener()
   {
      mcLocation.element.removeLocationListener(this)
      (fragment.mActivity).destroyMCLocation(false)
      fragment.mcLocationListener = null
   }

   // Used by the failure callbacks; the flag it sets makes onStopLocationUpdates do nothing
   // afterwards.
   private fun dismissProgressBar()
   {
      isDismissProgressBarCalled = true;
      if (fragment.progressBarForLocationFetching != null && fragment.progressBarForLocationFetching?.isShowing()== true)
      {
         fragment.progressBarForLocationFetching?.dismiss()
      }
   }

}
