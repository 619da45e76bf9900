/*
 * Lets the signed-in user set a new password. onCreate reads the stored username and current
 * password from the "user" preferences. The button checks for a connection and a non-empty field.
 * getData then posts all three values as a form to api/v1/change-password on an AsyncTask behind a
 * progress dialog. The reply body reaches Showdata through the myJSON field. Showdata toasts the
 * server's message and, only when status is "success", stores the new password and closes the
 * screen.
 */
package co.elleno;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ChangePassword extends AppCompatActivity {

    EditText edittext_new_password;
    Button button_change_password;
    ProgressDialog dialog;
    /**
     * myJSON carries the response body from onPostExecute to Showdata. username and password are
     * read once in onCreate, so a password stored elsewhere after this screen opens is only seen
     * when the screen is reopened.
     */
    String myJSON, username, password, new_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Login_Activity writes these keys on sign-in. If no user is stored, both default to ""
        // and are sent to the server as empty fields.
        SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
        username = pref.getString("username", "");
        password = pref.getString("password", "");

        edittext_new_password = (EditText) findViewById(R.id.edittext_new_password);
        button_change_password = (Button) findViewById(R.id.button_change_password);
        button_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DetectConnection.checkInternetConnection(ChangePassword.this)) {
                    Toast.makeText(ChangePassword.this, "No Connection", Toast.LENGTH_SHORT).show();
                } else if (edittext_new_password.getText().toString().equals("")) {
                    Toast.makeText(ChangePassword.this, "Please enter new password", Toast.LENGTH_SHORT).show();
                } else {
                    // Kept in a field because Showdata needs the same value after the reply, to
                    // store it on success.
                    new_password = edittext_new_password.getText().toString();
                    getData();
                }
            }
        });
    }

    private void getData() {
        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(ChangePassword.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(BaseURL.BASEURL + "api/v1/change-password");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    // The form is encoded by hand. URLEncoder turns characters such as & and #
                    // into percent escapes, so a password like "n3w#pw&" reaches the server whole
                    // instead of splitting into extra fields. setDoOutput(true) makes
                    // HttpURLConnection send the body as a POST.
                    urlConnection.getOutputStream().write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&new_password=" + URLEncoder.encode(new_password, "UTF-8")).getBytes("UTF-8"));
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
                // onPostExecute runs on the main thread after doInBackground, so the dialog and
                // the toast in Showdata can be touched here.
                dialog.dismiss();
                myJSON = result;
                Showdata();
            }
        }
        new getJSONData().execute();
    }

    protected void Showdata() {
        // With these defaults, an empty or unparsable body toasts "Something went wrong" and is
        // never treated as success, because status stays "".
        String status = "", message = "Something went wrong";
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            status = jsonObj.getString("status");
            message = jsonObj.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(ChangePassword.this, message, Toast.LENGTH_SHORT).show();
        if (status.equalsIgnoreCase("success")) {
            // commit() writes synchronously, so the new password is stored before finish() returns
            // to the previous screen. Later profile loads and logins read this value.
            getSharedPreferences("user", MODE_PRIVATE).edit().putString("password", new_password).commit();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
