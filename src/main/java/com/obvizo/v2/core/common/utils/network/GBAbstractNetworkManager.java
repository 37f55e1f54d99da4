/*
 * Abstract base whose subclass instances each get their own HTTPParams object, which carries a
 * proxy host.
 */
package com.obvizo.v2.core.common.utils.network;

public abstract class GBAbstractNetworkManager {

    protected HTTPParams mParams = new HTTPParams();


    public static class HTTPParams {
        public String PROXY_HOST = null;
    }



}
