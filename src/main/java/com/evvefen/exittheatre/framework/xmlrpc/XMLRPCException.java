package com.evvefen.exittheatre.framework.xmlrpc;

/*
A failed XML-RPC call: the server could not be reached, or it answered with a fault.
*/
public class XMLRPCException extends Exception {

    private static final long serialVersionUID = 4187324418763423415L;

    public XMLRPCException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}
