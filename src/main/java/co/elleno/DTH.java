/*
 * Runs a recharge screen where the user picks an operator from a spinner, types a card number and
 * an amount, and taps pay to send a recharge request. Picking a spinner row stores its label in
 * dth_name, maps it to operator_code through setOperatorCode and shows a hint about that
 * operator's card number. The pay handler checks the input against per-operator prefix and length
 * rules and against the wallet balance loaded from the "user" preferences in onCreate, then calls
 * getData. getData's background task posts the form, and its completion stores the reply in myJSON
 * and calls Showdata. Showdata parses the reply and opens Review_Activity on a "success" or
 * "failure" status, or shows a toast otherwise.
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
import android.widget.TextView;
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

public class DTH extends AppCompatActivity {

    Spinner spinner_dth_recharge_service_provider;
    /**
     * Parallel to icon: position i in both arrays describes the same spinner row. Position 0 is a
     * placeholder label that the pay handler rejects, so a new operator must be added at the same
     * index in both arrays.
     */
    String[] service_provider = {"Operator", "Dish TV", "Tata sky", "Sun TV", "Videocon TV", "Reliance Big TV", "Airtel digital TV"};
    int[] icon = {0, R.drawable.dishtv, R.drawable.tatasky, R.drawable.suntv, R.drawable.videocondth, R.drawable.reliance, R.drawable.airtel1};
    Button button_pay_now_dth;
    EditText editText_dth_recharge_valide_number;
    EditText editText_dth_recharge_amount;
    /**
     * Label of the current spinner row, written by onItemSelected; the pay handler and
     * setOperatorCode compare it in lower case, so it must match the strings in service_provider.
     */
    String dth_name;
    /**
     * Sent as the company form field and set only by setOperatorCode, so it keeps its previous
     * value while the placeholder row is selected.
     */
    String operator_code;
    TextView textView_dth_cardnoinfo;
    ProgressDialog dialog;
    /**
     * Raw response body, written by onPostExecute and then read by Showdata.
     */
    String myJSON;

    String username;
    String password;
    /**
     * Kept as text and parsed with Double.parseDouble at pay time, so it must hold a number for
     * the balance check to run.
     */
    String balance;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth_recharge_fragment);
        editText_dth_recharge_valide_number = (EditText) findViewById(R.id.editText_dth_recharge_valide_number);
        editText_dth_recharge_amount = (EditText) findViewById(R.id.editText_dth_recharge_amount);
        button_pay_now_dth = (Button) findViewById(R.id.button_pay_now_dth);
        spinner_dth_recharge_service_provider = (Spinner) findViewById(R.id.spinner_dth_recharge_service_provider);
        textView_dth_cardnoinfo = (TextView) findViewById(R.id.textView_dth_cardnoinfo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All three values default to an empty string when absent and are read once here, so a
        // balance stored after onCreate is not seen by this screen.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        balance = preferences.getString("balance", "");
        // The adapter receives the icon and label arrays together, which is why their indexes must
        // line up.
        CustomAdapter customAdapter = new CustomAdapter(DTH.this, icon, service_provider);

        spinner_dth_recharge_service_provider.setAdapter(customAdapter);
        spinner_dth_recharge_service_provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into service_provider, so the rows are
                // taken to be in array order.
                dth_name = service_provider[position];
                // The code is updated on every pick, before the hint, so operator_code follows the
                // last real operator chosen.
                setOperatorCode(dth_name);

                if (dth_name.equals("Operator")) {
                    // Choosing the placeholder again clears any hint left by an earlier operator.
                    textView_dth_cardnoinfo.setText("");

                } else if (dth_name.equals("Airtel digital TV")) {
                    textView_dth_cardnoinfo.setText("Customer ID starts with 3 and is 10 digits long. To locate it, press the MENU button on remote");

                } else if (dth_name.equals("Dish TV")) {
                    textView_dth_cardnoinfo.setText("Your viewing card (VC) number starts with 0 and is 11 digits long. To locate it, press the home button on remote");

                } else if (dth_name.equals("Tata sky")) {
                    textView_dth_cardnoinfo.setText("Subscriber ID starts with 1 and is 10 digits long. To locate it, press the home button on remote.");

                } else if (dth_name.equals("Sun TV")) {
                    textView_dth_cardnoinfo.setText("Smart card number starts with 1 or 4 and is 11 digits long. To locate it, look at the rear of the card inserted in your set top box.");

                } else if (dth_name.equals("Videocon TV")) {
                    textView_dth_cardnoinfo.setText("To get it, sms 'ID' to 9212012299 from your registered mobile no.");

                } else if (dth_name.equals("Reliance Big TV")) {
                    textView_dth_cardnoinfo.setText("Smart card number starts with 2 and is 12 digits long. To locate it, look at the rear of the card inserted in your set top box.");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        button_pay_now_dth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first that fails shows a snackbar and ends the
                // click; only the final else sends a request. The placeholder test comes first,
                // then the empty number, then each operator's prefix and length, then the amount
                // and the balance.
                if (dth_name.toLowerCase().equals("operator")) {
                    Snackbar.make(v, "Select dth operator", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (editText_dth_recharge_valide_number.getText().toString().equals("")) {

                    Snackbar.make(v, "Enter your DTH card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("airtel digital tv") && !editText_dth_recharge_valide_number.getText().toString().startsWith("3")) {
                    // For the ATV operator the number must start with 3 and be exactly 10
                    // characters long. "3123456789" passes all three tests, "312345678" fails the
                    // too-short test below, and "31234567890" fails the too-long test.
                    Snackbar.make(v, "Enter a valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (dth_name.toLowerCase().equals("airtel digital tv") && editText_dth_recharge_valide_number.getText().toString().length() < 10) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (dth_name.toLowerCase().equals("airtel digital tv") && editText_dth_recharge_valide_number.getText().toString().length() > 10) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (dth_name.toLowerCase().equals("dish tv") && !editText_dth_recharge_valide_number.getText().toString().startsWith("0")) {

                    // The next operators use the same pattern of a prefix test plus a too-short
                    // and a too-long test, which together require an exact length: 11 characters
                    // starting with 0 here, 10 starting with 1 for TTV, and 12 starting with 2 for
                    // BTV.
                    Snackbar.make(v, "Enter valide card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("dish tv") && editText_dth_recharge_valide_number.getText().toString().length() < 11) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("dish tv") && editText_dth_recharge_valide_number.getText().toString().length() > 11) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (dth_name.toLowerCase().equals("tata sky") && !editText_dth_recharge_valide_number.getText().toString().startsWith("1")) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("tata sky") && editText_dth_recharge_valide_number.getText().toString().length() < 10) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("tata sky") && editText_dth_recharge_valide_number.getText().toString().length() > 10) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (dth_name.toLowerCase().equals("sun tv") && !editText_dth_recharge_valide_number.getText().toString().startsWith("1") && !editText_dth_recharge_valide_number.getText().toString().startsWith("4")) {

                    // For STV this fires only when the number starts with neither 1 nor 4, so
                    // numbers with either prefix go on to the 11-character length tests.
                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("sun tv") && editText_dth_recharge_valide_number.getText().toString().length() < 11) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("sun tv") && editText_dth_recharge_valide_number.getText().toString().length() > 11) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (dth_name.toLowerCase().equals("reliance big tv") && !editText_dth_recharge_valide_number.getText().toString().startsWith("2")) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("reliance big tv") && editText_dth_recharge_valide_number.getText().toString().length() < 12) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (dth_name.toLowerCase().equals("reliance big tv") && editText_dth_recharge_valide_number.getText().toString().length() > 12) {

                    Snackbar.make(v, "Enter valid card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else if (editText_dth_recharge_valide_number.getText().toString().equals("")) {

                    Snackbar.make(v, "Enter your DTH card number", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (editText_dth_recharge_amount.getText().toString().equals("")) {
                    // An operator with no branch above, such as VTV, reaches this point with only
                    // the non-empty number test applied.
                    Snackbar.make(v, "Enter recharge amount", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (Integer.parseInt(editText_dth_recharge_amount.getText().toString()) < 10) {
                    // The amount is parsed as an integer and must be at least 10: "9" stops here,
                    // while "10" moves on to the balance check.
                    Snackbar.make(v, "Recharge amount should be Rs.10 or greater than Rs.10", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                } else if (Double.parseDouble(balance) < Double.parseDouble(editText_dth_recharge_amount.getText().toString())) {

                    // Compares balance and amount as doubles, and only a strictly smaller balance
                    // fails. With balance "50.00", an amount of "100" is refused and "50" is
                    // accepted.
                    Snackbar.make(v, "You have insufficient wallet balace please load your wallet and try again", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();
                } else {
                    // Both values are sent as typed; the request runs asynchronously and this
                    // handler returns at once.
                    String number = editText_dth_recharge_valide_number.getText().toString();
                    String amount = editText_dth_recharge_amount.getText().toString();
                    getData(username, password, number, operator_code, amount);
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen; any
        // other item gets the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps a label, compared in lower case, to the code sent as company. A label matching no
     * branch, such as the placeholder, leaves operator_code unchanged.
     */
    protected void setOperatorCode(String dth_name) {

        if (dth_name.toLowerCase().equals("dish tv")) {
            operator_code = "DTV";
        } else if (dth_name.toLowerCase().equals("tata sky")) {
            operator_code = "TTV";
        } else if (dth_name.toLowerCase().equals("sun tv")) {
            operator_code = "STV";
        } else if (dth_name.toLowerCase().equals("videocon tv")) {
            operator_code = "VTV";
        } else if (dth_name.toLowerCase().equals("airtel digital tv")) {
            operator_code = "ATV";
        } else if (dth_name.toLowerCase().equals("reliance big tv")) {
            operator_code = "BTV";
        }
    }

    //to get the data from the web into the app using AsyncTask
    private void getData(String username, String password, String mobileno, String operator_code, String amount) {
        // A local AsyncTask subclass: onPreExecute and onPostExecute run on the UI thread and
        // doInBackground runs on a worker. It reads getData's parameters from the enclosing scope,
        // which is why execute is called with no arguments.
        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(DTH.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Because the dialog is not cancelable, Back or an outside tap cannot dismiss it
                // while the request runs.
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(BaseURL.BASEURL + "api/v1/recharge");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Enabling output makes HttpURLConnection send a POST carrying the body
                    // written below.
                    urlConnection.setDoOutput(true);
                    // The five fields are joined as name=value pairs separated by &, and each
                    // value goes through encodeParam so that an & or = inside a value, such as in
                    // the password, cannot split a field. mobileno carries the card number.
                    urlConnection.getOutputStream().write(("username=" + encodeParam(username) + "&password=" + encodeParam(password) + "&number=" + encodeParam(mobileno) + "&amount=" + encodeParam(amount) + "&company=" + encodeParam(operator_code)).getBytes("UTF-8"));
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // Lines are appended without separators, so the result is the whole body with
                    // its line breaks removed, which a JSON reply tolerates.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }


                } catch (Exception e) {
                    // After a failure the method still returns whatever was read, possibly an
                    // empty string; Showdata then finds no status and shows the toast.
                    e.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread after the worker finishes, so it can close the dialog and
                // hand the stored body to Showdata.
                dialog.dismiss();
                myJSON = result;
                Log.e("data", myJSON);
                Showdata();
            }
        }
        getJSONData getJSON = new getJSONData();
        getJSON.execute();
    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing. Encoding uses UTF-8 and
     * writes spaces as +, so "a b&c" becomes "a+b%26c".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    protected void Showdata() {
        // Empty defaults mean a body that is not JSON, or that lacks a status, ends in the toast
        // branch.
        String status = "";
        String transactionId = "";
        //parsing the response and storing its status in the variable 'status'
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            status = jsonObj.getString("status");
            // getString throws when a key is missing. Because status is read first, a reply with a
            // status but no operator_ref keeps its status and routes normally with an empty
            // reference.
            transactionId = jsonObj.getString("operator_ref");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Compared ignoring case, so "SUCCESS" and "Success" both match.
        if (status.equalsIgnoreCase("success")) {
            Intent intent = new Intent(DTH.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("activity", "dth");
            //If recharge is sucessfull user is directed to Review_Activity class
            intent.putExtras(bundle);
            startActivity(intent);
            // finish removes this screen, so returning from Review_Activity does not show the
            // filled form again.
            finish();
        } else if (status.equalsIgnoreCase("failure")) {
            Intent intent = new Intent(DTH.this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            // Only the failure extras carry operator_ref; the success extras hold just the status
            // and the tag "dth".
            bundle.putString("operator_ref", transactionId);
            bundle.putString("activity", "dth");
            //If recharge is failed use is directed to Review_Activity class
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            //Any other or missing status shows an error message
            Toast.makeText(DTH.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }


}
