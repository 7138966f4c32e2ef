/*
 * Fills the profile screen from the "logindetails" preferences and labels it in the language
 * stored under "lang". onViewCreated binds the views and writes the values that do not depend on
 * language. onResume, which runs after onViewCreated, sets the field captions and the gender text
 * on every return to the screen. It also hides the host activity's location button while the
 * fragment is shown.
 */
package solvaro.su.esolz.com.solvaro.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * Shows the signed-in user's profile as the sign-in screens stored it in "logindetails".
 */
public class ProfileFrag extends Fragment {
    /**
     * tv_ views hold the captions, which onResume sets per language; txt_ views hold the stored
     * values.
     */
    TextView tv_name, tv_email, tv_phone, tv_address, tv_gender, tv_dob;
    TextView txt_name, txt_email, txt_phone, txt_address, txt_gender, txt_dob;
    /**
     * Assigned in onViewCreated and used again in onResume, which relies on that earlier call.
     */
    SharedPreferences sharedPreferences, sharedPreferences2;
    ImageView cur_location;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.profile_layout, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map button belongs to the host activity and only the product listing uses it.
        cur_location = (ImageView) getActivity().findViewById(R.id.cur_location);
        cur_location.setVisibility(View.GONE);

        sharedPreferences = getActivity().getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        sharedPreferences2 = getActivity().getSharedPreferences("save_lang", Context.MODE_PRIVATE);

        tv_name = (TextView) view.findViewById(R.id.tv_profile_name);
        tv_email = (TextView) view.findViewById(R.id.tv_profile_email);
        tv_phone = (TextView) view.findViewById(R.id.tv_profile_phone);
        tv_address = (TextView) view.findViewById(R.id.tv_profile_address);
        tv_gender = (TextView) view.findViewById(R.id.tv_profile_gender);
        tv_dob = (TextView) view.findViewById(R.id.tv_profile_dob);
        txt_name = (TextView) view.findViewById(R.id.txt_profile_name);
        txt_email = (TextView) view.findViewById(R.id.txt_profile_email);
        txt_phone = (TextView) view.findViewById(R.id.txt_profile_phone);
        txt_address = (TextView) view.findViewById(R.id.txt_profile_address);
        txt_gender = (TextView) view.findViewById(R.id.txt_profile_gender);
        txt_dob = (TextView) view.findViewById(R.id.txt_profile_dob);

        // A key that was never stored shows as an empty text rather than failing.
        txt_name.setText(sharedPreferences.getString("name", ""));
        txt_email.setText(sharedPreferences.getString("email", ""));
        txt_phone.setText(sharedPreferences.getString("phone", ""));
        txt_address.setText(sharedPreferences.getString("address", ""));
        // The Facebook sign-in stores the birth date as "dob", the Facebook sign-up as
        // "date_of_birth"; whichever holds a date is shown.
        String dob = sharedPreferences.getString("dob", "");
        if (dob.equals("")) {
            dob = sharedPreferences.getString("date_of_birth", "");
        }
        txt_dob.setText(dob);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so a language switch elsewhere shows up when the fragment
        // returns.
        AppData.language = sharedPreferences2.getString("lang", "");
        String gender = sharedPreferences.getString("gender", "");
        // For languages other than "eng" or "ita" the captions keep their layout text and gender
        // stays as stored.
        if (AppData.language.equals("eng")) {
            tv_name.setText("Name");
            tv_email.setText("Email");
            tv_phone.setText("Phone Number");
            tv_address.setText("Address");
            tv_gender.setText("Gender");
            tv_dob.setText("Date Of Birth");
            // Only the codes "M" and "F" are translated; any other stored value, including an
            // empty one, is shown unchanged.
            if (gender.equals("M")) {
                gender = "Male";
            } else if (gender.equals("F")) {
                gender = "Female";
            }
        } else if (AppData.language.equals("ita")) {
            tv_name.setText("Nome");
            tv_email.setText("E-mail");
            tv_phone.setText("Numero di telefono");
            tv_address.setText("Indirizzo");
            tv_gender.setText("Sesso");
            tv_dob.setText("Data di nascita");
            if (gender.equals("M")) {
                gender = "Maschio";
            } else if (gender.equals("F")) {
                gender = "Femmina";
            }
        }
        txt_gender.setText(gender);
    }
}
