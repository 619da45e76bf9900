/*
 * Displays the result of a recharge: onCreate reads the "mobileno", "service_provider", "amount"
 * and "status" extras that Recharge_review's Showdata puts in the intent and copies each into its
 * own TextView. getExtras is used without a null check, so this screen must be started with those
 * extras.
 */
package co.elleno;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Recharge_transaction_status extends AppCompatActivity {

    TextView textView_mobileno, textView_service_provider, textView_amount, textView_transaction_status;
    String mobileno, service_provider, amount, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_transaction_status);
        textView_mobileno = (TextView) findViewById(R.id.textView_mobileno);
        textView_service_provider = (TextView) findViewById(R.id.textView_service_provider);
        textView_amount = (TextView) findViewById(R.id.textView_amount);
        textView_transaction_status = (TextView) findViewById(R.id.textView_transaction_status);

        Bundle extras = getIntent().getExtras();
        mobileno = extras.getString("mobileno");
        service_provider = extras.getString("service_provider");
        amount = extras.getString("amount");
        // After a failed recharge this holds two lines, the status word and then the operator
        // reference.
        status = extras.getString("status");

        textView_mobileno.setText(mobileno);
        textView_service_provider.setText(service_provider);
        textView_amount.setText(amount);
        textView_transaction_status.setText(status);

    }
}
