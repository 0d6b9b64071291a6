/*
 * Runs a daily prize-wheel screen for a logged-in loyalty member: it loads the wheel's settings
 * from the merchant server, lets the member drag or fling the wheel image, maps where it stops to
 * one of twelve wedges, and sends that wedge back to the server to redeem an offer. onCreate wires
 * the views and starts two background requests. Touches flow through MyOnTouchListener into a
 * GestureDetector whose MyGestureDetector posts a decaying FlingRunnable, and when that stops it
 * calls doOfferShow, which starts the redeem task. Replies are applied on the UI thread into
 * spinner_information and the spin_rrspin_* share strings, which the Facebook and tweet buttons
 * later read. A social-media info request decides whether those buttons may appear, and a
 * completed Facebook share is reported back, which refreshes that info.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GameRRSpin extends MRRMenuNonActivity {
	/**
	 * Endpoint that every background task in this activity posts its XML request to.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

 	/**
 	 * Degrees the wheel has turned since the last stop, summed by rotateDialer from both drags and
 	 * flings; FlingRunnable reads it to pick the wedge and then sets it back to zero.
 	 */
 	double currentrotation =  0.0;
 	
 	/**
 	 * Static, so the matrix and the decoded bitmaps outlive this instance and are shared with any
 	 * later GameRRSpin; onCreate resets the matrix so that a previous spin's rotation is not
 	 * carried over.
 	 */
 	private static Matrix matrix;
	private static Bitmap imageOriginal, imageScaled;
	
	/**
	 * Receives every touch event from MyOnTouchListener so that flings reach MyGestureDetector.
	 */
	private GestureDetector detector;
	
	private spinner_information ospinner_information;
	private ImageView dialer;
	
	/**
	 * Stay zero until the first global layout, which uses the zero check to scale and centre the
	 * wheel only once.
	 */
	private int dialerHeight, dialerWidth;
	
	/**
	 * Indexed by getQuadrant's result 1 to 4, so slot 0 is never set; cleared on each ACTION_DOWN,
	 * marked for every event of the gesture, and read by onFling.
	 */
	private boolean[] quadrantTouched;

	/**
	 * False while a finger is on the wheel; FlingRunnable keeps spinning only while this is true,
	 * so touching the wheel ends a running fling.
	 */
	private boolean allowRotating;
	/**
	 * Member key read from preferences and sent with every server request made here.
	 */
	private String loyaltymemberMIX = "";
	/**
	 * Today's date as yyyyMMdd, stored under spin_spinned_date after a successful redeem.
	 */
	private String dateToUse2 = "";
	PTSMInfos myPTSMInfos = new PTSMInfos();
	/**
	 * Set by async_dosminfo1 when the member may share to Facebook or tweet. The redeem reply
	 * shows a button only when its flag is true, so both stay false if that request has not
	 * answered by then.
	 */
	Boolean showFBPost = false;
	Boolean showTWITTERPost = false;
 	/**
 	 * Share texts and the Facebook link key, cleared and refilled from each redeem reply and read
 	 * by the Facebook and tweet click handlers.
 	 */
 	String spin_rrspin_sm_title ="";
 	String spin_rrspin_fb_clink = "";
 	String spin_rrspin_sm_msg =  "" ;
 	String spin_rrspin_tw_msg  = "" ;
	
    /**
     * Alias of this activity for use inside the anonymous and inner classes.
     */
    Activity myAct;
    
	/**
	 * Created only when Facebook integration is "Y"; onActivityResult forwards results to it so
	 * that the share callback registered in onCreate fires.
	 */
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	  
    /**
     * Passed to TwitterAuthConfig each time the tweet button is tapped.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	
	/**
	 * Builds the screen in a fixed order: reset the share state, read the saved member key, start
	 * the social-media info request, and wire the share buttons. It then either sends a member who
	 * is not logged in to the deals screen and finishes, or sets up the wheel and starts the
	 * spin-info request. The wheel's layout is shown only once that reply has spin_flag "Y".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity_gamerrspin);

		showFBPost = false;
		showTWITTERPost = false;
		myAct = this;

		spin_rrspin_sm_title ="";
		spin_rrspin_fb_clink = "";
		spin_rrspin_sm_msg =  "" ;
		spin_rrspin_tw_msg  = "" ;
				
		ospinner_information = new spinner_information();
        SharedPreferences themembersettings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		String spinnedDate = themembersettings.getString("spin_spinned_date", "");
		loyaltymemberMIX = themembersettings.getString("loyaltymemberMIX", "");

		// Started before the login check, so it runs even when the member is redirected below; its
		// reply sets showFBPost and showTWITTERPost.
		async_dosminfo1 updateTaskinfo = new async_dosminfo1();
    	updateTaskinfo.execute();	
    	      
        if (Constants.StringConstant.FB_INTEGRATION.value().equals("Y")){
			callbackManager = CallbackManager.Factory.create();
	        shareDialog = new ShareDialog(this);
	        // A completed share reports social-media type "11" to the server through
	        // async_doPOSTSMMemberInfo; cancel and error report nothing.
	        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
	        	
	            @Override
	            public void onSuccess(Sharer.Result result) {
	        		async_doPOSTSMMemberInfo updateTask = new async_doPOSTSMMemberInfo();
	            	updateTask.execute(new String[] {  "11" });
	        	
	            }
	
	            @Override
	            public void onCancel() {
	
	            }
	
	            @Override
	            public void onError(FacebookException error) {
	                error.printStackTrace();
	            }
	        });
        	
            findViewById(R.id.rrspin_fb_action_post).setOnClickListener(new OnClickListener() {
            	
                @Override
                public void onClick(View v) {
            		// The button hides itself on tap, so each time it is shown it starts at most
            		// one share; only a later redeem reply can show it again.
            		findViewById(R.id.rrspin_fb_action_post).setVisibility(View.GONE);
                    // If the share dialog cannot show link content, the tap only hides the button.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                    	// The shared link is the crawler URL with the merchant ID as c and the
                    	// fb_clink value from the redeem reply as l, e.g. merchant M1 and key abc
                    	// give "...?c=M1&l=abc".
                    	String url = String.format("%s?c=%s&l=%s", Constants.StringConstant.MERCHANT_FBCRAWLER_URL.value(),Constants.StringConstant.MERCHANT_ID.value(),spin_rrspin_fb_clink);
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(url)) 
                                .build();
                    
                        shareDialog.show(linkContent);
                    }
                }
            });
        }
        
        findViewById(R.id.rrspin_tweet_action_post).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        		findViewById(R.id.rrspin_tweet_action_post).setVisibility(View.GONE);
                // Fabric is initialised with the Twitter kits on every tap before the composer is
                // built from the activity.
                TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
                Fabric.with(myAct, new TwitterCore(authConfig), new TweetComposer());	        
    	        // The tweet text is tw_msg from the redeem reply with one trailing space appended.
    	        String tweetstring = String.format("%s ",spin_rrspin_tw_msg);	        
    	        TweetComposer.Builder builder = new TweetComposer.Builder(myAct).text(tweetstring);
    	        builder.show();
            }
        });

        // A member who is not logged in is sent to the deals screen as a new task with the back
        // stack cleared, and this activity finishes without setting up the wheel.
        if (!RRMember.getInstance().memberLoggedIn){
        	 Intent myintent = new Intent(this, MRRDealsOffersActivity.class);
			 myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			 startActivity(myintent);
			 finish();
        }
        else{
        	 // dateToShow (MM/dd/yyyy) is only compared with the saved spin date below; dateToUse2
        	 // (yyyyMMdd) is what a successful redeem stores.
        	 SimpleDateFormat formatterToShow = new SimpleDateFormat("MM/dd/yyyy");
        	 Date date = new Date();
        	 String dateToShow = formatterToShow.format(date);

        	 SimpleDateFormat formatterToUse = new SimpleDateFormat("yyyyMMdd");
        	 date = new Date();
        	 dateToUse2 = formatterToUse.format(date);
        	 
			 Button mButton;
			 mButton = (Button) findViewById(R.id.rrspin_btn_offer_close);
			 mButton.setOnClickListener(new OnClickListener() {
			     public void onClick(View v) {
			    	 finish();
			     }
			 });

				// Decoded once and kept in the static field, so later instances reuse the same
				// wheel bitmap.
				if (imageOriginal == null) {
					imageOriginal = BitmapFactory.decodeResource(getResources(),
							R.drawable.wheel);
				}
				if (matrix == null) {
					matrix = new Matrix();
				} else {
					matrix.reset();
				}
		
				
				detector = new GestureDetector(this, new MyGestureDetector());
		
				quadrantTouched = new boolean[] { false, false, false, false, false };
				
				allowRotating = true;		
	
				dialer = (ImageView) findViewById(R.id.rrspin_image_ring);
				dialer.setOnTouchListener(new MyOnTouchListener());
				// Global layout fires many times; the zero-size check limits the scaling to the
				// first pass on which the view has a size.
				dialer.getViewTreeObserver().addOnGlobalLayoutListener(
						new OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (dialerHeight == 0 || dialerWidth == 0) {
									dialerHeight = dialer.getHeight();
									dialerWidth = dialer.getWidth();
		
									// resize
									Matrix resize = new Matrix();
									// Scales the wheel to fit the shorter side of the view: a
									// 600x800 view and a 1000x1000 image give a factor of 0.6 on
									// both axes and a 600x600 bitmap.
									resize.postScale(
											(float) Math.min(dialerWidth, dialerHeight)
													/ (float) imageOriginal.getWidth(),
											(float) Math.min(dialerWidth, dialerHeight)
													/ (float) imageOriginal.getHeight());
									imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(), resize, false);
		
									// translate to the image view's center
									float translateX = dialerWidth / 2 - imageScaled.getWidth() / 2;
									float translateY = dialerHeight / 2 - imageScaled.getHeight() / 2;
									matrix.postTranslate(translateX, translateY);
		
									dialer.setImageBitmap(imageScaled);
									dialer.setImageMatrix(matrix);
								}
							}
						});
				
				TextView mytext = (TextView) findViewById(R.id.rrpsin_help);
				// The help link shows the instruction text from the spin-info reply, or an empty
				// message if that reply has not arrived.
				mytext.setOnClickListener(new OnClickListener() {
				     public void onClick(View v) {
						 AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
						 builder.setMessage(ospinner_information.spin_instr)
				        .setTitle("Help")
				        .setPositiveButton("OK", null);
						 AlertDialog dialog = builder.create();
						 dialog.show();
				     }
				});
		
				// Starts another GameRRSpin on top of this one, which reloads spin info from the
				// server.
				mButton = (Button) findViewById(R.id.main_btn1);
				mButton.setOnClickListener(new OnClickListener() {
				     public void onClick(View v) {
						 Intent myintent = new Intent(myAct, GameRRSpin.class);
						 startActivity(myintent);
				     }
				});
				
			if (!spinnedDate.equals("")){
				if (spinnedDate.equals(dateToShow)){
				}
			}
			
			// Offer fields start hidden; doOfferShow or a task reply shows the ones it needs.
			TextView mytextvw; 
			mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
			mytextvw.setVisibility(View.GONE);
			mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
			mytextvw.setText("");
			myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.GONE);
			myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
			myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.GONE);
			myAct.findViewById(R.id.rrspin_offer_congrat).setVisibility(View.GONE);
			
			// Loads the wheel settings; its reply decides whether the wheel layout, an
			// already-spun panel or an error panel is shown.
			InfoDownLoadTask_spininfo updateTask = new InfoDownLoadTask_spininfo(this,loyaltymemberMIX);
			updateTask.execute();
        }
	}
	
	/**
	 * Rotates the shared matrix about the view centre, so successive calls compose, and adds the
	 * degrees to currentrotation; positive degrees turn the wheel clockwise on screen.
	 */
	private void rotateDialer(float degrees) {
		matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);

		currentrotation += degrees;

		dialer.setImageMatrix(matrix);
	}

	/**
	 * Converts a touch to an angle in degrees between 0 and 360, measured counter-clockwise from
	 * the right of the view centre with y flipped so that up is positive. In a 400x400 view, touch
	 * (300,100) gives x=100, y=100, quadrant 1 and 45 degrees; touch (100,300) gives x=-100,
	 * y=-100, quadrant 3 and 180-(-45)=225 degrees.
	 */
	private double getAngle(double xTouch, double yTouch) {
		double x = xTouch - (dialerWidth / 2d);
		double y = dialerHeight - yTouch - (dialerHeight / 2d);

		switch (getQuadrant(x, y)) {
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		case 2:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		case 3:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		case 4:
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		default:
			// ignore, does not happen
			return 0;
		}
	}

	/**
	 * onFling picks the spin direction from the quadrants where the fling started and ended. In
	 * some cases it also uses which velocity component is larger and whether quadrant 3 was
	 * touched. The speed is the sum of the x and y velocities in pixels per second, negated for
	 * the listed cases, and it is handed to a FlingRunnable posted on the wheel view.
	 */
	private class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Uses the same centre-relative, y-up coordinates as getAngle, with integer halves of
			// the view size.
			int quadrant1 = getQuadrant(e1.getX() - (dialerWidth / 2), dialerHeight - e1.getY() - (dialerHeight / 2));
			int quadrant2 = getQuadrant(e2.getX() - (dialerWidth / 2), dialerHeight - e2.getY() - (dialerHeight / 2));

			if ((quadrant1 == 2 && quadrant2==2 && Math.abs(velocityX) < Math.abs(velocityY)) 
				|| (quadrant1 == 3 && quadrant2==3)
				|| (quadrant1 == 1 &&  quadrant2==3)
				|| (quadrant1 == 4 && quadrant2==4 && Math.abs(velocityX) > Math.abs(velocityY))
				|| (quadrant1 == 2 && quadrant2==3)
				|| (quadrant1 == 3 && quadrant2==2)
				|| (quadrant1 == 3 && quadrant2==4)
				|| (quadrant1 == 4 && quadrant2==3) 
				|| (quadrant1 == 2 && quadrant2==4 && quadrantTouched[3])
				|| (quadrant1 == 4 && quadrant2==2)
					&& quadrantTouched[3]) {
				
				// the radius from the touch to the center of the dialer is
				// larger than the radius from the
				// touch to the tangent, we change direction
				dialer.post(new FlingRunnable(  (velocityX + velocityY)*-1 ));
			} else {
				dialer.post(new FlingRunnable((velocityX + velocityY)));
			}

			return true;  
		}
	}

	/**
	 * Numbers the quadrants counter-clockwise from the upper right: 1 (x>=0, y>=0), 2 (x<0, y>=0),
	 * 3 (x<0, y<0), 4 (x>=0, y<0). Points on an axis go to the side where the coordinate is zero
	 * or more, so the result is always 1 to 4.
	 */
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

	/**
	 * Drags the wheel by the change in touch angle between events and forwards every event to the
	 * gesture detector, so a drag that ends in a fling continues as a FlingRunnable.
	 */
	private class MyOnTouchListener implements OnTouchListener {
		private double startAngle;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// reset the touched quadrants
				for (int i = 0; i < quadrantTouched.length; i++) {
					quadrantTouched[i] = false;
				}

				allowRotating = false;

				// The angle at touch-down is the baseline for the first move.
				startAngle = getAngle(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_MOVE:
				double currentAngle = getAngle(event.getX(), event.getY());
				// Rotates by the previous angle minus the current one; a finger moving from 45 to
				// 30 degrees turns the wheel 15 degrees clockwise, and the current angle then
				// becomes the new baseline.
				rotateDialer((float) (startAngle - currentAngle));
				startAngle = currentAngle;
				TextView readoutView = (TextView) findViewById(R.id.currentposition);
				// Shows the raw touch angle in the currentposition view.
				readoutView.setText(String.valueOf(currentAngle));
				break;

			case MotionEvent.ACTION_UP:
				// Set before this same UP event reaches the detector below, so the FlingRunnable
				// that onFling posts for it is allowed to run.
				allowRotating = true;
				break;
			}

			// set the touched quadrant to true
			quadrantTouched[getQuadrant(event.getX() - (dialerWidth / 2), dialerHeight - event.getY() - (dialerHeight / 2))] = true;

			detector.onTouchEvent(event);

			// Returning true keeps the view receiving the rest of the gesture.
			return true;
		}
	}

	/**
	 * Animates a fling by reposting itself on the wheel view, turning velocity/75 degrees and
	 * dividing the velocity by 1.0666 on each step. It stops when the velocity is 1 or less in
	 * size, or when a touch clears allowRotating. A velocity of 3000 starts at 40 degrees per
	 * step, falls to 1 or below after about 125 steps, and turns the wheel roughly 640 degrees in
	 * total. When it stops it maps the resting angle to a wedge and calls doOfferShow, so a touch
	 * during a fling also ends the spin.
	 */
	private class FlingRunnable implements Runnable {
		private float velocity;

		public FlingRunnable(float velocity) {
			this.velocity = velocity;
		}

		@Override
		public void run() {
			if ((Math.abs(velocity) > 1) && allowRotating) {
				rotateDialer(velocity / 75);
	
				velocity /= 1.0666F;
				// post this instance again
				dialer.post(this);
			}
			else
			{
				 TextView readoutView = (TextView) findViewById(R.id.currentposition);
				 readoutView.setText(String.valueOf(currentrotation));
				 int wedge = 0;		
				 // Java's % keeps the sign: a turn of -400 gives -40, which the next step makes
				 // 320, while 400 gives 40.
				 double stopdegree = currentrotation  % 360;
				 TextView stopDegreeView = (TextView) findViewById(R.id.currentposition2);
				 stopDegreeView.setText(String.valueOf(stopdegree));
				 
				 // Reset so that a later stop counts only the rotation after this one.
				 currentrotation = 0.0;
				 if (stopdegree<0){
				 stopdegree = 360 - Math.abs(stopdegree);}
					 
				 // Bands of 30 degrees: up to 15 and above 345 give wedge 1, and each later band
				 // gives the next lower number from 12 down to 2, e.g. 40 gives 12 and 320 gives
				 // 2. An exact boundary such as 45 belongs to the lower band, here 12.
				 if (stopdegree<=15){
					 wedge=1;
				 }else if (stopdegree<=45){
					 wedge=12;
				 }else if (stopdegree<=75){
					 wedge=11;
				 }else if (stopdegree<=105){
					 wedge=10;
				 }else if (stopdegree<=135){
					 wedge=9;
				 }else if (stopdegree<=165){
					 wedge=8;
				 }else if (stopdegree<=195){
					 wedge=7;
				 }else if (stopdegree<=225){
					 wedge=6;
				 }else if (stopdegree<=255){
					 wedge=5;
				 }	else if (stopdegree<=285){
					 wedge=4;
	    		 }	else if (stopdegree<=315){
			 		wedge=3;
	    		 }	else if (stopdegree<=345){
	    			 wedge=2;
	    		 }	else if (stopdegree>345){
	    			 wedge=1;
				 }	else {
					 wedge=1;
				 }
				 
				 readoutView = (TextView) findViewById(R.id.currentwedge);
				 readoutView.setText(String.valueOf(wedge));
				 
				 // Always passes 1 to 12, so doOfferShow's wedge-0 branch is not reached from
				 // here.
				 doOfferShow(wedge);
			}
		}
	}
		
	// shows the offer panel for the wedge the wheel stopped on
	public void doOfferShow(int inputwedge){
		// Shows both offer layouts, dims the wheel, the ticker and the swipe hint, and removes the
		// wheel's touch listener, so only one spin is possible on this screen.
		myAct.findViewById(R.id.rrspin_layoutoffer1).setVisibility(View.VISIBLE);
		myAct.findViewById(R.id.rrspin_layoutoffer2).setVisibility(View.VISIBLE);
		TextView mytextvw;
		mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
		mytextvw.setText("");

		myAct.findViewById(R.id.rrspin_image_ring).setAlpha(Float.valueOf(".2"));
		myAct.findViewById(R.id.rrspin_image_ticker).setAlpha(Float.valueOf(".7"));
		myAct.findViewById(R.id.rrspin_swipetospin).setAlpha(Float.valueOf(".2"));
		dialer.setOnTouchListener(null);
		
        SharedPreferences themembersettings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		myAct. findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
		myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);
		
		// Wedge 0 fills the panel from values saved in preferences, with "Expires:  Today" as the
		// default expiry; any other wedge goes to the server, and the redeem reply fills the
		// panel.
		if (inputwedge == 0) {
			String spin_rrspin_offer_mainoffer = themembersettings.getString("spin_rrspin_offer_mainoffer", "");
			String spin_rrspin_offer_disclaimer = themembersettings.getString("spin_rrspin_offer_disclaimer" , "");
			String spin_rrspin_offer_spinagain = themembersettings.getString("spin_rrspin_offer_spinagain", "");
			String spin_rrspin_offer_expires = themembersettings.getString("spin_rrspin_offer_expires", "Expires:  Today"); 
			String spin_rrspin_offer_congrat = themembersettings.getString("spin_rrspin_offer_congrat"	, "");

			mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_disclaimer);
			mytextvw.setText(spin_rrspin_offer_disclaimer);
			mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_spinagain);
			mytextvw.setText(spin_rrspin_offer_spinagain);
			mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
			mytextvw.setText(spin_rrspin_offer_expires);
			mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_congrat);
			mytextvw.setText(spin_rrspin_offer_congrat);
			mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
			mytextvw.setText(spin_rrspin_offer_mainoffer);
			mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
			mytextvw.setText(spin_rrspin_offer_expires);

						
		}else{
			String usePromo = "";
			switch (inputwedge) {
			case 1: 
				usePromo = ospinner_information.spin_w1;
				usePromo = ospinner_information.spin_w1_usepromo;
				break;
			case 2: 
				usePromo = ospinner_information.spin_w2;
				usePromo = ospinner_information.spin_w2_usepromo;
				break;
			case 3: 
				usePromo = ospinner_information.spin_w3;
				usePromo = ospinner_information.spin_w3_usepromo;
				break;
			case 4: 
				usePromo = ospinner_information.spin_w4;
				usePromo = ospinner_information.spin_w4_usepromo;
				break;
			case 5: 
				usePromo = ospinner_information.spin_w5;
				usePromo = ospinner_information.spin_w5_usepromo;
				break;
			case 6: 
				usePromo = ospinner_information.spin_w6;
				usePromo = ospinner_information.spin_w6_usepromo;
				break;
			case 7: 
				usePromo = ospinner_information.spin_w7;
				usePromo = ospinner_information.spin_w7_usepromo;
				break;
			case 8: 
				usePromo = ospinner_information.spin_w8;
				usePromo = ospinner_information.spin_w8_usepromo;
				break;
			case 9: 
				usePromo = ospinner_information.spin_w9;
				usePromo = ospinner_information.spin_w9_usepromo;
				break;
			case 10: 
				usePromo = ospinner_information.spin_w10;
				usePromo = ospinner_information.spin_w10_usepromo;
				break;
			case 11: 
				usePromo = ospinner_information.spin_w11;
				usePromo = ospinner_information.spin_w11_usepromo;
				break;
			case 12: 
				usePromo = ospinner_information.spin_w12;
				usePromo = ospinner_information.spin_w12_usepromo;
				break;
			}
			
			// The wedge number is sent as a string along with the member key.
			InfoDownLoadTask_spinredeem updateTask = new InfoDownLoadTask_spinredeem(this,loyaltymemberMIX, String.valueOf(inputwedge));
			updateTask.execute();
			
		}
		
	}
	
	/**
	 * Fetches the wheel settings for the member key behind a non-cancelable spinner, then applies
	 * the reply in loadThisPage on the UI thread.
	 */
	private class InfoDownLoadTask_spininfo extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;
		Activity activity;
		String myKeyDo;
		
		public InfoDownLoadTask_spininfo(Activity activity, String myKey) {
			this.activity = activity;
			myKeyDo = myKey;
		}

	    @Override
	    protected void onPreExecute() {
	        mDialog = new ProgressDialog(activity);
	        mDialog.setMessage("Please wait...");
	        mDialog.setCancelable(false);
	        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mDialog.show();
	       
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        
			MRRConnection myconn = new MRRConnection();
			// The request body carries the merchant ID and the member key.
			String stringXML = MRRXMLGenerate.generateXMLForGetGameWSMem(Constants.StringConstant.MERCHANT_ID.value(), myKeyDo);
			try {
			return myconn.downloadUrl(mUrl,stringXML);
			} catch (IOException e) {
				// On IOException a plain message is returned instead of XML and still goes on to
				// loadThisPage.
				return "Unable to retrieve web page. URL may be invalid.";
			}
	    }
	        
	    // onPostExecute displays the results of the AsyncTask.
	    @Override
	    protected void onPostExecute(String result) {
	    	// Any exception thrown while the reply is applied ends in this toast instead of
	    	// reaching the framework.
	    	try{
	            if (mDialog.isShowing()) {
	                mDialog.dismiss();
	            }
	    		loadThisPage(result);
	    	}catch(Exception e){
	        	Toast toast = Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time..", Toast.LENGTH_LONG);
	        	toast.show();
	    	}
	    }
	    
	    /**
	     * Flattens the children of every GetGameWSMemResult element into a map keyed by tag name,
	     * where a later duplicate tag overwrites an earlier one. It then reads iResult: "1" copies
	     * the settings and the twelve wedge offers, "60" means the member has already spun today,
	     * and any other value or a missing iResult picks an error message.
	     */
	    private void loadThisPage(String result){
	    	String errormsg = "Unable to retrieve information at this time." +
	    	  		"\n\n  Please try again later";

	    	  HashMap<String, String> replyValues = new HashMap<String, String>();
	          
	    	  XMLParser parser = new XMLParser();
	    	
	            Document doc = parser.getDomElement(result);
	            NodeList nl = doc.getElementsByTagName("GetGameWSMemResult");
	    		Boolean alreadyspinned = false;

	            for (int i = 0; i < nl.getLength(); i++) {
	            Element e = (Element) nl.item(i);
	            NodeList children = e.getChildNodes();
	            for (int j = 0; j < children.getLength(); j++) {
	                // Whitespace text between tags is skipped, so only element children become
	                // keys.
	                if (!(children.item(j) instanceof Element)) continue; // text between the tags
	                Element child = (Element) children.item(j);
	                replyValues.put(child.getTagName(),(parser.getValue(e, child.getTagName())));
	            }
	            }
	            
	           if (replyValues.size() > 0){    
		       	        if (replyValues.get("iResult") != null) {
		       	    	  if (replyValues.get("iResult").equals("1")){ 	
			        	    	  // A key that is absent from the reply leaves the matching field
			        	    	  // null.
			        	    	  ospinner_information.spin_flag = replyValues.get("spin_flag");
			        	    	  ospinner_information.spin_pt = replyValues.get("spin_pt");
			        	    	  ospinner_information.spin_disc = replyValues.get("spin_disc");
			        	    	  ospinner_information.spin_spinagain = replyValues.get("spin_spinagain");
			        	    	  ospinner_information.spin_instr = replyValues.get("spin_instr");
			        	    	  ospinner_information.spin_congrt = replyValues.get("spin_congrt");
			        	    	  
			        	    	  ospinner_information.spin_sm_link = replyValues.get("spin_sm_link");
			        	    	  ospinner_information.spin_sm_img_link = replyValues.get("spin_sm_img_link");

			        	    	  ospinner_information.spin_w1 = replyValues.get("spin_w1_offer");
			        	    	  ospinner_information.spin_w1_usepromo = replyValues.get("spin_w1_usepromo");
			        	    	  ospinner_information.spin_w2 = replyValues.get("spin_w2_offer");
			        	    	  ospinner_information.spin_w2_usepromo = replyValues.get("spin_w2_usepromo");
			        	    	  ospinner_information.spin_w3 = replyValues.get("spin_w3_offer");
			        	    	  ospinner_information.spin_w3_usepromo = replyValues.get("spin_w3_usepromo");
			        	    	  ospinner_information.spin_w4 = replyValues.get("spin_w4_offer");
			        	    	  ospinner_information.spin_w4_usepromo = replyValues.get("spin_w4_usepromo");
			        	    	  ospinner_information.spin_w5 = replyValues.get("spin_w5_offer");
			        	    	  ospinner_information.spin_w5_usepromo = replyValues.get("spin_w5_usepromo");
			        	    	  ospinner_information.spin_w6 = replyValues.get("spin_w6_offer");
			        	    	  ospinner_information.spin_w6_usepromo = replyValues.get("spin_w6_usepromo");
			        	    	  ospinner_information.spin_w7 = replyValues.get("spin_w7_offer");
			        	    	  ospinner_information.spin_w7_usepromo = replyValues.get("spin_w7_usepromo");
			        	    	  ospinner_information.spin_w8 = replyValues.get("spin_w8_offer");
			        	    	  ospinner_information.spin_w8_usepromo = replyValues.get("spin_w8_usepromo");
			        	    	  ospinner_information.spin_w9 = replyValues.get("spin_w9_offer");
			        	    	  ospinner_information.spin_w9_usepromo = replyValues.get("spin_w9_usepromo");
			        	    	  ospinner_information.spin_w10 = replyValues.get("spin_w10_offer");
			        	    	  ospinner_information.spin_w10_usepromo = replyValues.get("spin_w10_usepromo");
			        	    	  ospinner_information.spin_w11 = replyValues.get("spin_w11_offer");
			        	    	  ospinner_information.spin_w11_usepromo = replyValues.get("spin_w11_usepromo");
			        	    	  ospinner_information.spin_w12 = replyValues.get("spin_w12_offer");
			        	    	  ospinner_information.spin_w12_usepromo = replyValues.get("spin_w12_usepromo");
		                 }
		       	    	 
		       	       else {
		     			  	if (replyValues.get("iResult").equals("60")){ 	
		     			  	alreadyspinned = true;
		     			}else{
		     			  	errormsg = "Unable to display information at this time." +
		    		    	  		"\n\n  Please try again later";
		     			}
		       	    }
		              }else{
		         	    errormsg = "Unable to retrieve information at this time." +
		        	    	 "\n\n  Please try again later.";
		              }
		           }else{
		         	  errormsg = "Unable to display information at this time." +
		        	    		"\n\n  Please try again later.";
		           }

			    	// Chooses the screen by spin_flag. "Y" shows the wheel layout with an
			    	// underlined help link. Otherwise, since the field keeps its default "N"
			    	// whenever iResult was not "1", the already-spun panel or the error panel is
			    	// shown, and both disable the wheel.
			    	if (ospinner_information.spin_flag.equals("Y")){
						 TextView mytextvw = (TextView) myAct.findViewById(R.id.rrspin_title);
						 mytextvw.setText(ospinner_information.spin_pt);
					     setTitle(ospinner_information.spin_pt);
					     myAct.findViewById(R.id.rrspin_layout2).setVisibility(View.VISIBLE);
					     mytextvw = (TextView) myAct.findViewById(R.id.rrpsin_help);
					     mytextvw.setPaintFlags(mytextvw.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					     findViewById(R.id.rrspin_offer_congrat).setVisibility(View.GONE);
			       	}else{
			       	if (alreadyspinned){
				     	 myAct.findViewById(R.id.rrspin_layoutoffer1).setVisibility(View.VISIBLE);
						 myAct.findViewById(R.id.rrspin_layoutoffer2).setVisibility(View.VISIBLE);
						 TextView mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
						 mytextvw.setText("You have already spun the wheel for today.\n\n Please try again tomorrow.");
						 myAct.findViewById(R.id.rrspin_offer_mainoffer).setVisibility(View.VISIBLE);
						 mytextvw.setTextSize(16);
						 mytextvw.setTypeface(null, Typeface.ITALIC);
						 mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
						 mytextvw.setText("");
						 myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_offer_congrat).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_image_ring).setAlpha(Float.valueOf(".2"));
						 myAct.findViewById(R.id.rrspin_image_ticker).setAlpha(Float.valueOf(".2"));
						 myAct.findViewById(R.id.rrspin_swipetospin).setAlpha(Float.valueOf(".2"));
						 myAct.findViewById(R.id.rrspin_image_ring).setOnTouchListener(null);
			     	}else{
				     	 myAct.findViewById(R.id.rrspin_layoutoffer1).setVisibility(View.VISIBLE);
				     	 myAct.findViewById(R.id.rrspin_layoutoffer2).setVisibility(View.VISIBLE);
				     	 TextView mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
				     	 mytextvw.setText(errormsg);
						 myAct.findViewById(R.id.rrspin_offer_mainoffer).setVisibility(View.VISIBLE);
						 mytextvw.setTextSize(16);
						 mytextvw.setTypeface(null, Typeface.ITALIC);
						 mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
						 mytextvw.setText("");
						 myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_offer_congrat).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);
						 myAct.findViewById(R.id.rrspin_image_ring).setAlpha(Float.valueOf(".2"));
						 myAct.findViewById(R.id.rrspin_image_ticker).setAlpha(Float.valueOf(".2"));
						 myAct.findViewById(R.id.rrspin_swipetospin).setAlpha(Float.valueOf(".2"));
						 myAct.findViewById(R.id.rrspin_image_ring).setOnTouchListener(null);
						   
				     	// Only the error case also shows a toast with the message already shown in
				     	// the panel.
				     	Toast toast = Toast.makeText(getApplicationContext(), errormsg, Toast.LENGTH_LONG);
			        	toast.show();
				     	}	
			       	}
	    }
	    
	}
	
		
	/**
	 * Wheel settings from the spin-info reply; the defaults apply until that reply arrives, and
	 * spin_flag "N" keeps the wheel layout hidden.
	 */
	private class spinner_information{
		String spin_flag = "N";
		String spin_pt = "";
		String spin_disc = "";
		String spin_spinagain = "";
		String spin_instr = "";
		String spin_congrt = "";
		
		String spin_sm_link = "";
		String spin_sm_img_link = "";

		
		String spin_w1 = "";
		String spin_w1_usepromo = "0";
		String spin_w1_sm_title = "";
		String spin_w1_sm_msg = "";
		String spin_w2 = "";
		String spin_w2_usepromo = "0";
		String spin_w2_sm_title = "";
		String spin_w2_sm_msg = "";
		String spin_w3 = "";
		String spin_w3_usepromo = "0";
		String spin_w3_sm_title = "";
		String spin_w3_sm_msg = "";
		String spin_w4 = "";
		String spin_w4_usepromo = "0";
		String spin_w4_sm_title = "";
		String spin_w4_sm_msg = "";
		String spin_w5 = "";
		String spin_w5_usepromo = "0";
		String spin_w5_sm_title = "";
		String spin_w5_sm_msg = "";
		String spin_w6 = "";
		String spin_w6_usepromo = "0";
		String spin_w6_sm_title = "";
		String spin_w6_sm_msg = "";
		String spin_w7 = "";
		String spin_w7_usepromo = "0";
		String spin_w7_sm_title = "";
		String spin_w7_sm_msg = "";
		String spin_w8 = "";
		String spin_w8_usepromo = "0";
		String spin_w8_sm_title = "";
		String spin_w8_sm_msg = "";
		String spin_w9 = "";
		String spin_w9_usepromo = "0";
		String spin_w9_sm_title = "";
		String spin_w9_sm_msg = "";
		String spin_w10 = "";
		String spin_w10_usepromo = "0";
		String spin_w10_sm_title = "";
		String spin_w10_sm_msg = "";
		String spin_w11 = "";
		String spin_w11_usepromo = "0";
		String spin_w11_sm_title = "";
		String spin_w11_sm_msg = "";
		String spin_w12 = "";
		String spin_w12_usepromo = "0";
		String spin_w12_sm_title = "";
		String spin_w12_sm_msg = "";
	}       
    
	/**
	 * Sends the member key and the wedge the wheel stopped on, behind a non-cancelable spinner,
	 * and fills the offer panel from the reply.
	 */
	private class InfoDownLoadTask_spinredeem extends AsyncTask<String, Void, String> {
		ProgressDialog mDialog;
		Activity activity;
		String myKeyDo;
		String myWedgeNumber;
		
		public InfoDownLoadTask_spinredeem(Activity activity, String myKey, String myWedgeNumber) {
			this.activity = activity;
			myKeyDo = myKey;
			this.myWedgeNumber = myWedgeNumber;
		}

	    @Override
	    protected void onPreExecute() {
	        mDialog = new ProgressDialog(activity);
	        mDialog.setMessage("Please wait...");
	        mDialog.setCancelable(false);
	        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mDialog.show();
	       
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        
			MRRConnection myconn = new MRRConnection();
			String stringXML = MRRXMLGenerate.generateXMLForPOSTGameWSMem(Constants.StringConstant.MERCHANT_ID.value(), myKeyDo, myWedgeNumber);
			try {
			return myconn.downloadUrl(mUrl,stringXML);
			} catch (IOException e) {
				return "Unable to retrieve web page. URL may be invalid.";
			}
	    }
	        
	    @Override
	    protected void onPostExecute(String result) {
	    	try{
	            if (mDialog.isShowing()) {
	                mDialog.dismiss();
	            }
	            loadThisPage(result);
	    	}catch(Exception e){
	        	Toast toast = Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG);
	        	toast.show();
	    	}
	    }
	    private void loadThisPage(String result){
	    	String errormsg = "";
	    	HashMap<String, String> replyValues = new HashMap<String, String>();
	    	  XMLParser parser = new XMLParser();
	    	
	            Document doc = parser.getDomElement(result);
	            NodeList nl = doc.getElementsByTagName("POSTGameWSMemResult");
	            // The share strings and both share buttons are cleared before parsing, so a failed
	            // reply leaves no share option from earlier data; the wheel's touch listener is
	            // removed again as well.
	            spin_rrspin_fb_clink = "";
	            spin_rrspin_sm_title ="";
	            spin_rrspin_sm_msg =  "" ;
	            spin_rrspin_tw_msg  = "" ;
	            
	   			myAct.findViewById(R.id.rrspin_image_ring).setOnTouchListener(null);
				myAct.findViewById(R.id.rrspin_fb_action_post).setVisibility(View.GONE);
				myAct.findViewById(R.id.rrspin_tweet_action_post).setVisibility(View.GONE);

	            for (int i = 0; i < nl.getLength(); i++) {
	            Element e = (Element) nl.item(i);
	            NodeList children = e.getChildNodes();
	            for (int j = 0; j < children.getLength(); j++) {
	                if (!(children.item(j) instanceof Element)) continue; // text between the tags
	                Element child = (Element) children.item(j);
	                replyValues.put(child.getTagName(),(parser.getValue(e, child.getTagName())));
	            }
	            }
	            
	           if (replyValues.size() > 0){    
		       	        if (replyValues.get("iResult") != null) {
		       	        	// Any reply with an iResult shows the close button, whatever the
		       	        	// result.
		       	        	myAct.findViewById(R.id.rrspin_btn_offer_close).setVisibility(View.VISIBLE);
		       	        	
		       	    	  if (replyValues.get("iResult").equals("1")){ 	
			       	          
			        	    	String usesPromo = replyValues.get("usesPromo");
					       				
					       		String promoDesc = replyValues.get("promoDesc");
					       		// A usesPromo other than "1" shows just the description. "1" also
					       		// shows the promo code, expiry, disclaimer and congratulation text
					       		// and keeps the share strings from the reply.
					       		if (!usesPromo.equals("1")){
					           		((TextView) myAct.findViewById(R.id.rrspin_offer_expires)).setText("");
					           		myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.GONE);
									myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
									myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);
					       		}else{
						       		String promoExpDate = replyValues.get("promoEXPDate");
					                String promoCode = replyValues.get("promoCode");
					                spin_rrspin_sm_title = replyValues.get("sm_title");
					                spin_rrspin_sm_msg =  replyValues.get("sm_msg");
					                spin_rrspin_tw_msg  = replyValues.get("tw_msg");
					                spin_rrspin_fb_clink  = replyValues.get("fb_clink");
					                
					           		((TextView) myAct.findViewById(R.id.rrspin_offer_expires)).setText(promoExpDate);
					           		// Replaces the bare expiry text set just above with this
					           		// labelled form.
					           		String promoExpDateString = String.format("Expires:\n %s", promoExpDate);
							       	((TextView) myAct.findViewById(R.id.rrspin_offer_disclaimer)).setText(ospinner_information.spin_disc);
							       	((TextView)myAct.findViewById(R.id.rrspin_offer_promoCode)).setText(String.format("Promo Code:\n %s", promoCode));
							       	((TextView)myAct.findViewById(R.id.rrspin_offer_expires)).setText(promoExpDateString);
							       	((TextView) myAct.findViewById(R.id.rrspin_offer_congrat)).setText(ospinner_information.spin_congrt);			       	
					                myAct.findViewById(R.id.rrspin_offer_expires ).setVisibility(View.VISIBLE);
					                myAct.findViewById(R.id.rrspin_offer_congrat ).setVisibility(View.VISIBLE);
									myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.VISIBLE);
									myAct.findViewById(R.id.rrspin_offer_promoCode).setVisibility(View.VISIBLE);


					                // Share on FB
									if (showFBPost){
					                	// The Facebook button appears only when showFBPost is set
					                	// and the link key, image link, share link, title and
					                	// message are all non-empty.
					                	if (!"".equals(spin_rrspin_fb_clink)){
					                		if (!"".equals(ospinner_information.spin_sm_img_link)){
						                		if (!"".equals(ospinner_information.spin_sm_link)){
							                		if (!"".equals(spin_rrspin_sm_title)){
						                				if (!"".equals(spin_rrspin_sm_msg)){
										                    myAct.findViewById(R.id.rrspin_fb_action_post).setVisibility(View.VISIBLE);
							                			}	
							                		}	
							                	}	
					                		}		
					                	}
									}
									// Tweet
					                if (showTWITTERPost){
					                	// The tweet button needs only showTWITTERPost and a
					                	// non-empty tweet message.
					                	if (!"".equals(spin_rrspin_tw_msg)){
					                    	myAct.findViewById(R.id.rrspin_tweet_action_post).setVisibility(View.VISIBLE);
					                	}
									}
					       		}
			                
			                TextView mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
			                mytextvw.setVisibility(View.VISIBLE);
			                mytextvw.setText(promoDesc);
	
			                TextView mytextvw2 = (TextView) myAct.findViewById(R.id.rrspin_offer_spinagain);
			                mytextvw2.setText(ospinner_information.spin_spinagain);
			                mytextvw2.setVisibility(View.VISIBLE);
			                	                
			                myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
			                
							// Records today's yyyyMMdd as the spin date; commit writes it
							// synchronously before continuing.
							SharedPreferences themembersettings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
							SharedPreferences.Editor editor = themembersettings.edit();
							editor.putString("spin_spinned_date",dateToUse2);	
							editor.commit();
		                 
		       	    	 }
		       	    		  else {
		     			  	// "60" means the server already holds a spin for today; the panel says
		     			  	// so and the wheel stays disabled.
		     			  	if (replyValues.get("iResult").equals("60")){ 	
		    			        errormsg = "You have already spun today, please try again later.";
		    			        ((TextView) myAct.findViewById(R.id.rrspin_offer_expires)).setText("");
		    	       			myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.GONE);
		    	       			myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
		    	       			TextView mytextvw = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
		    			        mytextvw.setText("You have already spun the wheel for today.\n\nPlease try again tomorrow.");
		 						mytextvw.setVisibility(View.VISIBLE);
		 						 myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.GONE);
		 						 myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
		 				    	 myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);
		 			   			myAct.findViewById(R.id.rrspin_image_ring).setOnTouchListener(null);
		     			  	}
		     			  	else {
		     			  		errormsg = "Unable to determine your spin.  Please try again later.";
		   			        }
		       	    }
		              }else{
		         	    errormsg = "Unable to retrieve information at this time.  Please try again later.";
		              }
		           }else{
		         	  errormsg = "Unable to retrieve information at this time.  Please try again later.";
		           }
		           
			    	// Only the failure paths set errormsg, so a successful redeem shows no toast.
			    	if (!errormsg.equals("")){
				     	Toast toast = Toast.makeText(getApplicationContext(), errormsg, Toast.LENGTH_LONG);
				     	toast.show();
			    	}
	
	    }

	}  
	 /**
	  * Hands activity results to the Facebook callback manager so the share dialog's outcome
	  * reaches the callback registered in onCreate.
	  */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 callbackManager.onActivityResult(requestCode, resultCode, data);

	    }
	 
	 /**
	  * Reports a completed share to the server; params[0] is the social-media type, which is "11"
	  * for the Facebook share in this class. On iResult "1" it runs async_dosminfo1 again to
	  * refresh share availability and button labels. "3" is ignored silently, any other result or
	  * a missing iResult shows a toast, and exceptions while parsing are swallowed.
	  */
	 private class async_doPOSTSMMemberInfo extends AsyncTask<String, Void, String> {

	        public async_doPOSTSMMemberInfo() {
	        }

	        @Override
	        protected String doInBackground(String... params) {
	        	MRRConnection myconn = new MRRConnection();

				// Builds the request from the merchant ID, the member key and the type code.
				String stringXML = MRRXMLGenerate.generateXMLForPOSTSMMemberInfo(Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX, params[0]); 
				String ResponseStr = "";
				try {
					ResponseStr = myconn.downloadUrl(mUrl,stringXML);
			        } catch (IOException e) {
						ResponseStr = "Unable to retrieve web page. URL may be invalid.";
			        }
	        	return ResponseStr;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            if (result != null) {
	            	loadThisPage(result);
	            }
	        }

	        private void loadThisPage(String result){
	          try {
	    	  HashMap<String, String> replyValues = new HashMap<String, String>();
	          XMLParser parser = new XMLParser();

	          Document doc = parser.getDomElement(result); // getting DOM element
	          NodeList nl = doc.getElementsByTagName("POSTSMMemberInfoResult");

	          for (int i = 0; i < nl.getLength(); i++) {
	            Element e = (Element) nl.item(i);
	            NodeList children = e.getChildNodes();
	            for (int j = 0; j < children.getLength(); j++) {
	                if (!(children.item(j) instanceof Element)) continue; // text between the tags
	                Element child = (Element) children.item(j);
	                replyValues.put(child.getTagName(),(parser.getValue(e, child.getTagName())));
	            }

	          }
	          if (replyValues.get("iResult") != null) {
		  	    if (replyValues.get("iResult").equals("1")){ 	
	        		async_dosminfo1 updateTaskinfo = new async_dosminfo1();
	        		updateTaskinfo.execute();	
		           }else{
		        	   if (!replyValues.get("iResult").equals("3")){

							Toast toast = Toast.makeText(getApplicationContext(), "Unable to add your points at this time", Toast.LENGTH_LONG);
							toast.show();
						}
					 }
		  }else{
			  Toast toast = Toast.makeText(getApplicationContext(), "Unable to add your points at this time", Toast.LENGTH_LONG);
			  toast.show();
		  }
	          } catch (Exception e) {
	          }
	         
	        }

	        @Override
	        protected void onPreExecute() {
	        }
	    }
	    
	    /**
	     * Asks the server which social-media actions this member may use, and sets the share flags
	     * and button labels from the reply.
	     */
	    private class async_dosminfo1 extends AsyncTask<String, Void, String> {
	        public async_dosminfo1() {

	        }

	        @Override
	        protected void onPreExecute() {
	        }

	        @Override
	        protected String doInBackground(String... params) {
	        	MRRConnection myconn = new MRRConnection();

				String stringXML = MRRXMLGenerate.generateXMLForGetSMMemberInfo(Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX); 
				String  ResponseStr = "";

				try {

					ResponseStr = myconn.downloadUrl(mUrl,stringXML);
			        } catch (IOException e) {
						ResponseStr = "Unable to retrieve web page. URL may be invalid.";
			        }

	        	return ResponseStr;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            if (result != null) {
	            	loadThisPage(result);
	            }
	        }

	        private void loadThisPage(String result){
	        	// Loads the reply into myPTSMInfos, whose iResult and myItems map are read below.
	        	myPTSMInfos.LoadXML(result);
	        	if (myPTSMInfos.iResult.equals("1"))
	        	{
	        		if (Constants.StringConstant.FB_INTEGRATION.value().equals("Y")){
		        		// Item "11" drives the Facebook button and is checked only when Facebook
		        		// integration is "Y"; item "13" drives the tweet button. This method only
		        		// ever sets a flag to true, never back to false.
		        		if (myPTSMInfos.myItems.containsKey("11")){
			        		PTSMInfo myFBPTSMInfo = myPTSMInfos.myItems.get("11");
		        			if (myFBPTSMInfo.SMAVAILToMem.equals("Y")){
		        				showFBPost = true;
		        				Button mybtn = ((Button)myAct.findViewById(R.id.rrspin_fb_action_post));
		        				// The server's button text is used with its surrounding whitespace
		        				// trimmed.
		        				mybtn.setText(myFBPTSMInfo.SMBTNText.trim());
		        			}
		        		}
	        		}
	        		
	        		if (myPTSMInfos.myItems.containsKey("13")){
		        		PTSMInfo myTWPTSMInfo = myPTSMInfos.myItems.get("13");
	        			if (myTWPTSMInfo.SMAVAILToMem.equals("Y")){
	        				showTWITTERPost = true;
	        				Button mybtn = ((Button)myAct.findViewById(R.id.rrspin_tweet_action_post));
	        				mybtn.setText(myTWPTSMInfo.SMBTNText.trim());
	        			}
	        		}
	        		
	        	}
	        }


	    }

	
}
