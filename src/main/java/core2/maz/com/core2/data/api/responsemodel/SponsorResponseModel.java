package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.Sponsor;

/** Feed "sponsor": {name, header, image, duration, actionText, actionUrl, bgColor, sponsorBGGradient{top,bottom}}. */
public class SponsorResponseModel extends Sponsor {
}
