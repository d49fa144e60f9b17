package core2.maz.com.core2.data.model;

/** Answer of a GA Measurement Protocol hit (its body is not used). */
public class GAMPResponseModel {
}
