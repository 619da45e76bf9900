package co.elleno;

import static co.elleno.Screens.click;
import static co.elleno.Screens.next;
import static co.elleno.Screens.snackbar;
import static co.elleno.Screens.text;
import static co.elleno.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import co.elleno.Money_Transfers.Review_Activity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    static final String PASSWORD = "p&ss#1";
    String mobile;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.connect();
        mobile = ApiStandIn.newMobile();
        main = Screens.signIn("Kiran Das", mobile, PASSWORD);
    }

    private static void pick(android.app.Activity activity, int spinnerId, String[] names, String name) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        spinner.setSelection(Arrays.asList(names).indexOf(name));
        ApiStandIn.idle();
    }

    private Review_Activity paid(android.app.Activity screen, int button) {
        click(screen, button);
        return next(screen, Review_Activity.class);
    }

    @Test
    public void mobileRechargeIsReviewedEditedAndPaid() throws Exception {
        type(main, R.id.editText_mobile_recharge_number, "9812345678");
        pick(main, R.id.spinner_mobile_recharge_service_provider, main.mobile_service_provider, "Airtel");
        type(main, R.id.editText_mobile_recharge_amount, "50");
        click(main, R.id.button_proceed);
        Recharge_review review = next(main, Recharge_review.class);
        assertEquals("9812345678", text(review, R.id.textView_mobileno));
        assertEquals("Airtel", text(review, R.id.textView_service_provider));
        assertEquals("50", text(review, R.id.textView_amount));

        click(review, R.id.button_edit);
        assertTrue(review.isFinishing());

        click(review, R.id.button_paynow);
        Recharge_transaction_status status = next(review, Recharge_transaction_status.class);
        assertEquals("9812345678", text(status, R.id.textView_mobileno));
        assertEquals("Airtel", text(status, R.id.textView_service_provider));
        assertEquals("50", text(status, R.id.textView_amount));
        assertEquals("success", text(status, R.id.textView_transaction_status));
        assertEquals("950", ApiStandIn.balance(mobile, PASSWORD));
    }

    @Test
    public void amountAboveTheServersWalletComesBackAsAFailureWithItsReason() throws Exception {
        type(main, R.id.editText_mobile_recharge_number, "9812345678");
        pick(main, R.id.spinner_mobile_recharge_service_provider, main.mobile_service_provider, "Vodafone");
        type(main, R.id.editText_mobile_recharge_amount, "1500");
        click(main, R.id.button_proceed);
        Recharge_review review = next(main, Recharge_review.class);
        click(review, R.id.button_paynow);

        Recharge_transaction_status status = next(review, Recharge_transaction_status.class);
        assertEquals("failure\nInsufficient wallet balance", text(status, R.id.textView_transaction_status));
        assertEquals("1000", ApiStandIn.balance(mobile, PASSWORD));
    }

    @Test
    public void dthShowsOperatorsWithIconsAndRecharges() throws Exception {
        click(main, R.id.button_dth);
        DTH dth = next(main, DTH.class);
        Spinner spinner = (Spinner) dth.findViewById(R.id.spinner_dth_recharge_service_provider);
        View operatorRow = spinner.getAdapter().getView(0, null, spinner);
        View dishRow = spinner.getAdapter().getView(1, null, spinner);
        assertEquals(View.GONE, operatorRow.findViewById(R.id.imageView_spinner_icon).getVisibility());
        assertEquals(R.drawable.dishtv, shadowOf(((ImageView) dishRow.findViewById(R.id.imageView_spinner_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("Dish TV", Screens.find(dishRow, TextView.class).getText().toString());

        pick(dth, R.id.spinner_dth_recharge_service_provider, dth.service_provider, "Tata sky");
        assertTrue(text(dth, R.id.textView_dth_cardnoinfo).startsWith("Subscriber ID starts with 1 and is 10 digits long"));
        type(dth, R.id.editText_dth_recharge_valide_number, "1234567890");
        type(dth, R.id.editText_dth_recharge_amount, "100");
        Review_Activity result = paid(dth, R.id.button_pay_now_dth);
        assertEquals("Transaction successful", text(result, R.id.textView_review_message));
        assertEquals("900", ApiStandIn.balance(mobile, PASSWORD));

        click(result, R.id.button_review_done);
        next(result, MainActivity.class);
    }

    @Test
    public void dthCardRulesAmountAndWalletChecks() {
        click(main, R.id.button_dth);
        DTH dth = next(main, DTH.class);
        String[][] cases = {
                {"Operator", "1234567890", "100", "Select dth operator"},
                {"Airtel digital TV", "", "100", "Enter your DTH card number"},
                {"Airtel digital TV", "2234567890", "100", "Enter a valid card number"},
                {"Airtel digital TV", "323456789", "100", "Enter valid card number"},
                {"Dish TV", "12345678901", "100", "Enter valide card number"},
                {"Dish TV", "012345678901", "100", "Enter valid card number"},
                {"Tata sky", "123456789", "100", "Enter valid card number"},
                {"Sun TV", "22345678901", "100", "Enter valid card number"},
                {"Sun TV", "4234567890", "100", "Enter valid card number"},
                {"Reliance Big TV", "22345678901", "100", "Enter valid card number"},
                {"Reliance Big TV", "1234567890123", "100", "Enter valid card number"},
                {"Videocon TV", "998877", "", "Enter recharge amount"},
                {"Sun TV", "42345678901", "9", "Recharge amount should be Rs.10 or greater than Rs.10"},
                {"Dish TV", "01234567890", "1001", "You have insufficient wallet balace please load your wallet and try again"},
        };
        for (String[] c : cases) {
            pick(dth, R.id.spinner_dth_recharge_service_provider, dth.service_provider, c[0]);
            type(dth, R.id.editText_dth_recharge_valide_number, c[1]);
            type(dth, R.id.editText_dth_recharge_amount, c[2]);
            click(dth, R.id.button_pay_now_dth);
            assertEquals(c[0] + " " + c[1], c[3], snackbar(dth));
        }
        assertNull(shadowOf(dth).getNextStartedActivity());
    }

    @Test
    public void datacardRecharges() throws Exception {
        click(main, R.id.button_datacard);
        Datacard__Recharge datacard = next(main, Datacard__Recharge.class);
        pick(datacard, R.id.spinner_datacard_recharge_service_provider, datacard.datacard_service_provider, "Operator");
        type(datacard, R.id.editText_datacard_recharge_valide_number, "7012345678");
        click(datacard, R.id.button_pay_now_datacard);
        assertEquals("Please choose operator", snackbar(datacard));

        pick(datacard, R.id.spinner_datacard_recharge_service_provider, datacard.datacard_service_provider, "Tata photone max");
        type(datacard, R.id.editText_datacard_recharge_amount, "250");
        assertEquals("Transaction successful", text(paid(datacard, R.id.button_pay_now_datacard), R.id.textView_review_message));
        assertEquals("750", ApiStandIn.balance(mobile, PASSWORD));
    }

    @Test
    public void postpaidBillIsPaid() throws Exception {
        click(main, R.id.button_postpaid);
        Postpaid postpaid = next(main, Postpaid.class);
        pick(postpaid, R.id.spinner_postpaid_recharge_service_provider, postpaid.postpaid_service_provider, "BSNL");
        type(postpaid, R.id.editText_postpaid_recharge_valide_number, "98123");
        click(postpaid, R.id.button_pay_now_postpaid);
        assertEquals("Enter a valid mobile number", snackbar(postpaid));

        type(postpaid, R.id.editText_postpaid_recharge_valide_number, "9812345678");
        type(postpaid, R.id.editText_postpaid_recharge_amount, "399");
        assertEquals("Transaction successful", text(paid(postpaid, R.id.button_pay_now_postpaid), R.id.textView_review_message));
        assertEquals("601", ApiStandIn.balance(mobile, PASSWORD));
    }

    @Test
    public void electricityBillIsPaid() throws Exception {
        click(main, R.id.button_electricity);
        Electricity electricity = next(main, Electricity.class);
        pick(electricity, R.id.spinner_electricitybillpay_service_provider, electricity.Electricity_service_provider, "Torrent Power");
        type(electricity, R.id.editText_electricity_account_id_or_billnumber, "TP-55102");
        click(electricity, R.id.button_pay_now_electricity);
        assertEquals("Enter bill amount", snackbar(electricity));

        type(electricity, R.id.editText_electricity_bill_amount, "640");
        assertEquals("Transaction successful", text(paid(electricity, R.id.button_pay_now_electricity), R.id.textView_review_message));
        assertEquals("360", ApiStandIn.balance(mobile, PASSWORD));
    }
}
