/*
 * Builds the onboarding pages, one per OnBoarding constant, each inflated from that constant's
 * layout resource. Every page loads the typeface from assets anew. Pages 0 to 2 set fixed,
 * letter-spaced copy, and page 3 only applies the typeface to its text views. The typeface is
 * applied only if it loaded, and any page past index 3 is inflated with no further setup.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.OnBoarding;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

public class HelpPagerAdapter extends PagerAdapter {

    private Activity mContext;
    /**
     * Asset path passed to Typeface.createFromAsset on every instantiateItem call.
     */
    private String fontName = "BWHaasHead-55Roman.otf";

    public HelpPagerAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // Position indexes the enum in declaration order, matching the count from getCount.
        OnBoarding onBoarding = OnBoarding.values()[position];

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(onBoarding.getLayoutResId(), collection, false);

        TextView mTvWelcomeText, mTvStartText;
        LetterSpacingTextView mTvMainText;
        LetterSpacingTextView mTvMainText2;
        LetterSpacingTextView mTvMainText3;
        TextView mTxtHead1;
        TextView mTxtHead2;
        TextView mTxtHead3;

        // Stays null when the activity check fails or the asset load throws; each branch below
        // then keeps the layout's own typeface.
        Typeface robotoRegularTypeface = null;
        if (!AppUtils.isEmpty(mContext)) {
            try {
                robotoRegularTypeface = Typeface.createFromAsset(mContext.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // to setting the data on the UI.
        if (position == 0) {
            mTvWelcomeText = layout.findViewById(R.id.welcomeText);
            mTvMainText = layout.findViewById(R.id.mainText);
            // Spacing of 3f is applied through the custom LetterSpacingTextView before the text is
            // set.
            mTvMainText.setSpacing(3f);

            mTvMainText.setText("Please take a quick tour of some of the new features we’ve added to make your experience better than ever.");
            if (!AppUtils.isEmpty(robotoRegularTypeface)) {
                mTvWelcomeText.setTypeface(robotoRegularTypeface);
                mTvMainText.setTypeface(robotoRegularTypeface);
            }
        } else if (position == 1) {
            mTvMainText2 = layout.findViewById(R.id.mainText2);
            mTvMainText2.setSpacing(3f);

            mTvMainText2.setText("The new “BW IQ” section delivers fresh, must-read Businessweek content everyday.");
            if (!AppUtils.isEmpty(robotoRegularTypeface))
                mTvMainText2.setTypeface(robotoRegularTypeface);
        } else if (position == 2) {
            mTvMainText3 = layout.findViewById(R.id.mainText3);
            mTvMainText3.setSpacing(3f);

            mTvMainText3.setText("The “Issues” section is where to access weekly issues, now perfectly formatted for your mobile or tablet screens.");
            if (!AppUtils.isEmpty(robotoRegularTypeface))
                mTvMainText3.setTypeface(robotoRegularTypeface);
        } else if (position == 3) {

            // The last page sets no text here, so its strings come from the inflated layout.
            mTvStartText = layout.findViewById(R.id.startText);
            mTxtHead1 = layout.findViewById(R.id.head1);
            mTxtHead2 = layout.findViewById(R.id.head2);
            mTxtHead3 = layout.findViewById(R.id.head3);
            if (!AppUtils.isEmpty(robotoRegularTypeface)) {
                mTvStartText.setTypeface(robotoRegularTypeface);
                mTxtHead1.setTypeface(robotoRegularTypeface);
                mTxtHead2.setTypeface(robotoRegularTypeface);
                mTxtHead3.setTypeface(robotoRegularTypeface);
            }
        }

        // The page is added before it is returned, because isViewFromObject matches the returned
        // object to the view by identity.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // One page per enum constant, so adding a constant adds a page.
        return OnBoarding.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        return view == arg1;
    }


}
