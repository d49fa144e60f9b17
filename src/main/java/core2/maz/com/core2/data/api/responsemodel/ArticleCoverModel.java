package core2.maz.com.core2.data.api.responsemodel;

/** Cover / logo image of a feed entry: {url, width, height, sizes}; same shape as ArticleCoverModelResponse. */
public class ArticleCoverModel extends ArticleCoverModelResponse {
}
