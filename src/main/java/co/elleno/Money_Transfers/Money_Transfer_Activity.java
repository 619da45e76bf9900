/*
 * Shows the beneficiary form for the stored "username" (the signed-in mobile number, or "" if none
 * is stored), adding Add_benificiary_Fragment only on a fresh start.
 */
package co.elleno.Money_Transfers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.elleno.R;

//Hosts Add_benificiary_Fragment for the signed-in user's mobile number
public class Money_Transfer_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);

        // When the activity is recreated, the fragment manager restores the existing fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String sender_number = getSharedPreferences("user", MODE_PRIVATE).getString("username", "");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_money_transfer, Add_benificiary_Fragment.newInstance(sender_number))
                    .commit();
        }
    }
}
