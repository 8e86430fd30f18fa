/*
 * Interface with two string getters that any implementing class must provide.
 */
package app.device;

public interface DeviceInfo2 {
    String getDeviceModel();

    String getDeviceId();
}
