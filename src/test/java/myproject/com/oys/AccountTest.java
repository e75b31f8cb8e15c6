/*
 * Drives the account screens under Robolectric against the backend reached through Driver's static
 * helpers. Each test checks what the screens show and what the backend and the "myloginapp"
 * preferences hold afterwards. Flows cross screens by following the intent each screen starts, and
 * results from background tasks are polled with waitFor. Two local helpers read the OTP text the
 * backend sent and build an incoming SMS as raw PDU bytes, so that the OTP field can be filled
 * from it.
 */
package myproject.com.oys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import myproject.com.oys.MyProfile.Contact;
import myproject.com.oys.MyProfile.EditProfile;
import myproject.com.oys.MyProfile.Login;
import myproject.com.oys.MyProfile.Otp;
import myproject.com.oys.MyProfile.ViewProfile;

import static myproject.com.oys.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Phone login and sign-up with OTP, the profile, the invite code and wallet, and queries. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Mode 0 is MODE_PRIVATE; the tests read the login state from this file.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", 0);
    }

    /** The OTP SMS that the backend last sent to the number. */
    private static String sms(String number) throws Exception {
        // Scans every sent message and keeps the last one to the number, so after a resend it
        // returns the newest; it is null when none was sent.
        JSONArray sent = backend().getJSONArray("sms");
        String text = null;
        for (int i = 0; i < sent.length(); i++)
            if (sent.getJSONObject(i).getString("to").equals(number))
                text = sent.getJSONObject(i).getString("text");
        return text;
    }

    /** An SMS-DELIVER PDU carrying the text, in the GSM 7-bit alphabet, as a phone receives it. */
    private static byte[] pdu(String text) {
        // Fixed header bytes, whose last entry is the text's character count.
        byte[] head = {0, 4, 10, (byte) 0x81, 0x55, 0x05, 0x21, 0x43, 0x65, 0, 0, 0x62, 0x21, (byte) 0x81, 0x21, 0, 0, 0, (byte) text.length()};
        // Seven bits per character, rounded up to whole bytes, so four characters take (28 + 7) /
        // 8 = 4 bytes.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit i * 7 of the packed body. For i = 1, at bit 7, its lowest
            // bit lands in the top of body byte 0, and the other six bits, shifted right by 1,
            // fill byte 1.
            int bit = i * 7, at = head.length + bit / 8;
            pdu[at] |= (byte) (text.charAt(i) << (bit % 8));
            // Only offsets above 1 overflow; at offset 0 or 1, all seven bits fit in the current
            // byte.
            if (bit % 8 > 1)
                pdu[at + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
        }
        return pdu;
    }

    @Test
    public void contactRefusesBadNumbersAndSendsRegisteredOnesToOtpAndNewOnesToLogin() throws Exception {
        // An empty field and a nine-digit number both fail in Contact itself, and no screen
        // starts.
        Contact contact = start(Contact.class);
        click(contact, R.id.next);
        assertEquals("FIELD CANNOT BE EMPTY", error(contact, R.id.contact_number));
        type(contact, R.id.contact_number, "987654321");
        click(contact, R.id.next);
        assertEquals("PLEASE ENTER VALID 10 DIGIT MOBILE NUMBER", error(contact, R.id.contact_number));
        noneStarted();
        type(contact, R.id.contact_number, "9876543210");
        click(contact, R.id.next);
        // The registered number goes straight to Otp, carrying the stored name and the same code
        // the backend texted.
        Intent otp = started(Otp.class);
        assertEquals("Ravi Kumar", otp.getStringExtra("name"));
        assertEquals(sms("9876543210"), otp.getStringExtra("code"));

        // A fresh number is unknown to the backend, so Contact sends it to Login instead.
        String number = newNumber();
        contact = start(Contact.class);
        type(contact, R.id.contact_number, number);
        click(contact, R.id.next);
        assertEquals(number, started(Login.class).getStringExtra("contact_number"));
    }

    @Test
    public void signUpGoesThroughLoginAndOtpToHomeAndPaysTheReferrer() throws Exception {
        // The sign-up below uses invite code OYS10001, and the last check expects user 1's balance
        // to rise by 100.
        int referrerBalance = backendUser("id", "1").getInt("balance");
        String number = newNumber();
        Contact contact = start(Contact.class);
        type(contact, R.id.contact_number, number);
        click(contact, R.id.next);
        Login login = follow(Login.class);
        type(login, R.id.name, "Neha Sharma");
        type(login, R.id.email, number + "@example.com");
        type(login, R.id.invite_code, "OYS10001");
        click(login, R.id.next);
        Otp otp = follow(Otp.class);
        // A wrong code keeps the user on Otp with a toast; the texted code then completes the
        // sign-up.
        type(otp, R.id.otp, "0000");
        click(otp, R.id.done);
        assertEquals("Invalid Otp", toast());
        type(otp, R.id.otp, sms(number));
        click(otp, R.id.done);
        started(Home.class);
        JSONObject user = backendUser("contactno", number);
        assertEquals("Neha Sharma", user.getString("name"));
        assertTrue(prefs().getBoolean("loggedin", false));
        assertEquals(user.getString("id"), prefs().getString("id", null));
        // Polled, because the credit is expected to arrive after Home has started.
        waitFor(() -> backendUser("id", "1").getInt("balance") == referrerBalance + 100);
    }

    @Test
    public void signUpRefusesBadInputAndATakenEmail() throws Exception {
        // Starts Login directly with the extra that Contact would supply, skipping the number
        // step.
        Login login = start(Login.class, new Intent().putExtra("contact_number", newNumber()));
        click(login, R.id.next);
        assertEquals("FIELD CANNOT BE EMPTY", error(login, R.id.name));
        // Validation stops at the first failing field, so each fix exposes the next error.
        type(login, R.id.name, "R2 D2");
        click(login, R.id.next);
        assertEquals("ENTER ONLY ALPHABETICAL CHARACTER", error(login, R.id.name));
        type(login, R.id.name, "Ravi Kumar");
        type(login, R.id.email, "ravi@example");
        click(login, R.id.next);
        assertEquals("PLEASE ENTER VALID EMAIL ADDRESS", error(login, R.id.email));
        type(login, R.id.email, "ravi@example.com");
        click(login, R.id.next);
        // The taken-email answer comes from the backend through CheckEmail, hence the wait, and
        // Otp must not start.
        waitFor(() -> "This email is already registered".equals(toast()));
        noneStarted();
    }

    @Test
    public void otpLoginOfARegisteredUserWithResendAndTheOtpFilledFromAnSms() throws Exception {
        // A registered user made for this test, so its number takes the Otp path.
        JSONObject user = newUser(0);
        String number = user.getString("contactno");
        Contact contact = start(Contact.class);
        type(contact, R.id.contact_number, number);
        click(contact, R.id.next);
        Otp otp = follow(Otp.class);
        String code = sms(number);
        // Resend must text the same code again to the same number.
        click(otp, R.id.resend_otp);
        waitFor(() -> "OTP sent again".equals(toast()));
        JSONArray sent = backend().getJSONArray("sms");
        assertEquals(code, sent.getJSONObject(sent.length() - 1).getString("text"));
        assertEquals(number, sent.getJSONObject(sent.length() - 1).getString("to"));

        // Delivers the code as an incoming SMS broadcast; the OTP field is expected to fill from
        // it without any typing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(code)}));
        waitFor(() -> text(otp, R.id.otp).equals(code));
        click(otp, R.id.done);
        started(Home.class);
        // The saved id must equal the backend user's user_id.
        assertEquals(user.getString("user_id"), prefs().getString("id", null));
        assertEquals(number, prefs().getString("contactno", null));

        // After signing out, the second login finds the chat entry that the first one made.
        prefs().edit().clear().commit();
        clearStarted();
        contact = start(Contact.class);
        type(contact, R.id.contact_number, number);
        click(contact, R.id.next);
        Otp again = follow(Otp.class);
        type(again, R.id.otp, sms(number));
        click(again, R.id.done);
        started(Home.class);
    }

    @Test
    public void viewProfileShowsTheStoredProfileAndSignOutClearsIt() throws Exception {
        JSONObject user = loggedInUser(0);
        ViewProfile profile = start(ViewProfile.class);
        assertEquals("Test User", text(profile, R.id.textname));
        assertEquals(user.getString("contactno"), text(profile, R.id.textcontact));
        // Signing out needs confirming in a dialog, and it leaves the preferences empty with Home
        // on top.
        click(profile, R.id.signout);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(Home.class);
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void editProfileRefusesBadInputAndSavesGoodInputThroughTheBackend() throws Exception {
        JSONObject user = loggedInUser(0);
        EditProfile edit = start(EditProfile.class);
        // A bad name, a bad email and a missing birth date are each refused in turn before
        // anything is saved.
        type(edit, R.id.edtname, "Meera 2");
        click(edit, R.id.save_profile);
        assertEquals("ENTER ONLY ALPHABETICAL CHARACTER", error(edit, R.id.edtname));
        type(edit, R.id.edtname, "Meera Nair");
        type(edit, R.id.edtemail, "meera@");
        click(edit, R.id.save_profile);
        assertEquals("PLEASE ENTER VALID EMAIL ADDRESS", error(edit, R.id.edtemail));
        type(edit, R.id.edtemail, "meera.nair@example.com");
        click(edit, R.id.save_profile);
        assertEquals("FIELD CANNOT BE EMPTY", error(edit, R.id.pick1));
        type(edit, R.id.pick1, "5/6/1995");
        type(edit, R.id.gender, "Female");
        click(edit, R.id.save_profile);
        // The save is asynchronous, and the stored name changing marks its completion, after which
        // the backend row is checked.
        waitFor(() -> "Meera Nair".equals(prefs().getString("name", null)));
        JSONObject saved = backendUser("id", user.getString("user_id"));
        assertEquals("meera.nair@example.com", saved.getString("email"));
        assertEquals("5/6/1995", saved.getString("dob"));
        assertEquals("Female", saved.getString("gender"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(Home.class);
    }

    @Test
    public void referEarnShowsTheInviteCodeAndItsWalletEntryTheBalance() throws Exception {
        JSONObject user = loggedInUser(130);
        ReferEarn refer = start(ReferEarn.class);
        // The invite code shown is expected to be OYS followed by the contact number, and it loads
        // asynchronously.
        waitFor(() -> text(refer, R.id.myinviteCode).equals("OYS" + user.getString("contactno")));
        refer.onOptionsItemSelected(new RoboMenuItem(R.id.action_wallet));
        // Robolectric does not launch started activities, so the wallet is built from the intent
        // that ReferEarn started.
        MyWallet wallet = Robolectric.buildActivity(MyWallet.class, started(MyWallet.class)).setup().get();
        assertEquals("130", text(wallet, R.id.mybalance));
    }

    @Test
    public void askQueryRefusesBadInputAndStoresAQuery() throws Exception {
        AskQuery ask = start(AskQuery.class);
        type(ask, R.id.name, "Kavya Joshi");
        type(ask, R.id.email, "kavya@example.com");
        type(ask, R.id.contact, "98765");
        click(ask, R.id.submit);
        // A five-digit contact is refused first, then a city that contains a digit.
        assertEquals("PLEASE ENTER VALID 10 DIGIT MOBILE NUMBER", error(ask, R.id.contact));
        type(ask, R.id.contact, "9812345678");
        type(ask, R.id.city, "Jaipur 1");
        click(ask, R.id.submit);
        assertEquals("ENTER ONLY ALPHABETICAL CHARACTER", error(ask, R.id.city));
        type(ask, R.id.city, "Jaipur");
        type(ask, R.id.query, "Do you repair geysers?");
        click(ask, R.id.submit);
        waitFor(() -> "Your query has been registered. We will contact you soon.".equals(toast()));
        JSONArray queries = backend().getJSONArray("queries");
        // The newest stored query must match the submission, and the form is cleared afterwards.
        JSONObject stored = queries.getJSONObject(queries.length() - 1);
        assertEquals("Do you repair geysers?", stored.getString("query"));
        assertEquals("9812345678", stored.getString("contact"));
        assertEquals("", text(ask, R.id.name));
    }
}
