package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;

import core2.maz.com.core2.utills.AppUtils;

/** After a purchase, unlocks the locked issue nearest to the purchase date (non all-access subscriptions). */
public class FillNearestIssueToDurationAsynkTask extends AsyncTask<Void, Void, Void> {

    private final long unlockDate;

    public FillNearestIssueToDurationAsynkTask(long unlockDate) {
        this.unlockDate = unlockDate;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppUtils.checkAnyIssueUnlockBySubscription(unlockDate);
        return null;
    }
}
