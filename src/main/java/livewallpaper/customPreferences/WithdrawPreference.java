/*
 * Shows a settings row built from a custom layout with the consent-withdrawal text in a fixed
 * colour. The view is inflated once in the constructor and the same instance is handed back by
 * onCreateView each time.
 */
package livewallpaper.customPreferences;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import livewallpaper.R;

public class WithdrawPreference extends Preference {
    RelativeLayout rlParent;
    View withdrawHolder;
    TextView txtWithdraw;

    public WithdrawPreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout's root view gets no parent params; rlParent
        // below supplies the full width.
        withdrawHolder = inflater.inflate(R.layout.withdraw_concent_custom_item,null,false);

        //init views
        txtWithdraw = withdrawHolder.findViewById(R.id.txtWithdrawConsent);
        txtWithdraw.setText(getContext().getString(R.string.ppWithdrawConcent));
        txtWithdraw.setTextColor(getContext().getResources().getColor(R.color.privacyPolicyTextColorSettings));

        //init parent Layout
        rlParent = new RelativeLayout(getContext());
        rlParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        rlParent.addView(withdrawHolder);
        // Setting a listener makes the wrapper clickable, so taps on the row are taken here and do
        // nothing.
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The default view from super is discarded and the same rlParent instance is returned each
        // time, detached from its earlier parent so the list can add it again.
        super.onCreateView(parent);
        if (rlParent.getParent() instanceof ViewGroup) {
            ((ViewGroup) rlParent.getParent()).removeView(rlParent);
        }
        return rlParent;
    }
}
