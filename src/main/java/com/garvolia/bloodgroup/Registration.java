/*
 * Runs the sign-up screen: it collects name, email, password, birth date, gender, blood group,
 * mobile number, country, area, landmark and postal code, and sends them to the server as one
 * '#'-joined record. Typing in the area and landmark fields asks the server for suggestions, and
 * picking one resolves the shared countryID, areaCode and landmarkID that the final record
 * carries. On submit, the email is first checked on the server, and only an available reply
 * continues into validation and the insert request. After a successful insert, the password path
 * fetches a mail template and sends a mail, while the social path (password fields hidden) posts a
 * separate social registration and opens Login. Every request sets Vars.wsmServiceProcess before
 * the call, and each reply returns through one callback that dispatches on the web method name.
 */
package com.garvolia.bloodgroup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvolia.anyblood.R;
import com.garvolia.bloodgroup.base.BaseActivity;
import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.comman.CommonSharedData;
import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;
import com.garvolia.bloodgroup.design.CommonAlert;
import com.garvolia.bloodgroup.design.MyToast;
import com.garvolia.bloodgroup.design.ProgressCircle;
import com.garvolia.bloodgroup.webservice.MultiWebService;
import com.garvolia.bloodgroup.webservice.WebService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class Registration extends BaseActivity implements
        WebService.WebServiceInterface, MultiWebService.MultiWebServiceInterface {

    /**
     * Form inputs; edtPassword and edtConfim are hidden in social mode, and several checks use
     * their visibility to choose between the social path and the password path.
     */
    EditText edtFName, edtLName, edtEmail, edtPassword, edtConfim,
            edtPostalCode, edtMoblieNumber;
    TextView txtRegist, txtDate;
    ImageView imgEmailLoading, imgSpecialization, imgSysOfMedicine,
            imgCountry;
    Spinner spBloodGroup ;
    Spinner spGender;
    Button txtRegister;
    AutoCompleteTextView autoCompCountry, autoLandmark, autoCompArea;
    CommanMethod commanMethod = null;
    CommonSharedData commonSharedData = null;
    /**
     * Reused for each adapter built in onCourtyListComplete, so after that method runs it holds
     * the gender adapter.
     */
    ArrayAdapter<String> dataAdapter = null;
    Animation rotaionAnimation;
    String TAG = "RegistrationActivity";
    /**
     * Country names in the order the server or the Vars.country cache supplies them; used as the
     * backing list for the country dropdown.
     */
    List<String> countryName = new ArrayList<String>();// arryaList to add countryName
    /**
     * Index 0 holds the hint text added in onCreate, so position 0 means nothing has been chosen,
     * which checkNullField rejects.
     */
    List<String> bloodGroupList = new ArrayList<String>();// arryaList to add BloodGroup DropDown
    List<String> genderList = new ArrayList<String>();
    /**
     * Area id to area name, rebuilt from each area suggestion reply; reverse lookups by name set
     * areaCode.
     */
    LinkedHashMap<String, String> postalCode = new LinkedHashMap<String, String>();
    /**
     * Area names in reply order, kept in step with postalCode's values and used as the area
     * dropdown's data.
     */
    List<String> areaCodeList = new ArrayList<String>();
    /**
     * Landmark id to landmark name, rebuilt from each landmark suggestion reply; reverse lookups
     * by name set landmarkID.
     */
    LinkedHashMap<String, String> landMarkHm = new LinkedHashMap<String, String>();
    List<String> landMarkL = new ArrayList<String>();
    /**
     * Id of the chosen country; 0 means no name in Vars.country matched.
     */
    int countryID = 0;
    /**
     * Id of the chosen area: empty before any lookup, "0" when the typed area is not among the
     * suggestions, which makes the postal code field required.
     */
    String areaCode = "";
    /**
     * Id of the chosen landmark, or "0" when the typed text is not a suggestion.
     */
    String landmarkID = "";
    /**
     * areaAfter holds the last area picked or set from social data, so the area watcher skips a
     * request when the text is unchanged; landAfter holds the last landmark text the landmark
     * watcher saw.
     */
    String areaBefor = "", areaAfter = "", landBefor = "", landAfter = "";
    /**
     * Passed to CommonAlert as the activity that owns the alert.
     */
    Registration registrationActivity = null;
    ProgressCircle progresCircle = null;
    Bundle extras = null; //Bundle to get Data from previous Activity
    Typeface roboto,robotoregular;
    LinearLayout layBack;
    /********************************************
     * GETTING DATE & TIME FROM DATE PICKER
     **********************************************/
    private int day;
    /**
     * Filled from the current date on each tap of the date field, just before the picker is shown;
     * month is stored one-based.
     */
    private int month;
    private int year;
    private Calendar cal;
    /***********************************************************************************/
    String tempCity;
    String tempCountry;
    /**
     * Server ids for the spinner choices, left at 0 when the id lookup cannot be parsed.
     */
    Integer keyBloodGroup = 0;
    Integer keyGender = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fonts are loaded before findViews because findViews applies them to the fields, and the
        // listeners are attached to views that findViews has just bound. The helpers, including
        // progresCircle, are created before callCountrySpSyWsm, which may show the progress
        // circle. The two hint entries go in before addGenderBgList appends the real options, so
        // the hints stay at position 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        robotoregular = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
        roboto = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
        findViews();
        setOnClick();
        setOnEditorListner();
        setOnItemClickListener();
        rotaionAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        commanMethod = new CommanMethod();
        commonSharedData = new CommonSharedData(this);
        registrationActivity = this;
        progresCircle = new ProgressCircle(this);
        bloodGroupList.add(getString(R.string.blood_group));
        genderList.add(getString(R.string.gender));
        callCountrySpSyWsm();
        addGenderBgList();

    }

    public void onResume() {
        super.onResume();
        // Social extras are reapplied on each resume. Whether or not the screen is in social mode,
        // the email comes from device accounts only when the field is still blank, so a social or
        // typed email is not replaced. Country and city are reapplied last; setting the city text
        // starts an area lookup through the area watcher.
        new CommanMethod().closeSoftKeyBoard(this);
        if (getSocialData()) {
            if (edtEmail.getText().toString().trim().length() == 0) {
                getUserEmail();
            }
        } else if (edtEmail.getText().toString().trim().length() == 0) {
            getUserEmail();
        }
        if (edtMoblieNumber.getText().toString().trim().length() == 0) {
            getUserMobileNumber();
        }
        setCountryFromList();
        setRegiName();
    }

    /******************************************************************************************************
     * ADDING DATA IN BloodGroupList from CommanMethod's BloodGroupList.
     ******************************************************************************************************/
    private void addGenderBgList() {
        // Appended after the hint entries, so each real option is at position 1 or later.
        bloodGroupList.addAll(commanMethod.bloodGroupList());
        genderList.addAll(commanMethod.getGenderList());
    }

    /******************************************************************************************************
     * CHECKING Internet Access
     ******************************************************************************************************/
    private boolean checkInternetAccess() {
        // Returns false and shows a toast when isNetworkAvailableNot reports no network, so
        // callers stop before making any request.
        if (new CommanMethod().isNetworkAvailableNot(this)) {
            MyToast.makeText(this, getString(R.string.msg_no_internet_access),
                    android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /******************************************************************************************************
     * TAKING SOCIAL LOGIN DATA FROM INTENT EXTRAS
     ******************************************************************************************************/
    private boolean getSocialData() {
        // Any extras bundle puts the screen into social mode. Names and email are prefilled, the
        // email is locked, and the password fields are hidden; a missing key gives null, which
        // setText shows as empty. Hiding edtPassword is what later makes registration generate a
        // random password and take the social registration call instead of sending a mail.
        extras = getIntent().getExtras();
        if (extras != null) {
            String firstName = extras.getString("first_name");
            String lastName = extras.getString("last_name");
            String email = extras.getString("email");
            tempCity = null;
            tempCountry = null;
            tempCity = extras.getString("city_d");
            tempCountry = extras.getString("country_d");
            edtFName.setText(firstName);
            edtLName.setText(lastName);
            edtEmail.setText(email);
            edtEmail.setEnabled(false);
            edtPassword.setVisibility(View.GONE);
            edtConfim.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    /******************************************************************************************************
     * CREATING COUNTRY CODE FOR WSM
     ******************************************************************************************************/
    private String creatAutoCompteCountryCode() {
        // Updates countryID from the country text and leaves it unchanged when the name is not
        // found. It then builds the area suggestion query "countryID#1#area#area#area"; for
        // example, countryID 5 and area "North" give "5#1#North#North#North".
        findCountrCode(autoCompCountry.getText().toString().trim());
        String area = autoCompArea.getText().toString().trim();
        return countryID + "#1#" + area + "#" + area + "#" + area;
    }

    /******************************************************************************************************
     * CREATING LANDMARK WSM
     ******************************************************************************************************/
    private String creatAutoCompteLandMark() {
        // Resolves areaCode from the area text first, so an unmatched area sends "0". For example,
        // areaCode "12" and landmark "Park" give "12#1#Park#Park#Park".
        findPoastalCode(autoCompArea.getText().toString().trim());
        String landmark = autoLandmark.getText().toString().trim();
        return areaCode + "#1#" + landmark + "#" + landmark + "#" + landmark;
    }

    /******************************************************************************************************
     * FINDING POSTAL CODE AREA PER COUNTRY
     ******************************************************************************************************/
    private void postalCode(String data) {
        // Parses a '#'-separated reply of "id=name" pieces into both area collections, clearing
        // them first so each reply replaces the last. Pieces without '=' or of length 3 or less
        // are skipped. For example, "12=Central#7=North" gives the map {12=Central, 7=North} and
        // the list [Central, North].
        String temp[] = null;
        if (areaCodeList.size() > 0)
            areaCodeList.clear();
        if (postalCode.size() > 0)
            postalCode.clear();
        ArrayList<String> spl = new CommanMethod().splitString(data, "#");
        for (int i = 0; i < spl.size(); i++) {
            String res = spl.get(i);
            if (res.contains("=")) {
                temp = res.split("=");
                if (res.length() > 3) {
                    postalCode.put(temp[0].trim(), temp[1].trim());
                    areaCodeList.add(temp[1].trim());
                }
            }
        }
    }

    /******************************************************************************************************
     * FINDING LANDMARK PER AREA
     ******************************************************************************************************/
    private void landMark(String data) {
        // Same parsing as postalCode, for landmarks: "id=name" pieces separated by '#' fill
        // landMarkHm and landMarkL after both are cleared.
        String temp[] = null;
        if (landMarkHm.size() > 0)
            landMarkHm.clear();
        if (landMarkL.size() > 0)
            landMarkL.clear();
        ArrayList<String> spl = new CommanMethod().splitString(data, "#");
        for (int i = 0; i < spl.size(); i++) {
            String res = spl.get(i);
            if (res.contains("=")) {
                temp = res.split("=");
                if (res.length() > 3) {
                    landMarkHm.put(temp[0].trim(), temp[1].trim());
                    landMarkL.add(temp[1].trim());
                }
            }
        }
    }

    /******************************************************************************************************
     * FINDING COUNTRY CODE FOR PASSING WEBSERVICEMETHOD
     ******************************************************************************************************/
    private void findCountrCode(String data) {
        // Reverse lookup of a country name in the static Vars.country cache. If several ids share
        // the name, the last one iterated wins, and countryID keeps its old value when there is no
        // match, so callers that need a fresh answer reset it to 0 first.
        if (Vars.country.containsValue(data)) {
            for (Integer key : Vars.country.keySet()) {
                if (Vars.country.get(key).equals(data)) {
                    countryID = key;
                }
            }
        }
    }

    /******************************************************************************************************
     * FINDING POSTAL CODE FOR WEBSERVICE TO PASSING IN WEBSERVICEMETHOD
     ******************************************************************************************************/
    private boolean findPoastalCode(String data) {
        // Reverse lookup of the trimmed area name in postalCode. The first matching id is stored
        // in areaCode and the method returns true; otherwise areaCode becomes "0", including when
        // the map is empty.
        boolean result = false;
        if (postalCode.containsValue(data.trim())) {
            for (String key : postalCode.keySet()) {
                if (postalCode.get(key).equals(data.trim())) {
                    areaCode = key;
                    result = true;
                    break;
                } else
                    areaCode = "0";
            }
        } else {
            areaCode = "0";
        }
        return result;
    }

    /******************************************************************************************************
     * FINDING LAND MARKS FOR WEBSERVICE TO PASSING IN WEBSERVICEMETHOD
     ******************************************************************************************************/
    private boolean findLandMarkCode(String data) {
        // Landmark counterpart of findPoastalCode: sets landmarkID to the matching id and returns
        // true, or sets it to "0" and returns false.
        boolean result = false;
        if (landMarkHm.containsValue(data.trim())) {
            for (String key : landMarkHm.keySet()) {
                if (landMarkHm.get(key).equals(data)) {
                    landmarkID = key;
                    result = true;
                    break;
                } else
                    landmarkID = "0";
            }
        } else {
            landmarkID = "0";
        }
        return result;
    }

    /******************************************************************************************************
     * ONITEM CLICK LISTNER OF AUTOCOMPETETXT
     ******************************************************************************************************/
    private void setOnItemClickListener() {
        // The country is resolved on pick, and area, landmark and postal code are cleared so
        // values from another country are not sent with the new one. Clearing the area text fires
        // the area watcher, which returns at once on empty text.
        autoCompCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                findCountrCode(autoCompCountry.getText().toString().trim());
                autoCompArea.setText("");
                autoLandmark.setText("");
                autoLandmark.setEnabled(true);
                edtPostalCode.setText("");
            }
        });

        autoCompArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // When an area is picked, the dropdown has already put the text in the field.
            // areaAfter records that text so the watcher will not query again for the same value.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String data = autoCompArea.getText().toString().trim();
                areaAfter = data;
                // A resolved area hides the postal code field because the area id is sent instead;
                // an unresolved one shows it for manual entry, and register then requires it.
                if (findPoastalCode(data)) {
                    edtPostalCode.setText("");
                    edtPostalCode.setVisibility(View.GONE);
                } else {
                    areaCode = "0";
                    edtPostalCode.setText("");
                    edtPostalCode.setVisibility(View.VISIBLE);
                }
            }
        });

        autoLandmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Writing the trimmed text back fires the landmark watcher, which returns early
                // because the text is a known landmark. landmarkID is then resolved, or set to "0"
                // if it cannot be.
                String data = autoLandmark.getText().toString().trim();
                autoLandmark.setText(data);
                if (!findLandMarkCode(data)) {
                    landmarkID = "0";
                }
            }
        });

        // Runs on every change to the area text and asks the server for area suggestions unless
        // the text is empty, equal to the last picked area, or already one of the loaded area
        // names.
        autoCompArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                areaBefor = autoCompArea.getText().toString().trim();
                if (autoCompArea.getText().toString().trim().equals("")) {
                    return;
                } else {
                    if (autoCompArea.getError() != null)
                        autoCompArea.setError(null);
                }
                if (areaAfter.equals(areaBefor)) {
                    return;
                }
                if (postalCode.containsValue(areaBefor)) {
                    return;
                }
                // Reset before the lookup so a country that no longer matches the country text is
                // not reused. Zero afterwards means the country text is not in the list, so it is
                // cleared and marked with an error. The request still goes out with countryID 0.
                countryID = 0;
                String wsmData = creatAutoCompteCountryCode();
                if (countryID == 0) {
                    autoCompCountry.setText("");
                    autoCompCountry.setError("Please Select Country From List");
                } else {
                    autoCompCountry.setError(null);
                }
                // Postal code and landmark belong to the old area, so both are cleared before the
                // new suggestions arrive. The reply is handled in the branch for web method 4 of
                // onWebServiceResultComplete.
                edtPostalCode.setText("");
                autoLandmark.setText("");
                Vars.wsmServiceProcess = Defs.AUTOSUGGESTX;
                new CommanMethod().callWebService(new WebService(
                        Registration.this, Vars.webMethodName.get(4)), 4,
                        wsmData);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs on every change to the landmark text. landAfter is updated before the empty check,
        // so it always holds the latest text, including an empty one. No request is made when the
        // text is unchanged, empty or already a loaded landmark.
        autoLandmark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                landBefor = autoLandmark.getText().toString().trim();
                if (landAfter.equals(landBefor)) {
                    return;
                }
                landAfter = landBefor;
                if (autoLandmark.getText().toString().trim().equals(""))
                    return;
                else {
                    if (autoLandmark.getError() != null)
                        autoLandmark.setError(null);
                }
                if (landMarkHm.containsValue(landBefor)) {
                    return;
                }
                // The area is resolved again here because it may have been typed rather than
                // picked. The postal code field is shown whenever no area id is known.
                if (!findPoastalCode(autoCompArea.getText().toString().trim())) {
                    areaCode = "0";
                    edtPostalCode.setVisibility(View.VISIBLE);
                } else {
                    edtPostalCode.setText("");
                    edtPostalCode.setVisibility(View.GONE);
                }
                // creatAutoCompteLandMark runs findPoastalCode again, so areaCode matches the
                // check just above. The extra check also catches an areaCode that is still empty.
                // The reply fills the landmark dropdown in the branch for web method 5.
                String wsmData = creatAutoCompteLandMark();
                if (areaCode.equals("0") || areaCode.equals("")) {
                    edtPostalCode.setVisibility(View.VISIBLE);
                }
                Vars.wsmServiceProcess = Defs.AUTOSUGGESTX;
                new CommanMethod().callWebService(new WebService(
                        Registration.this, Vars.webMethodName.get(5)), 5,
                        wsmData);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This watcher and the ones after it only clear a field's error once the field has
        // non-blank text; blank text leaves any error in place.
        edtFName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                if (!edtFName.getText().toString().trim().equals("")) {
                    if (edtFName.getError() != null)
                        edtFName.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtLName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                if (!edtLName.getText().toString().trim().equals("")) {
                    if (edtLName.getError() != null)
                        edtLName.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtPostalCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                if (!edtPostalCode.getText().toString().trim().equals("")) {
                    if (edtPostalCode.getError() != null)
                        edtPostalCode.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtMoblieNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                if (!edtMoblieNumber.getText().toString().trim().equals("")) {
                    if (edtMoblieNumber.getError() != null)
                        edtMoblieNumber.setError(null);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // A second watcher on the area field. Both watchers run on each change, and this one only
        // clears the error once the text is not blank.
        autoCompArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                if (!autoCompArea.getText().toString().trim().equals("")) {
                    if (autoCompArea.getError() != null)
                        autoCompArea.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                if (!edtEmail.getText().toString().trim().equals("")) {
                    if (edtEmail.getError() != null)
                        edtEmail.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /******************************************************************************************************
     * ONCOMPLETE WEBSERVICERESULTCALLBACK
     ******************************************************************************************************/
    @Override
    public void onWebServiceResultComplete(final String result,
                                           String webServiceName) {
        // A null result is treated as a network failure. The literal text "null" is ignored with
        // no message.
        if (result == null) {
            MyToast.makeText(this, getString(R.string.msg_network_problem),
                    android.widget.Toast.LENGTH_SHORT).show();
            return;
        } else if (result.equals(null)) {
            return;
        } else if (result.equals("null")) {
            return;
        }

        /**
         * APP REGISTRATION where validation email is Already Exist or not
         */
        if (webServiceName.equals("email_check")) {
            // Reply to the check started by the register button through register(0). "0" means the
            // email is taken: an error is shown and the email and password fields are re-enabled.
            // "1" continues to register(1), which validates and inserts; replies starting with
            // ERROR stop here.
            if (result.trim().startsWith("ERROR")) {
                return;
            }
            if (imgEmailLoading.isShown()) {
                imgEmailLoading.clearAnimation();
                imgEmailLoading.setVisibility(View.GONE);
            }
            if (result.equals("0")) {
                edtEmail.setError(getString(R.string.email_address_already));
                setEmailEnable();
            } else if (result.equals("1")) {
                register(1);
                edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_action_tick, 0);
            }

        }
        /**
         * APP REGISTRATION where validation email is Already Exist or not
         */
        else if (webServiceName.equals(Vars.webMethodName.get(13))) {
            // Reply to the check started from the email field's Next action. The only difference
            // from the branch above is that "1" just marks the field and does not start
            // registration.
            if (result.trim().startsWith("ERROR")) {
                return;
            }
            if (imgEmailLoading.isShown()) {
                imgEmailLoading.clearAnimation();
                imgEmailLoading.setVisibility(View.GONE);
            }
            if (result.equals("0")) {
                edtEmail.setError(getString(R.string.email_address_already));
                setEmailEnable();
            } else if (result.equals("1")) {
                edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_action_tick, 0);
            }

        }
        /**** APP REGISTRATION WHERE RESULT IS POSTAL ****/
        else if (webServiceName.equals(Vars.webMethodName.get(4))) {
            // Area suggestions: the dropdown is rebuilt from the parsed reply and opened. In
            // social mode with a city, the city text is resolved against the new list and the
            // dropdown is closed again.
            if (result.trim().startsWith("ERROR")) {
                return;
            }
            postalCode(result);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    Registration.this, R.layout.spinner_item, areaCodeList);
            autoCompArea.setThreshold(0);
            autoCompArea.setAdapter(dataAdapter);
            autoCompArea.showDropDown();
            if(tempCity!=null){
                if(!tempCity.equals("")){
                    setPostalCodeFromSocial();
                    autoCompArea.dismissDropDown();
                }
            }

        }

        /**** APP REGISTRATION WHERE RESULT IS LANDMARK ****/
        else if (webServiceName.equals(Vars.webMethodName.get(5))) {
            // Landmark suggestions: the dropdown is rebuilt from the parsed reply and opened.
            if (result.trim().startsWith("ERROR")) {
                return;
            }
            landMark(result);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    Registration.this, R.layout.spinner_item, landMarkL);
            autoLandmark.setThreshold(0);
            autoLandmark.setAdapter(dataAdapter);
            autoLandmark.showDropDown();
        }
        /**** RESULT OF INSERTING REGISTRATION DATA ****/
        else if (webServiceName.equals(Vars.webMethodName.get(8))) {
            // Insert reply. "1" keeps the progress circle showing and moves on to fetching the
            // mail template. A reply starting with the duplicate-entry error text shows the
            // email-taken alert, and any other reply shows "Failed".
            if (result.trim().equals("1")) {
                callEmailFormatt();
            } else if (result.trim().startsWith("ERROR 1062 (23000) at line 1: Duplicate entry")) {
                progresCircle.cancelProgress();
                new CommonAlert(Registration.this, getString(R.string.email_address_already),
                        registrationActivity).show();
            } else {
                progresCircle.cancelProgress();
                new CommonAlert(Registration.this, "Failed", registrationActivity).show();
            }
        } /**** BREAK EMAIL FORMATE FROM WEBSERVICE ****/
        else if (webServiceName.equals(Vars.webMethodName.get(9))) {
            // The template is passed through convertSpecialChrLessThen before it is parsed and
            // filled in.
            breakEmailFormate(commanMethod.convertSpecialChrLessThen(result));
        } /**** AFTER E-MAIL SENT ****/
        else if (webServiceName.equals(Vars.webMethodName.get(7))) {
            // Reached only on the password path, because breakEmailFormate sends social
            // registrations elsewhere. The email and the md5 value of the typed password are
            // stored in shared data before the confirmation alert.
            progresCircle.cancelProgress();
            commonSharedData.saveSharedData("EMAILID", edtEmail.getText()
                    .toString().trim());
            commonSharedData.saveSharedData("OldPassword", new CommanMethod()
                    .md5(edtPassword.getText().toString().trim()));
            new CommonAlert(Registration.this, edtEmail.getText().toString()
                    .trim(), registrationActivity).show();
        } /**** SOCIAL REGISTRATION DONE, MOVING TO LOGIN ****/
        else if (webServiceName.equals(Vars.webMethodName.get(10))) {
            // The social registration is done. The email and a social flag are stored, and Login
            // receives the server reply and the email, after which this screen closes.
            progresCircle.cancelProgress();
            commonSharedData.saveSharedData("EMAILID", edtEmail.getText()
                    .toString().trim());
            commonSharedData.saveSharedData("SOCAIL", "true");
            Intent it = new Intent(Registration.this, Login.class);
            it.putExtra("LoginData", result.trim());
            it.putExtra("email", edtEmail.getText().toString().trim());
            startActivity(it);
            finish();
        }
    }//end of WebServiceResultCallBack

    /******************************************************************************************************
     * Breaking Email FORMATT FROM WEBSERVICE
     ******************************************************************************************************/
    private void breakEmailFormate(String result) {
        // Reads the template id from the first sub element that Jsoup finds. It then cuts out the
        // last html block, where adding 7 keeps the closing tag, which is seven characters long.
        // The name and link placeholders are filled with the user's name and a link carrying
        // do_ecryption of the email, and double quotes are escaped with backslashes.
        String data = "";
        String id = "";
        String mailHtml = "";
        org.jsoup.nodes.Document doc = Jsoup.parse(result);
        org.jsoup.nodes.Element elements = doc.select("sub").first();
        id = elements.attr("id");
        mailHtml = result.substring(result.lastIndexOf("<html>"),
                result.lastIndexOf("</html>") + 7)
                .replaceAll("Dear NAME,",
                        "Dear " + edtFName.getText().toString().trim() + " "
                                + edtLName.getText().toString().trim() + ",")
                .replaceAll(
                        "URL",
                        "https://www.sampleapp.example/consumer/index.html?ID="
                                + commanMethod.do_ecryption(edtEmail
                                .getText().toString().trim()))
                .replace("\"", "\\\"");
        // The mail payload is '#'-joined: the encoded sender, the encoded "first name<email>"
        // recipient, an empty field, the template id, and the encoded html body.
        data = commanMethod.encodeBase64Text("\"SampleApp <noreply@sampleapp.example>\"")
                + "#"
                + commanMethod.encodeBase64Text("\""
                + edtFName.getText().toString().trim() + "<"
                + edtEmail.getText().toString().trim() + ">\"") + "#" + "#"
                + id + "#"
                + commanMethod.encodeBase64Text(commanMethod.convertSpecialChrLessThen(mailHtml));
        // A hidden password field means social mode. The built payload is not sent; the social
        // registration call is made instead.
        if (!edtPassword.isShown()) {
            callProBoradRR();
            return;
        }
        Vars.wsmServiceProcess = Defs.SENDMAIL;
        new CommanMethod().callWebService(new WebService(Registration.this,
                Vars.webMethodName.get(7)), 7, data);
    }

    /******************************************************************************************************
     * SENDING REGISTRATION DATA TO SERVER
     ******************************************************************************************************/
    private void register(int feed) {
        // feed 0 comes from the register button and only starts the server email check. Its
        // "email_check" reply calls back with 1, which runs validation and the insert.
        if (!checkInternetAccess())
            return;
        if (feed == 0) {
            emailVarification("email_check");
        } else if (checkNullField()) {
            if (checkPasswordMatch()) {
                // Postal code rule: when no area id was resolved, a typed postal code is required
                // and is sent; when an area id exists, the literal text "null" is sent in its
                // place.
                String postal = edtPostalCode.getText().toString().trim();
                if (!findLandMarkCode(autoLandmark.getText().toString().trim())) {
                    landmarkID = "0";
                }
                if (areaCode.equals("") || areaCode.equals("0")) {
                    if (edtPostalCode.getText().toString().trim().equals("")) {
                        edtPostalCode.setVisibility(View.VISIBLE);
                        edtPostalCode.setError(getString(R.string.postal_blank));
                        return;
                    }
                } else
                    postal = "null";
                // Social mode has no typed password, so a generated one is sent instead.
                String password;
                if (edtPassword.isShown()) {
                    password = edtPassword.getText().toString().trim();
                } else {
                    password = commanMethod.randomPasswordGenrate();
                }
                // Field order of the insert record: email, first name, last name, md5 of password,
                // date, gender id, blood group id, mobile, a fixed 1, country id, area text, area
                // id, postal code, landmark text, landmark id. For example, an unresolved area
                // sends area id "0" followed by the typed postal code.
                String data =
                        edtEmail.getText().toString().trim()
                                + "#"
                                + edtFName.getText().toString().trim()
                                + "#"
                                + edtLName.getText().toString().trim()
                                + "#"
                                + new CommanMethod().md5(password)
                                + "#"
                                + commanMethod.getDateFromFieldWithoutMonthZero(txtDate.getText().toString().trim())
                                + "#" + keyGender + "#" + keyBloodGroup + "#"
                                + edtMoblieNumber.getText().toString().trim()
                                + "#1#" + countryID + "#"
                                + autoCompArea.getText().toString().trim()
                                + "#" + areaCode + "#" + postal + "#"
                                + autoLandmark.getText().toString().trim()
                                + "#" + landmarkID;
                Vars.wsmServiceProcess = Defs.INSERTDATA;
                // The progress circle stays up until the insert reply fails or the later mail or
                // social registration reply arrives.
                progresCircle.showProgress();
                new CommanMethod().callWebService(new WebService(
                        Registration.this, Vars.webMethodName.get(8)), 8, data);

            }
        }
    }

    /******************************************************************************************************
     * GETTING E-MAIL FORMATT FROM SERVER
     ******************************************************************************************************/
    private void callEmailFormatt() {
        // Asks web method 9 for the mail template, passing "sendmail" as its only argument.
        Vars.wsmServiceProcess = Defs.FORMFORMATION;
        new CommanMethod().callWebService(new WebService(Registration.this,
                Vars.webMethodName.get(9)), 9, "sendmail");
    }

    /******************************************************************************************************
     * CALLING WEBSERVICE
     ******************************************************************************************************/
    private void callCountrySpSyWsm() {
        // Vars.country is a static cache shared across screens. With fewer than two entries,
        // countries are fetched with a multi web service call whose reply is parsed by
        // AddDataInList. Otherwise the names are copied from the cache and the adapters are bound
        // at once.
        if (!checkInternetAccess())
            return;
        if (Vars.country.size() < 2) {
            progresCircle.showProgress();
            Vars.wsmServiceProcess = Defs.DROPDOWNSELECT;
            new CommanMethod().callMultiWebService(new MultiWebService(Registration.this, Vars.webMethodName.get(3)),
                    3, 99, 100, "1", "1", "1");
        } else {
            for (String values : Vars.country.values()) {
                countryName.add(values.trim());
            }
            onCourtyListComplete();
        }
    }

    /******************************************************************************************************
     * SENDING SOCIAL REGISTRATION E-MAIL TO SERVER
     ******************************************************************************************************/
    private void callProBoradRR() {
        // Social registration sends only the trimmed email to web method 10.
        Vars.wsmServiceProcess = Defs.INSERTDATA;
        String email = edtEmail.getText().toString().trim();
        new CommanMethod().callWebService(new WebService(Registration.this,
                Vars.webMethodName.get(10)), 10, email);
    }

    /******************************************************************************************************
     * WEBSERVICE CALLBACK FOR GETTING ALL COUNTRY AND SO
     ******************************************************************************************************/
    @Override
    public void onMultiWebServiceResultComplete(String result,
                                                String webServiceName) {
        // The progress circle is closed before the null check so it does not stay up on an empty
        // reply. Parsing runs in an AsyncTask, off the main thread.
        if (progresCircle != null)
            progresCircle.cancelProgress();
        // Null Checking
        if (result == null)
            return;
        new AddDataInList().execute(result);
    }

    /******************************************************************************************************
     * SETTING BLOOD GROUP, COUNTRY AND GENDER TO THEIR ADAPTER
     ******************************************************************************************************/
    private void onCourtyListComplete() {
        // Binds blood group, country and gender lists to their views. It then reapplies the
        // country and city, which may have been set before the country list existed.
        dataAdapter = new ArrayAdapter<String>(Registration.this,
                R.layout.spinner_item, bloodGroupList);
        spBloodGroup.setAdapter(dataAdapter);

        dataAdapter = new ArrayAdapter<String>(Registration.this,
                R.layout.spinner_item, countryName);
        autoCompCountry.setAdapter(dataAdapter);

        dataAdapter = new ArrayAdapter<String>(Registration.this,
                R.layout.spinner_item, genderList);
        spGender.setAdapter(dataAdapter);
        setCountryFromList();
        setRegiName();
    }

    /******************************************************************************************************
     * SETTING COUNTRY FROM LIST
     ******************************************************************************************************/
    private void setCountryFromList(){
        // A non-empty social country is shown and locked. In every other case a fixed default
        // country name is written, and the field stays editable.
        if(tempCountry!=null){
            if(!tempCountry.equals("")){
                autoCompCountry.setText(tempCountry);
                autoCompCountry.setEnabled(false);
            }else{
                autoCompCountry.setText("India");
            }
        }else{
            autoCompCountry.setText("India");
        }
    }
    /******************************************************************************************************
     * SETTING POST CODE FROM LIST
     ******************************************************************************************************/
    private void setPostalCodeFromSocial(){
        // Records the area as areaAfter so the area watcher does not query again for it. It then
        // resolves areaCode and shows the postal code field only when no area id is found.
        areaAfter = autoCompArea.getText().toString().trim();
        if (!findPoastalCode(areaAfter)) {
            areaCode = "0";
            edtPostalCode.setText("");
            edtPostalCode.setVisibility(View.VISIBLE);
        } else {
            edtPostalCode.setText("");
            edtPostalCode.setVisibility(View.GONE);
        }
    }
    private void setRegiName(){
        // Writing the social city fires the area watcher, which requests area suggestions. That
        // reply calls setPostalCodeFromSocial to resolve the city.
        if(tempCity!=null){
            if(!tempCity.equals("")){
                autoCompArea.setText(tempCity);
                autoCompArea.dismissDropDown();
            }
        }
    }
    /******************************************************************************************************
     * AFTER FETTCHING ALL DATA ONEBYONE BREAKING DATA AND ADD TO LIST
     ******************************************************************************************************/
    private void breakString(String object, int index) {
        // Each '#'-separated piece of at least three characters is read as "id|name"; for example,
        // "5|Alpha" gives id 5 and name "Alpha". Only section index 0 of the multi reply is
        // stored, in both Vars.country and countryName. A piece without '|' or with a non-numeric
        // id throws, and doInBackground turns that into false.
        String[] splidata = object.split("#");
        for (int i = 0; i < splidata.length; i++) {
            String res = splidata[i];
            if (res.length() >= 3) {
                String id = res.substring(0, res.indexOf("|"));
                id = id.trim();
                String name = res.substring(res.indexOf("|") + 1, res.length());
                name = name.trim();
                if (index == 0) {
                    Vars.country.put(Integer.parseInt(id), name);
                    countryName.add(name);
                }
            }
        }
    }

    /******************************************************************************************************
     * CREATING DATA VARIABLE FOR WEBSRVICE
     ******************************************************************************************************/
    private String createWsmSendData() {
        // The email check sends only the trimmed email.
        return edtEmail.getText().toString().trim();
    }

    private void setEmailEnable() {
        // Shows the password fields again, so after an email problem even a social-mode screen is
        // treated as password registration by the isShown checks.
        edtEmail.setEnabled(true);
        edtPassword.setVisibility(View.VISIBLE);
        edtConfim.setVisibility(View.VISIBLE);
    }

    /******************************************************************************************************
     * CHECKING E-MAIL AND VERIFYING IT ON SERVER
     ******************************************************************************************************/
    private void emailVarification(String webServiceNaame) {
        // Blank or invalid email shows an error and re-enables the email and password fields. A
        // valid one starts the loading spinner and a request under the given method name, with
        // null falling back to web method 13. The reply branch is chosen by that name, so
        // "email_check" goes on to registration and method 13 only marks the field.
        String email = edtEmail.getText().toString().trim();
        if (email.equals("")) {
            edtEmail.setError(getString(R.string.email_blanck));
            setEmailEnable();
        } else {
            if (new CommanMethod().emailValidator(email)) {
                edtEmail.setError(null);
                imgEmailLoading.setVisibility(View.VISIBLE);
                imgEmailLoading.startAnimation(rotaionAnimation);
                Vars.wsmServiceProcess = Defs.RETRIEVEDATA;
                if (webServiceNaame == null) {
                    webServiceNaame = Vars.webMethodName.get(13);
                }
                new CommanMethod().callWebService(new WebService(
                        Registration.this, webServiceNaame), 13,
                        createWsmSendData());
            } else {
                edtEmail.setError(getString(R.string.invalid_email_address));
                setEmailEnable();
            }
        }

    }

    /******************************************************************************************************
     * CHEKCKING BOTH PASSWORD
     ******************************************************************************************************/
    private boolean checkPasswordMatch() {
        // Always passes in social mode, where the password fields are hidden. Otherwise both
        // entries must be 6 to 15 characters long, and the confirmation is checked first: length 5
        // fails, length 6 passes, length 16 fails.
        if (!edtPassword.isShown()) {
            return true;
        }
        String confirmPass, pass;
        confirmPass = edtConfim.getText().toString().trim();
        pass = edtPassword.getText().toString().trim();
        if ((confirmPass.length() <= 5) || (confirmPass.length() >= 16)) {
            edtConfim.setError(getString(R.string.invalid_password));
            return false;
        } else if ((pass.length() <= 5) || (pass.length() >= 16)) {
            edtPassword.setError(getString(R.string.invalid_password));
            return false;
        } else if (edtPassword.getText().toString().trim()
                .equals(edtConfim.getText().toString().trim())) {
            edtPassword.setError(null);
            edtConfim.setError(null);
            edtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_action_tick, 0);
            edtConfim.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_action_tick, 0);
            return true;
        } else {
            edtConfim.setError(getString(R.string.password_not_match));
            return false;
        }
    }

    /******************************************************************************************************
     * EDITTEXT & AUTOGAMPLETEXT VIEW ACTIONLISTNER
     ******************************************************************************************************/
    private void setOnEditorListner() {
        // Each editor listener checks its field on the keyboard's Next action and returns false,
        // so the keyboard still moves focus as usual.
        edtFName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (edtFName.getText().toString().trim().equals("")) {
                        edtFName.setError(getString(R.string.fname_blank));
                    } else {
                        edtFName.setError(null);
                    }
                }
                return false;
            }
        });

        edtLName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (edtLName.getText().toString().trim().equals("")) {
                        edtLName.setError(getString(R.string.lname_blank));
                    } else {
                        edtLName.setError(null);
                    }
                }
                return false;
            }
        });

        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next on the email field checks it on the server with the default method,
                    // which only marks the field.
                    emailVarification(null);
                }
                return false;
            }
        });

        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String data = edtPassword.getText().toString().trim();
                    if (data.equals("")) {
                        edtPassword.setError(getString(R.string.pass_blanck));
                    } else if ((data.length() <= 5) || (data.length() >= 16)) {
                        edtPassword.setError(getString(R.string.invalid_password));
                    } else {
                        edtPassword.setError(null);
                    }

                }
                return false;
            }
        });

        edtConfim.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String data = edtConfim.getText().toString().trim();
                    if (data.equals("")) {
                        edtConfim.setError(getString(R.string.confirm_pass_blank));
                    } else if ((data.length() <= 5) || (data.length() >= 16)) {
                        edtConfim.setError(getString(R.string.invalid_password));
                    } else if (data.equals(edtPassword.getText().toString().trim())) {
                        edtConfim.setError(null);
                        edtConfim.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_action_tick, 0);
                    } else {
                        edtConfim.setError(getString(R.string.password_not_match));
                    }
                }
                return false;
            }
        });

        autoCompArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (autoCompArea.getText().toString().trim().equals("")) {
                        autoCompArea.setError(getString(R.string.area_region_blank));
                    } else {
                        autoCompArea.setError(null);
                    }
                }
                return false;
            }
        });

        edtPostalCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (edtPostalCode.getText().toString().trim().equals("")) {
                        edtPostalCode.setError(getString(R.string.postal_blank));
                    } else {
                        edtPostalCode.setError(null);
                    }
                }
                return false;
            }
        });

        autoLandmark.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (autoLandmark.getText().toString().trim().equals("")) {
                        autoLandmark.setError(getString(R.string.landmark_blank));
                    } else {
                        autoLandmark.setError(null);
                    }
                }

                return false;
            }
        });

        edtMoblieNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The mobile field reacts to the Go action rather than Next.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (edtMoblieNumber.getText().toString().trim().equals("")) {
                        edtMoblieNumber.setError(getString(R.string.mobile_n_blank));
                    } else {
                        edtMoblieNumber.setError(null);
                    }
                }
                return false;
            }
        });

        spBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Maps the shown text to a server id; any exception from the lookup or the parse
                // leaves the id at 0.
                String bloodGroup = spBloodGroup.getSelectedItem().toString().trim();
                spBloodGroup.setBackgroundResource(R.drawable.bg_spinner);
                try {
                    keyBloodGroup = Integer.parseInt(commanMethod.getBloodGroupID(bloodGroup));
                } catch (Exception e){
                    keyBloodGroup = 0;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spBloodGroup.setBackgroundResource(R.color.red);
            }
        });


        spGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Same mapping for gender; any exception leaves keyGender at 0.
                String gender = spGender.getSelectedItem().toString().trim();
                spGender.setBackgroundResource(R.drawable.bg_spinner);
                try {
                    keyGender = Integer.parseInt(commanMethod.getGenderId(gender));
                } catch (Exception e){
                    keyGender = 0;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spGender.setBackgroundResource(R.color.red);
            }
        });
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // the callback received when the user "sets" the Date in the
        // DatePickerDialog
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // DatePicker months start at zero, so one is added before changeMonthInWord. The text
            // is "day month-word year"; for example, day 7 with month index 2 passes 3.
            String data = selectedDay + " " + commanMethod.changeMonthInWord(selectedMonth + 1) + " " + selectedYear;
            txtDate.setText(data);
        }
    };

    /*******************************************************************
     * OVERIDDEN METHOD USED FOR CONFIGURATING OUR WANTED LOOK OF DATEPICKER
     ***********************************************************************/
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Uses day, month and year stored by the date field's click. The max date comes from
        // parsing that day as dd/MM/yyyy, so it is today's date at midnight, because the stored
        // month is one-based like the MM pattern. If parsing fails, d stays null.
        DatePickerDialog picker = new DatePickerDialog(this,
                datePickerListener, year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date d = null;
        try {
            String date = day + "/" + month + "/" + year;
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        picker.getDatePicker().setMaxDate(d.getTime());
        picker.show();
        return picker;
    }

    /******************************************************************************************************
     * ONCLICK LISTNER OF VIEW
     ******************************************************************************************************/
    @SuppressLint("ClickableViewAccessibility")
    private void setOnClick() {
        // Today's date is read just before showDialog(0) so the picker's max date and start date
        // are current.
        txtDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cal = Calendar.getInstance();
                day = cal.get(Calendar.DATE);
                month = cal.get(Calendar.MONTH) + 1;
                year = cal.get(Calendar.YEAR);
                showDialog(0);
            }
        });

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgCountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The image, a click and a touch on the country field all open the full dropdown.
                // The touch listener returns false so normal touch handling still runs.
                autoCompCountry.showDropDown();
            }
        });

        autoCompCountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                autoCompCountry.showDropDown();
            }
        });

        autoCompCountry.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                autoCompCountry.showDropDown();
                return false;
            }
        });

        txtRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts with the server email check; validation and the insert follow only after
                // an available reply.
                register(0);
            }
        });
    }

    /******************************************************************************************************
     * CHECKING EMPTY FIELD OF EDITTEXT
     ******************************************************************************************************/
    private boolean checkNullField() {
        // Every field is checked without stopping, so all errors show at once. The result starts
        // true only when the first name is present, and any later failure sets it false; the "if
        // (result) result = true" lines leave it unchanged. Password fields count only when
        // visible, and spinners at position 0, the hint, get a red background.
        boolean result = false;
        if (edtFName.getText().toString().trim().equals("")) {
            edtFName.setError(getString(R.string.fname_blank));
        } else {
            result = true;
            edtFName.setError(null);
        }
        if (edtLName.getText().toString().trim().equals("")) {
            edtLName.setError(getString(R.string.lname_blank));
            result = false;
        } else {
            if (result)
                result = true;
            edtLName.setError(null);
        }

        if (edtEmail.getText().toString().trim().equals("")) {
            edtEmail.setError(getString(R.string.email_blanck));
            setEmailEnable();
            result = false;
        } else {
            if (result)
                result = true;
            edtEmail.setError(null);
        }
        if (edtPassword.isShown()) {
            if (edtPassword.getText().toString().trim().equals("")) {
                edtPassword.setError(getString(R.string.pass_blanck));
                result = false;
            } else {
                if (result)
                    result = true;
                edtPassword.setError(null);
            }
        }
        if (edtConfim.isShown()) {
            if (edtConfim.getText().toString().trim().equals("")) {
                edtConfim.setError(getString(R.string.confirm_pass_blank));
                result = false;
            } else {
                if (result)
                    result = true;
                edtConfim.setError(null);
            }
        }
        if (autoCompArea.getText().toString().trim().equals("")) {
            autoCompArea.setError(getString(R.string.area_region_blank));
            result = false;
        } else {
            if (result)
                result = true;
            autoCompArea.setError(null);
        }
        if (autoLandmark.getText().toString().trim().equals("")) {
            autoLandmark.setError(getString(R.string.landmark_blank));
            result = false;
        } else {
            if (result)
                result = true;
            autoLandmark.setError(null);
        }
        if (edtMoblieNumber.getText().toString().trim().equals("")) {
            edtMoblieNumber.setError(getString(R.string.mobile_n_blank));
            result = false;
        } else {
            if (result)
                result = true;
            edtMoblieNumber.setError(null);
        }
        if (spBloodGroup.getSelectedItemPosition() == 0) {
            spBloodGroup.setBackgroundResource(R.color.red);
            result = false;
        } else {
            if (result)
                result = true;
            spBloodGroup.setBackgroundResource(R.drawable.bg_spinner);
        }

        if (spGender.getSelectedItemPosition() == 0) {
            spGender.setBackgroundResource(R.color.red);
            result = false;
        } else {
            if (result)
                result = true;
            spGender.setBackgroundResource(R.drawable.bg_spinner);
        }
        return result;
    }

    /******************************************************************************************************
     * FINDINGV VIEW
     ******************************************************************************************************/
    private void findViews() {
        // Fields are bound by id as they stand: the mobile field uses edtProfessinal, and the
        // blood group and gender spinners use autoSpecialization and autoSystemOfMedicin.
        edtFName = (EditText) findViewById(R.id.edtFName);
        edtFName.setTypeface(roboto);
        edtLName = (EditText) findViewById(R.id.edtLName);
        edtLName.setTypeface(roboto);
        edtEmail = (EditText) findViewById(R.id.edtEmailRegi);
        edtEmail.setTypeface(roboto);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtPassword.setTypeface(roboto);
        edtConfim = (EditText) findViewById(R.id.edtConfirmPass);
        edtConfim.setTypeface(roboto);
        edtPostalCode = (EditText) findViewById(R.id.edtPostalCode);
        edtPostalCode.setTypeface(roboto);
        autoLandmark = (AutoCompleteTextView) findViewById(R.id.edtLandmark);
        autoLandmark.setTypeface(roboto);
        edtMoblieNumber = (EditText) findViewById(R.id.edtProfessinal);
        edtMoblieNumber.setTypeface(roboto);
        autoCompArea = (AutoCompleteTextView) findViewById(R.id.edtArea);
        autoCompArea.setTypeface(roboto);
        autoCompCountry = (AutoCompleteTextView) findViewById(R.id.autoCountry);
        autoCompCountry.setTypeface(roboto);
        spBloodGroup = (Spinner) findViewById(R.id.autoSpecialization);
        spGender = (Spinner) findViewById(R.id.autoSystemOfMedicin);
        txtRegister = (Button) findViewById(R.id.txtRegister);
        imgEmailLoading = (ImageView) findViewById(R.id.imgEmailLoading);
        txtDate = (TextView) findViewById(R.id.txtDateOFRegist);
        txtDate.setTypeface(roboto);
        imgSpecialization = (ImageView) findViewById(R.id.imgSpecialization);
        imgSysOfMedicine = (ImageView) findViewById(R.id.imgSystemOfMedi);
        imgCountry = (ImageView) findViewById(R.id.imgCountry);
        layBack = (LinearLayout)findViewById(R.id.layRegistBack);
        txtRegist = (TextView)findViewById(R.id.txtregist);
        txtRegist.setTypeface(robotoregular);
    }

    /******************************************************************************************************
     * TAKING EMAIL ADDRESS FROM DEVICE ACCOUNTS
     ******************************************************************************************************/
    private ArrayList<String> getUserEmail() {
        // Scans the device accounts returned by AccountManager. Each account name that matches the
        // email pattern is added to the list and written to the field, so the last match is the
        // one shown; onResume ignores the returned list.
        ArrayList<String> emlRecs = new ArrayList<String>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                if (possibleEmail != null && possibleEmail.length() != 0) {
                    emlRecs.add(possibleEmail);
                    edtEmail.setText(possibleEmail);
                }
            }
        }
        return emlRecs;
    }

    private ArrayList<String> getUserMobileNumber() {
        // Same scan with the phone pattern; the last matching account name ends up in the mobile
        // field.
        ArrayList<String> contacts = new ArrayList<String>();
        Pattern phonePattern = Patterns.PHONE;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (phonePattern.matcher(account.name).matches()) {
                String possibleNumber = account.name;
                if (possibleNumber != null && possibleNumber.length() != 0) {
                    contacts.add(possibleNumber);
                    edtMoblieNumber.setText(possibleNumber);
                }
            }
        }
        return contacts;
    }

    /*****************************************************************************************************
     * Storage data In LIST TO ADAPTER
     ******************************************************************************************************/
    class AddDataInList extends AsyncTask<String, String, Boolean> {

        /**
         * Decodes special characters, splits the reply into sections, strips option tags from each
         * section and passes it with its index to breakString. Any exception returns false, so no
         * adapters are bound.
         */
        protected Boolean doInBackground(String... params) {
            String data = params[0];
            try {
                // convert special characters from &,<,>
                data = commanMethod.convertSpecialChrLessThen(data);
                // splitting whole string with wsm splitter parameter
                ArrayList<String> dataList = commanMethod.splitString(data, "¥");
                for (int d = 0; d < dataList.size(); d++) {
                    String listData = dataList.get(d);
                    // convert html option tags
                    listData = commanMethod.convertOptionTag(listData);
                    // breaking result into individual countries
                    breakString(listData, d);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs on the main thread, so the adapters are bound there once parsing has succeeded.
         */
        protected void onPostExecute(Boolean result) {
            if (result) {
                onCourtyListComplete();
            }
        }
    }
}//end of Registration
