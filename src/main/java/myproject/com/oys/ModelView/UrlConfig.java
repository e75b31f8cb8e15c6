/*
 * Compile-time string constants shared across the app: backend script URLs that screens post form
 * data to, base URLs for service, slider and subservice image folders, JSON and request field
 * names, and the SharedPreferences file name and keys. Several values serve two roles, so a change
 * here changes both places at once. EditProfile sends the "dob" and "contactno" preference keys as
 * request parameter names and reads LOGIN_SUCCESS's "success" field from responses. KEY_EMAIL and
 * EMAIL_SHARED_PREF, and NAME and NAME_SHARED_PREF, hold the same text.
 */
package myproject.com.oys.ModelView;

public class UrlConfig {
    public static final String CONTACT_OTP_URL = "https://www.app-backend.example/oysappapi/ContactOtpLogin.php";
    public static final String LOGIN_URL = "https://www.app-backend.example/oysappapi/CheckContactNumber.php";
    public static final  String EDITPROFILE_URL="https://www.app-backend.example/oysappapi/EditProfile.php";
    public static final String SLIDER_URL = "https://www.app-backend.example/oysappapi/get_sliderimage.php";
    public static final String SERVICES_URL = "https://www.app-backend.example/oysappapi/GetServices.php";
    public static final String SUBSERVICES_URL = "https://www.app-backend.example/oysappapi/GetSubservicesbyservicesid.php";
    public static final String MY_WALLET_BALANCE_URL = "https://www.app-backend.example/oysappapi/mywallet2.php";
    public static final String ADD_REFER_MONEY = "https://www.app-backend.example/oysappapi/addrefermoney.php";
    public static final String MY_WALLET_URL= "https://www.app-backend.example/oysappapi/MyWallet.php";
    public static final String RATECARD_URL= "https://www.app-backend.example/oysappapi/GetRateCard.php";
    public static final  String CONTACTUS_URL = "https://www.app-backend.example/oysappapi/InsertContact.php";
    /**
     * The three image bases end with a slash, so a file name can be appended directly to form a
     * full address.
     */
    public static final String SERVICESIMAGE_URL = "https://www.app-backend.example/storage/app/avatars/service/";
    public static final String SLIDERSERVICESIMAGE_URL = "https://www.app-backend.example/storage/app/avatars/slider/";
    public static final String SUBSERVICESIMAGE_URL = "https://www.app-backend.example/storage/app/avatars/subservice/";
    public static final String RESEND_OTP = "https://www.app-backend.example/oysappapi/resendotp.php";
    public static final String SERVICEREQUEST_URL="https://www.app-backend.example/oysappapi/orderservicerequest.php";
    public static final String UPDATESERVICEHISTORY_URL="https://www.app-backend.example/oysappapi/UpdateServiceHistory.php";
    public static final String SIGNUP_CONTACT_OTP_URL = "https://www.app-backend.example/oysappapi/InsertContactOtp.php";
    public static final String CHECK_EMAIL_URL = "https://www.app-backend.example/oysappapi/CheckEmail.php";
    public static final String SEARCH_URL = "https://www.app-backend.example/oysappapi/search.php";
    public static final String NOTNOW = "https://www.app-backend.example/oysappapi/NotNowFunction.php";
    public static final String VERSION_URL = "https://www.app-backend.example/oysappapi/version.php";
    public static final String FAQS = "https://www.app-backend.example/oysappapi/faqs.php";

    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    /**
     * Contact reads the response status under this field name and also uses it as the key of the
     * Intent extra that carries the status on.
     */
    public static final String LOGIN_SUCCESS = "success";
    /**
     * EditProfile reads the stored profile from this preferences file and writes the server's
     * updated values back to it, so every reader and writer must use the same name.
     */
    public static final String SHARED_PREF_NAME = "myloginapp";
    public static final String EMAIL_SHARED_PREF = "email";
    public static final String ID_SHARED_PREF = "id";
    public static final String NAME_SHARED_PREF = "name";
    /**
     * Besides naming the stored date of birth, EditProfile uses this value as the request
     * parameter that carries the chosen date.
     */
    public static final String DOB_SHARED_PREF = "dob";
    public static final String GENDER_SHARED_PREF = "gender";
    public static final String CONTACTNO_SHARED_PREF = "contactno";
    public static final String GMAIL_OR_PHONE_ID="GAMILORPHONEID";
    public static final String IDENTIFIER_FOR_SHARED_PREFERENCES_FILE = "JANEDOE";


    /**
     * EditProfile uses this value, not NAME_SHARED_PREF, as the request parameter key for the
     * edited name; both hold "name".
     */
    public static final String NAME = "name";
    public static final String LOGGEDIN_SHARED_PREF = "loggedin";
}
