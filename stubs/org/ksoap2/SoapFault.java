// Stand-in for ksoap2-android's org.ksoap2.SoapFault (not served): a SOAP Fault reply; the message is its reason.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String reason) {
        super(reason);
    }
}
