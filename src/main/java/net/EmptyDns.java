/*
 * OkHttp DNS resolver that answers every hostname lookup with a new, empty address list.
 */
package net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class EmptyDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return new ArrayList<>();
    }
}
