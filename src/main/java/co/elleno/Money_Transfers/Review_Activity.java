/*
 * Shows an outcome screen from intent extras. "activity" selects the sign-up and beneficiary
 * texts. Otherwise "status" decides between success and failure, and "operator_ref" is added on
 * failure. Done opens Login_Activity after a sign-up and MainActivity otherwise, then finishes
 * this screen.
 */
package co.elleno.Money_Transfers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.elleno.Login_Activity;
import co.elleno.MainActivity;
import co.elleno.R;

//Result of a sign-up, recharge, bill payment or new beneficiary
public class Review_Activity extends AppCompatActivity {

    TextView textView_review_message;
    Button button_review_done;
    String activity, status, operator_ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        textView_review_message = (TextView) findViewById(R.id.textView_review_message);
        button_review_done = (Button) findViewById(R.id.button_review_done);

        Bundle extras = getIntent().getExtras();
        // Each key defaults to "", so a missing "status" falls through to the failure text.
        activity = extras.getString("activity", "");
        status = extras.getString("status", "");
        operator_ref = extras.getString("operator_ref", "");

        // "activity" is checked before "status", so a sign-up or beneficiary result shows its
        // fixed text whatever status holds.
        if (activity.equals("signup")) {
            textView_review_message.setText("Your account has been created. Please login");
        } else if (activity.equals("add_beneficiary")) {
            textView_review_message.setText("Beneficiary added successfully");
        } else if (status.equalsIgnoreCase("success")) {
            textView_review_message.setText("Transaction successful");
        } else {
            textView_review_message.setText("Transaction failed\n" + operator_ref);
        }

        button_review_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Class<?> next = activity.equals("signup") ? Login_Activity.class : MainActivity.class;
                startActivity(new Intent(Review_Activity.this, next));
                // The result screen is closed after moving on, so going back never returns to it.
                finish();
            }
        });
    }
}
