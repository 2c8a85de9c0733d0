package eu.brirador.mobileapr.api;

import eu.brirador.mobileapr.credits.Company;
import eu.brirador.mobileapr.util.GsonFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class APRServiceProvider {
    /**
     * System property that holds the API's address; without it, the address of the
     * "Marine Conus API" partner in the credits is used.
     */
    public static final String API_URL_PROPERTY = "marineconus.api.url";

    /**
     * The property is read on each call, so a changed address applies to services built
     * afterwards. Retrofit rejects a base URL whose path does not end in "/".
     */
    public APRService getService() {
        // The first predefined company is the API partner, and its website is the default address.
        String url = System.getProperty(API_URL_PROPERTY, Company.getPredefinedCompanies()[0].getWebsite());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.getInstance()))
                .build();
        return retrofit.create(APRService.class);
    }
}
