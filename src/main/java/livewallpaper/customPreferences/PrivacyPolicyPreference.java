package livewallpaper.customPreferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import livewallpaper.R;

/**
 * Preference row showing the privacy policy link; a tap opens privacyPolicyUrl, as the home
 * screen's link does.
 */
public class PrivacyPolicyPreference extends Preference {
    RelativeLayout rlParent;
    View privacyPolicyHolder;
    TextView txtPrivacyPolicy;

    public PrivacyPolicyPreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same one-text row as WithdrawPreference.
        privacyPolicyHolder = inflater.inflate(R.layout.withdraw_concent_custom_item, null, false);

        txtPrivacyPolicy = privacyPolicyHolder.findViewById(R.id.txtWithdrawConsent);
        txtPrivacyPolicy.setText(getContext().getString(R.string.privacyPolicyText));
        txtPrivacyPolicy.setTextColor(getContext().getResources().getColor(R.color.privacyPolicyTextColorSettings));

        rlParent = new RelativeLayout(getContext());
        rlParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rlParent.addView(privacyPolicyHolder);
    }

    @Override
    protected void onClick() {
        String privacyPolicyUrl = getContext().getString(R.string.privacyPolicyUrl);
        // An empty policy URL makes the row do nothing.
        if (privacyPolicyUrl != null && privacyPolicyUrl.length() > 0) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
            } catch (Exception e) {
                Toast.makeText(getContext(), getContext().getString(R.string.privacy_policy_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        return rlParent;
    }
}
