/*
 * Collects name, mobile, email and password, checks them in order, and posts them to the
 * account-creation API. A failed check, or a missing connection, shows its message in rl_message,
 * which is hidden again three seconds later. When every check passes, mCheckNumber runs a
 * background POST whose reply is stored in myJSON, and Showdata reads status and message, opening
 * Review_Activity on success or showing a toast otherwise. The login link opens Login_Activity and
 * finishes this screen.
 */
package co.elleno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class Signup extends AppCompatActivity {

    TextView textview_message, textview_resend_otp, textview_login;
    RelativeLayout rl_message;
    EditText edittext_name, edittext_mobile, edittext_email, edittext_password, edittext_otp;
    Button button_signup, button_submit, button_cancel;
    String myJSON;
    ProgressDialog dialog;
    /**
     * Form values copied when all checks pass, then handed to mCheckNumber.
     */
    String mobile, request_id, otp, name, email, password;
    String emailpattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        textview_message = (TextView) findViewById(R.id.textview_message);

        edittext_name = (EditText) findViewById(R.id.edittext_name);
        edittext_mobile = (EditText) findViewById(R.id.edittext_mobile);
        edittext_email = (EditText) findViewById(R.id.edittext_email);
        edittext_password = (EditText) findViewById(R.id.edittext_password);

        button_signup = (Button) findViewById(R.id.button_signup);

        textview_login = (TextView) findViewById(R.id.textview_login);
        textview_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Signup.this, Login_Activity.class);
                startActivity(intent);
                finish();
                // Zero animation values make the switch to the login screen instant; finish
                // removes this screen, so back does not return to it.
                overridePendingTransition(0, 0);
            }
        });

        button_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and only the first failing one is shown: name present,
                // mobile present, mobile at least 10 characters, email present, email pattern.
                if (DetectConnection.checkInternetConnection(Signup.this)) {
                    if (edittext_name.getText().toString().equals("")) {
                        textview_message.setText("Please enter name");
                        rl_message.setVisibility(View.VISIBLE);
                        // After 3000 ms this runnable hides the banner again; each message below
                        // reuses the same pattern.
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim_left = AnimationUtils.loadAnimation(Signup.this, R.anim.animation_left);
                                rl_message.setAnimation(anim_left);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (edittext_mobile.getText().toString().equals("")) {
                        textview_message.setText("Please enter moileno");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim_left = AnimationUtils.loadAnimation(Signup.this, R.anim.animation_left);
                                rl_message.setAnimation(anim_left);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (edittext_mobile.getText().toString().length() < 10) {
                        textview_message.setText("Please enter a valid mobileno");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim_left = AnimationUtils.loadAnimation(Signup.this, R.anim.animation_left);
                                rl_message.setAnimation(anim_left);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);

                    } else if (edittext_email.getText().toString().equals("")) {
                        textview_message.setText("Please enter a email");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim_left = AnimationUtils.loadAnimation(Signup.this, R.anim.animation_left);
                                rl_message.setAnimation(anim_left);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else if (!edittext_email.getText().toString().matches(emailpattern)) {
                        textview_message.setText("Please enter a valid email");
                        rl_message.setVisibility(View.VISIBLE);
                        rl_message.postDelayed(new Runnable() {
                            public void run() {
                                Animation anim_left = AnimationUtils.loadAnimation(Signup.this, R.anim.animation_left);
                                rl_message.setAnimation(anim_left);
                                rl_message.clearAnimation();
                                rl_message.setVisibility(View.GONE);
                            }
                        }, 3000);

                    } else {

                        name = edittext_name.getText().toString();
                        mobile = edittext_mobile.getText().toString();
                        email = edittext_email.getText().toString();
                        password = edittext_password.getText().toString();
                        // The text is read into fields first, and mCheckNumber receives the values
                        // as they were at the tap.
                        mCheckNumber(mobile, name, email, password);

                    }
                } else {
                    textview_message.setText("No Internet Connection");
                    rl_message.setVisibility(View.VISIBLE);
                    rl_message.postDelayed(new Runnable() {
                        public void run() {
                            Animation anim_left = AnimationUtils.loadAnimation(Signup.this, R.anim.animation_left);
                            rl_message.setAnimation(anim_left);
                            rl_message.clearAnimation();
                            rl_message.setVisibility(View.GONE);
                        }
                    }, 3000);

                }
            }
        });

    }

    /**
     * status and message start empty, so an empty or unparsable reply keeps status "" and ends in
     * "Server not responding". Since status is read first, a reply that has "status" but no
     * "message" keeps its status with an empty message.
     */
    protected void Showdata() {
        String status = "", message = "";
        try {
            JSONObject jsonRootObject = new JSONObject(myJSON);
            status = jsonRootObject.getString("status");
            message = jsonRootObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success Review_Activity receives the status and the value "signup" under "activity";
        // this screen stays on the back stack.
        if (status.equalsIgnoreCase("success")) {
            Intent intent = new Intent(this, Review_Activity.class);
            Bundle b = new Bundle();
            b.putString("status", status);
            b.putString("activity", "signup");
            intent.putExtras(b);
            startActivity(intent);
        } else if (status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failure")) {
            // "fail" and "failure" are handled alike, showing the status with the server's message
            // on the next line.
            Toast.makeText(this, status + "\n" + message, Toast.LENGTH_SHORT).show();
        } else if (status.equalsIgnoreCase("")) {
            Toast.makeText(this, "Server not responding", Toast.LENGTH_SHORT).show();
        } else {
            // Any other non-empty status shows only the message.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts name, mobile, email and password as a UTF-8 URL-encoded form to api/v1/app-create off
     * the main thread, then passes the reply to Showdata through myJSON.
     */
    private void mCheckNumber(final String mobile, final String name, final String email, final String password) {

        class getJSONData extends AsyncTask<String, String, String> {
            HttpURLConnection urlConnection;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(Signup.this);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Not cancelable, so the wait stays on screen until onPostExecute dismisses it.
                dialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(String... args) {

                StringBuilder result = new StringBuilder();

                try {

                    URL url = new URL(BaseURL.BASEURL + "api/v1/app-create");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.getOutputStream().write(("name=" + URLEncoder.encode(name, "UTF-8") + "&mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));

                    // Reading the input stream sends the request; a response code of 400 or above
                    // throws here and goes to the catch.
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                } catch (Exception e) {
                    // Failures are only logged; the partial or empty text is still returned, and
                    // an empty reply reaches the "Server not responding" branch.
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
                // Logged after Showdata, so the raw reply is recorded whatever branch it took.
                Log.e("signup response", myJSON);
            }
        }

        new getJSONData().execute();

    }

}
