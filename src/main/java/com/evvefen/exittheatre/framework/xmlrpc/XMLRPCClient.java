package com.evvefen.exittheatre.framework.xmlrpc;

import java.net.MalformedURLException;
import java.net.URL;

/*
XML-RPC client for the WordPress site, handing the calls on to aXMLRPC.
Arrays come back as Object[], structs as HashMap, dates as Date.
*/
public class XMLRPCClient {

    private String url;

    public XMLRPCClient(String url) {
        this.url = url;
    }

    public Object call(String method, Object... params) throws XMLRPCException {
        try {
            // values without a type are strings, as the XML-RPC specification says
            return new de.timroes.axmlrpc.XMLRPCClient(new URL(url), de.timroes.axmlrpc.XMLRPCClient.FLAGS_DEFAULT_TYPE_STRING)
                    .call(method, params);
        } catch (MalformedURLException | de.timroes.axmlrpc.XMLRPCException e) {
            throw new XMLRPCException(e);
        }
    }

}
