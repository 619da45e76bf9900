/*
 * Runs the postpaid bill payment screen. It reads the stored username, password and wallet
 * balance, and it fills a spinner with operator labels and icons. The spinner listener turns the
 * chosen label into an operator code. The pay button checks the input, and only when every check
 * passes does getData send a recharge request on a background task. Showdata then reads the JSON
 * reply and either opens Review_Activity or shows a toast. The request and its handling share the
 * dialog and myJSON fields, so Showdata must run only after the task has stored the reply.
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Postpaid extends AppCompatActivity {


    Spinner spinner_postpaid_recharge_service_provider;
    Button button_pay_now_postpaid;
    EditText editText_postpaid_recharge_valide_number,editText_postpaid_recharge_amount;
    /**
     * The spinner listener writes operator and operator_code, and the pay button handler reads
     * them. When the "Operator" placeholder is chosen, no branch matches, so operator_code keeps
     * whatever value it had before.
     */
    String operator,operator_code;


    /**
     * Parallel to icon. Row i of the spinner uses entry i of both arrays, and the listener reads
     * this array by the selected position, so both arrays must keep the same order and length.
     * Entry 0 is a placeholder that the click handler rejects by its label.
     */
    String[] postpaid_service_provider = {"Operator","Vodafone", "Airtel",  "Idea",
            "Reliance GSM","Reliance CDMA", "Tata docomo", "Aircel",
            "Tikona", "Tata teleservices", "BSNL" };

    /**
     * Entry 0 is 0 so that it pairs with the "Operator" placeholder row.
     */
    int[] icon={0,R.drawable.vodafone,R.drawable.airtel1,R.drawable.idea,
            R.drawable.reliancegsm,R.drawable.reliancecdma,R.drawable.tatadocomo,R.drawable.aircel,
            R.drawable.tikona,R.drawable.tatateleservices,R.drawable.bsnl};


    /**
     * Both fields are shared with the background task. onPreExecute creates the dialog, and
     * onPostExecute dismisses it and stores the reply in myJSON before Showdata parses it.
     */
    ProgressDialog dialog;
    String myJSON;

    String username,password,balance;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid_fragment);

        // This is the same "user" preferences file that ProfileView and QR_Code read. Missing keys
        // come back as empty strings.
        SharedPreferences pref1 = getSharedPreferences("user", MODE_PRIVATE);

        username = pref1.getString("username", "");
        password = pref1.getString("password", "");
        // The balance is kept as a string and is only parsed to a double during the balance check
        // in the click handler.
        balance=pref1.getString("balance","");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        spinner_postpaid_recharge_service_provider = (Spinner) findViewById(R.id.spinner_postpaid_recharge_service_provider);

        CustomAdapter customAdapter = new CustomAdapter(Postpaid.this, icon, postpaid_service_provider);


        spinner_postpaid_recharge_service_provider.setAdapter(customAdapter);

        spinner_postpaid_recharge_service_provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The selected position indexes the label array directly, so the listener depends
                // on the two arrays staying parallel.
                operator=postpaid_service_provider[i];

                // Each label is lower-cased and compared, and a match sets the code that is sent
                // as "company". For example, "Tata docomo" becomes "tata docomo", which maps to
                // "PD".
                if (operator.toLowerCase().equals("airtel")) {
                    operator_code="AP";

                } else if (operator.toLowerCase().equals("idea")) {
                    operator_code = "IP";

                } else if (operator.toLowerCase().equals("reliance gsm")) {
                    operator_code = "RGP";

                } else if (operator.toLowerCase().equals("reliance cdma")) {
                    operator_code ="RCP";

                } else if (operator.toLowerCase().equals("tata docomo")) {
                    operator_code = "PD";

                } else if (operator.toLowerCase().equals("aircel")) {
                    operator_code = "AIRP";

                } else if (operator.toLowerCase().equals("tikona")) {
                    operator_code ="TKP";

                } else if (operator.toLowerCase().equals("tata teleservices")) {
                    operator_code = "PTT";

                } else if (operator.toLowerCase().equals("bsnl")) {
                    operator_code = "BSP";

                } else if (operator.toLowerCase().equals("vodafone")) {
                    operator_code = "VP";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        button_pay_now_postpaid =(Button)findViewById(R.id.button_pay_now_postpaid);
        editText_postpaid_recharge_valide_number=(EditText)findViewById(R.id.editText_postpaid_recharge_valide_number);
        editText_postpaid_recharge_amount=(EditText)findViewById(R.id.editText_postpaid_recharge_amount);

        button_pay_now_postpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order. The first one that fails shows a Snackbar and stops, so
                // the request goes out only when every check passes.
                if(DetectConnection.checkInternetConnection(Postpaid.this)) {

                    if (editText_postpaid_recharge_valide_number.getText().toString().equals("")) {

                        Snackbar.make(view, "Enter mobile number", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();
                    }else if(editText_postpaid_recharge_valide_number.getText().toString().length()<10){

                        Snackbar.make(view, "Enter a valid mobile number", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();
                    }else if (operator.equals("Operator")){

                        Snackbar.make(view, "Please select operator", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();

                    }else if(editText_postpaid_recharge_amount.getText().toString().equals("")){

                        Snackbar.make(view, "Enter recharge amount", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();

                    }else if(Integer.parseInt(editText_postpaid_recharge_amount.getText().toString())<10){

                        Snackbar.make(view, "amount should be Rs.10 or greater than Rs.10", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();

                    }else if(Double.parseDouble(balance)<Double.parseDouble(editText_postpaid_recharge_amount.getText().toString())){

                        Snackbar.make(view, "You have insufficient wallet balace please load your wallet and try again", Snackbar.LENGTH_SHORT)
                                .setAction("action", null).show();
                    }
                    else{

                        String mobileno= editText_postpaid_recharge_valide_number.getText().toString();
                        String amount=editText_postpaid_recharge_amount.getText().toString();

                        // Returns at once. The result is handled later in Showdata, after the
                        // background task finishes.
                        getData(username,password,mobileno,operator_code,amount);

                    }

                }
                else{

                    Snackbar.make(view, "No Connection", Snackbar.LENGTH_SHORT)
                            .setAction("action", null).show();

                }

            }
        });
    }


    /**
     * Defines and starts an AsyncTask that captures these parameters, which shadow the same-named
     * fields. The work is split into three steps: show a blocking dialog, post the form in the
     * background, then pass the reply to Showdata on the UI thread.
     */
    private void getData(String username, String password,String mobileno,String operator_code,String amount) {
        class getJSONData extends AsyncTask<String, String, String> {

            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                dialog=new ProgressDialog(Postpaid.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // The dialog cannot be cancelled, so the user cannot dismiss it while the request
                // is in flight.
                dialog.setCancelable(false);

            }


            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();

                try {
                    // setDoOutput makes HttpURLConnection send a POST. The body is form-encoded,
                    // each value is URL-encoded as UTF-8, and "company" carries operator_code.
                    URL url = new URL(BaseURL.BASEURL+"api/v1/recharge");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.getOutputStream().write(("username="+URLEncoder.encode(username,"UTF-8")+"&password="+URLEncoder.encode(password,"UTF-8")+"&number="+URLEncoder.encode(mobileno,"UTF-8")+"&amount="+URLEncoder.encode(amount,"UTF-8")+"&company="+URLEncoder.encode(operator_code,"UTF-8")).getBytes("UTF-8"));
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine drops line breaks, so a reply spread over several lines is joined
                    // into one string. If any exception occurs, it is printed and whatever was
                    // read so far is returned, which may be empty; Showdata then ends in its toast
                    // branch.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                }
                catch( Exception e) {
                    e.printStackTrace();
                }
                finally {
                    urlConnection.disconnect();
                }
                return result.toString();
            }

            @Override
            protected void onPostExecute(String result)
            {
                // onPostExecute runs on the UI thread, so it can dismiss the dialog and start
                // activities from Showdata.
                dialog.dismiss();
                myJSON=result;
                Log.e("data",myJSON);
                Showdata();
            }
        }
        new getJSONData().execute();
    }


    /**
     * Parses myJSON and picks the next screen from its "status" value. The Review_Activity extras
     * include the tag "postpaid".
     */
    protected void Showdata() {

        JSONObject jsonObj = null;
        String status = "";
        String operator_ref="";

        try {

            jsonObj = new JSONObject(myJSON);
            status = jsonObj.getString("status");
            // status is read before operator_ref. If operator_ref is absent, the exception leaves
            // status already set, so a "success" reply still proceeds with operator_ref as "".
            operator_ref = jsonObj.getString("operator_ref");

        } catch (JSONException e) {

            e.printStackTrace();
        }


        // The comparison ignores case. Any other status, including the empty string left after a
        // parse error, shows the toast and keeps the form open.
        if (status.equalsIgnoreCase("success")) {

            Intent i = new Intent(this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("activity","postpaid");

            i.putExtras(bundle);
            startActivity(i);
            // Finishing here means pressing back on the review screen does not return to the
            // filled-in form.
            finish();

        }else if (status.equalsIgnoreCase("failure")){

            Intent i = new Intent(this, Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            // Only the failure branch passes the operator reference on.
            bundle.putString("operator_ref", operator_ref);
            bundle.putString("activity","postpaid");
            i.putExtras(bundle);
            startActivity(i);
            finish();
        }else{
            Toast.makeText(Postpaid.this,"Something went wrong",Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar up arrow closes the screen in the same way as back.
            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
