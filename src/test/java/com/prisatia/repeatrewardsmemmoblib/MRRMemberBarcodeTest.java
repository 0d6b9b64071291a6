/*
 * Checks that the member card screen shows the card number as text and draws it as a 400 by 400 QR
 * bitmap by default, or as a Code 39 bitmap taller than it is wide when the barcode type constant
 * is "1".
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRRMemberBarcodeTest extends MerchantServerTestBase {

    private static Bitmap barcode(MRRMemberBarcode card) {
        return ((BitmapDrawable) ((ImageView) card.findViewById(R.id.memberbarcode_viewbarcode)).getDrawable()).getBitmap();
    }

    @Test
    public void cardShowsTheMemberNumberAsQrOrRotatedCode39() {
        MRRHomeActivity home = homeWithMember("MIX-ALICE-7F3A");
        MRRMemberBarcode card = open(home, R.id.home_btnbarcode, MRRMemberBarcode.class);
        assertEquals("100200300", ((TextView) card.findViewById(R.id.memberbarcode_raw)).getText().toString());
        Bitmap qr = barcode(card);
        assertEquals(400, qr.getWidth());
        assertEquals(400, qr.getHeight());

        // The type is a shared constant, so the finally block restores "2" for later tests.
        Constants.StringConstant.DEFAULT_BarCodeType.setThisValue("1");
        try {
            Bitmap code39 = barcode(open(home, R.id.home_btnbarcode, MRRMemberBarcode.class));
            // The Code 39 strip is drawn rotated, so its height exceeds its width.
            assertTrue(code39.getHeight() > code39.getWidth());
        } finally {
            Constants.StringConstant.DEFAULT_BarCodeType.setThisValue("2");
        }
    }
}
