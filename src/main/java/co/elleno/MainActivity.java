/*
 * Home screen after sign-in. The mobile recharge form passes number, operator and amount to
 * Recharge_review as the extras "number", "service_provider" and "amount". open connects each of
 * the other buttons to start its own screen. Nothing is validated here: empty text and the first
 * spinner entry, "Operator", are passed on unchanged.
 */
package co.elleno;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import co.elleno.Money_Transfers.Money_Transfer_Activity;

public class MainActivity extends AppCompatActivity {

    //Mobile operators as Recharge_review maps them to operator codes
    String[] mobile_service_provider = {"Operator", "Aircel", "Airtel", "BSNL-STV", "BSNL-TOPUP", "Idea",
            "MTNL Recharge", "MTNL Topup", "MTS", "Reliance CDMA", "Reliance GSM", "Reliance Jio",
            "Tata Docomo", "Tata Docomo STV", "Tata Indicom", "Telenor", "Telenor STV",
            "Videocon", "Videoncon STV", "Vodafone"};

    /**
     * These fields are read only when "Proceed" is clicked, so the values sent are whatever the
     * fields hold at that moment.
     */
    EditText editText_mobile_recharge_number, editText_mobile_recharge_amount;
    Spinner spinner_mobile_recharge_service_provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        editText_mobile_recharge_number = (EditText) findViewById(R.id.editText_mobile_recharge_number);
        editText_mobile_recharge_amount = (EditText) findViewById(R.id.editText_mobile_recharge_amount);
        spinner_mobile_recharge_service_provider = (Spinner) findViewById(R.id.spinner_mobile_recharge_service_provider);

        // The spinner starts at index 0, "Operator", so a user who never picks an operator sends
        // that label.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mobile_service_provider);
        spinner_mobile_recharge_service_provider.setAdapter(adapter);

        findViewById(R.id.button_proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Recharge_review.class);
                Bundle b = new Bundle();
                b.putString("number", editText_mobile_recharge_number.getText().toString());
                // The selected label itself is sent, not its index. Renaming an entry in the array
                // therefore changes the text Recharge_review receives.
                b.putString("service_provider", spinner_mobile_recharge_service_provider.getSelectedItem().toString());
                b.putString("amount", editText_mobile_recharge_amount.getText().toString());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        open(R.id.button_dth, DTH.class);
        open(R.id.button_datacard, Datacard__Recharge.class);
        open(R.id.button_postpaid, Postpaid.class);
        open(R.id.button_electricity, Electricity.class);
        open(R.id.button_profile, ProfileView.class);
        open(R.id.button_qr_code, QR_Code.class);
        open(R.id.button_scan_qr, QRCodeReaderActivity.class);
        open(R.id.button_money_transfer, Money_Transfer_Activity.class);
    }

    /**
     * open gives each button its own listener, which captures the target class. MainActivity is
     * not finished, so it stays beneath the screen that opens.
     */
    private void open(int button_id, final Class<?> activity) {
        Button button = (Button) findViewById(button_id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }
}
