/*
 * Declares the endpoints of a registration and purchase service as a ServiceApi keyed by its own
 * Method enum. The constructor gives the base class a fixed JSON root URL and an
 * AmpersandUrlBuildStrategy. initMethods registers one Call per enum constant, each with an HTTP
 * verb and a path, and defaultHeaders adds four headers for every verb. Only the two GET calls,
 * checkDomain and getPreRegisteredDomain, declare URL keys; each POST call has a path alone. Calls
 * are told apart by the Method constant given to setKey.
 */
package com.renterio.telnames.http.experimental.api;

import com.renterio.telnames.http.experimental.builder.url.RequestUrlSpec;
import com.renterio.telnames.http.experimental.builder.url.UrlKey;
import com.renterio.telnames.http.experimental.builder.url.strategy.AmpersandUrlBuildStrategy;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.ServiceApi;

/**
 * This class specifies the registration/purchase api
 */
public class PurchaseApi extends ServiceApi<PurchaseApi.Method> {

    /**
     * Keys for the registered calls; each of the seven constants is passed to setKey exactly once
     * in initMethods, so a new constant needs its own addApiCall or it has no call definition.
     */
    public enum Method {
        CHECK_DOMAIN,
        PRE_REGISTER_DOMAIN,
        ASSIGN_DOMAIN_WITH_HOSTING,
        CREATE_ACCOUNT_WITH_HOSTING,
        GET_PRE_REGISTERED_DOMAIN,
        GET_DOMAIN_CONTACT_INFO,
        UPDATE_REGISTRANT
    }

    /**
     * Passes a fixed root URL instead of one read from TelnamesApp, so this API does not follow
     * the root that TelnamesApi uses.
     */
    public PurchaseApi() {
        super("https://api.registry.example/json", new AmpersandUrlBuildStrategy());
    }

    /**
     * Each registration pairs a key, a verb and a RequestUrlSpec whose argument is the path; the
     * two GET specs list the query keys domainName or clientToken plus app_key, while the POST
     * specs list none.
     */
    @Override
    protected void initMethods() {

        // checkDomain | GET
        addApiCall(new Call<Method>()
                .setKey(Method.CHECK_DOMAIN)
                .setMethod(Request.Method.GET)
                .setUrlSpec(new RequestUrlSpec("checkDomain")
                        .addUrlKey(new UrlKey("domainName"))
                        .addUrlKey(new UrlKey("app_key"))
                ));

        // preRegisterDomain | POST
        addApiCall(new Call<Method>()
                .setKey(Method.PRE_REGISTER_DOMAIN)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("preRegisterDomain")
                ));

        // assignDomainWithHosting | POST
        addApiCall(new Call<Method>()
                .setKey(Method.ASSIGN_DOMAIN_WITH_HOSTING)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("assignDomainWithHosting")
                ));

        // createAccountWithHosting | POST
        addApiCall(new Call<Method>()
                .setKey(Method.CREATE_ACCOUNT_WITH_HOSTING)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("createAccountWithHosting")
                ));

        // getPreRegisteredDomain | GET
        addApiCall(new Call<Method>()
                .setKey(Method.GET_PRE_REGISTERED_DOMAIN)
                .setMethod(Request.Method.GET)
                .setUrlSpec(new RequestUrlSpec("getPreRegisteredDomain")
                        .addUrlKey(new UrlKey("clientToken"))
                        .addUrlKey(new UrlKey("app_key"))
                ));

        // contactInfo | POST
        addApiCall(new Call<Method>()
                .setKey(Method.GET_DOMAIN_CONTACT_INFO)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("contactInfo")
                ));

        // updateRegistrant | POST
        addApiCall(new Call<Method>()
                .setKey(Method.UPDATE_REGISTRANT)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("updateRegistrant")
                ));
    }

    /**
     * All four headers use Request.Method.ALL, so even the GET calls carry Content-Type
     * application/json, unlike TelnamesApi, which sets that header for POST only.
     */
    @Override
    protected void defaultHeaders() {
        addDefaultHeader(Request.Method.ALL, "User-Agent", "Android");
        addDefaultHeader(Request.Method.ALL, "Accept", "application/json");
        addDefaultHeader(Request.Method.ALL, "Connection", "keep-alive");
        addDefaultHeader(Request.Method.ALL, "Content-Type", "application/json");
    }
}
