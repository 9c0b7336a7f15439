/*
 * Shows a fixed privacy-policy text and, on back press, puts either the MP3 list or the reciter
 * grid back into the main container, chosen by a stored "API_LEVEL" preference. onCreateView reads
 * that preference once and keeps it in a field, so onCreateView must run before onBackPressed. The
 * host must hand in both target fragments through the setters beforehand, since back navigation
 * reuses those instances rather than creating new ones.
 */
package com.garvalix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvalix.tmmisharyrashidalafasy.MainActivity;
import com.garvalix.tmmisharyrashidalafasy.R;
import com.garvalix.utils.OnBackPressed;
import com.garvalix.utils.ReciterClickListener;

import tvg.com.technoandy.PreferenceHelper;

public class PrivacyPolicyFragment extends Fragment implements OnBackPressed {

    /**
     * Taken from the hosting activity in onCreateView and used later by onBackPressed to swap the
     * container.
     */
    private FragmentManager fragmentManager;
    private Mp3ListFragment mp3ListFragment;
    private ReciterFragment reciterFragment;

    private TextView txt_privacy_policy;
    private PreferenceHelper preferenceHelper;
    private String API_LEVEL;

    public PrivacyPolicyFragment() {
    }

    /**
     * Target for the "single" case in onBackPressed; it must be set before back is pressed.
     */
    public void setMp3ListFragment(Mp3ListFragment mp3ListFragment) {
        this.mp3ListFragment = mp3ListFragment;
    }

    public void setReciterFragment(ReciterFragment reciterFragment) {
        this.reciterFragment = reciterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_privacy_policy, container, false);

        // Reads from the preference store named "QURANMP31", which must be the same store that
        // wrote the "API_LEVEL" value.
        preferenceHelper = new PreferenceHelper(getActivity(), "QURANMP31");
        fragmentManager = getActivity().getSupportFragmentManager();

        // The default is the text "null", not a null reference, so the equals calls below still
        // work when the key is missing; in that case neither branch matches and back does nothing.
        API_LEVEL = preferenceHelper.GetString("API_LEVEL", "null");
        txt_privacy_policy = view.findViewById(R.id.txt_privacy);
        txt_privacy_policy.setText(R.string.privacypolicy);

        return view;
    }

    @Override
    public void onBackPressed() {
        // Resets the title through a static TextView on MainActivity, so that view must already
        // exist.
        MainActivity.txt_activity_title.setText(getString(R.string.app_name));
        if (API_LEVEL.equals("single")) {
            // replace removes whatever is in R.id.Container and shows the list fragment stored
            // earlier.
            fragmentManager.beginTransaction().replace(R.id.Container, mp3ListFragment).commit();
        } else {
            if (API_LEVEL.equals("multiple")) {
                // The hosting activity must implement ReciterClickListener or this cast throws; it
                // is reattached so that clicks on the grid reach the activity again.
                reciterFragment.setReciterClickListener((ReciterClickListener) getActivity());
                fragmentManager.beginTransaction().replace(R.id.Container, reciterFragment).commit();
            }
        }
    }
}
