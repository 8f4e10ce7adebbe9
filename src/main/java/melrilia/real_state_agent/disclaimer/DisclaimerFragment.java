/*
 * Inflates and shows a fixed disclaimer layout and does nothing else.
 */
package melrilia.real_state_agent.disclaimer;

import melrilia.real_state_agent.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class DisclaimerFragment extends Fragment {

    public DisclaimerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_disclaimer, container, false);
        return view;
    }
}
