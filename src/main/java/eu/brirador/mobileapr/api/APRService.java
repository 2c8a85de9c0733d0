/*
 * Declares the multipart upload to the recognize endpoint: the images go as a list of parts next
 * to one mode part, and the answer arrives as a single APIResult through RxJava.
 */
package eu.brirador.mobileapr.api;

import java.util.List;

import io.reactivex.Single;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The Marine Conus recognition API.
 */
public interface APRService {
    @Multipart
    @POST("recognize")
    Single<APIResult> uploadTask(@Part List<MultipartBody.Part> images, @Part MultipartBody.Part mode);
}
