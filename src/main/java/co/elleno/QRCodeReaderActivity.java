package co.elleno;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public class QRCodeReaderActivity extends Activity
        implements QRCodeReaderView.OnQRCodeReadListener {

    private TextView resultTextView;
    private QRCodeReaderView mydecoderview;

    ImageView imgBackButton;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_decoder);

        imgBackButton=(ImageView)findViewById(R.id.navBarIcon);


        mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);

        mydecoderview.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        mydecoderview.setQRDecodingEnabled(true);

        // Use this function to enable/disable Torch
        mydecoderview.setTorchEnabled(true);

        // Use this function to set front camera preview
        mydecoderview.setFrontCamera();

        // Use this function to set back camera preview
        mydecoderview.setBackCamera();

        triggerScannerAnimation();

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(RESULT_CANCELED);
                finish();
            }
        });


    }


    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed
    @Override
    public void onQRCodeRead(String text, PointF[] points) {

        mydecoderview.setQRDecodingEnabled(false);
        Intent contact_intent = new Intent(
                Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // this screen closes, so the picked contact goes back to whoever opened the scanner
        startActivity(contact_intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));

        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mydecoderview.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mydecoderview.stopCamera();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void triggerScannerAnimation(){

        ImageView image = (ImageView) findViewById(R.id.scannerBar);

        // Load the animation like this
        Animation animSlideDown = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.bar_anim);

        animSlideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        image.startAnimation(animSlideDown);
    }
}
