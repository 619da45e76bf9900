/*
 * Collects a new beneficiary's bank, account number, name, mobile number and IFSC code, checks the
 * account with the server, and then registers the beneficiary. The sender's number arrives through
 * the fragment arguments set by newInstance, and the logged-in username is read from the user
 * preferences in onCreateView. Picking a list item stores its text and a four-letter bank_code,
 * which both the verify button and the add button send. Each button validates the fields and
 * starts an AsyncTask that sends a GET request built with encodeParam, then hands the raw response
 * to ShowVerify or ShowData through the myJSON_verify or myJSON field. ShowVerify pre-fills the
 * name and mobile fields; ShowData reacts to the server message and, on success, opens
 * Review_Activity and finishes the host activity.
 */
package co.elleno.Money_Transfers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.elleno.BaseURL.BaseURL;
import co.elleno.DetectConnection;
import co.elleno.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields hold both the views found in onCreateView and the state shared between the
 * listeners and the network tasks. Each task writes its result into its own field and then calls
 * the matching parser, so a response is always read from the field that its own task set.
 */
public class Add_benificiary_Fragment extends Fragment {

    /**
     * Input fields read by the two click listeners. editText_name and edittext_beneficiary_mobile
     * are also written by ShowVerify when a verify response arrives, so a lookup replaces whatever
     * the user had typed in those two fields.
     */
    EditText editText_bankaccountnumber, edittext_beneficiary_mobile, editText_name, edittext_ifscode;
    Button button_verify_account, button_add_beneficiary;
    /**
     * Bank picker filled in onCreateView. Its selection listener is the only place in this class
     * that sets string_bankname_selected_from_spinner and bank_code.
     */
    SearchableSpinner spinner_banknames;
    /**
     * State shared across callbacks. The selected item text and its bank_code come from the
     * selection listener. myJSON and myJSON_verify carry raw response bodies from onPostExecute to
     * the parsers. sender_number comes from the arguments, username and balance come from
     * preferences, and Stringmessage holds the last verify message. Only Stringmessage has an
     * initial value; the other fields stay null until the code that sets them runs.
     */
    String string_bankname_selected_from_spinner, myJSON, myJSON_verify, sender_number, username, balance, bank_code, Stringmessage = "";
    /**
     * One dialog reference reused by both tasks. Each onPreExecute creates a new dialog, stores it
     * here and shows it, and the matching onPostExecute dismisses whatever this field holds at
     * that moment.
     */
    ProgressDialog dialog;
    /**
     * Container for the bank detail inputs, revealed by the selection listener once a real bank
     * entry is picked.
     */
    LinearLayout ll_bank_detail;

    /**
     * Factory that stores the sender number in the argument bundle under the key sender_number,
     * the same key onCreate reads. Keeping it in the arguments rather than in a field lets the
     * framework hand it back when it recreates the fragment.
     */
    public static Add_benificiary_Fragment newInstance(String sender_number) {
        Add_benificiary_Fragment add_benificiary_fragment = new Add_benificiary_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("sender_number", sender_number);
        add_benificiary_fragment.setArguments(bundle);
        return add_benificiary_fragment;
    }

