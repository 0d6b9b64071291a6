/*
 * Activity that keeps a current device location through Google Play services' fused location
 * provider. doGP stores the Context, builds the client, prepares a high-accuracy request and
 * connects. onConnected seeds mCurrentLocation from the last known fix and starts updates, which
 * onLocationChanged keeps replacing. onStart reconnects and onPause stops updates only for the
 * visit-based configuration, onResume restarts updates while connected, and onStop disconnects. A
 * connection failure starts Play services' resolution or shows its error dialog, and
 * mResolvingError blocks repeats until onDialogDismissed clears it.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class RRVisitRewardsCheckInLoc extends Activity
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener  {


    /**
     * This field is private and assigned only here, so it stays true and updates start whenever
     * onConnected or onResume reaches the check.
     */
    private boolean mRequestingLocationUpdates = true;


	 
		protected GoogleApiClient mGoogleApiClient;
		protected Location mCurrentLocation;

	private Context useThisContext;
	private Activity useThisActivity;
	
	/**
	 * Must run before onResume, which dereferences mGoogleApiClient; the client is null until
	 * buildGoogleApiClient sets it.
	 */
	public void doGP(Context a_Context, Activity a_Activity) {
		this.useThisContext = a_Context;
		this.useThisActivity = a_Activity;
		buildGoogleApiClient();
	}
		protected synchronized void buildGoogleApiClient() {
			mGoogleApiClient = new GoogleApiClient.Builder(this.useThisContext)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
 
			// Called after the client is built, because createLocationRequest ends by calling
			// connect on it. The request therefore exists before onConnected can use it.
			createLocationRequest();
		}


		/* Google Play Location Request */
		public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
		/**
		 * Half of the 10000 ms interval, so location updates can be accepted as often as every
		 * 5000 ms.
		 */
		public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
				UPDATE_INTERVAL_IN_MILLISECONDS / 2;
		private LocationRequest mLocationRequest;

		protected void createLocationRequest() {
			mLocationRequest = new LocationRequest();
 			mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
			mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			mGoogleApiClient.connect();
		}





		/* Error handling from connecting to Google Play Services */
		  private static final String DIALOG_ERROR = "dialog_error";
		  /**
		   * Request code for both the resolution activity and the error dialog; onActivityResult
		   * checks it.
		   */
		  private static final int REQUEST_RESOLVE_ERROR = 1001;
		  private boolean mResolvingError = false;




		@Override
		public void onConnectionFailed(ConnectionResult result) {
			// While a resolution or error dialog is pending, further failures are ignored.
			// onDialogDismissed clears the flag when either ends.
			if (mResolvingError) {
			  // Already attempting to resolve an error.
			  return;
			} else if (result.hasResolution()) {
				try {
					mResolvingError = true;
					// Launches the resolution activity, whose result returns to onActivityResult
					// with request code 1001.
					result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					// There was an error with the resolution intent. Try again.
					mGoogleApiClient.connect();
				}
			} else {
				// Show dialog using GooglePlayServicesUtil.getErrorDialog()
			  showErrorDialog(result.getErrorCode());
			  mResolvingError = true;
			}
		}

 		
		@Override
		public void onLocationChanged(Location location) {
 			 mCurrentLocation = location;
		}

 
		@Override
		public void onConnected(Bundle bundle) {

			if (mCurrentLocation == null) {
			// getLastLocation can return null when no fix is known, so mCurrentLocation may stay
			// null until the first update.
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        	}
                
			if (mRequestingLocationUpdates) {
				startLocationUpdates();
			}


  
		}
		@Override
		public void onConnectionSuspended(int i) {
		}


         
        
        @Override
        protected void onStop() {
    		super.onStop();
    				
			try {

				// Disconnects only a connected client. The catch also absorbs the exception raised
				// when doGP never built the client.
				if (mGoogleApiClient.isConnected()) {
					mGoogleApiClient.disconnect();
				}

			}
			catch (Exception ex)
			{
			}
    	}

            
        protected void stopLocationUpdates() {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}
          


		@Override
		protected void onStart() {
			super.onStart();
			// Connects only when the points accumulation type is "VP" or "VV" and both the
			// visit-based home area and location check-in flags are "Y". onPause tests the same
			// condition.
			if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP") || Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) {
				if ((Constants.StringConstant.visitbased_homeareab2_show.value.equals("Y")) && (Constants.StringConstant.uses_locationservices_checkin.value.equals("Y"))) {
					mGoogleApiClient.connect();
				}
			}
 		}


		@Override
	    protected void onPause() {
			super.onPause();
 			try {
				if (Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP") || Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) {
					if ((Constants.StringConstant.visitbased_homeareab2_show.value().equals("Y")) && (Constants.StringConstant.uses_locationservices_checkin.value.equals("Y"))) {
 						stopLocationUpdates();
					}
				}
	    	} catch (Exception ex) {
	    	}
    	}

		@Override
		protected void onResume() {
			super.onResume();
			// A client that stayed connected through onPause gets no new onConnected, so the
			// updates that onPause stopped start again here.
			if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
				startLocationUpdates();
			}
		}



			protected void startLocationUpdates() {
				// Updates go to this Activity's onLocationChanged. This is called only from
				// onConnected and, after an isConnected check, from onResume.
				LocationServices.FusedLocationApi.requestLocationUpdates(
						mGoogleApiClient, mLocationRequest, this);
			}
			
        

		
		/* Creates a dialog for an error message */
		  private void showErrorDialog(int errorCode) {
			// Create a fragment for the error dialog
			ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
			// Pass the error that should be displayed
			Bundle args = new Bundle();
			// The error code travels in the fragment's arguments, so onCreateDialog can read it
			// back, including after the fragment is recreated.
			args.putInt(DIALOG_ERROR, errorCode);
			dialogFragment.setArguments(args);
			dialogFragment.show(getFragmentManager(), "errordialog");
		  }

		 

		


		  /**
		   * Clears the guard in onConnectionFailed, when the error dialog is dismissed or the
		   * resolution returns.
		   */
		  public void onDialogDismissed() {
		    mResolvingError = false;
		  }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_RESOLVE_ERROR) onDialogDismissed();
		}

		/* A fragment to display an error dialog */
		  public static class ErrorDialogFragment extends DialogFragment {
		    public ErrorDialogFragment() { }

		    @Override
		    public Dialog onCreateDialog(Bundle savedInstanceState) {
		      // Get the error code and retrieve the appropriate dialog
		      int errorCode = this.getArguments().getInt(DIALOG_ERROR);
		      return GooglePlayServicesUtil.getErrorDialog(errorCode,
		          this.getActivity(), REQUEST_RESOLVE_ERROR);
		    }

		    @Override
		    public void onDismiss(DialogInterface dialog) {
		      ((RRVisitRewardsCheckInLoc) getActivity()).onDialogDismissed();
		    }
		  }

}
