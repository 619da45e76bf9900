/*
 * Runs a recharge screen where the user picks an operator, types a card number and an amount, and
 * taps pay. The spinner listener keeps the chosen label in service_provider and its code in
 * operator_code. The pay handler checks the input and the balance read from the "user"
 * preferences, then calls getData, whose background task posts the form and stores the reply in
 * myJSON. Showdata parses that reply and opens Review_Activity or shows a toast.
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Datacard__Recharge extends AppCompatActivity {
    Spinner spinner_datacard_recharge_service_provider;
    /**
     * Parallel to icon, index for index, with a placeholder label at position 0 that the pay
     * handler rejects.
     */
    String[] datacard_service_provider = {"Operator", "MTS Mblaze", "MTS Mbrowse", "Reliance netconnect", "Tata photone whiz", "Tata photone max"};
    int[] icon = {0, R.drawable.mts, R.drawable.mts, R.drawable.reliance, R.drawable.tataphoton, R.drawable.tataphoton};
    /**
     * Label of the current spinner row; the pay handler compares it exactly with the placeholder
     * text.
     */
    String service_provider;

    String username;
    String password;
    String balance;
    Button button_pay_now_datacard;
    EditText editText_datacard_recharge_valide_number, editText_datacard_recharge_amount;
    /**
     * Sent as the company field; any row without a mapping below, such as the placeholder, leaves
     * it at its previous value.
     */
    String operator_code;
    ProgressDialog dialog;
    String myJSON;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values default to an empty string when absent and are read once per onCreate.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        balance = preferences.getString("balance", "");
        setContentView(R.layout.datacard_recharge);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spinner_datacard_recharge_service_provider = (Spinner) findViewById(R.id.spinner_datacard_recharge_service_provider);
        editText_datacard_recharge_valide_number = (EditText) findViewById(R.id.editText_datacard_recharge_valide_number);
        editText_datacard_recharge_amount = (EditText) findViewById(R.id.editText_datacard_recharge_amount);
        button_pay_now_datacard = (Button) findViewById(R.id.button_pay_now_datacard);
        CustomAdapter customAdapter = new CustomAdapter(Datacard__Recharge.this, icon, datacard_service_provider);
        spinner_datacard_recharge_service_provider.setAdapter(customAdapter);
        spinner_datacard_recharge_service_provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the label array directly, so the rows are taken to be in array
                // order.
                service_provider = datacard_service_provider[position];
                // Labels are compared in lower case and map to the codes MB, MW, PM and TZ.
                if (service_provider.toLowerCase().equals("mts mblaze")) {
                    operator_code = "MB";
                } else if (service_provider.toLowerCase().equals("mts mbrowse")) {
                    operator_code = "MW";
                } else if (service_provider.toLowerCase().equals("tata photone max")) {
                    operator_code = "PM";
                } else if (service_provider.toLowerCase().equals("tata photone whiz")) {
                    operator_code = "TZ";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        button_pay_now_datacard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty number, then
                // placeholder, then empty amount, minimum amount and balance. There are no prefix
                // or length rules for the number.
                if (editText_datacard_recharge_valide_number.getText().toString().equals("")) {
                    Snackbar.make(v, "Enter your card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (service_provider.equals("Operator")) {
                    Snackbar.make(v, "Please choose operator", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (editText_datacard_recharge_amount.getText().toString().equals("")) {
                    Snackbar.make(v, "Enter recharge amount", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (Integer.parseInt(editText_datacard_recharge_amount.getText().toString()) < 10) {
                    Snackbar.make(v, "Recharge amount should be equals to or greater than Rs.10 ", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (Double.parseDouble(balance) < Double.parseDouble(editText_datacard_recharge_amount.getText().toString())) {
                    Snackbar.make(v, "You have insufficient wallet balace please load your wallet and try again", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else {
                    String number = editText_datacard_recharge_valide_number.getText().toString();
                    String amount = editText_datacard_recharge_amount.getText().toString();
                    // Starts the asynchronous request; the handler returns at once.
                    getData(username, password, number, operator_code, amount);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate closes the screen; other items get the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //to get the data from the web into the app using AsyncTask
    private void getData(String username, String password, String mobileno, String operator_code, String amount) {
        // A local AsyncTask that reads getData's parameters from the enclosing scope, so execute
        // takes no arguments; the pre and post steps run on the UI thread.
        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Datacard__Recharge.this);
                //we set up the progress dialog saying 'Please wait...'
                dialog.setMessage("Please wait...");
                dialog.show();
                // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(BaseURL.BASEURL + "api/v1/recharge");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Enabling output makes the connection send a POST.
                    urlConnection.setDoOutput(true);
                    // Five name=value pairs joined with &, each value encoded by encodeParam;
                    // mobileno carries the card number.
                    urlConnection.getOutputStream().write(("username=" + encodeParam(username) + "&password=" + encodeParam(password) + "&number=" + encodeParam(mobileno) + "&amount=" + encodeParam(amount) + "&company=" + encodeParam(operator_code)).getBytes("UTF-8"));
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    //we read the stream data using BufferedReader
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    // After a failure the possibly empty partial body is still returned, and
                    // Showdata then shows the toast.
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }

                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                //when the data is fetched, we dismiss the dialog
                dialog.dismiss();
                // Stored in the field that Showdata reads.
                myJSON = result;
                Log.e("data", myJSON);
                Showdata();
            }
        }
        getJSONData getJSON = new getJSONData();
        getJSON.execute();
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // null becomes the text "null"; UTF-8 encoding writes spaces as +, so "a b&c" becomes
        // "a+b%26c".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    protected void Showdata() {
        String operator_ref = "";
        // Empty defaults send an unparsable or status-less reply to the toast branch.
        String status = "";
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            // status is read before operator_ref, so a missing reference still leaves the status
            // set.
            status = jsonObj.getString("status");
            //extracting the operator_ref
            operator_ref = jsonObj.getString("operator_ref");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Compared ignoring case, so "SUCCESS" also matches.
        if (status.equalsIgnoreCase("success")) {
            Intent intent = new Intent(Datacard__Recharge.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("activity", "datacard");
            //If recharge is sucessfull user is directed to Review_Activity class
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes this form from the back stack.
            finish();
        } else if (status.equalsIgnoreCase("failure")) {
            Intent intent = new Intent(Datacard__Recharge.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            // Only the failure extras include operator_ref; both outcomes tag the activity as
            // "datacard".
            bundle.putString("operator_ref", operator_ref);
            bundle.putString("activity", "datacard");
            //If recharge is failed use is directed to Review_Activity class
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            //Any other or missing status shows an error message
            Toast.makeText(Datacard__Recharge.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