    /**
     * Reads the sender number before any view exists, so the click listeners and both tasks can
     * use it later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle, as newInstance provides, because getArguments() is
        // dereferenced directly. If the key is absent the result is null, and encodeParam later
        // sends that as the text null.
        sender_number = getArguments().getString("sender_number");
    }

    /**
     * Builds the form and wires it up: reads the preferences, attaches the verify listener, fills
     * the picker, attaches the selection listener that sets bank_code, and attaches the add
     * listener. The network work happens later, from the listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passes false so the view is not attached here; the fragment manager adds the returned
        // view to container itself.
        View view = inflater.inflate(R.layout.add_benificiary_fragment, container, false);

        editText_bankaccountnumber = (EditText) view.findViewById(R.id.edittext_bankaccountnumber);
        editText_name = (EditText) view.findViewById(R.id.edittext_name);
        edittext_beneficiary_mobile = (EditText) view.findViewById(R.id.edittext_beneficiary_mobile);
        edittext_ifscode = (EditText) view.findViewById(R.id.edittext_ifscode);

        // The verify button is wired before the picker is filled. That order is harmless because
        // the listener reads the selection fields only when the button is clicked, and by then
        // onCreateView has finished.
        button_verify_account = (Button) view.findViewById(R.id.button_verify_account);

        // Reads the private preference file named user. Both values default to an empty string
        // when their keys are absent, and username is sent later as the mobi parameter of the
        // verify request.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        balance = sharedPreferences.getString("balance", "");

        // Checks run in order: connectivity, then the bank choice, then the account number. The
        // first failure shows a toast and stops. Only when all three pass does it call
        // AccountVerify with the current bank_code, sender_number, typed account number and
        // username.
        button_verify_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fails fast with the No Connection toast, so no task or dialog is started while
                // offline.
                if (DetectConnection.checkInternetConnection(getContext())) {
                    // The placeholder item is BANK NAME, so comparing its lowercased form with
                    // bank name shows that no real bank has been chosen yet. Any other item passes
                    // this check.
                    if (string_bankname_selected_from_spinner.toLowerCase().equals("bank name")) {
                        Toast.makeText(getContext(), "Select Bank name", Toast.LENGTH_SHORT).show();
                    } else if (editText_bankaccountnumber.getText().toString().equals("")) {
                        Toast.makeText(getContext(), "Enter bank account number..", Toast.LENGTH_SHORT).show();
                    } else {
                        // The account number is read at click time, so it reflects the field's
                        // current contents, not the contents at any earlier verify.
                        String account_number = editText_bankaccountnumber.getText().toString();
                        // Returns at once. The result arrives later on the main thread through the
                        // task's onPostExecute and ShowVerify.
                        AccountVerify(bank_code, sender_number, account_number, username);
                    }
                } else {
                    Toast.makeText(getContext(), "No Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Looked up after the verify listener is attached. The listeners touch views only when
        // clicked, by which time every field here has been assigned.
        button_add_beneficiary = (Button) view.findViewById(R.id.button_add_benificiary);
        spinner_banknames = (SearchableSpinner) view.findViewById(R.id.sppiner_banknames);
        // Kept as a field so the selection listener can reveal it after a real bank is chosen.
        ll_bank_detail = (LinearLayout) view.findViewById(R.id.ll_bank_detail);

        // Display texts for the picker, in the order the user sees them, with the placeholder at
        // index 0. A picked item becomes bank_code only when its lowercased text equals one
        // literal in the selection listener's if-else chain. Editing a label here without editing
        // the matching literal there would leave bank_code unchanged when that item is picked.
        List<String> categories = new ArrayList<String>();
        // Placeholder entry. It stays first so the picker starts on it, and both click handlers
        // can tell by its text that nothing has been chosen yet.
        categories.add("BANK NAME");
        categories.add("AXIS BANK");
        categories.add("BANK OF BARODA");
        categories.add("BANK OF INDIA");
        categories.add("CENTRAL BANK OF INDIA");
        categories.add("CITIBANK NA");
        categories.add("HDFC BANK LTD");
        categories.add("ICICI BANK LTD");
        categories.add("IDBI BANK LTD");
        categories.add("INDIAN BANK");
        categories.add("INDIAN OVERSEAS BANK");
        categories.add("PUNJAB NATIONAL BANK");
        categories.add("STATE BANK OF BIKANER AND JAIPUR");
        categories.add("UNION BANK OF INDIA");
        categories.add("UCO BANK");
        categories.add("YES BANK");
        categories.add("DENA BANK");
        categories.add("ABHYUDAYA CO-OP BANK LTD");
        categories.add("ABU DHABI COMMERCIAL BANK");
        categories.add("ALLAHABAD BANK");
        categories.add("ANDHRA BANK");
        categories.add("BANK OF AMERICA");
        categories.add("BANK OF BAHRAIN AND KUWAIT");
        categories.add("BANK OF CEYLON");
        categories.add("BANK OF MAHARASHTRA");
        categories.add("BANK OF TOKYO-MITSUBISHI UFJ LTD");
        categories.add("BARCLAYS BANK PLC");
        categories.add("BASSEIN CATHOLIC CO-OP BANK LTD");
        categories.add("BNP PARIBAS");
        categories.add("CANARA BANK");
        categories.add("CATHOLIC SYRIAN BANK LTD");
        categories.add("CHINATRUST COMMERCIAL BANK");
        categories.add("CITIZEN CREDIT CO-OP BANK LTD");
        categories.add("CITY UNION BANK LTD");
        categories.add("CORPORATION BANK");
        categories.add("CREDIT AGRICOLE CORP N INVSMNT BANK");
        categories.add("DBS BANK LTD");
        categories.add("DEUTSCHE BANK AG");
        categories.add("DEVELOPMENT CREDIT BANK LIMITED");
        categories.add("DHANLAXMI BANK LTD");
        categories.add("DICGC");
        categories.add("DOMBIVLI NAGARI SAHAKARI BANK LIMITED");
        categories.add("FIRSTRAND BANK LIMITED");
        categories.add("HSBC");
        categories.add("INDUSIND BANK LIMITED");
        categories.add("ING VYSYA BANK");
        categories.add("JANAKALYAN SAHAKARI BANK LTD");
        categories.add("JANATA SAHAKARI BANK LTD (PUNE)");
        categories.add("JPMORGAN CHASE BANK NA");
        categories.add("KAPOLE CO OP BANK");
        categories.add("KARNATAKA BANK LTD");
        categories.add("KARUR VYSYA BANK");
        categories.add("KOTAK MAHINDRA BANK");
        categories.add("MAHANAGAR CO-OP BANK LTD");
        categories.add("MAHARASHTRA STATE CO OPERATIVE BANK");
        categories.add("MASHREQ BANK PSC");
        categories.add("MIZUHO CORPORATE BANK LTD");
        categories.add("NEW INDIA CO-OPERATIVE BANK LTD");
        categories.add("NKGSB CO-OP BANK LTD");
        categories.add("NUTAN NAGARIK SAHAKARI BANK LTD");
        categories.add("OMAN INTERNATIONAL BANK SAOG");
        categories.add("ORIENTAL BANK OF COMMERCE");
        categories.add("PARSIK JANATA SAHAKARI BANK LTD");
        categories.add("PUNJAB AND MAHARASHTRA CO-OP BANK LTD");
        categories.add("PUNJAB AND SIND BANK");
        categories.add("RAJKOT NAGARIK SAHAKARI BANK LTD");
        categories.add("RESERVE BANK OF INDIA");
        categories.add("SHINHAN BANK");
        categories.add("SOCIETE GENERALE");
        categories.add("SOUTH INDIAN BANK");
        categories.add("STANDARD CHARTERED BANK");
        categories.add("STATE BANK OF HYDERABAD");
        categories.add("STATE BANK OF MAURITIUS LTD");
        categories.add("STATE BANK OF MYSORE");
        categories.add("STATE BANK OF TRAVANCORE");
        categories.add("STATE BANK OF PATIALA");
        categories.add("SYNDICATE BANK");
        categories.add("TAMILNAD MERCANTILE BANK LTD");
        categories.add("THE BANK OF NOVA SCOTIA");
        categories.add("THE AHMEDABAD MERCANTILE CO-OPERATIVE BANK LTD");
        categories.add("THE BHARAT CO-OPERATIVE BANK (MUMBAI) LTD");
        categories.add("THE COSMOS CO-OPERATIVE BANK LTD");
        categories.add("THE FEDERAL BANK LTD");
        categories.add("THE GREATER BOMBAY CO-OP BANK LTD");
        categories.add("THE JAMMU AND KASHMIR BANK LTD");
        categories.add("THE KALUPUR COMMERCIAL CO OP BANK LTD");
        categories.add("THE KARNATAKA STATE APEX COOP BANK");
        categories.add("THE KALYAN JANATA SAHAKARI BANK LTD");
        categories.add("THE LAKSHMI VILAS BANK LTD");
        categories.add("THE MEHSANA URBAN COOPERATIVE BANK LTD");
        categories.add("THE NAINITAL BANK LIMITED");
        categories.add("THE RATNAKAR BANK LTD");
        categories.add("THE ROYAL BANK OF SCOTLAND");
        categories.add("THE SARASWAT CO-OPERATIVE BANK LTD");
        categories.add("THE SHAMRAO VITHAL CO-OPERATIVE BANK");
        categories.add("THE SURAT PEOPLES CO-OPERATIVE BANK");
        categories.add("THE THANE JANATA SAHAKARI BANK LTD");
        categories.add("THE TAMILNADU STATE APEX COOPERATVE BANK");
        categories.add("WEST BENGAL STATE CO-OPERATIVE BANK");
        categories.add("VIJAYA BANK");
        categories.add("STATE BANK OF INDIA");
        categories.add("THE A.P. MAHESH CO-OP URBAN BANK LTD");
        categories.add("THE KARAD URBAN CO-OP BANK LTD");
        categories.add("THE KARNATAKA STATE CO-OPERATIVE APEX BANK LTD BANGALORE");
        categories.add("THE NASIK MERCHANTS CO-OP BANK LTD. NASHIK");
        categories.add("UBS AG");
        categories.add("THE KANGRA CO-OPERATIVE BANK LTD");
        categories.add("KANGRA CENTRAL CO-OP BANK LIMITED (THE)");
        categories.add("PRATHAMA BANK");
        categories.add("CHAITANYA GODAVARI GRAMEENA BANK");
        categories.add("ALLAHABAD UP GRAMIN BANK");
        categories.add("RUSHIKULYA GRAMIN BANK");
        categories.add("SHARDA GRAMIN BANK");
        categories.add("NAINITAL ALMORA KSHETRIYA GRAMIN BANK");
        categories.add("BARODA RAJASTHAN KSHETRIYA GRAMIN BANK");
        categories.add("BARODA UTTAR PRADESH GRAMIN BANK");
        categories.add("BARODA GUJARAT GRAMIN BANK");
        categories.add("JHABUA DHAR KSHETRIYA GRAMIN BANK");
        categories.add("DENA GUJARAT GRAMIN BANK");
        categories.add("DURG RAJNANDGAON GRAMIN BANK");
        categories.add("BAITARANI GRAMIN BANK");
        categories.add("ARYAVART GRAMIN BANK");
        categories.add("WAINGANGA KRISHNA GRAMIN BANK");
        categories.add("UTTAR BIHAR GRAMIN BANK");
        categories.add("BALLIA ETAWAH GRAMIN BANK");
        categories.add("HADOTI KSHETRIYA GRAMIN BANK");
        categories.add("SURGUJA KSHETRIYA GRAMIN BANK");
        categories.add("SOUTH MALABAR GRAMIN BANK");
        categories.add("CHICKMANGALUR KODAGU GRAMIN BANK");
        categories.add("PRAGATHI GRAMIN BANK");
        categories.add("SHREYAS GRAMIN BANK");
        categories.add("SATPURA NARMADA KSHETRIYA GRAMIN BANK");
        categories.add("UTTAR BANGA KSHETRIYA GRAMIN BANK");
        categories.add("VIDHARBHA KSHETRIYA GRAMIN BANK");
        categories.add("MADHYA BHARAT GRAMIN BANK");
        categories.add("GURGAON GRAMIN BANK");
        categories.add("MALWA GRAMIN BANK");
        categories.add("MEWAR ANCHALIK GRAMIN BANK");
        categories.add("PALLAVAN GRAMA BANK");
        categories.add("NEELACHAL GRAMYA BANK");
        categories.add("PANDYAN GRAMIN BANK");
        categories.add("PUDUVAI BHARATHIAR GRAMA BANK");
        categories.add("J&K GRAMEEN BANK");
        categories.add("MAHARASHTRA GRAMIN BANK");
        categories.add("RAJASTHAN GRAMIN BANK");
        categories.add("SARVA UP GRAMIN BANK");
        categories.add("SUTLEJ GRAMIN BANK");
        categories.add("HIMACHAL GRAMIN BANK");
        categories.add("MADHYA BIHAR GRAMIN BANK");
        categories.add("HARYANA GRAMIN BANK");
        categories.add("ANDHRA PRADESH GRAMEENA VIKAS BANK");
        categories.add("ARUNACHAL PRADESH RURAL BANK");
        categories.add("MG BARODA GRAMIN BANK");
        categories.add("DECCAN GRAMEENA BANK");
        categories.add("CHHATTISGARH GRAMIN BANK");
        categories.add("ELLAQUI DEHATI BANK");
        categories.add("NARMADA MALWA GRAMIN BANK");
        categories.add("JHARKHAND GRAMIN BANK");
        categories.add("CAUVERY KALPATHARU GRAMEENA BANK");
        categories.add("VIDISHA BHOPAL KSHETRIYA GRAMIN BANK");
        categories.add("KRISHNA GRAMIN BANK");
        categories.add("LANGPI DEHANGI RURAL BANK");
        categories.add("MEGHALAYA RURAL BANK");
        categories.add("PARVATIYA GRAMIN BANK");
        categories.add("PURVANCHAL GRAMIN BANK");
        categories.add("SAURASHTRA GRAMIN BANK");
        categories.add("SAMASTIPUR KSHETRIYA GB");
        categories.add("UTTARANCHAL GRAMIN BANK");
        categories.add("UTKAL GRAMYA BANK");
        categories.add("KARNATAKA VIKAS GRAMEENA BANK");
        categories.add("ANDHRA PRAGATHI GRAMEENA BANK");
        categories.add("NORTH MALABAR GRAMIN BANK");
        categories.add("ASSAM GRAMIN VIKASH BANK");
        categories.add("KASHI GOMATI SAMYUT GRAMIN BANK");
        categories.add("MAHAKAUSHAL KSHETRIYA GRAMIN BANK");
        categories.add("BIHAR KSHETRIYA GRAMIN BANK");
        categories.add("KALINGA GRAMYA BANK");
        categories.add("JAIPUR THAR GRAMIN BANK");
        categories.add("PASCHIM BANGA GRAMIN BANK");
        categories.add("REWA-SIDHI GRAMIN BANK");
        categories.add("BANGIYA GRAMIN BANK");
        categories.add("MANIPUR RURAL ANK");
        categories.add("TRIPURA GRAMIN BANK");
        categories.add("VISVESHWARAYA GRAMIN BANK");
        categories.add("SWARNA BHARAT TRUST CYBER GRAMEEN");
        categories.add("NEFT MALWA GRAMIN BANK");
        // Entries from here on are still plain display text. The chain maps each one by its text
        // alone, so the position of an item in this list plays no part in choosing bank_code.
        categories.add("CREDIT CARD - ABN AMRO BANK");
        categories.add("CREDIT CARD - BARCLAYS");
        categories.add("CREDIT CARD - CITIBANK");
        categories.add("CREDIT CARD - HDFC BANK");
        categories.add("CREDIT CARD - HSBC");
        categories.add("CREDIT CARD - ICICI BANK");
        categories.add("CREDIT CARD - KOTAK MAHINDRA BANK");
        categories.add("CREDIT CARD - SBI");
        categories.add("CREDIT CARD - STANDARD CHARTERED");
        categories.add("CREDIT CARD - UTI AXIS BANK");
        categories.add("CREDIT CARD - VIJAYA BANK");
        categories.add("CREDIT CARD - AMERICAN EXPRESS");
        categories.add("JANASEVA SAHAKARI BANK LTD.");
        categories.add("KALLAPANA ICHALKARANJI AWADE JANASEVA SAHAKARI BANK");
        categories.add("PANDHARPUR MERCHANT CO-OPERATIVE BANK");
        categories.add("GAYATRI BANK");
        categories.add("POCHAMPALLY CO-OP URBAN BANK LTD");
        categories.add("DR. ANNASAHEB CHOUGULE URBAN CO-OP BANK LTD");
        categories.add("SURAT DISTRICT CO-OP BANK");
        categories.add("SUCO SOUHARDA SAHAKARI BANK LTD");
        categories.add("PUNE PEOPLES CO-OPERATIVE BANK");
        categories.add("SHRI ARIHANT CO-OPERATIVE BANK LTD");
        categories.add("THE NATIONAL CO-OPERATIVE BANK LTD");
        categories.add("PARSHWANATH CO-OPERATIVE BANK LTD");
        categories.add("APNA SAHAKARI BANK LTD");
        categories.add("JALORE NAGRIK SAHAKARI BANK LTD");
        categories.add("VARACHHA CO-OP BANK LTD");
        categories.add("JANATA CO-OPERATIVE BANK LTD., MALEGAON");
        categories.add("SHRI BASAVESHWAR SAHAKARI BANK NIYAMIT, BAGALKOT");
        categories.add("THE SHIRPUR PEOPLES CO-OP BANK LTD");
        categories.add("BHARTIYA MAHILA BANK");
        categories.add("KERALA GRAMIN BANK");
        categories.add("PRAGATHI KRISHNA GRAMIN BANK");
        categories.add("YADAGIRI LAKSHMI NARASIMHA SWAMY CO OP URBAN BANK LTD");
        categories.add("HUTATMA SAHAKARI BANK LTD.");
        categories.add("HIMACHAL PRADESH CO-OP BANK");
        categories.add("THE ADARSH URBAN CO-OP. BANK LTD., HYDERABAD");
        categories.add("THE MAYANI URBAN CO-OPERATIVE BANK LTD");
        categories.add("THE PANDHARPUR URBAN CO-OP BANK LTD");
        categories.add("VANANCHAL GRAMIN BANK");
        categories.add("PUNJAB GRAMIN BANK");
        categories.add("SHREE VEERSHAIV CO-OP BANK LTD");
        categories.add("THRISSUR DISTRICT CENTRAL CO-OP BANK LTD");
        categories.add("VISHWESHWAR CO-OP. BANK LTD.");
        categories.add("RAIPUR URBAN MERCANTILE CO-OPERATIVE BANK LTD.");
        categories.add("ZILA SAHKARI BANK");
        // Like every other entry, these items are matched only by their text. If two items had the
        // same lowercased text, both would get the code of the earlier branch in the chain.
        categories.add("TITWALA");
        categories.add("DOMBIVLI EAST");
        categories.add("FARIDABAD");
        categories.add("MGCB MAIN");
        categories.add("SINDHUDURG DIST CENT COOP BANK LTD");
        categories.add("HAMIRPUR DISTRICT CO OPERATIVE BANK LTD MAHOBA");
        categories.add("SHIVALIK MERCANTILE CO-OP. BANK LTD");
        categories.add("THE HASTI CO-OP BANK LTD.");
        categories.add("RAJGURUNAGAR SAHAKARI BANK LTD.");
        categories.add("BANDHAN BANK");
        categories.add("DAPOLI URBAN CO-OP BANK, DAPOLI");
        categories.add("THE GUJARAT STATE CO-OP BANK LTD.");
        categories.add("THE MUNICIPAL CO-OPERATIVE BANK LTD.");
        categories.add("RAJAPUR URBAN CO-OP BANK LTD.");
        categories.add("AHMEDABAD DISTRICT CENTRAL CO-OP BANK LTD.");
        categories.add("IDFC BANK");
        categories.add("RAJASTHAN MARUDHARA GRAMIN BANK");
        categories.add("SUVARNAYUG SAHAKARI BANK LTD.");
        categories.add("THE SUTEX CO-OPERATIVE BANK LTD.");

        // Wraps the categories list. The platform's simple dropdown row layout is used for the
        // closed picker and, through setDropDownViewResource, for the open list too.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_banknames.setAdapter(dataAdapter);

        // On each selection the listener records the item text. For any item other than the
        // placeholder, it reveals ll_bank_detail and chooses bank_code through a chain of
        // case-insensitive text comparisons. The chain runs top to bottom and stops at the first
        // match, so an item near the end costs one lowercase and compare for each branch above it.
        spinner_banknames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Read from the adapter view's selected item, so it is the text actually shown as
                // selected.
                string_bankname_selected_from_spinner = adapterView.getSelectedItem().toString();

                // Choosing the placeholder changes nothing visible. ll_bank_detail keeps its
                // visibility and bank_code keeps the value from the last real choice, but the
                // stored text is now BANK NAME, so both buttons refuse to proceed.
                if (string_bankname_selected_from_spinner.toLowerCase().equals("bank name")) {
                } else {
                    // Nothing in this class hides ll_bank_detail again, so once a real bank has
                    // been picked the detail inputs stay visible for the life of the view.
                    ll_bank_detail.setVisibility(View.VISIBLE);
                    // Each branch lowercases the stored text and compares it with a lowercase
                    // literal. The list's casing therefore does not matter, but every other
                    // character, including spaces, dots, commas and brackets, must match exactly.
                    // For example, picking the item at index 1 matches this first literal and sets
                    // bank_code to this branch's four letters.
                    if (string_bankname_selected_from_spinner.toLowerCase().equals("axis bank")) {
                        bank_code = "UTIB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bank of baroda")) {
                        bank_code = "BARB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bank of india")) {
                        bank_code = "BKID";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("central bank of india")) {
                        bank_code = "CBIN";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("citibank na")) {
                        bank_code = "CITI";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("hdfc bank ltd")) {
                        bank_code = "HDFC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("icici bank ltd")) {
                        bank_code = "ICIC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("idbi bank ltd")) {
                        bank_code = "IBKL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("indian bank")) {
                        bank_code = "IDIB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("indian overseas bank")) {
                        bank_code = "IOBA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("punjab national bank")) {
                        bank_code = "PUNB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("state bank of bikaner and jaipur")) {
                        bank_code = "SBBJ";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("union bank of india")) {
                        bank_code = "UBIN";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("uco bank")) {
                        bank_code = "UCBA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("yes bank")) {
                        bank_code = "YESB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dena bank")) {
                        bank_code = "BKDN";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("abhyudaya co-op bank ltd")) {
                        bank_code = "ABHY";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("abu dhabi commercial bank")) {
                        bank_code = "ADCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("allahabad bank")) {
                        bank_code = "ALLA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("andhra bank")) {
                        bank_code = "ANDB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bank of america")) {
                        bank_code = "BOFA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bank of bahrain and kuwait")) {
                        bank_code = "BBKM";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bank of ceylon")) {
                        bank_code = "BCEY";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bank of maharashtra")) {
                        bank_code = "MAHB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bank of tokyo-mitsubishi ufj ltd")) {
                        bank_code = "BOTM";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("barclays bank plc")) {
                        bank_code = "BARC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bassein catholic co-op bank ltd")) {
                        bank_code = "BACB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bnp paribas")) {
                        bank_code = "BNPA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("canara bank")) {
                        bank_code = "CNRB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("catholic syrian bank ltd")) {
                        bank_code = "CSBK";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("chinatrust commercial bank")) {
                        bank_code = "CTCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("citizen credit co-op bank ltd")) {
                        bank_code = "CCBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("city union bank ltd")) {
                        bank_code = "CIUB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("corporation bank")) {
                        bank_code = "CORP";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit agricole corp n invsmnt bank")) {
                        bank_code = "CRLY";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dbs bank ltd")) {
                        bank_code = "DBSS";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("deutsche bank ag")) {
                        bank_code = "DEUT";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("development credit bank limited")) {
                        bank_code = "DCBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dhanlaxmi bank ltd")) {
                        bank_code = "DLXB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dicgc")) {
                        bank_code = "DICG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dombivli nagari sahakari bank limited")) {
                        bank_code = "DNSB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("firstrand bank limited")) {
                        bank_code = "FIRN";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("hsbc")) {
                        bank_code = "HSBC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("indusind bank limited")) {
                        bank_code = "INDB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("ing vysya bank")) {
                        bank_code = "VYSA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("janakalyan sahakari bank ltd")) {
                        bank_code = "JSBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("janata sahakari bank ltd (pune)")) {
                        bank_code = "JSBP";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("jpmorgan chase bank na")) {
                        bank_code = "CHAS";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("kapole co op bank")) {
                        bank_code = "KCBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("karnataka bank ltd")) {
                        bank_code = "KARB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("karur vysya bank")) {
                        bank_code = "KVBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("kotak mahindra bank")) {
                        bank_code = "KKBK";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("mahanagar co-op bank ltd")) {
                        bank_code = "MCBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("maharashtra state co operative bank")) {
                        bank_code = "MSCI";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("mashreq bank psc")) {
                        bank_code = "MSHQ";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("mizuho corporate bank ltd")) {
                        bank_code = "MHCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("new india co-operative bank ltd")) {
                        bank_code = "NICB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("nkgsb co-op bank ltd")) {
                        bank_code = "NKGS";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("nutan nagarik sahakari bank ltd")) {
                        bank_code = "NNSB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("oman international bank saog")) {
                        bank_code = "OIBA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("oriental bank of commerce")) {
                        bank_code = "ORBC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("parsik janata sahakari bank ltd")) {
                        bank_code = "PJSB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("punjab and maharashtra co-op bank ltd")) {
                        bank_code = "PMCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("punjab and sind bank")) {
                        bank_code = "PSIB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("rajkot nagarik sahakari bank ltd")) {
                        bank_code = "RNSB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("reserve bank of india")) {
                        bank_code = "RBIS";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("shinhan bank")) {
                        bank_code = "SHBK";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("societe generale")) {
                        bank_code = "SOGE";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("south indian bank")) {
                        bank_code = "SIBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("standard chartered bank")) {
                        bank_code = "SCBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("state bank of hyderabad")) {
                        bank_code = "SBHY";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("state bank of mauritius ltd")) {
                        bank_code = "STCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("state bank of mysore")) {
                        bank_code = "SBMY";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("state bank of travancore")) {
                        bank_code = "SBTR";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("state bank of patiala")) {
                        bank_code = "STBP";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("syndicate bank")) {
                        bank_code = "SYNB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("tamilnad mercantile bank ltd")) {
                        bank_code = "TMBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the bank of nova scotia")) {
                        bank_code = "NOSC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the ahmedabad mercantile co-operative bank ltd")) {
                        bank_code = "AMCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the bharat co-operative bank (mumbai) ltd")) {
                        bank_code = "BCBM";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the cosmos co-operative bank ltd")) {
                        bank_code = "COSB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the federal bank ltd")) {
                        bank_code = "FDRL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the greater bombay co-op bank ltd")) {
                        bank_code = "GBCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the jammu and kashmir bank ltd")) {
                        bank_code = "JAKA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the kalupur commercial co op bank ltd")) {
                        bank_code = "KCCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the karnataka state apex coop bank")) {
                        bank_code = "KSBC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the kalyan janata sahakari bank ltd")) {
                        bank_code = "KJSB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the lakshmi vilas bank ltd")) {
                        bank_code = "LAVB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the mehsana urban cooperative bank ltd")) {
                        bank_code = "MSNU";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the nainital bank limited")) {
                        bank_code = "NTBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the ratnakar bank ltd")) {
                        bank_code = "RATN";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the royal bank of scotland")) {
                        bank_code = "ABNA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the saraswat co-operative bank ltd")) {
                        bank_code = "SRCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the shamrao vithal co-operative bank")) {
                        bank_code = "SVCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the surat peoples co-operative bank")) {
                        bank_code = "SPCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the thane janata sahakari bank ltd")) {
                        bank_code = "TJSB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the tamilnadu state apex cooperatve bank")) {
                        bank_code = "TNSC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("west bengal state co-operative bank")) {
                        bank_code = "WBSC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("vijaya bank")) {
                        bank_code = "VIJB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("state bank of india")) {
                        bank_code = "SBIN";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the a.p. mahesh co-op urban bank ltd")) {
                        bank_code = "APMC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the karad urban co-op bank ltd")) {
                        bank_code = "KUCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the karnataka state co-operative apex bank ltd bangalore")) {
                        bank_code = "KSCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the nasik merchants co-op bank ltd. nashik")) {
                        bank_code = "NMCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("ubs ag")) {
                        bank_code = "UBSW";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the kangra co-operative bank ltd")) {
                        bank_code = "KANG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("kangra central co-op bank limited (the)")) {
                        bank_code = "KACE";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("prathama bank")) {
                        bank_code = "PRTH";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("chaitanya godavari grameena bank")) {
                        bank_code = "ACGG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("allahabad up gramin bank")) {
                        bank_code = "ALLG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("rushikulya gramin bank")) {
                        bank_code = "ANDG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("sharda gramin bank")) {
                        bank_code = "ASGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("nainital almora kshetriya gramin bank")) {
                        bank_code = "BARG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("baroda rajasthan kshetriya gramin bank")) {
                        bank_code = "BARR";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("baroda uttar pradesh gramin bank")) {
                        bank_code = "BARU";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("baroda gujarat gramin bank")) {
                        bank_code = "BGGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("jhabua dhar kshetriya gramin bank")) {
                        bank_code = "BJDG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dena gujarat gramin bank")) {
                        bank_code = "BKDD";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("durg rajnandgaon gramin bank")) {
                        bank_code = "BKDR";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("baitarani gramin bank")) {
                        bank_code = "BKIB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("aryavart gramin bank")) {
                        bank_code = "BKIG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("wainganga krishna gramin bank")) {
                        bank_code = "BWKG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("uttar bihar gramin bank")) {
                        bank_code = "CBBB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("ballia etawah gramin bank")) {
                        bank_code = "CBIG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("hadoti kshetriya gramin bank")) {
                        bank_code = "CBIH";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("surguja kshetriya gramin bank")) {
                        bank_code = "CKGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("south malabar gramin bank")) {
                        bank_code = "CMGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("chickmangalur kodagu gramin bank")) {
                        bank_code = "CORG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("pragathi gramin bank")) {
                        bank_code = "CPGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("shreyas gramin bank")) {
                        bank_code = "CSGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("satpura narmada kshetriya gramin bank")) {
                        bank_code = "CSUG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("uttar banga kshetriya gramin bank")) {
                        bank_code = "CUKG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("vidharbha kshetriya gramin bank")) {
                        bank_code = "CVAG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("madhya bharat gramin bank")) {
                        bank_code = "FBIG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("gurgaon gramin bank")) {
                        bank_code = "GGBG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("malwa gramin bank")) {
                        bank_code = "HDFG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("mewar anchalik gramin bank")) {
                        bank_code = "ICIG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("pallavan grama bank")) {
                        bank_code = "IDIG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("neelachal gramya bank")) {
                        bank_code = "INGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("pandyan gramin bank")) {
                        bank_code = "IOBG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("puduvai bharathiar grama bank")) {
                        bank_code = "IPBG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("j&k grameen bank")) {
                        bank_code = "JAKG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("maharashtra gramin bank")) {
                        bank_code = "MAHG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("rajasthan gramin bank")) {
                        bank_code = "PRGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("sarva up gramin bank")) {
                        bank_code = "PSGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("sutlej gramin bank")) {
                        bank_code = "PSIG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("himachal gramin bank")) {
                        bank_code = "PUHG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("madhya bihar gramin bank")) {
                        bank_code = "PUNG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("haryana gramin bank")) {
                        bank_code = "PUNH";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("andhra pradesh grameena vikas bank")) {
                        bank_code = "SAPG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("arunachal pradesh rural bank")) {
                        bank_code = "SBAP";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("mg baroda gramin bank")) {
                        bank_code = "SBBG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("deccan grameena bank")) {
                        bank_code = "SBHG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("chhattisgarh gramin bank")) {
                        bank_code = "SBIC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("ellaqui dehati bank")) {
                        bank_code = "SBIE";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("narmada malwa gramin bank")) {
                        bank_code = "SBIG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("jharkhand gramin bank")) {
                        bank_code = "SBIJ";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("cauvery kalpatharu grameena bank")) {
                        bank_code = "SBMG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("vidisha bhopal kshetriya gramin bank")) {
                        bank_code = "SBOG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("krishna gramin bank")) {
                        bank_code = "SKRG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("langpi dehangi rural bank")) {
                        bank_code = "SLDR";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("meghalaya rural bank")) {
                        bank_code = "SMEG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("parvatiya gramin bank")) {
                        bank_code = "SPGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("purvanchal gramin bank")) {
                        bank_code = "SRGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("saurashtra gramin bank")) {
                        bank_code = "SSGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("samastipur kshetriya gb")) {
                        bank_code = "SSKG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("uttaranchal gramin bank")) {
                        bank_code = "SUTG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("utkal gramya bank")) {
                        bank_code = "SUUG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("karnataka vikas grameena bank")) {
                        bank_code = "SYKG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("andhra pragathi grameena bank")) {
                        bank_code = "SYNG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("north malabar gramin bank")) {
                        bank_code = "SYNM";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("assam gramin vikash bank")) {
                        bank_code = "UASG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("kashi gomati samyut gramin bank")) {
                        bank_code = "UBKG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("mahakaushal kshetriya gramin bank")) {
                        bank_code = "UCBG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bihar kshetriya gramin bank")) {
                        bank_code = "UCBK";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("kalinga gramya bank")) {
                        bank_code = "UCKG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("jaipur thar gramin bank")) {
                        bank_code = "UJTG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("paschim banga gramin bank")) {
                        bank_code = "UPBG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("rewa-sidhi gramin bank")) {
                        bank_code = "URSG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bangiya gramin bank")) {
                        bank_code = "UTBB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("manipur rural ank")) {
                        bank_code = "UTBG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("tripura gramin bank")) {
                        bank_code = "UTGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("visveshwaraya gramin bank")) {
                        bank_code = "VIJG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("swarna bharat trust cyber grameen")) {
                        bank_code = "SBCG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("neft malwa gramin bank")) {
                        bank_code = "NMGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - abn amro bank")) {
                        bank_code = "ABCC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - barclays")) {
                        bank_code = "BACC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - citibank")) {
                        bank_code = "CICC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - hdfc bank")) {
                        bank_code = "HDCC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - hsbc")) {
                        bank_code = "HSCC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - icici bank")) {
                        bank_code = "ICCC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - kotak mahindra bank")) {
                        bank_code = "KKCC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - sbi")) {
                        bank_code = "SBCC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - standard chartered")) {
                        bank_code = "SCCC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - uti axis bank")) {
                        bank_code = "UTCC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - vijaya bank")) {
                        bank_code = "VICC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("credit card - american express")) {
                        bank_code = "AMEX";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("janaseva sahakari bank ltd.")) {
                        bank_code = "JANA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("kallapana ichalkaranji awade janaseva sahakari bank")) {
                        bank_code = "KAIJ";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("pandharpur merchant co-operative bank")) {
                        bank_code = "ICIP";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("gayatri bank")) {
                        bank_code = "HDGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("pochampally co-op urban bank ltd")) {
                        bank_code = "HDFP";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dr. annasaheb chougule urban co-op bank ltd")) {
                        bank_code = "HDFA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("surat district co-op bank")) {
                        bank_code = "SDCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("suco souharda sahakari bank ltd")) {
                        bank_code = "HDFS";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("pune peoples co-operative bank")) {
                        bank_code = "IBKP";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("shri arihant co-operative bank ltd")) {
                        bank_code = "ICSA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the national co-operative bank ltd")) {
                        bank_code = "KKBN";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("parshwanath co-operative bank ltd")) {
                        bank_code = "HDPA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("apna sahakari bank ltd")) {
                        bank_code = "ASBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("jalore nagrik sahakari bank ltd")) {
                        bank_code = "HDJC";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("varachha co-op bank ltd")) {
                        bank_code = "VARA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("janata co-operative bank ltd., malegaon")) {
                        bank_code = "HDFJ";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("shri basaveshwar sahakari bank niyamit, bagalkot")) {
                        bank_code = "ICIS";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the shirpur peoples co-op bank ltd")) {
                        bank_code = "KKBS";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bhartiya mahila bank")) {
                        bank_code = "BMBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("kerala gramin bank")) {
                        bank_code = "KLGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("pragathi krishna gramin bank")) {
                        bank_code = "PKGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("yadagiri lakshmi narasimha swamy co op urban bank ltd")) {
                        bank_code = "YESP";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("hutatma sahakari bank ltd.")) {
                        bank_code = "ICIH";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("himachal pradesh co-op bank")) {
                        bank_code = "YESH";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the adarsh urban co-op. bank ltd., hyderabad")) {
                        bank_code = "ICIA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the mayani urban co-operative bank ltd")) {
                        bank_code = "ICIM";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the pandharpur urban co-op bank ltd")) {
                        bank_code = "ICPU";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("vananchal gramin bank")) {
                        bank_code = "SVAG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("punjab gramin bank")) {
                        bank_code = "PPGB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("shree veershaiv co-op bank ltd")) {
                        bank_code = "CVCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("thrissur district central co-op bank ltd")) {
                        bank_code = "TDCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("vishweshwar co-op. bank ltd.")) {
                        bank_code = "VSBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("raipur urban mercantile co-operative bank ltd.")) {
                        bank_code = "HDRU";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("zila sahkari bank")) {
                        bank_code = "ICZS";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("titwala")) {
                        bank_code = "SBIT";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dombivli east")) {
                        bank_code = "SBDO";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("faridabad")) {
                        bank_code = "SBFA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("mgcb main")) {
                        bank_code = "WBMG";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("sindhudurg dist cent coop bank ltd")) {
                        bank_code = "HDSI";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("hamirpur district co operative bank ltd mahoba")) {
                        bank_code = "ICMA";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("shivalik mercantile co-op. bank ltd")) {
                        bank_code = "IBSM";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the hasti co-op bank ltd.")) {
                        bank_code = "HCBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("rajgurunagar sahakari bank ltd.")) {
                        bank_code = "RSBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("bandhan bank")) {
                        bank_code = "BDBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("dapoli urban co-op bank, dapoli")) {
                        bank_code = "IBDU";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the gujarat state co-op bank ltd.")) {
                        bank_code = "GSCB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the municipal co-operative bank ltd.")) {
                        bank_code = "MUBL";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("rajapur urban co-op bank ltd.")) {
                        bank_code = "ICRU";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("ahmedabad district central co-op bank ltd.")) {
                        bank_code = "GSAD";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("idfc bank")) {
                        bank_code = "IDFB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("rajasthan marudhara gramin bank")) {
                        bank_code = "SBRM";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("suvarnayug sahakari bank ltd.")) {
                        bank_code = "SUSB";
                    } else if (string_bankname_selected_from_spinner.toLowerCase().equals("the sutex co-operative bank ltd.")) {
                        // Last branch of the chain. There is no final else, so a non-placeholder
                        // item that matches no literal still reveals ll_bank_detail but leaves
                        // bank_code unchanged.
                        bank_code = "SUCO";
                    }
                }
            }

            // Called when the selection disappears. It clears nothing, so the stored text and
            // bank_code keep their previous values.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Repeats the bank and account checks of the verify button and adds checks on the name and
        // mobile number. Add_Beneficiary runs only when every check passes. No verify call is
        // required first; verifying only pre-fills the name and mobile fields.
        button_add_beneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes getActivity() as the context where the verify listener passes
                // getContext(). While the fragment is attached, both are the hosting activity.
                if (DetectConnection.checkInternetConnection(getActivity())) {
                    if (string_bankname_selected_from_spinner.toLowerCase().equals("bank name")) {
                        Toast.makeText(getContext(), "Select Bank name", Toast.LENGTH_SHORT).show();
                    } else if (editText_bankaccountnumber.getText().toString().equals("")) {
                        Toast.makeText(getContext(), "Enter bank account number..", Toast.LENGTH_SHORT).show();
                    } else if (editText_name.getText().toString().equals("")) {
                        Toast.makeText(getContext(), "Enter beneficiary name", Toast.LENGTH_SHORT).show();
                    } else if (edittext_beneficiary_mobile.getText().toString().equals("")) {
                        Toast.makeText(getContext(), "Enter beneficiary mobile number", Toast.LENGTH_SHORT).show();
                    } else if ((edittext_beneficiary_mobile.getText().toString().length()) < 10) {
                        Toast.makeText(getContext(), "Enter a valide beneficiary mobile number", Toast.LENGTH_SHORT).show();
                    } else {
                        // All values are read at click time from the fields, after any pre-fill by
                        // ShowVerify.
                        String account_number = editText_bankaccountnumber.getText().toString();
                        String name = editText_name.getText().toString();
                        String beneficiary_number = edittext_beneficiary_mobile.getText().toString();
                        // The IFSC field has no check, so an empty field is sent as an empty ifsc
                        // parameter.
                        String ifsc = edittext_ifscode.getText().toString();
                        // The chosen item's display text goes as bbank and its mapped code as
                        // bankcode, so both come from the same selection.
                        Add_Beneficiary(sender_number, name, string_bankname_selected_from_spinner, account_number, ifsc, beneficiary_number, bank_code);
                    }

                } else {
                    // The same offline toast as the verify button. No dialog or task is started.
                    Toast.makeText(getContext(), "No Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Sends the add-beneficiary request in the background and routes the response to ShowData. The
     * parameters are final so the local task class can read them from doInBackground. The dialog
     * and myJSON fields are written only in onPreExecute and onPostExecute, which the platform
     * runs on the main thread.
     */
    protected void Add_Beneficiary(final String sender_number, final String name, final String bank_name, final String account_number, final String ifsc, final String beneficiary_number, final String bank_code) {
        // Local AsyncTask that keeps its connection in a field so the finally block can release it
        // after the read.
        class Add_data extends AsyncTask<String, String, String> {
            HttpURLConnection httpURLConnection;

            /**
             * Runs on the main thread before the request starts, so the dialog appears as soon as
             * execute is called.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Built with getActivity(), so the fragment must still be attached when the task
                // starts. setCancelable(false) stops the back button from dismissing the dialog
                // while the request runs.
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please wait");
                dialog.setCancelable(false);
                dialog.show();
            }

            /**
             * Runs on the main thread with the text returned by doInBackground, so it may touch
             * views and start activities.
             */
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Stores the raw body in myJSON before calling ShowData, which reads the field
                // instead of taking a parameter. After a failed request this is the empty string
                // that doInBackground returns, not null.
                myJSON = s;
                Log.e("Add beneficiary respons", myJSON);
                ShowData();
                // Dismissed only after ShowData returns, so on success the dismissal comes after
                // the activity has been asked to finish.
                dialog.dismiss();
            }

            /**
             * Runs off the main thread and returns the whole response body as one string, or
             * whatever was read before an exception.
             */
            @Override
            protected String doInBackground(String... strings) {

                // Created outside the try so the text gathered so far can still be returned after
                // a failure.
                StringBuilder stringBuilder = new StringBuilder();

                try {
                    // Builds a GET URL from the base address and seven query parameters. Each
                    // value goes through encodeParam, so spaces, ampersands and other reserved
                    // characters in names or bank texts cannot break the query string. For
                    // example, a name a b&c is sent as a%20b%26c.
                    URL url = new URL(BaseURL.BASEURL + "app/epay/add_beneficiary?mobile_number=" + encodeParam(sender_number) + "&name=" + encodeParam(name) + "&bbank=" + encodeParam(bank_name) + "&bank_account=" + encodeParam(account_number) + "&ifsc=" + encodeParam(ifsc) + "&number=" + encodeParam(beneficiary_number) + "&bankcode=" + encodeParam(bank_code));
                    // No request method is set, so the connection uses its default of GET.
                    // getInputStream performs the request and throws for error status codes, and
                    // the catch below turns that into an empty or partial response.
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // The stream is read with the platform default charset through
                    // InputStreamReader.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
                    String data;
                    // Reads line by line and appends without separators, so line breaks in the
                    // body are dropped. JSON parsing does not depend on them.
                    while ((data = bufferedReader.readLine()) != null) {
                        stringBuilder.append(data);
                    }
                } catch (Exception e) {
                    // A failure here is only printed. The method still returns the text read so
                    // far, often an empty string, and ShowData then treats it as an unparsable
                    // response.
                    e.printStackTrace();
                } finally {
                    // Releases the connection once reading has ended.
                    httpURLConnection.disconnect();
                }

                // Handed to onPostExecute on the main thread.
                return stringBuilder.toString();
            }
        }
        // Creates a new task for each click, because an AsyncTask instance can be executed only
        // once. execute() gets no arguments because doInBackground reads the captured parameters,
        // not its varargs.
        Add_data add_data = new Add_data();
        add_data.execute();
    }

    /**
     * Turns the add-beneficiary response into feedback by reading its message field. Four message
     * texts are recognised, compared ignoring case. Any other message, and any response that fails
     * to parse, shows nothing and leaves the screen open. Only the success text navigates away.
     */
    protected void ShowData() {
        String msg = "";
        JSONObject jsonObject = null;
        try {

            // An empty or non-JSON body makes this constructor throw JSONException, which is
            // caught below. msg then stays an empty string and no branch fires.
            jsonObject = new JSONObject(myJSON);
            // getString also throws when the message key is missing, which again leaves msg empty.
            msg = jsonObject.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each branch compares with the server's exact wording, ignoring case, so a message with
        // any other wording or punctuation falls through every branch without feedback.
        if (msg.equalsIgnoreCase("Recipient already exists")) {
            Toast.makeText(getActivity(), "Recipient already exists", Toast.LENGTH_SHORT).show();
        } else if (msg.equalsIgnoreCase("Invalid account details")) {
            // Here and in the next branch the server's wording is replaced by the app's own text.
            // The first branch shows the server's text unchanged.
            Toast.makeText(getContext(), "Please provide a valid account details", Toast.LENGTH_SHORT).show();
        } else if (msg.equalsIgnoreCase("Please provide valid bank details")) {
            Toast.makeText(getContext(), "Please provide a valid bank details", Toast.LENGTH_SHORT).show();
        } else if (msg.equalsIgnoreCase("Success!Please transact using Recipientid")) {
            Intent intent = new Intent(getActivity(), Review_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activity", "add_beneficiary");
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Asks the server for the account holder's name for a bank code and account number, using the
     * same background pattern as Add_Beneficiary. The response goes to myJSON_verify and then to
     * ShowVerify. The parameters shadow fields of the same names, so the request uses the values
     * captured at call time even if those fields change while it runs.
     */
    protected void AccountVerify(final String bank_code, final String sender_number, final String account_number, final String username) {

        // Local task mirroring Add_data: the dialog is shown in onPreExecute, the request runs in
        // doInBackground, and parsing and dismissal happen in onPostExecute.
        class Verify extends AsyncTask<String, String, String> {

            HttpURLConnection httpURLConnection;

            /**
             * Replaces the shared dialog field with a new, non-cancelable dialog for this request.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please wait");
                dialog.setCancelable(false);
                dialog.show();
            }

            /**
             * Main-thread callback that receives the body returned by doInBackground.
             */
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // ShowVerify runs before the Log call here, the reverse of Add_data. Either order
                // works because both read the same stored string.
                myJSON_verify = s;
                ShowVerify();
                Log.e("MYJSON", myJSON_verify);
                // Dismisses whatever dialog the shared field holds once the response has been
                // applied to the form.
                dialog.dismiss();
            }

            /**
             * Same reading loop as Add_data: an error status or network failure leaves the
             * returned text empty or partial.
             */
            @Override
            protected String doInBackground(String... strings) {
                // Declared before the try so the partial text survives a failure and is still
                // returned.
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // Sends four parameters, all passed through encodeParam: bankcode,
                    // mobile_number with the sender's number, bank_account, and mobi carrying the
                    // username from preferences.
                    URL url = new URL(BaseURL.BASEURL + "app/epay/account_name_info?bankcode=" + encodeParam(bank_code) + "&mobile_number=" + encodeParam(sender_number) + "&bank_account=" + encodeParam(account_number) + "&mobi=" + encodeParam(username));
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
                    String data;
                    // Lines are joined without separators, which JSON parsing tolerates.
                    while ((data = bufferedReader.readLine()) != null) {
                        stringBuilder.append(data);
                    }
                } catch (Exception e) {
                    // As in Add_data, errors are only printed, leaving an empty or partial body
                    // that ShowVerify treats as unparsable.
                    e.printStackTrace();
                } finally {
                    httpURLConnection.disconnect();
                }
                // The collected text, empty if nothing was read, goes to onPostExecute.
                return stringBuilder.toString();
            }
        }
        // A new instance each time, because a task can be executed only once.
        Verify verify = new Verify();
        verify.execute();
    }

    /**
     * Percent-encodes a query value as UTF-8, then replaces the plus signs that URLEncoder uses
     * for spaces with %20. Literal plus signs are already %2B after encoding, so only spaces are
     * affected: a b+c becomes a+b%2Bc and then a%20b%2Bc. String.valueOf turns null into the text
     * null. The declared exception reaches the callers' catch blocks inside doInBackground.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    /**
     * Applies a verify response. It shows the server's message as a toast, then copies
     * data.recipient_name into the name field and the sender's number into the mobile field. The
     * steps inside try stop at the first missing key, so a response with a message but no data
     * object still shows the toast but leaves recipient_name empty.
     */
    protected void ShowVerify() {

        String recipient_name = "";
        try {
            JSONObject jsonObject = new JSONObject(myJSON_verify);
            // Kept in the Stringmessage field before it is shown, so the last verify message
            // outlives this call.
            Stringmessage = jsonObject.getString("message");
            Toast.makeText(getContext(), Stringmessage, Toast.LENGTH_SHORT).show();
            JSONObject object = jsonObject.getJSONObject("data");
            recipient_name = object.getString("recipient_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, so an unparsable response or a missing name clears the
        // name field to an empty string.
        editText_name.setText(recipient_name);
        // After every verify response, the mobile field gets the sender's number, not a number
        // from the response. The user can still edit it before tapping add.
        edittext_beneficiary_mobile.setText(sender_number);
    }
}
