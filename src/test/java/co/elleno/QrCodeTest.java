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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Surface;
import android.view.SurfaceHolder;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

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
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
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
        // the device's camera and preview surface: Robolectric's camera, a surface that exists
        SurfaceHolder preview = new ShadowSurfaceView.FakeSurfaceHolder() {
            final Surface surface = new Surface(new SurfaceTexture(false));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        reader.surfaceCreated(preview);
        reader.surfaceChanged(preview, PixelFormat.RGBX_8888, 480, 800);

        reader.onPreviewFrame(frame(null), null);
        ApiStandIn.idle();
        assertNull(shadowOf(scanner).getNextStartedActivity());

        reader.onPreviewFrame(frame("9812345678"), null);
        ApiStandIn.idle();
        Intent picker = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.getData());
        assertTrue("the picked contact goes to the scanner's caller", (picker.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(scanner.isFinishing());
        reader.onPreviewFrame(frame("9812345678"), null);
        ApiStandIn.idle();
        assertNull("one code opens one picker", shadowOf(scanner).getNextStartedActivity());
    }

    /** A frame of the camera's 640x480 NV21 preview: white, with a QR code of the text in it when there is one. */
    private static byte[] frame(String text) throws Exception {
        int width = 640, height = 480;
        byte[] frame = new byte[width * height * 3 / 2];
        BitMatrix matrix = text == null ? new BitMatrix(width, height) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
