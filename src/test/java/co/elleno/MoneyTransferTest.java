/*
 * Runs the beneficiary flow against the server that ApiStandIn starts. Each test signs in with a
 * new mobile number through Screens.signIn, then opens Money_Transfer_Activity from MainActivity's
 * button. One test walks the full path: toasts while no bank or account number is given, the
 * searchable bank dialog, verification filling the name and mobile fields, a short beneficiary
 * number refused, and the review screen on success. The other test checks the server's refusals
 * for a repeated account, an unknown account and a blank IFSC code.
 */
package co.elleno;

import static co.elleno.Screens.click;
import static co.elleno.Screens.find;
import static co.elleno.Screens.next;
import static co.elleno.Screens.text;
import static co.elleno.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import co.elleno.Money_Transfers.Money_Transfer_Activity;
import co.elleno.Money_Transfers.Review_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {

    String mobile;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.connect();
        mobile = ApiStandIn.newMobile();
        main = Screens.signIn("Vikram Sen", mobile, "pw");
    }

    /**
     * Each call starts a new Money_Transfer_Activity from the same MainActivity, so repeated add
     * calls in one test work on separate screens.
     */
    private Money_Transfer_Activity open() {
        click(main, R.id.button_money_transfer);
        return next(main, Money_Transfer_Activity.class);
    }

    /**
     * add picks the bank by label rather than by index, so the order of the bank list does not
     * matter.
     */
    private static void add(Money_Transfer_Activity host, String bank, String account, String name, String ifsc) {
        Spinner banks = (Spinner) host.findViewById(R.id.sppiner_banknames);
        // The loop has no break, so if a label appears twice the last match is selected.
        for (int i = 0; i < banks.getCount(); i++) {
            if (banks.getItemAtPosition(i).equals(bank)) {
                banks.setSelection(i);
            }
        }
        // Pending main-looper work from the selection runs before the fields are typed, such as
        // revealing the bank detail section.
        ApiStandIn.idle();
        type(host, R.id.edittext_bankaccountnumber, account);
        type(host, R.id.edittext_name, name);
        type(host, R.id.edittext_beneficiary_mobile, "9898989898");
        type(host, R.id.edittext_ifscode, ifsc);
        click(host, R.id.button_add_benificiary);
    }

    @Test
    public void searchVerifyAndAddABeneficiary() {
        Money_Transfer_Activity host = open();
        // Verifying before a bank is chosen must only toast the prompt.
        click(host, R.id.button_verify_account);
        assertEquals("Select Bank name", ShadowToast.getTextOfLatestToast());

        click(host, R.id.sppiner_banknames);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // setText fires the dialog's text watcher at once, so the filtered list can be read
        // straight after.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("hdfc");
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i));
        }
        // The expected order follows the full bank list. This confirms the filter keeps adapter
        // order and matches inside labels regardless of case.
        assertEquals(Arrays.asList("HDFC BANK LTD", "CREDIT CARD - HDFC BANK"), shown);
        // Row 0 of the filtered list must select the HDFC entry at its real index in the spinner.
        list.performItemClick(null, 0, 0);
        ApiStandIn.idle();
        assertTrue(!dialog.isShowing());
        assertEquals("HDFC BANK LTD", ((Spinner) host.findViewById(R.id.sppiner_banknames)).getSelectedItem());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_bank_detail).getVisibility());

        click(host, R.id.button_verify_account);
        assertEquals("Enter bank account number..", ShadowToast.getTextOfLatestToast());
        type(host, R.id.edittext_bankaccountnumber, "50100012345678");
        click(host, R.id.button_verify_account);
        // Verification fills the name from the server and prefills the beneficiary mobile field
        // with the signed-in number.
        assertEquals("RAVI KUMAR", text(host, R.id.edittext_name));
        assertEquals(mobile, text(host, R.id.edittext_beneficiary_mobile));

        // A five-digit number must be refused before anything is added.
        type(host, R.id.edittext_beneficiary_mobile, "98989");
        click(host, R.id.button_add_benificiary);
        assertEquals("Enter a valide beneficiary mobile number", ShadowToast.getTextOfLatestToast());

        type(host, R.id.edittext_beneficiary_mobile, "9898989898");
        type(host, R.id.edittext_ifscode, "HDFC0000123");
        click(host, R.id.button_add_benificiary);
        Review_Activity review = next(host, Review_Activity.class);
        assertEquals("Beneficiary added successfully", text(review, R.id.textView_review_message));
        // The money transfer screen must close once the review screen opens.
        assertTrue(host.isFinishing());
    }

    @Test
    public void serverRefusesRepeatedUnknownAndIncompleteAccounts() {
        // The same account is added twice. The first attempt succeeds and the second is refused,
        // which shows the server keeps state between requests.
        add(open(), "STATE BANK OF INDIA", "30012345678", "ANITA SHARMA", "SBIN0000456");
        add(open(), "STATE BANK OF INDIA", "30012345678", "ANITA SHARMA", "SBIN0000456");
        assertEquals("Recipient already exists", ShadowToast.getTextOfLatestToast());

        add(open(), "STATE BANK OF INDIA", "30099999999", "NOBODY", "SBIN0000456");
        assertEquals("Please provide a valid account details", ShadowToast.getTextOfLatestToast());

        // A blank IFSC code must be refused by the server with its bank-details message.
        add(open(), "AXIS BANK", "917010012345678", "MEERA IYER", "");
        assertEquals("Please provide a valid bank details", ShadowToast.getTextOfLatestToast());
    }
}
