package co.elleno;

import static co.elleno.Screens.click;
import static co.elleno.Screens.next;
import static co.elleno.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    String mobile;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.connect();
        mobile = ApiStandIn.newMobile();
        main = Screens.signIn("Farah Khan", mobile, "pw");
    }

    @Test
    public void myQrCodeShowsTheUserAndEncodesTheMobileNumber() throws Exception {
        click(main, R.id.button_qr_code);
        QR_Code qr = next(main, QR_Code.class);
        assertEquals("Farah Khan", text(qr, R.id.user_name));
        assertEquals(mobile, text(qr, R.id.user_number));

        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.myImage)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(mobile, new MultiFormatReader().decode(binary).getText());

        shadowOf(qr).clickMenuItem(android.R.id.home);
        assertTrue(qr.isFinishing());
    }

    @Test
    public void scannerReadsAFrameWithACodeAndOpensTheContactPicker() throws Exception {
        click(main, R.id.button_scan_qr);
        QRCodeReaderActivity closed = next(main, QRCodeReaderActivity.class);
        click(closed, R.id.navBarIcon);
        assertTrue(closed.isFinishing());

        click(main, R.id.button_scan_qr);
        QRCodeReaderActivity scanner = next(main, QRCodeReaderActivity.class);
        assertNotNull(scanner.findViewById(R.id.scannerBar).getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse("the scanner bar keeps sliding", scanner.isFinishing());

        QRCodeReaderView reader = (QRCodeReaderView) scanner.findViewById(R.id.qrdecoderview);
        assertFalse(reader.decodeFrame(frame(null)));
        assertNull(shadowOf(scanner).getNextStartedActivity());

        assertTrue(reader.decodeFrame(frame("9812345678")));
        Intent picker = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.getData());
        assertTrue("the picked contact goes to the scanner's caller", (picker.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(scanner.isFinishing());
        assertFalse(reader.decodeFrame(frame("9812345678")));
        assertNull("one code opens one picker", shadowOf(scanner).getNextStartedActivity());
    }

    /** A camera frame: white, with a QR code of the text in it when there is one. */
    private static Bitmap frame(String text) throws Exception {
        int size = 300;
        Bitmap frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitMatrix matrix = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return frame;
    }
}
