package core2.maz.com.core2.data.api.responsemodel;

/** Feed "gdpr": the privacy consent texts (partner and third-party) the user must accept. */
public class GdprData {
    private Privacy privacy;

    public Privacy getPrivacy() {
        return privacy;
    }

    public static class Privacy {
        private String partner;
        private String third_party;

        public String getPartner() {
            return partner;
        }

        public String getThird_party() {
            return third_party;
        }
    }
}
