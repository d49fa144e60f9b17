package core2.maz.com.core2.data.api.responsemodel;

/** Access rules of a saved article (same shape as MenuAccessModel). */
public class MenuAccessModelResponse extends MenuAccessModel {
}
