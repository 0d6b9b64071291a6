/*
 * Shows a loyalty member's social-media reward actions for one merchant and reports completed
 * actions to the server so points can be added. onCreate reads the member key, prepares the
 * Facebook callback manager, the share and invite dialogs and a detached LikeView, then starts
 * async_dosminfo1. That task's XML result goes through PTSMInfos into SMButtonsCreate and
 * do_buttonlayout. Button handlers, Facebook callbacks and onActivityResult post an action code
 * through async_doPOSTSMMemberInfo, which reloads the list. A Facebook login first posts the user
 * id through async_doPOSTFBInfoLogin, and iFBButtonCurrentClick carries a share or invite button's
 * code to its callback.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.prisatia.helper.RRColorVars;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SMInfo1 extends Activity {

	private static final String theGAPageName = "RRA_SMInfo1";

	/**
	 * Endpoint that all three tasks post their XML to; being static final it is read once, when
	 * the class is initialised.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	/**
	 * Member key from the RRInfoSaved preferences, sent with every request; it stays empty when
	 * the preference is missing.
	 */
	private String loyaltymemberMIX = "";
	/**
	 * Both hold this activity; the anonymous listeners below use them in place of SMInfo1.this.
	 */
	private Activity myAct;
	private Context myContext;
	/**
	 * Last custom dialog opened by a type 1 to 5 button; each such click replaces it, and
	 * onActivityResult dismisses it when a Facebook activity returns.
	 */
	private Dialog dialog;

	// facebook
	CallbackManager callbackManager;
	/**
	 * Share dialog whose registered callback reports a completed Open Graph post; the type 7
	 * handler shows its content through it.
	 */
	ShareDialog shareDialog;
	/**
	 * Invite dialog whose registered callback posts the code held in iFBButtonCurrentClick on
	 * success.
	 */
	AppInviteDialog fbAppInviteDialog;

	/**
	 * The only non-zero values set in this class are 7 and 12, and each callback outcome leaves it
	 * at 0.
	 */
	int iFBButtonCurrentClick = 0; //0 means not called up, this is set before we call one of the buttons

	/**
	 * One LikeView instance, detached in onCreate and moved into each Like dialog, because a view
	 * can have only one parent at a time.
	 */
	LikeView likeView;

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sminfo1);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The title stays blank until async_dosminfo1 sets it to the area name returned by the
		// server.
		setTitle("");

		myContext = this;
		myAct = this;

		SharedPreferences prefs2 = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		loyaltymemberMIX = prefs2.getString("loyaltymemberMIX", "");

		// Must exist before the dialogs register against it and before onActivityResult forwards
		// results to it.
		callbackManager = CallbackManager.Factory.create();

		shareDialog = new ShareDialog(this);  //this is a share for Custom Stuff
		fbAppInviteDialog = new AppInviteDialog(this);

		likeView = (LikeView) findViewById(R.id.like_view);
		// The object id set here is replaced with the merchant page link each time the Like dialog
		// opens.
		likeView.setObjectIdAndType(
				"",
				LikeView.ObjectType.PAGE
		);
		likeView.setLikeViewStyle(LikeView.Style.BUTTON);

		// Detaching now lets the Like dialog add the view to its own layout later; addView on a
		// view that still has a parent throws IllegalStateException.
		ViewGroup parent = ((ViewGroup) likeView.getParent());
		parent.removeView(likeView);

		//callback
		if ((Constants.StringConstant.FB_INTEGRATION.value()).equals("Y"))
		{
			// Callbacks are registered only when FB_INTEGRATION is Y; without them, share and
			// invite results post nothing.
			shareDialog.registerCallback(callbackManager,
					new FacebookCallback<Sharer.Result>() {  //share

						@Override
						public void onSuccess(Sharer.Result result) {
							// The code is copied and reset before the post, so a later callback
							// without a new click finds 0 and sends nothing; for example 7 is
							// posted once as "7".
							if (iFBButtonCurrentClick > 0) {
								int iFBButtonCurrentClick1 = iFBButtonCurrentClick;
								iFBButtonCurrentClick = 0;
								new async_doPOSTSMMemberInfo().execute(String.valueOf(iFBButtonCurrentClick1) );
							}
						}


						@Override
						public void onCancel() {
							// Clearing on cancel and error keeps an old code from being posted by
							// a later success.
							iFBButtonCurrentClick = 0;
						}

						@Override
						public void onError(FacebookException error) {
							iFBButtonCurrentClick = 0;
							error.printStackTrace();
						}
					}
			);

			fbAppInviteDialog.registerCallback(callbackManager,
					new FacebookCallback<AppInviteDialog.Result>() {

						@Override
						public void onSuccess(AppInviteDialog.Result result) {
							// Same hand-off as the share callback, used for code 12 from the
							// share-app button.
							if (iFBButtonCurrentClick > 0) {
								int iFBButtonCurrentClick1 = iFBButtonCurrentClick;
								iFBButtonCurrentClick = 0;
								new async_doPOSTSMMemberInfo().execute(String.valueOf(iFBButtonCurrentClick1) );
							}
						}


						@Override
						public void onCancel() {
							iFBButtonCurrentClick = 0;
						}

						@Override
						public void onError(FacebookException error) {
							iFBButtonCurrentClick = 0;
							error.printStackTrace();
						}
					}
			);

		}

		// Loads the member's action list; the buttons are built when the response arrives on the
		// UI thread.
		new async_dosminfo1().execute();
		
	}
	
	/**
	 * Swaps in optional branded images: getIdentifier returns 0 when no drawable of that name is
	 * packaged, so the button keeps its layout image, and each lookup has its own try so one
	 * failure does not stop the others.
	 */
	private void do_customimages() {

		//top image

		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_top", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm1_tripa);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}

		//main screen

		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_like", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_like);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_login", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_login);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_postcomment", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postcomment);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_postlike", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postlike);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_postshare", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postshare);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_sharethisapp", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_sharethisapp);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_spinresults", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_spinresults);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_visited", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_visited);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_wantstoattend", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_wantstoattend);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}
		try
		{
			int resourceId = getResources().getIdentifier("custom_sm2_fb_wantstotry", "drawable", getPackageName());
			if (resourceId != 0)
			{
				ImageButton imageButton = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_wantstotry);
				imageButton.setImageResource(resourceId);
			}
		} catch (Exception e) {}

	}


	/**
	 * Places the given buttons two per row in list order, filling rows b1 to b5 and showing only
	 * the rows that receive a button. With three buttons, the first and second go to b1 (iblank
	 * goes 0 to 1, then ilayout moves to 2), the third goes to b2 leaving iblank at 1, so the
	 * blank filler is appended to b2. Only five rows exist, so an ilayout above 5 matches no row
	 * branch.
	 */
	private void do_buttonlayout(ArrayList<ImageButton> myButtons) {
		//two buttons per row, rows b1 to b5

		myAct.findViewById(R.id.sminfo1_layout_b1).setVisibility(View.GONE);
		// All rows start hidden so rows filled by a previous, longer list do not stay visible.
		myAct.findViewById(R.id.sminfo1_layout_b2).setVisibility(View.GONE);
		myAct.findViewById(R.id.sminfo1_layout_b3).setVisibility(View.GONE);
		myAct.findViewById(R.id.sminfo1_layout_b4).setVisibility(View.GONE);
		myAct.findViewById(R.id.sminfo1_layout_b5).setVisibility(View.GONE);



		// iblank counts the buttons already in the current row (0 or 1); ilayout is the 1-based
		// row number.
		int iblank = 0;
		int ilayout = 1;

		for (int i = 0; i < myButtons.size() ; i++)
		{
			//set layout

			ImageButton b = myButtons.get(i);

			//remove from old parent, add to new parent

			ViewGroup parent = ((ViewGroup) b.getParent());
			// A view must be detached from its current parent, whether its original place or a row
			// from an earlier build, before addView accepts it.
			parent.removeView(b);

			if (ilayout == 1)
			{
				myAct.findViewById(R.id.sminfo1_layout_b1).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b1)).addView(b);
			}
			if (ilayout == 2)
			{
				myAct.findViewById(R.id.sminfo1_layout_b2).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b2)).addView(b);
			}
			if (ilayout == 3)
			{
				myAct.findViewById(R.id.sminfo1_layout_b3).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b3)).addView(b);
			}
			if (ilayout == 4)
			{
				myAct.findViewById(R.id.sminfo1_layout_b4).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b4)).addView(b);
			}
			if (ilayout == 5)
			{
				myAct.findViewById(R.id.sminfo1_layout_b5).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b5)).addView(b);
			}

			// After the second button of a row move on to the next row; after the first, stay in
			// the same row.
			if(iblank == 1)
			{
				ilayout++;
				iblank = 0;
			}
			else
			{
				iblank++;
			}
		}

		//if blank left over

		if(iblank == 1)
		{
			// An odd count leaves the last row with a single button, so the filler goes beside it.
			ImageButton b = (ImageButton) myAct.findViewById(R.id.btn_sm2_blank);
			// INVISIBLE, unlike GONE, keeps the filler's space, so the row is laid out as if it
			// held two buttons.
			b.setVisibility(View.INVISIBLE);
			//add it to the last row


			ViewGroup parent = ((ViewGroup) b.getParent());
			parent.removeView(b);

			if (ilayout == 1)
			{
				myAct.findViewById(R.id.sminfo1_layout_b1).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b1)).addView(b);
			}
			if (ilayout == 2)
			{
				myAct.findViewById(R.id.sminfo1_layout_b2).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b2)).addView(b);
			}
			if (ilayout == 3)
			{
				myAct.findViewById(R.id.sminfo1_layout_b3).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b3)).addView(b);
			}
			if (ilayout == 4)
			{
				myAct.findViewById(R.id.sminfo1_layout_b4).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b4)).addView(b);
			}
			if (ilayout == 5)
			{
				myAct.findViewById(R.id.sminfo1_layout_b5).setVisibility(View.VISIBLE);
				((LinearLayout)myAct.findViewById(R.id.sminfo1_layout_b5)).addView(b);
			}

		}

	}

	/**
	 * Maps each server item to the button for its SMType code, wires its click action, and
	 * collects the buttons the member may use, in server order, for do_buttonlayout. The type
	 * checks are separate ifs on distinct codes, so an item matches at most one of them. b stays
	 * null for codes with no branch here, for Facebook-only buttons when integration is off, and
	 * for a login item when the member is already linked.
	 */
	private void SMButtonsCreate(PTSMInfos fmyPTSMInfos, List<PTSMInfo> fmyPTSMInfo)
	{

		// A final copy so the anonymous listeners can still read fb_link when they are clicked
		// later.
		final PTSMInfos myPTSMInfos = fmyPTSMInfos;

		ArrayList<ImageButton> myButtons = new ArrayList<ImageButton>();

		// Starts with the buttons hidden; only items below that are available to the member are
		// made visible again.
		reset_sm2_allbuttons();

		//1  Facebook Login: register with facebook (if not already linked)
		//2	Facebook Like
		//3	Facebook Post Like
		//4	Facebook Post Share
		//5  Facebook Post Comment


		for(PTSMInfo myPTSMInfo : fmyPTSMInfo)
		{
			// trim() requires SMBTNText and SMDesc to be non-null; the four SMFB fields are used
			// as given.
			final String sSMBTNText = myPTSMInfo.SMBTNText.trim();
			final String sSMDesc = myPTSMInfo.SMDesc.trim();
	        final String sSMTypeF = myPTSMInfo.SMType;

			final String sSMFBTitle = myPTSMInfo.SMFBTitle;
			final String sSMFBURL = myPTSMInfo.SMFBURL;
			final String sSMFBIMAGEURL = myPTSMInfo.SMFBIMAGEURL;
			final String sSMFBDESC = myPTSMInfo.SMFBDESC;

			//the button for this type, stays null if there is none to show
			ImageButton b = null;

			// Label for the positive button of the generic confirmation dialog; only types outside
			// 1 to 5 read it.
			String theOKTxt = "";

			// Type 7 posts an Open Graph visit from the generic dialog; the item is dropped when
			// FB_INTEGRATION is not Y.
			if(sSMTypeF.equals("7")) //simple venue visit
			{

				b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_visited);

				if(!(Constants.StringConstant.FB_INTEGRATION.value().equals("Y")))
				{
					b.setVisibility(View.GONE);
					b = null;
				}
				else
				{
					theOKTxt = "Visited";
				}

			}
			// Type 2 opens a dialog holding the LikeView for fb_link; the like's points are posted
			// from onActivityResult, not from this listener.
			if(sSMTypeF.equals("2"))//Facebook Like
			{

				b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_like);

				if(!(Constants.StringConstant.FB_INTEGRATION.value().equals("Y")))
				{
					b.setVisibility(View.GONE);
					b = null;
				}
				else
				{
					theOKTxt = "Like";
					b.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {

							dialog = new Dialog(myContext);
							dialog.setContentView(R.layout.rrcustomdialog);
							// Set dialog title
							dialog.setTitle(sSMBTNText);

							// set values for custom dialog components - text, image and button
							TextView text = (TextView) dialog.findViewById(R.id.text);
							text.setText(sSMDesc);

							ImageView image = (ImageView) dialog.findViewById(R.id.image);
							image.setImageResource(R.drawable.ic_launcher);

							LinearLayout mylayout = (LinearLayout) dialog.findViewById(R.id.idiottest);
							// The container is cleared so the LikeView is its only child.
							mylayout.removeAllViews();
							// After the first dialog the LikeView still belongs to the previous
							// dialog's layout and must be removed before it can be added here; on
							// the first open its parent is null, and the empty catch absorbs the
							// resulting exception.
							try
							{
								ViewGroup parent = ((ViewGroup) likeView.getParent());
								parent.removeView(likeView);
							}
							catch(Exception e)
							{

							}

							likeView.setObjectIdAndType(
									myPTSMInfos.fb_link,
									LikeView.ObjectType.PAGE
							);
							likeView.setLikeViewStyle(LikeView.Style.BUTTON);

							mylayout.addView(likeView);

							likeView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});



							Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
							// The OK button is hidden, leaving the like view and Cancel as the
							// dialog's only actions.
							dialogButton.setVisibility(View.GONE);
							// if button is clicked, close the custom dialog
							dialogButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});


							Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
							// if button is clicked, close the custom dialog
							dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});

							dialog.show();
						}


					});

				}

			}

			// Types 3, 4 and 5 share one pattern: a dialog whose OK button posts the action code
			// and then opens fb_link in MRRMenuWeb, so the points request is sent before the
			// member sees the page.
			if(sSMTypeF.equals("3"))//Facebook Post Like
			{
				b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postlike);
				theOKTxt = "Like";


				b.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {

					dialog = new Dialog(myContext);
					dialog.setContentView(R.layout.rrcustomdialog);
					// Set dialog title
					dialog.setTitle(sSMBTNText);

					// set values for custom dialog components - text, image and button
					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText(sSMDesc);

					ImageView image = (ImageView) dialog.findViewById(R.id.image);
					image.setImageResource(R.drawable.ic_launcher);

					LinearLayout mylayout = (LinearLayout) dialog.findViewById(R.id.idiottest);
					mylayout.removeAllViews();
					mylayout.setVisibility(View.GONE);

					Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
					dialogButton.setText("View Posts");
						// if button is clicked, close the custom dialog
					dialogButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							// The code is posted on the click itself; no Facebook callback is
							// involved for this type.
							new async_doPOSTSMMemberInfo().execute("3");

							//open the facebook page in the web view
							Intent intent = new Intent(myAct, com.prisatia.repeatrewardsmemmoblib.MRRMenuWeb.class);
							String hrefAdjusted = myPTSMInfos.fb_link;
							intent.putExtra("MERCHANTWEBPAGEDBACKOVERRIDE", "SMInfo1");
							intent.putExtra("MERCHANTWEBPAGE", hrefAdjusted);
							startActivity(intent);
						}
					});


					Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
					// if button is clicked, close the custom dialog
					dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}


			});
	}

			// Same flow as type 3, but the OK button posts code 4.
			if(sSMTypeF.equals("4"))//Facebook Post Share
			{
				b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postshare);

				theOKTxt = "Share";

				b.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {

						dialog = new Dialog(myContext);
						dialog.setContentView(R.layout.rrcustomdialog);
						// Set dialog title
						dialog.setTitle(sSMBTNText);

						// set values for custom dialog components - text, image and button
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(sSMDesc);

						ImageView image = (ImageView) dialog.findViewById(R.id.image);
						image.setImageResource(R.drawable.ic_launcher);

						LinearLayout mylayout = (LinearLayout) dialog.findViewById(R.id.idiottest);
						mylayout.removeAllViews();
						mylayout.setVisibility(View.GONE);

						Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
						dialogButton.setText("View Posts");
						// if button is clicked, close the custom dialog
						dialogButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								new async_doPOSTSMMemberInfo().execute("4");


								//open the facebook page in the web view
								Intent intent = new Intent(myAct, com.prisatia.repeatrewardsmemmoblib.MRRMenuWeb.class);
								String hrefAdjusted = myPTSMInfos.fb_link;
								intent.putExtra("MERCHANTWEBPAGEDBACKOVERRIDE", "SMInfo1");
								intent.putExtra("MERCHANTWEBPAGE", hrefAdjusted);
								startActivity(intent);
							}
						});


						Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
						// if button is clicked, close the custom dialog
						dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}


				});
			}

			// Same flow again with a View Wall label, posting code 5.
			if(sSMTypeF.equals("5"))//Facebook Post Comment
			{
				b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postcomment);
				theOKTxt = "Post";
				b.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {

						dialog = new Dialog(myContext);
						dialog.setContentView(R.layout.rrcustomdialog);
						// Set dialog title
						dialog.setTitle(sSMBTNText);

						// set values for custom dialog components - text, image and button
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(sSMDesc);

						ImageView image = (ImageView) dialog.findViewById(R.id.image);
						image.setImageResource(R.drawable.ic_launcher);

						LinearLayout mylayout = (LinearLayout) dialog.findViewById(R.id.idiottest);
						mylayout.removeAllViews();
						mylayout.setVisibility(View.GONE);

						Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
						dialogButton.setText("View Wall");
						// if button is clicked, close the custom dialog
						dialogButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								new async_doPOSTSMMemberInfo().execute("5");

								//open the facebook page in the web view
								Intent intent = new Intent(myAct, com.prisatia.repeatrewardsmemmoblib.MRRMenuWeb.class);
								String hrefAdjusted = myPTSMInfos.fb_link;
								intent.putExtra("MERCHANTWEBPAGEDBACKOVERRIDE", "SMInfo1");
								intent.putExtra("MERCHANTWEBPAGE", hrefAdjusted);
								startActivity(intent);
							}
						});


						Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
						// if button is clicked, close the custom dialog
						dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}


				});
			}

	        // Type 1 shows a login button only while fb_memhasid is "0"; once the member's
	        // Facebook id is linked, the item yields no button.
	        if(sSMTypeF.equals("1")) //Facebook login
	        {
	        	b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_login);

				if(!(Constants.StringConstant.FB_INTEGRATION.value().equals("Y")))
				{
					b.setVisibility(View.GONE);
					b = null;
				}
	        	else
				{

		        	if (myPTSMInfos.fb_memhasid.equals("0"))
		        	{
		        		b.setOnClickListener(new View.OnClickListener() {

							public void onClick(View arg0) {

								dialog = new Dialog(myContext);
								dialog.setContentView(R.layout.rrcustomdialog);
								// Set dialog title
								dialog.setTitle(sSMBTNText);

								// set values for custom dialog components - text, image and button
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(sSMDesc);

								ImageView image = (ImageView) dialog.findViewById(R.id.image);
								image.setImageResource(R.drawable.ic_launcher);

								LinearLayout mylayout = (LinearLayout) dialog.findViewById(R.id.idiottest);
								mylayout.removeAllViews();
								mylayout.setVisibility(View.GONE);

								Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
								dialogButton.setText("Login");
								// if button is clicked, close the custom dialog
								dialogButton.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// The dialog closes before the login starts; onFblogin's
										// result comes back later through onActivityResult.
										dialog.dismiss();

										//do login

										onFblogin();

									}
								});


								Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
								// if button is clicked, close the custom dialog
								dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}


						});

						theOKTxt = "Facebook Login";
		        	}
		        	else
		        	{
		        		b = null; //no button if you already have it linked
		        	}
				}

	        }

			// Type 11 opens GameRRSpin from the generic dialog and is dropped when FB_INTEGRATION
			// is not Y.
			if(sSMTypeF.equals("11")) //
			{
				//do a spin results

				b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_spinresults);

				theOKTxt = "Go";

				if(!(Constants.StringConstant.FB_INTEGRATION.value().equals("Y")))
				{
					b.setVisibility(View.GONE);
					b = null;
				}
			}



			// Type 9 opens MRRCalendarActivity; unlike the Facebook types it is shown whatever
			// FB_INTEGRATION holds.
			if(sSMTypeF.equals("9")) //calendar
			{
				b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_wantstoattend);
				theOKTxt = "Open";
			}

			// Type 12 sends an app invite built from the item's link and image URLs; it is dropped
			// when FB_INTEGRATION is not Y.
			if(sSMTypeF.equals("12")) //
			{
				b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_sharethisapp);

				if(!(Constants.StringConstant.FB_INTEGRATION.value().equals("Y")))
				{
					b.setVisibility(View.GONE);
					b = null;
				}

				theOKTxt = "Share";
			}

			//make sure it is not null

			if(b != null) //if button is set up

			{
				// Hidden first, so an item not available to the member leaves its button gone.
				b.setVisibility(View.GONE);

				// Only "Y" shows the button; any other value, including a blank one after trim,
				// disables and hides it.
				if(myPTSMInfo.SMAVAILToMem.trim().equals("Y"))
				{
					b.setEnabled(true);
					b.setVisibility(View.VISIBLE);

					// Buttons are added in server order, which becomes their order in the grid.
					myButtons.add(b);


					// Types 1 to 5 keep the listeners set in their own branches; setting the
					// generic listener here would replace their dialogs.
					if(!sSMTypeF.equals("2") &&  //fb like does nothing
							!sSMTypeF.equals("1") && !sSMTypeF.equals("3") &&
							!sSMTypeF.equals("4") && !sSMTypeF.equals("5"))
					{
					// Copied into a final local because the anonymous listener below can capture
					// only final or effectively final variables.
					final String theOKTxt2 = theOKTxt;

					b.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {

							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(myAct);
							dialogBuilder.setMessage(sSMDesc).setTitle(sSMBTNText)
									.setPositiveButton(theOKTxt2, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if(sSMTypeF.equals("10"))
											{

											}
											else if(sSMTypeF.equals("8")) //product menu
											{
												String theGameOption = "DEFAULT";  //the two options are web and default

												// WEB is chosen only when the design type is C, the
												// product menu option is "1" and its URL is
												// non-empty.
												if (Constants.StringConstant.MERCHANT_APPDESIGNTYPE.value().equals("C"))
												{
													//check if web option is there
													if (RRColorVars.getInstance().productmenu_option.equals("1"))
													{
														if (!RRColorVars.getInstance().productmenu_option_http.equals(""))
														{
															theGameOption = "WEB";
														}
													}
												}



												if (theGameOption.equals("WEB"))
												{
													Intent intent = new Intent(myAct, com.prisatia.repeatrewardsmemmoblib.MRRMenuWeb.class);
													String hrefAdjusted = RRColorVars.getInstance().productmenu_option_http;
													intent.putExtra("MERCHANTWEBPAGEDBACKOVERRIDE", "SMInfo1");
													intent.putExtra("MERCHANTWEBPAGE", hrefAdjusted);
													startActivity(intent);
												}

											}
											else if(sSMTypeF.equals("7")) //fb checkin
											{

												//in this version we are doing custom posts to open graph

														iFBButtonCurrentClick = 7; //remember which button started the share

														// og:title is always set; url, image and description
														// are added only when non-empty rather than sent
														// blank.
														ShareOpenGraphObject.Builder object = new ShareOpenGraphObject.Builder();
														object.putString("og:type", "restaurant.restaurant");
														object.putString("og:title", sSMFBTitle);
														if(!sSMFBURL.equals(""))
														{
															object.putString("og:url", sSMFBURL);
														}
														if(!sSMFBIMAGEURL.equals(""))
														{
															object.putString("og:image", sSMFBIMAGEURL);
														}
														if(!sSMFBDESC.equals(""))
														{
															object.putString("og:description", sSMFBDESC);
														}

														ShareOpenGraphObject objectGraph = object.build();

														// create an action
														ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
																.setActionType("restaurant.visited")
																.putObject("restaurant", objectGraph)
																.build();

														// create the content
														ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
																.setPreviewPropertyName("restaurant")
																.setAction(action)
																.build();

														// The outcome reaches shareDialog's callback through
														// callbackManager in onActivityResult, which then
														// posts "7".
														shareDialog.show(content);

										    }
											else if(sSMTypeF.equals("9")) //calendar
											{
												//show some kind of calendar
												Intent intent = new Intent(myAct, com.prisatia.repeatrewardsmemmoblib.MRRCalendarActivity.class);
												startActivity(intent);
											}
											else if(sSMTypeF.equals("11")) //game
											{
												Intent intent = new Intent(myAct, com.prisatia.repeatrewardsmemmoblib.GameRRSpin.class);
												startActivity(intent);
											}
											else if(sSMTypeF.equals("12")) //applinks
											{
												iFBButtonCurrentClick = 12; //remember which button started the invite

												// When the invite dialog cannot be shown, the member
												// sees only a toast and nothing is posted.
												if (AppInviteDialog.canShow()) {
													AppInviteContent content = new AppInviteContent.Builder()
															.setApplinkUrl(sSMFBURL) // the app link
															.setPreviewImageUrl(sSMFBIMAGEURL) // the app logo
															.build();
													AppInviteDialog.show(myAct, content);
												} else {
													Toast.makeText(getApplicationContext(), "Unable to request at this time", Toast.LENGTH_LONG).show();
												}

											}

										}
									});


							// Cancel just closes the dialog; nothing is posted.
							dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Cancel button clicked, do nothing
								}
							});

							AlertDialog dialog = dialogBuilder.create();
							dialog.show();
						}
					});
					}
				}
				else
				{
					b.setEnabled(false);
					b.setVisibility(View.GONE);
				}
			}
		}
		do_buttonlayout(myButtons);

	}
	
	/**
	 * Hides the filler and the action buttons before a rebuild, so a button missing from a new
	 * server list does not stay visible from an earlier load; do_buttonlayout then re-places only
	 * the listed ones.
	 */
	private void reset_sm2_allbuttons() {

		ImageButton b;

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_blank);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_wantstotry);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_sharethisapp);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_wantstoattend);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_login);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postlike);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_like);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postcomment);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_postshare);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_spinresults);
		b.setVisibility(View.GONE);

		b = (ImageButton) myAct.findViewById(R.id.btn_sm2_fb_visited);
		b.setVisibility(View.GONE);
	}
	

	/**
	 * Handles results from Facebook activities: closes the custom dialog, posts code 2 when the
	 * result reports a completed like, then forwards to callbackManager so the share, invite and
	 * login callbacks run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// dialog is null until a button dialog has been opened; the catch absorbs that and any
			// other dismiss failure.
			dialog.dismiss();
		} catch (Exception e) {}

		if (resultCode == Activity.RESULT_OK) {

			// Retrieve the like results from the intent extras
			Bundle extras = data.getExtras().getBundle("com.facebook.platform.protocol.RESULT_ARGS");
			if (extras != null) {
				int  iDidComplete  = extras.getInt("didComplete");
				String completionGesture  = extras.getString("completionGesture");
			    if(iDidComplete == 1 && completionGesture != null)
			    {
				    if(completionGesture.equals("liked") || completionGesture.equals("like"))
				    {
				        //this means they liked it
					    new async_doPOSTSMMemberInfo().execute("2");
				    }
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding after the like check lets callbackManager deliver the same result to the
		// registered Facebook callbacks.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts a Facebook login asking for email and public profile; on success the user id is
	 * posted to the server to link the member, and cancel or error only shows a toast.
	 */
	private void onFblogin()
	{
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
		// A new callback is registered on each call; the login result is delivered through
		// callbackManager from onActivityResult.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				// Only the Facebook user id is sent on; the access token itself is not passed to
				// the server.
				String myfb_fbid = accessToken.getUserId();

				new async_doPOSTFBInfoLogin().execute(myfb_fbid  );
			}

			@Override
			public void onCancel() {
				Toast.makeText(getApplicationContext(), "you canceled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(FacebookException exception) {
				Toast.makeText(getApplicationContext(), "you err", Toast.LENGTH_LONG).show();

			}
		});

	}

	/////////////

	private class async_doPOSTSMMemberInfo extends AsyncTask<String, Void, String> {

		public async_doPOSTSMMemberInfo() {

		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs off the UI thread: builds the POSTSMMemberInfo XML from the merchant id, member key
		 * and action code, and posts it to mUrl.
		 */
		@Override
		protected String doInBackground(String... urls) {
			// urls[0] is the social media action type
			MRRConnection gcmrrConnection = new MRRConnection();

			// Exactly one argument is expected; an execute() call with none would throw
			// ArrayIndexOutOfBoundsException here.
			String mrrtrxn = urls[0];

			String myPostMsg = MRRXMLGenerate
					.generateXMLForPOSTSMMemberInfo(
							Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX,
							mrrtrxn);

			try {
				return gcmrrConnection.downloadUrl(mUrl, myPostMsg);
			} catch (IOException e) {
				// This fallback text holds no result element, so loadThisPage ends in the
				// missing-iResult toast or in its empty catch.
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		// onPostExecute displays the results of the AsyncTask.
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so loadThisPage may show toasts and start new
			// tasks.
			if (result != null) {
				loadThisPage(result);
			}
		}

		/**
		 * Flattens every child element of each POSTSMMemberInfoResult into a tag-to-value map,
		 * then reads iResult: 1 means points were added, 3 means already linked, and anything else
		 * or a missing value shows a toast.
		 */
		private void loadThisPage(String xmlResult) {

			try {

				HashMap<String, String> loginHash = new HashMap<String, String>();

				XMLParser parser = new XMLParser();
				Document doc = parser.getDomElement(xmlResult);

				NodeList nl = doc
						.getElementsByTagName("POSTSMMemberInfoResult");

				for (int i = 0; i < nl.getLength(); i++) {

					Element e = (Element) nl.item(i);

					NodeList children = e.getChildNodes();

					for (int y = 0; y < children.getLength(); y++) {
						// Only element children carry values; text between the tags is skipped.
						if (!(children.item(y) instanceof Element)) continue;
						Element child = (Element) children.item(y);

						String myhash = child.getTagName();
						// loginHash.put overwrites, so for a tag that appears more than once the
						// last put stays.
						String myhashvalue = parser.getValue(e, myhash);

						loginHash.put(myhash, myhashvalue);
					}
				}

				if (loginHash.get("iResult") != null) {
					if (loginHash.get("iResult").equals("1"))  //points added
					{
						new async_dosminfo1().execute();
					}
					else if (loginHash.get("iResult").equals("3"))  //"3" is ok, your linked
					{
						//you are already linked

					}
					else {
						Toast.makeText(getApplicationContext(), "Unable to add your points at this time", Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "Unable to add your points at this time", Toast.LENGTH_LONG).show();
				}

			} catch (Exception ex) {

			}

			// Reloads the action list after every response, so button availability follows the
			// server's state whatever iResult was.
			try {
				new async_dosminfo1().execute();
			} catch (Exception ex) {
			}

		}
	}

	////////////

	private class async_doPOSTFBInfoLogin extends AsyncTask<String, Void, String> {  //this just sends it, no matter where it is from

		public async_doPOSTFBInfoLogin() {

		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Posts the Facebook user id with the merchant id and member key so the server can link
		 * the accounts.
		 */
		@Override
		protected String doInBackground(String... urls) {
			// urls[0] is the facebook user id
			MRRConnection gcmrrConnection = new MRRConnection();

			String myfb_fbid = urls[0];

			String myPostMsg = MRRXMLGenerate
					.generateXMLForPOSTFBInfoLogin(
							Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX,
							myfb_fbid   );

			try {
				return gcmrrConnection.downloadUrl(mUrl, myPostMsg);
			} catch (IOException e) {
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		// onPostExecute displays the results of the AsyncTask.
		protected void onPostExecute(String result) {
			if (result != null) {
				loadThisPage(result);
			}
		}

		private void loadThisPage(String xmlResult) {

			// Set only when iResult is 1, so the list reloads here only after a new link.
			boolean bdolistagain = false;
			try {

				HashMap<String, String> loginHash = new HashMap<String, String>();

				XMLParser parser = new XMLParser();
				Document doc = parser.getDomElement(xmlResult);

				NodeList nl = doc
						.getElementsByTagName("POSTFBInfoLoginResult");

				for (int i = 0; i < nl.getLength(); i++) {

					Element e = (Element) nl.item(i);

					NodeList children = e.getChildNodes();

					for (int y = 0; y < children.getLength(); y++) {
						if (!(children.item(y) instanceof Element)) continue; // text between the tags
						Element child = (Element) children.item(y);

						String myhash = child.getTagName();
						String myhashvalue = parser.getValue(e, myhash);

						loginHash.put(myhash, myhashvalue);
					}
				}

				if (loginHash.get("iResult") != null) {
					if (loginHash.get("iResult").equals("1"))  //successfully registered
					{
						// A new link then claims the type 1 points through
						// async_doPOSTSMMemberInfo, which reloads the list again when it finishes.
						bdolistagain = true;
						//add the signup points and reload
						new async_doPOSTSMMemberInfo().execute("1");


					}
					else if (loginHash.get("iResult").equals("3"))  //"3" is ok, your linked
					{
						//you are already linked
					}
					else {
						Toast.makeText(getApplicationContext(), "Unable to add your points at this time", Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "Unable to add your points at this time", Toast.LENGTH_LONG).show();
				}

			} catch (Exception ex) {

			}

			try {
				if(bdolistagain)new async_dosminfo1().execute();
			} catch (Exception ex) {
			}

		}
	}


	/**
	 * Fetches the member's action list; each completion rebuilds the title and the button grid.
	 */
	private class async_dosminfo1 extends AsyncTask<String, Void, String> {

		public async_dosminfo1() {

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {
			MRRConnection gcmrrConnection = new MRRConnection();

			// The request carries only the merchant id and member key; the server decides which
			// items and availability flags come back.
			String myPostMsg = MRRXMLGenerate.generateXMLForGetSMMemberInfo(
					Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX);

			try {
				return gcmrrConnection.downloadUrl(mUrl, myPostMsg);
			} catch (IOException e) {
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		// onPostExecute displays the results of the AsyncTask.
		protected void onPostExecute(String result) {
			if (result != null) {
				loadThisPage(result);
			}
		}

		private void loadThisPage(String xmlResult) {

			// LoadXML fills sm_areaname and myItemsInOrder, which give the title and the button
			// grid.
			PTSMInfos myPTSMInfos = new PTSMInfos();
			myPTSMInfos.LoadXML(xmlResult);

			myAct.setTitle(myPTSMInfos.sm_areaname);

			// Runs on the UI thread through onPostExecute, as SMButtonsCreate changes views.
			SMButtonsCreate(myPTSMInfos, myPTSMInfos.myItemsInOrder);

		}
	}

}
