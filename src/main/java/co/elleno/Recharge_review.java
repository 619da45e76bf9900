/*
 * Shows a recharge request handed over by the previous screen, lets the user go back to edit it,
 * and on Pay Now posts it with the saved login to the recharge API. onCreate reads the number,
 * provider, circle and amount from the intent extras, shows the number, provider and amount, and
 * turns the provider name into an operator code. The pay button calls getData, whose background
 * task fills myJSON; onPostExecute then calls Showdata, which reads the reply and opens
 * Recharge_transaction_status or shows a toast. These steps share the fields, so Showdata must run
 * only after getData has stored the reply.
 */
package co.elleno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.elleno.BaseURL.BaseURL;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Recharge_review extends AppCompatActivity {

    TextView textView_mobileno, textView_service_provider, textView_amount;
    /**
     * Request values from the launching intent; mobileno, service_provider and amount are also
     * forwarded to the status screen.
     */
    String mobileno, service_provider, circle, amount;
    Button button_edit, button_paynow;
    ProgressDialog dialog;
    /**
     * myJSON holds the raw reply body set in onPostExecute; operator_code is set once in onCreate
     * from the provider name.
     */
    String myJSON, operator_code;
    /**
     * Login stored under the "user" preferences, empty strings when nothing is stored, sent
     * unchanged with each recharge.
     */
    String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_review);

        textView_mobileno = (TextView) findViewById(R.id.textView_mobileno);
        textView_service_provider = (TextView) findViewById(R.id.textView_service_provider);
        textView_amount = (TextView) findViewById(R.id.textView_amount);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Credentials are read once per creation, so a login saved later is picked up only when
        // this screen is created again.
        SharedPreferences shareF = getSharedPreferences("user", MODE_PRIVATE);
        username = shareF.getString("username", "");
        password = shareF.getString("password", "");

        button_edit = (Button) findViewById(R.id.button_edit);
        button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit only closes this screen, returning to the previous screen in the back
                // stack.
                finish();
            }
        });

        // getExtras is used without a null check, so the launching intent must carry "number",
        // "service_provider", "circle" and "amount"; service_provider must be non-null because it
        // is lower-cased below.
        Bundle extras = getIntent().getExtras();
        mobileno = extras.getString("number");
        service_provider = extras.getString("service_provider");
        circle = extras.getString("circle");
        amount = extras.getString("amount");

        textView_mobileno.setText(mobileno);
        textView_service_provider.setText(service_provider);
        textView_amount.setText(amount);

        // Map the provider name to the operator code the API expects
        if (service_provider.toLowerCase().equals("aircel")) {
            operator_code = "AIR";
        } else if (service_provider.toLowerCase().equals("airtel")) {
            // Names are lower-cased before comparing, so "AirTel" or "AIRTEL" lands here and gets
            // "A"; each test is an exact match, so "airtel digital tv" skips this branch and gets
            // "ATV" further down.
            operator_code = "A";
        } else if (service_provider.toLowerCase().equals("bsnl-stv")) {
            operator_code = "BS";
        } else if (service_provider.toLowerCase().equals("bsnl-topup")) {
            operator_code = "TB";
        } else if (service_provider.toLowerCase().equals("idea")) {
            operator_code = "I";
        } else if (service_provider.toLowerCase().equals("mtnl recharge")) {
            operator_code = "MTR";
        } else if (service_provider.toLowerCase().equals("mtnl topup")) {
            operator_code = "MTT";
        } else if (service_provider.toLowerCase().equals("mts")) {
            operator_code = "M";
        } else if (service_provider.toLowerCase().equals("reliance cdma")) {
            operator_code = "RC";
        } else if (service_provider.toLowerCase().equals("reliance gsm")) {
            operator_code = "RG";
        } else if (service_provider.toLowerCase().equals("tata docomo")) {
            operator_code = "D";
        } else if (service_provider.toLowerCase().equals("tata docomo stv")) {
            operator_code = "DS";
        } else if (service_provider.toLowerCase().equals("tata indicom")) {
            operator_code = "T";
        } else if (service_provider.toLowerCase().equals("telenor")) {
            operator_code = "U";
        } else if (service_provider.toLowerCase().equals("telenor stv")) {
            operator_code = "US";
        } else if (service_provider.toLowerCase().equals("videocon")) {
            operator_code = "VD";
        } else if (service_provider.toLowerCase().equals("videoncon stv")) {
            operator_code = "VS";
        } else if (service_provider.toLowerCase().equals("vodafone")) {
            operator_code = "V";
        } else if (service_provider.toLowerCase().equals("reliance jio")) {
            operator_code = "JIO";
        } else if (service_provider.toLowerCase().equals("dish tv")) {
            operator_code = "DTV";
        } else if (service_provider.toLowerCase().equals("tata sky")) {
            operator_code = "TTV";
        } else if (service_provider.toLowerCase().equals("sun tv")) {
            operator_code = "STV";
        } else if (service_provider.toLowerCase().equals("videocon tv")) {
            operator_code = "VTV";
        } else if (service_provider.toLowerCase().equals("airtel digital tv")) {
            operator_code = "ATV";
        } else if (service_provider.toLowerCase().equals("reliance big tv")) {
            operator_code = "BTV";
        } else if (service_provider.toLowerCase().equals("mts mblaze")) {
            operator_code = "MB";
        } else if (service_provider.toLowerCase().equals("mts mbrowse")) {
            operator_code = "MW";
        } else if (service_provider.toLowerCase().equals("tata photone max")) {
            operator_code = "PM";
        } else if (service_provider.toLowerCase().equals("tata photone whiz")) {
            operator_code = "TZ";
        }

        // A name that matches no branch leaves operator_code null on a new activity, and the pay
        // button still sends the request with it.
        button_paynow = (Button) findViewById(R.id.button_paynow);
        button_paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked only at tap time; with no connection nothing is sent and
                // only a short toast appears.
                if (DetectConnection.checkInternetConnection(Recharge_review.this)) {
                    getData(username, password, mobileno, operator_code, amount);
                } else {

                    Toast.makeText(Recharge_review.this,
                            "No Connection",
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    /**
     * Runs the recharge POST off the main thread and hands the reply to Showdata; the parameters
     * shadow the fields of the same names, and the local class captures them, so the task sends
     * the values as they were at the tap.
     */
    private void getData(final String username, final String password, final String mobileno, final String company_code, final String amount) {

        class getJSONData extends AsyncTask<String, String, String> {
            /**
             * Kept as a field so the finally block can close the connection opened inside the try.
             */
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Recharge_review.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Not cancelable, so the wait stays on screen until onPostExecute dismisses it.
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {

                StringBuilder result = new StringBuilder();

                try {

                    URL url = new URL(BaseURL.BASEURL+"api/v1/recharge");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // setDoOutput makes HttpURLConnection send the body as a POST; the form is
                    // built by hand as username, password, number, amount and company, with the
                    // first four URL-encoded in UTF-8 and the operator code appended as it is.
                    urlConnection.setDoOutput(true);
                    urlConnection.getOutputStream().write(("username="+URLEncoder.encode(username,"UTF-8")+"&password="+URLEncoder.encode(password,"UTF-8")+"&number="+URLEncoder.encode(mobileno,"UTF-8")+"&amount="+URLEncoder.encode(amount,"UTF-8")+"&company="+company_code).getBytes("UTF-8"));

                    // Reading the input stream sends the request and waits for the reply; a
                    // response code of 400 or above makes getInputStream throw, which goes to the
                    // catch.
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line;
                    // Lines are joined without separators, which leaves a JSON body parseable.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    // Any failure is only logged; whatever was read, often an empty string, is
                    // still returned and parsed by Showdata.
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                dialog.dismiss();
                myJSON = result;
                // onPostExecute runs on the main thread, so Showdata can start activities and show
                // toasts directly.
                Showdata();
            }
        }

        new getJSONData().execute();

    }

    /**
     * Both values default to empty strings, so an empty or non-JSON reply, or one without
     * "status", leaves status "" and ends in the "Something went wrong" toast. Because status is
     * read first, a reply like {"status":"failure"} with no operator_ref keeps its status and
     * takes the failure branch with an empty reference.
     */
    protected void Showdata() {
        String status = "", operator_ref = "";
        try {
            JSONObject jsonRootObject = new JSONObject(myJSON);
            status = jsonRootObject.getString("status");
            operator_ref = jsonRootObject.getString("operator_ref");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Case is ignored, so "SUCCESS" also matches; on success only the status word is passed to
        // the status screen.
        if (status.equalsIgnoreCase("success")) {
            Intent intent = new Intent(Recharge_review.this, Recharge_transaction_status.class);
            Bundle b = new Bundle();
            b.putString("mobileno", mobileno);
            b.putString("service_provider", service_provider);
            b.putString("amount", amount);
            b.putString("status", status);
            intent.putExtras(b);
            // This screen is not finished, so it stays on the back stack beneath the status
            // screen.
            startActivity(intent);
        } else if (status.equalsIgnoreCase("failure")) {
            Intent intent = new Intent(Recharge_review.this, Recharge_transaction_status.class);
            Bundle b = new Bundle();
            b.putString("mobileno", mobileno);
            b.putString("service_provider", service_provider);
            b.putString("amount", amount);
            // On failure the reference is appended on a new line, so the status screen shows
            // "failure" and the operator reference on two lines.
            b.putString("status", status + "\n" + operator_ref);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            Toast.makeText(Recharge_review.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

}
