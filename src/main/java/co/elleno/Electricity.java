/*
 * Lets a signed-in user pay an electricity bill. A spinner picks a provider, whose display name is
 * mapped to a short code, and two text fields take the account or bill number and the amount. A
 * button click checks connectivity and the inputs, then getData posts the credentials, number,
 * amount and code to the recharge endpoint on a background task. The raw reply is stored in
 * myJSON, and Showdata parses its status to either open Review_Activity or show an error toast.
 * Credentials and wallet balance are read from the "user" shared preferences once, in onCreate,
 * and reused on each click.
 */
package co.elleno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import co.elleno.BaseURL.BaseURL;
import co.elleno.Money_Transfers.Review_Activity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Electricity extends AppCompatActivity {

    /**
     * Display names for the spinner. An item's index equals the spinner position passed to
     * onItemSelected, and index 0, "Operator", is a placeholder that the click handler rejects.
     */
    String Electricity_service_provider[] = {"Operator", "BSES Yamuna", "BSES Rajdhani", "North Delhi Power Limited", "Ajmer vidyut viratan nigam", "Torrent Power", "Uttar gujarat vij company", "Uttar haryana bijli vitarana ni", "Jaiypur vidyut vitaran nigam", "BESCOM", "Jodhpur vidyut vitran nigam", "Chhattisgarh lectricity board", "North Bihar power distribution company", "Reliance energy mumbai", "Southern power distribution company ltd of andhara pradesh (APSDPCL)", "South power distribution company of telangana limited", "Pashchim gujrat vij company", "Calcutta electricity supply ltd", "MSEDC limited", "South Bihar power distribution company", "Noida power Company limited", "Utter pradesh power corporation limited", "Rajasthan vidyut vitran nigam limited", "India power corporation limited", "Jamshedpur utilities and services company kimited", "Brihan mumbai electric supply and transport undertaking", "Tamil naydu electricity board", "Dakshin Gujrat vij company", "Madhya Gurjat vij company"};
    /**
     * Wallet balance as stored text, read once in onCreate and parsed as a double on each click;
     * nothing in this screen writes it afterwards.
     */
    String balance;


    EditText editText_electricity_bill_payment_valide_number, editText_electricity_bill_payment_amount;

    Button button_pay_now_electricity;

    /**
     * Both are written only by the spinner listener. operator_code is reassigned only when the
     * lowercased name matches one of the listener's branches.
     */
    String operator_code, operator_name;

    /**
     * Read from the "user" preferences with an empty-string default, and sent with every payment
     * request.
     */
    String username, password;

    /**
     * Raw response body handed from onPostExecute to Showdata; it is empty when the request threw
     * before any line was read.
     */
    String myJSON;
    /**
     * Created fresh in each onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog dialog;

    Spinner spinner_electricitybillpay_service_provider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.electricitybillpay_fragment);

        editText_electricity_bill_payment_valide_number = (EditText) findViewById(R.id.editText_electricity_account_id_or_billnumber);
        editText_electricity_bill_payment_amount = (EditText) findViewById(R.id.editText_electricity_bill_amount);
        button_pay_now_electricity = (Button) findViewById(R.id.button_pay_now_electricity);

        // Shows the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        username = sp.getString("username", "");
        password = sp.getString("password", "");

        balance = sp.getString("balance", "");
        spinner_electricitybillpay_service_provider = (Spinner) findViewById(R.id.spinner_electricitybillpay_service_provider);

        // The adapter shows the array in its own order, so spinner positions line up with indices
        // into Electricity_service_provider.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Electricity.this, android.R.layout.simple_spinner_dropdown_item, Electricity_service_provider);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_electricitybillpay_service_provider.setAdapter(adapter);

        spinner_electricitybillpay_service_provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports position 0 when first laid out, so operator_name holds
                // "Operator" before any click.
                operator_name = Electricity_service_provider[position];

                // Each branch compares the lowercased display name with a lowercase literal, so a
                // literal must equal its array entry letter for letter after lowercasing, odd
                // spellings included, or that entry sets no code.
                if (operator_name.toLowerCase().equals("bses yamuna")) {
                    operator_code = "BSESY";
                } else if (operator_name.toLowerCase().equals("bses rajdhani")) {
                    operator_code = "BSESR";
                } else if (operator_name.toLowerCase().equals("north delhi power limited")) {
                    operator_code = "NDPL";
                } else if (operator_name.toLowerCase().equals("ajmer vidyut viratan nigam")) {
                    operator_code = "AVVN";
                } else if (operator_name.toLowerCase().equals("torrent power")) {
                    operator_code = "TPE";
                } else if (operator_name.toLowerCase().equals("uttar gujarat vij company")) {
                    operator_code = "UGVC";
                } else if (operator_name.toLowerCase().equals("uttar haryana bijli vitarana ni")) {
                    operator_code = "UHBV";
                } else if (operator_name.toLowerCase().equals("jaiypur vidyut vitaran nigam")) {
                    operator_code = "JVVN";
                } else if (operator_name.toLowerCase().equals("jodhpur vidyut vitran nigam")) {
                    operator_code = "JDVN";
                } else if (operator_name.toLowerCase().equals("chhattisgarh lectricity board")) {
                    operator_code = "CEB";
                } else if (operator_name.toLowerCase().equals("reliance energy mumbai")) {
                    operator_code = "REM";
                } else if (operator_name.toLowerCase().equals("southern power distribution company ltd of andhara pradesh (apsdpcl)")) {
                    operator_code = "APSPDCL";
                } else if (operator_name.toLowerCase().equals("south power distribution company of telangana limited")) {
                    operator_code = "SPDCL";
                } else if (operator_name.toLowerCase().equals("pashchim gujrat vij company")) {
                    operator_code = "PGVC";
                } else if (operator_name.toLowerCase().equals("calcutta electricity supply ltd")) {
                    operator_code = "CES";
                } else if (operator_name.toLowerCase().equals("msedc limited")) {
                    operator_code = "MSEDC";
                } else if (operator_name.toLowerCase().equals("south bihar power distribution company")) {
                    operator_code = "SBPD";
                } else if (operator_name.toLowerCase().equals("rajasthan vidyut vitran nigam limited")) {
                    operator_code = "RVVVNL";
                } else if (operator_name.toLowerCase().equals("india power corporation limited")) {
                    operator_code = "IPCL";
                } else if (operator_name.toLowerCase().equals("jamshedpur utilities and services company kimited")) {
                    operator_code = "JUSCL";
                } else if (operator_name.toLowerCase().equals("brihan mumbai electric supply and transport undertaking")) {
                    operator_code = "BMESTU";
                } else if (operator_name.toLowerCase().equals("tamil naydu electricity board")) {
                    operator_code = "TNEB";
                } else if (operator_name.toLowerCase().equals("dakshin gujrat vij company")) {
                    operator_code = "DGVC";
                } else if (operator_name.toLowerCase().equals("madhya gurjat vij company")) {
                    operator_code = "MGVIJ";
                } else if (operator_name.toLowerCase().equals("north bihar power distribution company")) {
                    operator_code = "NBPD";
                } else if (operator_name.toLowerCase().equals("noida power company limited")) {
                    operator_code = "NPCL";
                } else if (operator_name.toLowerCase().equals("utter pradesh power corporation limited")) {
                    operator_code = "UPPCL";
                }
            }

            // Left empty, so the previous operator name and code stay in place.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        button_pay_now_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection only a toast is shown and no field is checked.
                if (DetectConnection.checkInternetConnection(Electricity.this)) {
                    // The checks run in this order and each returns after its own snackbar, so the
                    // user sees only the first problem found.
                    if (operator_name.toLowerCase().equals("operator")) {
                        Snackbar.make(v, "Select operator name", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();
                        return;
                    }
                    if (editText_electricity_bill_payment_valide_number.getText().toString().equals("")) {
                        Snackbar.make(v, "Enter electricity id or bill number", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();
                        return;
                    }

                    if (editText_electricity_bill_payment_amount.getText().toString().equals("")) {
                        Snackbar.make(v, "Enter bill amount", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();
                        return;
                    }

                    // The amount is parsed as a whole number; for example "9" is rejected here
                    // while "10" passes on to the balance check.
                    if (Integer.parseInt(editText_electricity_bill_payment_amount.getText().toString()) < 10) {
                        Snackbar.make(v, "Bill amount should be equals or greater than Rs.10", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();
                        return;
                    }

                    // Compares as doubles. A stored balance of "250.50" against an amount of "300"
                    // gives 250.5 < 300, so the payment is refused before any request is sent.
                    if (Double.parseDouble(balance) < Double.parseDouble(editText_electricity_bill_payment_amount.getText().toString())) {
                        Snackbar.make(v, "You have insufficient wallet balace please load your wallet and try again", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();
                        return;
                    }

                    String billNumber = editText_electricity_bill_payment_valide_number.getText().toString();
                    String amount = editText_electricity_bill_payment_amount.getText().toString();

                    // The bill number travels as the mobileno parameter and ends up in the
                    // "number" form field.
                    getData(username, password, billNumber, operator_code, amount);
                } else {
                    Toast.makeText(Electricity.this, "No Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Declares a local AsyncTask that captures these final parameters, so execute is called with
     * no arguments and args stays empty.
     */
    private void getData(final String username, final String password, final String mobileno, final String operator_code, final String amount) {
        class getJSONData extends AsyncTask<String, String, String> {

            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground. The dialog is kept in the activity
                // field so that onPostExecute can dismiss it.
                dialog = new ProgressDialog(Electricity.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Not cancelable, so back presses cannot dismiss it while the request runs.
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();

                try {
                    // user-entered values are encoded so they cannot alter the form
                    URL url = new URL(BaseURL.BASEURL+"api/v1/recharge");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    // With setDoOutput(true), HttpURLConnection sends the written bytes as a POST
                    // body.
                    urlConnection.setDoOutput(true);
                    // Builds a form-encoded body of five name=value fields joined with '&'.
                    urlConnection.getOutputStream().write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")+ "&number="+URLEncoder.encode(mobileno, "UTF-8")+"&amount="+URLEncoder.encode(amount, "UTF-8")+"&company="+ operator_code).getBytes("UTF-8"));

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line;

                    // Lines are appended without their line breaks, which JSON parsing does not
                    // need.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    // A failure is only printed, so the method returns whatever was read so far,
                    // often an empty string.
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {

                // Runs on the UI thread after doInBackground, so the dialog can be dismissed and
                // the activity touched here.
                dialog.dismiss();
                myJSON = result;
                Log.e("data", myJSON);
                // Showdata reads the response from myJSON, so the field must be assigned first.
                Showdata();
            }
        }
        getJSONData jsonData = new getJSONData();
        jsonData.execute();
    }

    protected void Showdata() {
        // These defaults stay in place when parsing fails, and an empty status falls through to
        // the toast branch.
        String status = "";
        String operator_ref = "";
        try {
            JSONObject jsonObject = new JSONObject(myJSON);


            status = jsonObject.getString("status");

            // Read after status, so a reply without operator_ref throws here but keeps the status
            // already read.
            operator_ref = jsonObject.getString("operator_ref");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Matching ignores case, so "SUCCESS" and "Success" both count. The success branch passes
        // only status and the activity tag, while the failure branch also adds operator_ref.
        if (status.equalsIgnoreCase("success")) {
            Intent intent = new Intent(Electricity.this, Review_Activity.class);

            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            // Both branches send the same activity tag string to Review_Activity.
            bundle.putString("activity", "elctricity");

            intent.putExtras(bundle);

            startActivity(intent);

            // finish removes this screen, so pressing back on the review screen does not return to
            // the filled-in form.
            finish();

        } else if (status.equalsIgnoreCase("failure")) {
            Intent intent = new Intent(Electricity.this, Review_Activity.class);

            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("operator_ref", operator_ref);
            bundle.putString("activity", "elctricity");

            intent.putExtras(bundle);

            startActivity(intent);

            finish();
        } else {
            // Reached for an empty or unparsable reply, or for any status other than the two
            // above; the user stays on this screen and can try again.
            Toast.makeText(Electricity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
