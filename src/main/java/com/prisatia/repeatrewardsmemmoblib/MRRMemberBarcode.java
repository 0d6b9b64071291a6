/*
 * Shows the member's card number as text and draws it as a barcode with the ZXing library. It
 * draws a QR code when the DEFAULT_BarCodeType constant is "2", and otherwise a Code 39 barcode
 * that is scaled and rotated 90 degrees. encodeAsBitmap turns the ZXing bit matrix into an ARGB
 * bitmap, using guessAppropriateEncoding to decide whether to request UTF-8.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/***
 *  draws the member barcode
 *  for use with google zxing library
 *
 */
public class MRRMemberBarcode extends MRRMenuNonActivity {

	
	
	private static final String theGAPageName = "RRA_MemberBarcode";
	
	

	/**
	 * Opaque ARGB colours for set and unset modules.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;
	
	
	/**
	 * used for async http posts
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	


	
	@SuppressWarnings("deprecation")
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 	

		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);  

		super.onCreate(savedInstanceState);  
		

		setContentView(R.layout.memberbarcode);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		String memberMIX = RRMember.getInstance().memberCardNumber;
		((TextView) findViewById(R.id.memberbarcode_raw)).setText(memberMIX);
		
		
		// Fixed base size in pixels: the QR code is requested at 400x400 and the Code 39 barcode
		// at 600x200 (400*3/2 by 400/2).
		int deviceSize = 400;
		
		

        Bitmap bitmap = null;
		// Any exception here, including a WriterException, leaves the image view without a barcode
		// while the raw number stays visible.
		try {

			if(Constants.StringConstant.DEFAULT_BarCodeType.value.trim().equals("2")) { 
				bitmap = encodeAsBitmap(memberMIX, BarcodeFormat.QR_CODE, deviceSize, deviceSize);
			} else {
				bitmap = encodeAsBitmap(memberMIX, BarcodeFormat.CODE_39, (deviceSize * 3/2), deviceSize/2);
			}
	           

			// Code 39 output is scaled by 1.25 and rotated 90 degrees, so a 600x200 bitmap becomes
			// 250 wide by 750 tall.
			if(!Constants.StringConstant.DEFAULT_BarCodeType.value.trim().equals("2")) { 
				Matrix matrix = new Matrix();
				matrix.postScale(1.25f, 1.25f); 
	
				//Rotate 90 degrees
			    matrix.postRotate(90);
	
				//Create a new bitmap and transform it
			  bitmap = Bitmap.createBitmap( bitmap, 0 , 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
			}          

			  ImageView oImageView = (ImageView) findViewById(R.id.memberbarcode_viewbarcode);
			  oImageView.setImageBitmap(bitmap);             

		} catch (Exception e) {
		  // ignore
		}

	}
	
	

	/**
	 * Returns null for null contents or for contents the format rejects with
	 * IllegalArgumentException; a WriterException passes to the caller.
	 */
	Bitmap encodeAsBitmap(String contentsToEncode, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {


		if (contentsToEncode == null) {
			return null;
		}
		Map<EncodeHintType,Object> hints = null;
		String encoding = guessAppropriateEncoding(contentsToEncode);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();

		BitMatrix result;
		try {
			result = writer.encode(contentsToEncode, format, desiredWidth,
					desiredHeight, hints);
		} catch (IllegalArgumentException iae) {

			// contents cannot be encoded
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		// Pixels are stored row by row, so module (x, y) lands at index y*width + x, the layout
		// setPixels expects with a stride of width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
	/**
	 * A character above 0xFF lies outside the single-byte Latin-1 range, so the first such
	 * character selects UTF-8. "ABC123" returns null, and no character-set hint is sent.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	} 

}
