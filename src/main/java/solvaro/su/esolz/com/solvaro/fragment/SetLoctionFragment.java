/*
 * Inflates the location-search layout, shows its search row and puts focus in the search field
 * with the soft keyboard raised, so the user can start typing as soon as the screen opens.
 */
package solvaro.su.esolz.com.solvaro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solvaro.su.esolz.com.solvaro.R;

public class SetLoctionFragment extends Fragment {
    RelativeLayout ll_search;
    TextView canceltxt;
    EditText SearchText;
    RelativeLayout Layout_Search;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_location, container, false);
        ll_search = (RelativeLayout)v.findViewById(R.id.rl1);
        ll_search.setVisibility(View.VISIBLE);
        Layout_Search = (RelativeLayout)v.findViewById(R.id.input);
        SearchText = (EditText)v.findViewById(R.id.inputSearch);
        canceltxt = (TextView)v.findViewById(R.id.canceltxt);

        SearchText.requestFocus();
        // The mode is set on the host activity's window, not on this view, so it stays in force
        // after this fragment is gone; STATE_VISIBLE raises the keyboard when the window takes
        // focus, and ADJUST_RESIZE shrinks the content so the focused field stays above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        return v;
    }
}
