/*
 * Signs a user in. When a connection is present, the login button reads the mobile number and
 * password and passes them to getData. getData posts them as a form to api/v1/login on an
 * AsyncTask behind a progress dialog that cannot be cancelled. The reply reaches Showdata through
 * myJSON. If the message is "Success" in any letter case, Showdata saves name, balance, username
 * and password to the "user" preferences and opens MainActivity. Otherwise it toasts the server's
 * message, or "Server not responding" when the message is empty.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.elleno.BaseURL.BaseURL;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {

    EditText edittext_mobile, edittext_password;
    Button button_login;
    TextView textview_signup;
    ProgressDialog dialog;
    /**
     * username and password are set on each login click and read back by Showdata to store them.
     * Inside getData, the parameters with the same names hide these fields.
     */
    String myJSON, username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edittext_mobile = (EditText) findViewById(R.id.edittext_mobile);
        edittext_password = (EditText) findViewById(R.id.edittext_password);
        button_login = (Button) findViewById(R.id.button_login);
        textview_signup = (TextView) findViewById(R.id.textview_signup);

        textview_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is finished when Signup opens, so going back from Signup does not return
                // to this screen.
                startActivity(new Intent(Login_Activity.this, Signup.class));
                finish();
            }
        });

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(Login_Activity.this)) {
                    username = edittext_mobile.getText().toString();
                    password = edittext_password.getText().toString();
                    // Fields are not checked here; blank values are sent and the server's reply
                    // decides the outcome.
                    getData(username, password);
                } else {
                    Toast.makeText(Login_Activity.this, "No Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getData(final String username, final String password) {
        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Login_Activity.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Because the dialog cannot be cancelled, the user cannot dismiss it while the
                // request is running.
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(BaseURL.BASEURL + "api/v1/login");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    // The form is URL-encoded, so a password containing & or # still arrives as a
                    // single field.
                    urlConnection.getOutputStream().write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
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
                Showdata();
            }
        }
        new getJSONData().execute();
    }

    protected void Showdata() {
        // These defaults send an empty or unparsable body to the "Server not responding" branch. A
        // JSON reply without a "message" key also lands there, because getString throws before
        // message is set.
        String message = "", name = "", balance = "";
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            message = jsonObj.getString("message");
            // optString gives "" when a key is absent, so a success reply without name or balance
            // still signs in and stores empty strings.
            name = jsonObj.optString("name");
            balance = jsonObj.optString("balance");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success is read from the message text itself, unlike ChangePassword, which reads a
        // separate status field.
        if (message.equalsIgnoreCase("Success")) {
            SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
            // commit() writes before MainActivity starts, so screens opened from it can read the
            // user at once.
            editor.putString("name", name).putString("balance", balance)
                    .putString("username", username).putString("password", password).commit();
            startActivity(new Intent(Login_Activity.this, MainActivity.class));
            // Login is finished after success, so going back from MainActivity does not return to
            // this screen.
            finish();
        } else if (message.equals("")) {
            Toast.makeText(Login_Activity.this, "Server not responding", Toast.LENGTH_SHORT).show();
        } else {
            // The server's own wording is shown; LoginTest expects "Invalid mobile number or
            // password" for a wrong password.
            Toast.makeText(Login_Activity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
