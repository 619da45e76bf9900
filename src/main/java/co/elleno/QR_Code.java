/*
 * Shows the saved name and username and renders the username as a square QR code image. The code
 * is sized to four fifths of the screen width. onCreate sets the shared size field, then calls
 * TextToImageEncode, which turns the ZXing bit matrix into black and white pixels of a bitmap.
 */
package co.elleno;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QR_Code extends AppCompatActivity {


    TextView userNameText;
    TextView userNumberText;
    ImageView qrCodeImage;

    String name,username;

    /**
     * This field is static and shared, and onCreate overwrites it before encoding, so the 800
     * default is replaced before the first encode here.
     */
    public static int QRcodeWidth = 800 ;

    /**
     * These are opaque ARGB colours used for set and unset QR modules.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_fragment);

        SharedPreferences pref_user_reg = getSharedPreferences("user", MODE_PRIVATE);
        name=pref_user_reg.getString("name","");
        username=pref_user_reg.getString("username","");

        Display display = getWindowManager().getDefaultDisplay();
        // The integer division happens first. A display 1080 px wide gives 1080/5 = 216, then
        // 216*4 = 864 px; a 1081 px display also gives 864.
        QRcodeWidth = (display.getWidth()/5)*4;

        userNameText=(TextView)findViewById(R.id.user_name);
        userNumberText=(TextView)findViewById(R.id.user_number);
        qrCodeImage=(ImageView)findViewById(R.id.myImage);

        userNameText.setText(name);
        userNumberText.setText(username);

            try {
                // The username is the QR payload. Any exception is printed and no bitmap is set.
                Bitmap bitmap = TextToImageEncode(username);
                qrCodeImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }




    /**
     * Encodes the value with no hints at a size of QRcodeWidth on each side. It fills an int pixel
     * array from the matrix and copies it into a new bitmap of the matrix size.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                  Value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            // If encoding rejects the input, null is returned, and the caller passes it straight
            // to setImageBitmap.
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // The pixels are stored row by row, one int per matrix cell.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // offset is the start of row y. For example, y = 2 at width 864 gives 1728.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ?
                        BLACK:WHITE;
            }
        }
        // ARGB_4444 uses 16 bits per pixel, which is enough for two opaque colours.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
