/*
 * Serializable holder for QR code data, given as a base64 string or a local URI.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class QrCodeParams implements Serializable {

    public String base64data;
    public String localUri;
}
