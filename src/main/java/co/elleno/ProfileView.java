/*
 * Shows the signed-in user's profile. It posts the stored username and password to the login
 * endpoint in the background and fills the text views from the JSON reply. The screen also opens
 * the change-password screen, and its logout clears the saved keys from the "user" preferences
 * before returning to Login_Activity. The request and the display step share the dialog and myJSON
 * fields. ShowProfiledata runs only from onPostExecute, after the reply has been stored.
 */
package co.elleno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

public class ProfileView extends AppCompatActivity {

    TextView textView_profile_name,textView_profile_availablebalance;
    TextView textView_profile_mobilenumber,textView_profile_joinigdate,textView_profile_email,textView_namecappitalletterinprofilepic;

    LinearLayout ll_contain_changepassword,ll_contain_logout;

    /**
     * These credentials are read from preferences in onCreate and sent with the profile request.
     */
    String username,password;


    /**
     * Both fields are shared with the background task. onPreExecute creates the dialog, and
     * onPostExecute dismisses it and stores the reply.
     */
    ProgressDialog dialog;
    String myJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);

        textView_profile_availablebalance=(TextView)findViewById(R.id.textView_profileview_availablebalance);
        textView_profile_name=(TextView)findViewById(R.id.textView_profileview_name);
        textView_profile_mobilenumber=(TextView)findViewById(R.id.textView_profileview_mobilenumber);
        textView_profile_email=(TextView)findViewById(R.id.textView_profileview_email);
        textView_profile_joinigdate=(TextView)findViewById(R.id.textView_profileview_joiningdate);

        textView_namecappitalletterinprofilepic=(TextView)findViewById(R.id.textView_namecappitalletterinprofilepic);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ll_contain_changepassword=(LinearLayout)findViewById(R.id.ll_contain_changepassword);
        ll_contain_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ChangePassword opens on top of this screen, and this screen stays in the back
                // stack.
                Intent i = new Intent(ProfileView.this, ChangePassword.class);
                startActivity(i);

            }
        });

        ll_contain_logout=(LinearLayout)findViewById(R.id.ll_contain_logout);

        ll_contain_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPrefs = getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor_shared = sharedPrefs.edit();
                // commit writes the changes synchronously, so the keys are cleared before the
                // login screen is started and this one is finished.
                editor_shared.remove("name").remove("balance").remove("remove").remove("username").remove("password").commit();

                Intent i = new Intent(ProfileView.this,Login_Activity.class);
                startActivity(i);
                finish();

            }
        });


        SharedPreferences pref1= getSharedPreferences("user", MODE_PRIVATE);

        username=pref1.getString("username","");
        password=pref1.getString("password","");


        // With no connection, the screen shows a toast and closes without sending any request.
        if(DetectConnection.checkInternetConnection(ProfileView.this)) {

            getProfileData(username,password);
        }else {

            Toast.makeText(ProfileView.this,"No Connection",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Follows the same three-step task pattern as the recharge request: a blocking dialog, a
     * background POST, then ShowProfiledata on the UI thread. Only the username and password are
     * sent.
     */
    private void getProfileData(String username, String password) {
        class getProfileJSONData extends AsyncTask<String, String, String> {

            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                dialog=new ProgressDialog(ProfileView.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                dialog.setCancelable(false);

            }


            @Override
            protected String doInBackground(String... args) {
                StringBuilder result = new StringBuilder();

                try {

                    // The login endpoint's reply is used as the profile, so it must carry the
                    // name, balance, date, email and mobile fields.
                    URL url = new URL(BaseURL.BASEURL+"api/v1/login");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.getOutputStream().write(("username="+URLEncoder.encode(username,"UTF-8")+"&password="+URLEncoder.encode(password,"UTF-8")).getBytes("UTF-8"));
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // Lines are joined without separators. After an exception, the partial or
                    // empty text is still returned, and ShowProfiledata then shows its toast.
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
                super.onPostExecute(result);
                dialog.dismiss();
                myJSON=result;
                ShowProfiledata();
            }
        }
        new getProfileJSONData().execute();
    }



    protected void ShowProfiledata() {
        JSONObject jsonObj = null;

        String message="";
        String name="";
        String balance="";
        String date="";
        String mobile="";
        String email="";
        String cappitalletter="";


        try {
            jsonObj= new JSONObject(myJSON);
            // Keys are read in this order, and the first missing one throws, leaving the later
            // values as "". Because message is read first, it may already be "Success", in which
            // case the views are filled with whatever was read.
            message=jsonObj.getString("message");

            name=jsonObj.getString("name");
            // The first character of the name becomes the letter shown in the profile picture.
            cappitalletter=name.substring(0,1);

            balance=jsonObj.getString("balance");
            // The joining date is a nested object whose own "date" string is cut to its first 16
            // characters.
            date=jsonObj.getJSONObject("date").getString("date");
            date=date.substring(0,16);


            email=jsonObj.getString("email");
            mobile=jsonObj.getString("mobile");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a "Success" message, in any case, fills the views. Otherwise a toast shows and the
        // views keep their layout text.
        if (message.equalsIgnoreCase("Success")) {

            // The balance is prefixed with "Rs. ", and the name is shown upper-cased.
            textView_profile_availablebalance.setText("Rs. "+balance);
            textView_profile_mobilenumber.setText(mobile);
            textView_profile_name.setText(name.toUpperCase());
            textView_profile_joinigdate.setText(date);
            textView_profile_email.setText(email);
            textView_profile_mobilenumber.setText(username);
            textView_namecappitalletterinprofilepic.setText(cappitalletter);

        } else {

            Toast.makeText(ProfileView.this,"Something went wrong",Toast.LENGTH_SHORT).show();

        }


    }


    @Override
    public void onBackPressed() {

        // Back explicitly opens MainActivity and finishes this screen, rather than relying on the
        // back stack alone.
        startActivity(new Intent(ProfileView.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only finishes the screen and does not start MainActivity the way back
            // does.
            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }



}
