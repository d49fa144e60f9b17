/*
 * Request body for BConnectAPIRequest.addUserSubscriptions, which Gson writes as subscriptionId
 * plus a nested additionalProviderData.google object holding packageName and productId. The
 * constructor builds the whole nesting, so callers pass only three strings, and toString prints
 * that nesting on one line.
 */
package core2.maz.com.core2.data.api.requestmodel;

/** BConnect "add user subscription" body: a Google Play purchase token and its product. */
public class AddSubscriptionModel {
    /**
     * Gson uses the field names as JSON keys, so renaming a field changes the body.
     */
    private String subscriptionId;
    private AdditionalProviderData additionalProviderData;

    public AddSubscriptionModel(String subscriptionId, String packageName, String productId) {
        this.subscriptionId = subscriptionId;
        this.additionalProviderData = new AdditionalProviderData(new Google(packageName, productId));
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public AdditionalProviderData getAdditionalProviderData() {
        return additionalProviderData;
    }

    @Override
    public String toString() {
        return "AddSubscriptionModel{subscriptionId='" + subscriptionId + "', additionalProviderData=" + additionalProviderData + '}';
    }

    /**
     * Wrapper that only nests the Google object one level deeper in the JSON.
     */
    public static class AdditionalProviderData {
        private Google google;

        public AdditionalProviderData(Google google) {
            this.google = google;
        }

        public Google getGoogle() {
            return google;
        }

        @Override
        public String toString() {
            return "{google=" + google + '}';
        }
    }

    /**
     * Under the default Gson that buildRetrofit installs, a null package name or product id is
     * left out of the JSON rather than sent as null.
     */
    public static class Google {
        private String packageName;
        private String productId;

        public Google(String packageName, String productId) {
            this.packageName = packageName;
            this.productId = productId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getProductId() {
            return productId;
        }

        @Override
        public String toString() {
            return "{packageName='" + packageName + "', productId='" + productId + "'}";
        }
    }
}
