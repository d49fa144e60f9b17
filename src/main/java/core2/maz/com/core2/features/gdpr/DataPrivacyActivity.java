/*
 * Shows one or both consent sections, chosen by the "type" extra, and fills their texts from the
 * cached GDPR data or from default strings. The continue button stays enabled only while every
 * shown section is accepted. The accept toggles start from the stored consents. Continue writes
 * back only the consents that were asked and returns the incoming extras with RESULT_OK, while
 * skip and back return RESULT_CANCELED. Links in the texts are rerouted to an in-app page by
 * setPrivacyText.
 */
package core2.maz.com.core2.features.gdpr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * GDPR consent screen. Extra "type": 0 = partner (publisher) consent, 2 = third-party consent, 1 = both;
 * "skip" shows a skip option. Returns RESULT_OK (with the caller's extras) once the asked consents are
 * accepted, RESULT_CANCELED when skipped. Links in the texts open PrivacyWebActivity.
 */
public class DataPrivacyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values of the "type" extra. Any other value asks for neither consent, so updateButtons
     * enables continue at once.
     */
    public static final int TYPE_PARTNER = 0;
    public static final int TYPE_BOTH = 1;
    public static final int TYPE_THIRD_PARTY = 2;

    private View partnerSection;
    private View thirdPartySection;
    private TextView partnerAccept;
    private TextView thirdPartyAccept;
    private TextView continueButton;
    /**
     * Set once in onCreate from the type extra. They decide both which sections are shown and
     * which consents continue saves.
     */
    private boolean askPartner;
    private boolean askThirdParty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_privacy);
        AppUtils.setStatusBarColor(this);
        findViewById(R.id.privacyHeader).setBackgroundColor(CachingManager.getPrimaryColor(this));

        // A missing extra means partner consent only.
        int type = getIntent().getIntExtra("type", TYPE_PARTNER);
        askPartner = type == TYPE_PARTNER || type == TYPE_BOTH;
        askThirdParty = type == TYPE_THIRD_PARTY || type == TYPE_BOTH;

        GdprData gdprData = CachingManager.getGdprData();
        // If any level of the cached data is missing, the text falls back to the default string
        // below, and so does an empty text.
        GdprData.Privacy privacy = gdprData != null ? gdprData.getPrivacy() : null;
        String partnerText = privacy != null ? privacy.getPartner() : null;
        String thirdPartyText = privacy != null ? privacy.getThird_party() : null;

        partnerSection = findViewById(R.id.privacyPartnerSection);
        thirdPartySection = findViewById(R.id.privacyThirdPartySection);
        partnerAccept = findViewById(R.id.privacyPartnerAccept);
        thirdPartyAccept = findViewById(R.id.privacyThirdPartyAccept);
        continueButton = findViewById(R.id.privacyContinue);
        TextView skip = findViewById(R.id.privacySkip);

        setPrivacyText((TextView) findViewById(R.id.privacyPartnerText), AppUtils.isEmpty(partnerText)
                ? getString(R.string.screens_privacy_partner_default) : partnerText);
        setPrivacyText((TextView) findViewById(R.id.privacyThirdPartyText), AppUtils.isEmpty(thirdPartyText)
                ? getString(R.string.screens_privacy_third_party_default) : thirdPartyText);

        partnerSection.setVisibility(askPartner ? View.VISIBLE : View.GONE);
        thirdPartySection.setVisibility(askThirdParty ? View.VISIBLE : View.GONE);
        // The toggles start from the saved consents, so a user who has already accepted sees
        // "accepted" and can continue straight away.
        partnerAccept.setSelected(PersistentManager.isGdprConsent());
        thirdPartyAccept.setSelected(PersistentManager.isThirdPartyGdprConsent());
        partnerAccept.setOnClickListener(this);
        thirdPartyAccept.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        skip.setVisibility(getIntent().getBooleanExtra("skip", false) ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(this);
        updateButtons();
    }

    /** Shows the feed's (HTML) text; its links open in PrivacyWebActivity. */
    private void setPrivacyText(TextView textView, String text) {
        // A text that is only a link becomes an intro sentence plus one anchor to that link.
        // Surrounding spaces are trimmed, and the result then passes through the same span
        // rewriting as HTML text.
        if (text.trim().startsWith("http")) {
            // the feed gives a link to the policy page
            text = getString(R.string.screens_privacy_consent_intro) + "<br/><br/><a href=\"" + text.trim() + "\">" + getString(R.string.screens_privacy_read_policy) + "</a>";
        }
        Spanned html = Html.fromHtml(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        // Each URLSpan is replaced by a ClickableSpan over the same range, so a tap opens
        // PrivacyWebActivity with the span's URL instead of the span's default handling.
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openPrivacyPage(span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Without LinkMovementMethod, the clickable spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openPrivacyPage(String url) {
        Intent intent = new Intent(this, PrivacyWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void updateButtons() {
        partnerAccept.setText(partnerAccept.isSelected() ? R.string.screens_privacy_accepted : R.string.screens_privacy_accept);
        thirdPartyAccept.setText(thirdPartyAccept.isSelected() ? R.string.screens_privacy_accepted : R.string.screens_privacy_accept);
        // A section that is not asked counts as done. Example: with type 0 and partner accepted,
        // continue is enabled even though the third-party toggle is unselected.
        boolean done = (!askPartner || partnerAccept.isSelected()) && (!askThirdParty || thirdPartyAccept.isSelected());
        continueButton.setEnabled(done);
        // The disabled state is also drawn at 40% opacity.
        continueButton.setAlpha(done ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.privacyPartnerAccept || id == R.id.privacyThirdPartyAccept) {
            // The selected state is the only record of each choice until continue; nothing is
            // saved when a toggle changes.
            v.setSelected(!v.isSelected());
            updateButtons();
        } else if (id == R.id.privacyContinue) {
            // Only asked consents are written, so a partner-only screen leaves the stored
            // third-party consent as it was.
            if (askPartner) {
                PersistentManager.setIsGdprConsent(partnerAccept.isSelected());
            }
            if (askThirdParty) {
                PersistentManager.setIsThirdPartyGdprConsent(thirdPartyAccept.isSelected());
            }
            Intent data = new Intent();
            // The caller gets back every extra it sent, including type and skip, along with
            // RESULT_OK.
            if (getIntent().getExtras() != null) {
                data.putExtras(getIntent().getExtras());
            }
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.privacySkip) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is treated the same as skip: consents are not saved.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
