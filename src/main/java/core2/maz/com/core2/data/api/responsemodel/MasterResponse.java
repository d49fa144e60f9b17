package core2.maz.com.core2.data.api.responsemodel;

/** Common base of the top-level JSON documents (app feed, section, app configuration). */
public class MasterResponse {
}
