package livewallpaper.customPreferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import livewallpaper.R;

/**
 * The withdraw-consent row's layout showing the privacy policy link; a tap opens
 * privacyPolicyUrl, as the home screen's link does.
 */
public class PrivacyPolicyPreference extends WithdrawPreference {

    public PrivacyPolicyPreference(Context context) {
        super(context);
        txtWithdraw.setText(context.getString(R.string.privacyPolicyText));
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        });
    }
}
