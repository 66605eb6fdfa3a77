/*
 * Settings screen for the lock feature. It binds switches and text links, sets the switches from
 * PINPreferences, and then wires listeners that store "1"/"0" flags, start or stop BackService, or
 * open the lock, help and privacy screens. The security question flow runs as a chain of dialogs.
 * DisplayAlert checks the typed answer against the stored one. On a match, mode 2 clears the
 * stored PIN and opens PINLockActivity, and mode 1 opens DisplayAlert1 to pick a new question.
 * That picker's spinner is built by getSpinnerData from a built-in string array, saved custom
 * questions and a final "Create a Question?" entry that opens addQue.
 */
package selnovia.applock.security.screen.diy.privacy.guard.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import selnovia.applock.security.screen.diy.privacy.guard.R;
import selnovia.applock.security.screen.diy.privacy.guard.model.PINPreferences;
import selnovia.applock.security.screen.diy.privacy.guard.service.BackService;
import selnovia.applock.security.screen.diy.privacy.guard.ui.HelpActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PINLockActivity;
import selnovia.applock.security.screen.diy.privacy.guard.ui.PatternLockActivity;

public class SettingFragment extends Fragment {

    /**
     * Public static flag, set to 1 on every tap of change password, even when no lock screen is
     * opened; nothing in this fragment sets it back to 0.
     */
    public static int changePassword = 0;
    /**
     * Public static flag, set to 1 only after a correct answer in the forgot-password dialog;
     * never reset here.
     */
    public static int forgotPassword = 0;
    SwitchCompat switchActivate, switchVibrate, switchPattern;
    TextView txtchange, txtchange_que, txtforgot_pwd, txtprivacy, txthelp;
    PINPreferences prefs;
    Spinner spinner;
    /**
     * Current spinner entries, replaced with a new list on each call to getSpinnerData.
     */
    List<String> listFinal;
    String id = "";
    /**
     * Built-in questions from the string array, filled when DisplayAlert1 runs; empty until then.
     */
    List<String> list = new ArrayList<>();
    /**
     * Last spinner entry chosen, including the "Create a Question?" entry itself; stored as the
     * new question when DisplayAlert1 saves.
     */
    private String selectedQuestion;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_setting, container, false);

        // Views must be bound before initView sets the switches. initView also creates prefs,
        // which every listener in clickMethod needs. Attaching listeners last means restoring the
        // switch states does not start or stop the service.
        bindControl(v);
        initView();
        clickMethod();

        AdView mAdView = (AdView) v.findViewById(R.id.adView);

        // Builds the banner ad request, registering the emulator as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
        mAdView.loadAd(adRequest);

        return v;
    }

    private void clickMethod() {

        // Turning the switch on stores "1" and starts BackService; turning it off stores "0" and
        // stops it.
        switchActivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefs.setPrefrence("switch_state", "1");
                    Intent i1 = new Intent(getContext(), BackService.class);
                    getContext().startService(i1);
                } else {
                    prefs.setPrefrence("switch_state", "0");
                    Intent intent = new Intent(getContext(), BackService.class);
                    getContext().stopService(intent);
                }
            }
        });


        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefs.setPrefrence("switch_vibrate", "1");
                } else {
                    prefs.setPrefrence("switch_vibrate", "0");
                }
            }
        });
        switchPattern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefs.setPrefrence("switch_pattern", "1");
                } else {
                    prefs.setPrefrence("switch_pattern", "0");
                }
            }
        });

        txtchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored lock type picks the screen: "2" opens the pattern lock, "3" the PIN
                // lock; any other value, including the default "0", opens nothing.
                String val = prefs.getPreference("get_lock", "0");

                changePassword = 1;
                if (val.equals("2")) {
                    // Sets a static field on ThemeFragment to 10 before the pattern screen starts.
                    ThemeFragment.patternUsesAppliedTheme = 10;
                    startActivity(new Intent(getContext(), PatternLockActivity.class));
                } else if (val.equals("3")) {
                    ThemeFragment.pinUsesAppliedTheme = 10;
                    startActivity(new Intent(getContext(), PINLockActivity.class));
                }
            }
        });

        txtchange_que.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 1: after a correct answer, let the user choose a new security question.
                DisplayAlert(1);
            }
        });
        txtforgot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 2: after a correct answer, reset the PIN.
                DisplayAlert(2);
            }
        });
        txthelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), HelpActivity.class);
                // The "id" extra tells HelpActivity which page to show: "2" here for help, "1"
                // below for privacy.
                in.putExtra("id", "2");
                startActivity(in);
            }
        });

        txtprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), HelpActivity.class);
                in.putExtra("id", "1");
                startActivity(in);
            }
        });

    }

    private void initView() {
        prefs = new PINPreferences(getContext());

        // Unset values default to on for the service and pattern switches and off for vibration.
        if (prefs.getPreference("switch_state", "1").equals("1"))
            switchActivate.setChecked(true);
        else
            switchActivate.setChecked(false);

        if (prefs.getPreference("switch_vibrate", "0").equals("1"))
            switchVibrate.setChecked(true);
        else
            switchVibrate.setChecked(false);


        String pattern = prefs.getPreference("switch_pattern", "1");
        Log.e("pattern", pattern);
        if (pattern.equals("1"))
            switchPattern.setChecked(true);
        else
            switchPattern.setChecked(false);
    }

    private void bindControl(View v) {
        txtchange = (TextView) v.findViewById(R.id.change_pass);
        txtchange_que = (TextView) v.findViewById(R.id.change_question);
        txtforgot_pwd = (TextView) v.findViewById(R.id.forgot_pwd);

        txtprivacy = (TextView) v.findViewById(R.id.privacy);
        txthelp = (TextView) v.findViewById(R.id.help);

        switchActivate = (SwitchCompat) v.findViewById(R.id.switch_activate);
        switchPattern = (SwitchCompat) v.findViewById(R.id.switch_pattern);
        switchVibrate = (SwitchCompat) v.findViewById(R.id.switch_vibrate);


    }

    /**
     * Shared answer check for both modes; the question and answer are read once when the dialog
     * opens, so later changes are not seen by an open dialog.
     */
    private void DisplayAlert(final int id) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        String question = prefs.getPreference("Question", "0");

        final String answer = prefs.getPreference("Answer", "0");

        TextView text = (TextView) dialog.findViewById(R.id.txt_que);
        text.setVisibility(View.VISIBLE);
        text.setText(question);
        final EditText ans = (EditText) dialog.findViewById(R.id.edit_ans);

        dialog.show();


        Button btnsave = (Button) dialog.findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the blank check trims; the comparison below is exact and case-sensitive, so
                // "Blue " does not match a stored "Blue".
                if (ans.getText().toString().trim().isEmpty()) {
                    ans.setError("Required");
                    ans.requestFocus();
                } else {
                    hideSoftKeyboard(ans);

                    if (ans.getText().toString().equals(answer)) {
                        if (id == 2) {
                            forgotPassword = 1;

                            // Clears the stored PIN and sets Identify1 to "0", then opens the PIN
                            // screen and finishes the host activity; the dialog is dismissed after
                            // that.
                            prefs.setPrefrence("pass", "");
                            prefs.setPrefrence("Identify1", "0");
                            Intent myIntent = new Intent(getActivity(), PINLockActivity.class);
                            getActivity().startActivity(myIntent);
                            getActivity().finish();
                        } else
                            DisplayAlert1();
                        dialog.dismiss();
                    } else
                        Toast.makeText(getActivity(), "Enter correct ans", Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    /**
     * Does nothing for a null field; otherwise hides the keyboard attached to the field's window.
     */
    public void hideSoftKeyboard(EditText editText) {

        if (editText != null) {

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }



    /**
     * Question picker that reuses the same dialog layout but shows the spinner; touching outside
     * does not close it.
     */
    private void DisplayAlert1() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        dialog.setCanceledOnTouchOutside(false);


        spinner = (Spinner) dialog.findViewById(R.id.spinQue);
        spinner.setVisibility(View.VISIBLE);
        //select item
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView
                    , int position, long id) {

                // Choosing the final "Create a Question?" entry opens addQue to type a custom
                // question.
                selectedQuestion = parentView.getItemAtPosition(position).toString();

                if (selectedQuestion.equals("Create a Question?")) {
                    addQue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        // list must hold the built-in questions before getSpinnerData copies it into the spinner
        // entries.
        String array[] = getResources().getStringArray(R.array.que_arrays);
        list = Arrays.asList(array);
        getSpinnerData();


        final EditText ans = (EditText) dialog.findViewById(R.id.edit_ans);
        dialog.show();
        Button btnsave = (Button) dialog.findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the currently selected question and the raw, untrimmed answer; a blank
                // answer keeps the dialog open with an error.
                hideSoftKeyboard(ans);
                if (ans.getText().toString().trim().isEmpty()) {
                    ans.setError("Required");
                    ans.requestFocus();
                } else {
                    prefs.setPrefrence("Question", selectedQuestion);
                    prefs.setPrefrence("Answer", ans.getText().toString());
                    dialog.dismiss();
                }


            }
        });

    }


    /**
     * Builds a custom-question dialog in code. One LayoutParams object is shared by the title,
     * field and button, so all get full width and 10px margins.
     */
    public void addQue() {
        Log.e("enter", "enter");


        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(10, 10, 10, 10);

        final TextView title = new TextView(getActivity());
        title.setText("Enter security Que");
        title.setTextSize(20);
        title.setLayoutParams(params);
        title.setPadding(6, 10, 6, 6);


        final EditText questionField = new EditText(getActivity());
        questionField.setTextSize(20);
        questionField.setLayoutParams(params);
        questionField.setPadding(6, 6, 6, 6);
        final Button saveButton = new Button(getActivity());
        saveButton.setText("Save");
        saveButton.setTextSize(20);
        saveButton.setLayoutParams(params);
        saveButton.setPadding(6, 6, 6, 6);

        layout.addView(title);
        layout.addView(questionField);
        layout.addView(saveButton);

        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity())
                .setView(layout);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-blank question is saved, the dialog closed and the spinner rebuilt. The
                // new text is then looked up by exact match. With 3 built-ins and 1 saved question
                // it would sit at index 4, just before "Create a Question?". If it is not found,
                // position 0 is selected.
                if (!questionField.getText().toString().trim().isEmpty()) {
                    listFinal.clear();

                    prefs.addFavorite(getActivity(), questionField.getText().toString());
                    mMaterialDialog.dismiss();
                    getSpinnerData();
                    int pos = 0;
                    for (int i = 0; i < listFinal.size(); i++) {
                        if (listFinal.get(i).equals(questionField.getText().toString())) {
                            pos = i;
                            break;
                        }
                    }
                    spinner.setSelection(pos);
                } else
                    questionField.setError("Required");

            }
        });

        mMaterialDialog.show();

    }

    /**
     * Builds entries in a fixed order: built-ins, then saved questions (skipped when null), then
     * "Create a Question?" last. For example, 3 built-ins and 2 saved give 6 entries, with the
     * create entry at index 5. spinner must already be bound, which DisplayAlert1 does before
     * calling this.
     */
    private void getSpinnerData() {
        List<String> create = prefs.getFavorites(getActivity());
        listFinal = new ArrayList<>();
        listFinal.addAll(list);
        if (create != null)
            listFinal.addAll(create);
        listFinal.add("Create a Question?");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listFinal);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }


}
